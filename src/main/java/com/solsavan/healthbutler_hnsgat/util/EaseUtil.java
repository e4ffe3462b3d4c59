package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.db.InviteMessgeDao;

import org.apache.http.Header;

/**
 * 环信互动的未读提示和入群信息上传
 */
public class EaseUtil {

    private static final String TAG = "EaseUtil";
    private static EaseUtil instance;

    private InviteMessgeDao inviteMessgeDao;

    private EaseUtil() {
    }

    public static synchronized EaseUtil getInstance() {
        if (instance == null) {
            instance = new EaseUtil();
        }
        return instance;
    }

    public void initEaseUI(Context context) {
        inviteMessgeDao = new InviteMessgeDao(context.getApplicationContext());
    }

    /**
     * 未读消息数（不含聊天室）
     */
    public void updateUnreadLabel(TextView unreadLabel) {
        int count = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                count -= conversation.getUnreadMsgCount();
            }
        }
        if (count > 0) {
            unreadLabel.setText(String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 未读的好友申请提示
     */
    public void updateUnreadAddressLable(TextView unreadAddressLable) {
        if (inviteMessgeDao == null) {
            initEaseUI(AppContext.applicationContext);
        }
        if (inviteMessgeDao.getUnreadMessagesCount() > 0) {
            unreadAddressLable.setVisibility(View.VISIBLE);
        } else {
            unreadAddressLable.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 上传入群的信息
     */
    public static void upLoadGroupInfo(String groupID) {
        RequestParams params = new RequestParams();
        params.put("method", "joingroup");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        params.put("serverid", groupID);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                ELog.e(TAG, new String(data));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable) {
            }
        });
    }
}
