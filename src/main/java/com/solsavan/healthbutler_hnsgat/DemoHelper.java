/*
 * Process-wide singleton that connects the app to the chat SDK. init must be called once with a
 * context before anything else: it creates the local settings model, the profile manager and the
 * notifier, registers a profile provider that answers from the friend map, and installs the
 * contact listener. The friend map and group list are filled from the server's "im" endpoints and
 * replaced whole on success. SDK contact events patch the friend map on the main thread and
 * announce each change by local broadcast. Chat screens register themselves while in front, and
 * the message listener alerts only when none is registered.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信帮助类: 聊天登录用户, 好友和群组(来自服务器 im 接口), 好友变化, 新消息提醒, 前台的聊天界面
 */
public class DemoHelper {

    private static final String TAG = "DemoHelper";
    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls cannot build
     * two instances.
     */
    private static DemoHelper instance;

    private Context appContext;
    private DemoModel demoModel;
    private UserProfileManager userProfileManager;
    private Notifier notifier;
    private String currentUserName;
    private EMMessageListener messageListener;
    /**
     * Chat screens currently in front; while it is non-empty, incoming messages are not announced.
     */
    private final List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Keyed by username, with LinkedHashMap keeping server order; a successful fetch assigns a new
     * map, so a reference obtained earlier from getContactList keeps showing the previous
     * contents.
     */
    private Map<String, EaseUser> contactList = new LinkedHashMap<String, EaseUser>();
    private List<EaseGroup> groups = new ArrayList<EaseGroup>();

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        demoModel = new DemoModel(context);
        userProfileManager = new UserProfileManager();
        notifier = new Notifier();
        // The chat UI resolves nicknames and avatars through this provider; a username missing
        // from the friend map yields null.
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // Reads the field at call time, so it always sees the map installed by the latest
                // fetch.
                return contactList.get(username);
            }
        });
        EMClient.getInstance().contactManager().setContactListener(new MyContactListener());
    }

    public DemoModel getModel() {
        return demoModel;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public boolean isLoggedIn() {
        // Reflects the SDK's remembered login, not whether setCurrentUserName has been called.
        return EMClient.getInstance().isLoggedInBefore();
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public String getCurrentUsernName() {
        return currentUserName;
    }

    /**
     * 聊天界面在前台时登记, 离开时移除
     */
    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !activityList.contains(activity)) {
            // Newest goes to the front; null and duplicates are ignored, so pushing the same
            // screen twice needs only one pop.
            activityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    private synchronized boolean hasForegroundActivity() {
        // Shares the lock with push and pop, so the check sees their latest changes.
        return !activityList.isEmpty();
    }

    /**
     * 全局消息监听: 没有聊天界面在前台时提醒新消息
     */
    public void registerMessageListener() {
        // Built once and kept, so removeMessageListener detaches the very object that was added,
        // and a later register passes the same object again.
        if (messageListener == null) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    // While any chat screen is registered the whole batch is skipped; otherwise
                    // each message goes to the notifier, whose one-second throttle turns a batch
                    // of three into a single alert.
                    if (!hasForegroundActivity()) {
                        for (EMMessage message : messages) {
                            notifier.onNewMsg(message);
                        }
                    }
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> messages) {
                }

                @Override
                public void onMessageReadAckReceived(List<EMMessage> messages) {
                }

                @Override
                public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
                }

                @Override
                public void onMessageChanged(EMMessage message, Object change) {
                }
            };
        }
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void removeMessageListener() {
        // The listener object is kept after removal, so registering again reuses it.
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
    }

    /**
     * 好友列表, 以用户名为键
     */
    public Map<String, EaseUser> getContactList() {
        return contactList;
    }

    public List<EaseUser> getContent() {
        // A new list copied from the current values in map order; changing it does not touch the
        // map.
        return new ArrayList<EaseUser>(contactList.values());
    }

    public void getContentList() {
        getContentList(null);
    }

    /**
     * 从服务器获取好友, 完成后(成功或失败)执行done
     */
    public void getContentList(final Runnable done) {
        // Asks the "im" endpoint for "myfriend" of the chat uid held by AppContext.
        RequestParams params = new RequestParams();
        params.put("method", "myfriend");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                try {
                    JSONObject obj = new JSONObject(new String(data));
                    if (obj.getString("success").equals("true")) {
                        // Built into a temporary map and assigned only after the whole array
                        // parses, so a JSON error midway, or a success other than "true", leaves
                        // the previous friends in place.
                        Map<String, EaseUser> temp = new LinkedHashMap<String, EaseUser>();
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            EaseUser user = new EaseUser(o.optString("friendid"));
                            user.setNick(o.optString("nickname"));
                            user.setAvatar(o.optString("avatar"));
                            // Entries sharing a friendid overwrite each other, and the later one
                            // wins.
                            temp.put(user.getUsername(), user);
                        }
                        contactList = temp;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // done runs on every path: after a good parse, a parse error or a refused request
                // here, and also from onFailure, so a caller gets exactly one call per request.
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable) {
                ELog.e(TAG, "get contacts failed");
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * 好友变化: 更新好友列表, 并以广播通知界面, "friend" 为 0 对方同意, 2 添加了好友, 4 删除了好友
     */
    private class MyContactListener implements EMContactListener {

        @Override
        public void onContactAdded(String username) {
            contactChanged(2, username, true);
        }

        @Override
        public void onContactDeleted(String username) {
            contactChanged(4, username, false);
        }

        /**
         * Invitations and refusals leave the friend map and the UI untouched.
         */
        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onContactAgreed(String username) {
            contactChanged(0, username, true);
        }

        @Override
        public void onContactRefused(String username) {
        }
    }

    /**
     * The map change and the broadcast are posted to the main looper, so they run on the main
     * thread whichever thread the contact callback came from.
     */
    private void contactChanged(final int event, final String username, final boolean isFriend) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A delete removes the user; add and agree insert a bare EaseUser only when
                // absent, keeping an existing entry's nick and avatar. Example:
                // onContactAgreed("u1") with u1 absent adds it and broadcasts friend=0.
                if (!isFriend) {
                    contactList.remove(username);
                } else if (!contactList.containsKey(username)) {
                    contactList.put(username, new EaseUser(username));
                }
                Intent intent = new Intent(Constant.ACTION_CONTACT_CHANAGED);
                intent.putExtra("friend", event);
                // The same username goes out under both "newfriendid" and "username" for receivers
                // reading either key.
                intent.putExtra("newfriendid", username);
                intent.putExtra("username", username);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
        });
    }

    public void setGroups(List<EaseGroup> groups) {
        this.groups = groups;
    }

    public List<EaseGroup> getGroups() {
        return groups;
    }

    /**
     * 从服务器获取我的群组
     */
    public void getGroup() {
        // Same request shape as the friend fetch but with "mygroup", and no completion callback,
        // so callers see the result only by reading getGroups later.
        RequestParams params = new RequestParams();
        params.put("method", "mygroup");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                try {
                    JSONObject obj = new JSONObject(new String(data));
                    if (obj.getString("success").equals("true")) {
                        // Every field is copied as a string with optString, so absent keys become
                        // empty; the list is replaced only after a full successful parse.
                        List<EaseGroup> temp = new ArrayList<EaseGroup>();
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            EaseGroup group = new EaseGroup();
                            group.appRoval = o.optString("approval");
                            group.createdate = o.optString("createdate");
                            group.createor = o.optString("createor");
                            group.desc = o.optString("desc");
                            group.groupID = o.optString("groupid");
                            group.groupName = o.optString("groupname");
                            group.isPublic = o.optString("ispublic");
                            group.managerid = o.optString("managerid");
                            group.maxUser = o.optString("maxuser");
                            group.publicState = o.optString("publicstate");
                            group.serverID = o.optString("serverid");
                            group.sys = o.optString("sys");
                            group.usernum = o.optString("usernum");
                            temp.add(group);
                        }
                        setGroups(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable) {
                ELog.e(TAG, "get groups failed");
            }
        });
    }

    /**
     * 当前用户的昵称和头像
     */
    public class UserProfileManager {

        /**
         * Built with a null username; only its nick and avatar are ever filled in.
         */
        private final EaseUser currentUser = new EaseUser(null);

        /**
         * 异步获取当前用户的昵称和头像
         */
        public void asyncGetCurrentUserInfo() {
            RequestParams params = new RequestParams();
            params.put("type", "CommonAPI");
            params.put("action", "GetUserInfoByUid");
            // Both uid and myuid read currentUserName at call time, so setCurrentUserName has to
            // run first.
            params.put("uid", currentUserName);
            params.put("myuid", currentUserName);
            // Goes through get1 with "type"/"action" keys, unlike the "im" calls, which use get
            // with "method".
            HttpUtil.get1(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                    try {
                        // Takes the first element of "Data"; an empty array throws JSONException
                        // and leaves the profile unchanged.
                        JSONObject o = new JSONObject(new String(data)).getJSONArray("Data").getJSONObject(0);
                        currentUser.setNick(o.optString("FNICKNAME"));
                        currentUser.setAvatar(o.optString("FIMGURL"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable throwable) {
                    ELog.e(TAG, "get current user info failed");
                }
            });
        }

        /**
         * 更新聊天昵称, 成功返回true
         */
        public boolean updateCurrentUserNickName(String nickname) {
            // The local nick changes only when the SDK reports that the update succeeded.
            boolean updated = EMClient.getInstance().updateCurrentUserNick(nickname);
            if (updated) {
                currentUser.setNick(nickname);
            }
            return updated;
        }

        /**
         * 保存头像, 返回头像地址, 失败返回null
         */
        public String uploadUserAvatar(byte[] data) {
            // Written to the app's private files directory, one file per username, replacing any
            // earlier avatar for that name; nothing is sent to a server.
            File file = new File(appContext.getFilesDir(), "avatar_" + currentUserName + ".png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                // On a write error it returns null and leaves the current avatar as it was, while
                // finally still closes the stream.
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            String avatarUrl = Uri.fromFile(file).toString();
            currentUser.setAvatar(avatarUrl);
            return avatarUrl;
        }
    }

    /**
     * 新消息提醒: 振动并播放提示音
     */
    public class Notifier {

        /**
         * Time of the last alert in epoch milliseconds; it starts at 0, so the first message
         * always alerts.
         */
        private long lastNotifyTime;

        /**
         * 设为"接收但不提示群消息"的群组不提醒
         */
        public void onNewMsg(EMMessage message) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                // A group message is silenced when its target group id (getTo) is in the saved
                // list; a null list means nothing is disabled, and single chats always pass.
                List<String> disabledGroups = demoModel.getDisabledGroups();
                if (disabledGroups != null && disabledGroups.contains(message.getTo())) {
                    return;
                }
            }
            vibrateAndPlayTone(message);
        }

        /**
         * 一秒内只提醒一次
         */
        public synchronized void vibrateAndPlayTone(EMMessage message) {
            long now = System.currentTimeMillis();
            // Example: last alert at 10000 ms, message at 10600 gives 600 < 1000 and is skipped
            // without moving lastNotifyTime; a message at 11000 gives 1000 and alerts.
            if (now - lastNotifyTime < 1000) {
                return;
            }
            lastNotifyTime = now;
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Android pattern in ms: wait 0, vibrate 180, pause 80, vibrate 120; a repeat
                // index of -1 plays it once.
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
            // Falls back to silence when no default notification sound or ringtone can be
            // resolved.
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = uri == null ? null : RingtoneManager.getRingtone(appContext, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
