/*
 * Shows another chat user's profile and offers either a chat or a friend request. The "json" extra
 * supplies the target uid, and a GetUserInfoByUid request then fills the name, address, sex icon,
 * avatar, phone and nickname. The FLAG in the response decides whether the chat button or the add
 * button is visible. The chat button opens ChatActivity with the uid and the loaded name. The add
 * button shows a dialog for a verification message and then calls addContact. addContact rejects
 * the user's own id and existing contacts, then sends the request on a background thread and
 * reports the outcome on the UI thread.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.ui.ChatActivity;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.EaseImageView;

public class EasePersonDetailsActivity extends IBaseActivity {
    @ViewInject(R.id.detail_avatar)
    private EaseImageView icon;
    @ViewInject(R.id.detail_name)
    private TextView name;
    @ViewInject(R.id.detail_addr)
    private TextView addr;
    @ViewInject(R.id.detail_phone)
    private TextView phone;
    @ViewInject(R.id.detail_nick)
    private TextView nick;
    @ViewInject(R.id.detail_sex)
    private ImageView sex;
    @ViewInject(R.id.detail_chat)
    private TextView chat;
    @ViewInject(R.id.detail_add)
    private TextView add;

    /**
     * jsonString is the raw extra; uid is parsed from it in initWidgetView. nickname stays null
     * until the profile response sets it from FNAME.
     */
    private String jsonString;
    private String uid;
    private String nickname;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;  //通知栏所需颜色
    }

    @Override
    public void initParms(Bundle mbundle) {
        jsonString = mbundle.getString("json");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_ease_person_details;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // Opens the chat with isfriend false and whatever uid and nickname are held when the
        // button is pressed.
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chatIntent = new Intent(EasePersonDetailsActivity.this, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", uid);
                bundle.putString("nickname", nickname);
                bundle.putBoolean("isfriend", false);
                chatIntent.putExtras(bundle);
                startActivity(chatIntent);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckingDialog(uid);
            }
        });
        // A progress dialog is shown while the profile loads; both HTTP callbacks close it.
        showProgressDialog(true);
        try {
            // optString returns an empty string when "uid" is absent, and that empty value closes
            // the screen at once.
            uid = new JSONObject(jsonString).optString("uid");
            if (TextUtils.isEmpty(uid)) {
                finish();
            } else {
                RequestParams params = new RequestParams();
                params.put("type", "CommonAPI");
                params.put("action", "GetUserInfoByUid");
                params.put("uid", uid);
                params.put("myuid", AppContext.getInstance().getChatUid());
                HttpUtil.get1(params, new MyHttpResponseHandler(getApplicationContext()) {

                    @Override
                    public void httpOnFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        closeProgressDialog();
                    }

                    @Override
                    public void httpOnSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        closeProgressDialog();
                        String result = new String(arg2);
                        ELog.e(EasePersonDetailsActivity.this.TAG, result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only the first element of "Data" is used. An empty array throws a
                            // JSONException, which is printed, so the views stay unfilled.
                            JSONArray array = json.getJSONArray("Data");
                            JSONObject data = array.getJSONObject(0);
                            String FNAME = data.optString("FNAME");
                            String TDNAME = data.optString("TDNAME");
                            String SDNAME = data.optString("SDNAME");
                            String FCOMPNAME = data.optString("FCOMPNAME");
                            String FNICKNAME = data.optString("FNICKNAME");
                            String FSEX = data.optString("FSEX");
                            String FIMGURL = data.optString("FIMGURL");
                            String FPHONE = data.optString("FPHONE");
                            String FLAG = data.optString("FLAG");
                            nickname = FNAME;
                            name.setText(FNAME);
                            // The address is the first of TDNAME, SDNAME and FCOMPNAME that is
                            // neither empty nor the literal "null"; optString turns a JSON null
                            // into "null". For example, "", "null" and "X" give "X". When all
                            // three fail, a placeholder text is shown.
                            if (!TextUtils.isEmpty(TDNAME) && !TDNAME.equals("null")) {
                                addr.setText(TDNAME);
                            } else if (!TextUtils.isEmpty(SDNAME) && !SDNAME.equals("null")) {
                                addr.setText(SDNAME);
                            } else if (!TextUtils.isEmpty(FCOMPNAME) && !FCOMPNAME.equals("null")) {
                                addr.setText(FCOMPNAME);
                            } else {
                                addr.setText("暂无");
                            }
                            // Only "男" selects the male icon; any other value, including an empty
                            // one, shows the female icon.
                            if (FSEX.equals("男")) {
                                sex.setImageResource(R.drawable.qr_man);
                            } else {
                                sex.setImageResource(R.drawable.qr_woman);
                            }
                            if (!TextUtils.isEmpty(FIMGURL)) {
                                Glide.with(EasePersonDetailsActivity.this).load(FIMGURL).into(icon);
                            }
                            // FLAG "1" shows chat and hides add. Every other value, an empty one
                            // included, shows add and hides chat.
                            if (FLAG.equals("1")) {
                                add.setVisibility(View.GONE);
                                chat.setVisibility(View.VISIBLE);
                            } else {
                                add.setVisibility(View.VISIBLE);
                                chat.setVisibility(View.GONE);
                            }

                            // The phone view is left untouched when the value is empty or "null",
                            // whereas an empty nickname is replaced by a fixed text.
                            if (!TextUtils.isEmpty(FPHONE) && !FPHONE.equals("null")) {
                                phone.setText(FPHONE);
                            }
                            if (!TextUtils.isEmpty(FNICKNAME)) {
                                nick.setText(FNICKNAME);
                            } else {
                                nick.setText("未设置");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actResume() {

    }

    public void back(View v) {
        finish();
    }

    @Override
    public void actDestroy() {

    }

    /**
     * addUsername holds the target for the reusable dialog. Its positive button reads this field
     * rather than a captured value, so each showing uses the uid passed most recently.
     */
    private String addUsername;
    private Dialog checkDialog;

    private void showCheckingDialog(final String uid) {
        addUsername = uid;
        // The dialog is built once. Later calls show the same dialog again, and its EditText keeps
        // whatever text the user last left in it.
        if (checkDialog == null) {
            final EditText edit = new EditText(this);
            edit.setTextSize(12);
            edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
            // The default message combines the current user's nickname with a string resource.
            edit.setText("我是" + AppContext.currentUserNick + getResources().getString(R.string.Add_a_friend));
            edit.setMaxLines(1);
            edit.setEllipsize(TextUtils.TruncateAt.END);
            edit.setGravity(Gravity.LEFT | Gravity.TOP);

            checkDialog = new AlertDialog.Builder(this)
                    .setMessage("请输入验证信息:")
                    .setView(edit)
                    .setNegativeButton("取消",
                            null)
                    .setPositiveButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.e(TAG, "addContact--->" + addUsername);
                                    addContact(addUsername, edit.getText().toString());
                                }
                            }).create();
            // The no-title feature is requested after create() but before the first show.
            checkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog cannot be dismissed by back or by an outside touch, so only its two
            // buttons close it.
            checkDialog.setCancelable(false);
            checkDialog.setCanceledOnTouchOutside(false);

            checkDialog.show();
        } else {
            checkDialog.show();
        }
    }

    private ProgressDialog progressDialog;

    /**
     * 添加contact
     *
     * @param username
     * @param msg
     */
    public void addContact(final String username, final String msg) {
        // Sending a request to oneself is refused by comparing the target with the current
        // EMClient user.
        if (EMClient.getInstance().getCurrentUser().equals(username)) {
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        // A target already in DemoHelper's contact list gets no request. A blacklisted target gets
        // one message and any other existing contact gets another.
        if (DemoHelper.getInstance().getContactList().containsKey(username)) {
            //let the user know the contact already in your contactlist
            if (EMClient.getInstance().contactManager().getBlackListUsernames().contains(username)) {
                new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
                return;
            } else {
                new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
                return;
            }
        }

        // The progress dialog is kept in a field so the worker thread's UI callbacks can dismiss
        // it.
        progressDialog = new ProgressDialog(this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // EMClient's addContact is called off the main thread. Its outcome is posted back with
        // runOnUiThread because the dialog and the toast must be touched on the UI thread.
        new Thread(new Runnable() {
            public void run() {

                try {
                    String s = msg;
                    EMClient.getInstance().contactManager().addContact(username, s);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s1 = getResources().getString(R.string.send_successful);
                            Toast.makeText(EasePersonDetailsActivity.this.getApplicationContext(), s1, Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (final Exception e) {
                    // Any exception is reported as a failure toast, with the exception message
                    // appended to the failure text.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();

    }

}
