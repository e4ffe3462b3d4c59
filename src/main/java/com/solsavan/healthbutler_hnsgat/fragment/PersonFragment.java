/*
 * Shows the signed-in user's profile page and links to related screens. The layout is inflated
 * once into rootView and reused; init fetches the profile with the "myhomepage" request, and
 * parseGetUserInfo stores it in AppContext as a CurUserModel and fills the text views and avatar.
 * Each onStart also requests the share content; the response is packed into a map and posted to
 * handler, which is the only place sharemap is set. Clicks open other activities, two of them for
 * a result. onActivityResult then either closes the host activity and opens login, or refetches
 * the profile after an edit.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.CarInOfficalActivity;
import com.solsavan.healthbutler_hnsgat.FamilyMembersActivity;
import com.solsavan.healthbutler_hnsgat.Grxx_Ay;
import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.SettingActivity;
import com.solsavan.healthbutler_hnsgat.SharedThinkChangeActivity;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.constant.RequestCodeConstant;
import com.solsavan.healthbutler_hnsgat.constant.ResultCodeConstant;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UmengShareUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.EaseImageView;

public class PersonFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "PersonFragment";
    private Button btnSharedMessage;
    private Button btnEditInfo;
    private TextView tvName;
    private TextView tvNick;
    private TextView tvPersonAlized;
    private ReLoginDialog reLoginDialog;
    private EaseImageView imgPersonIcon;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvBirthday;
    private TextView tvHealthAccount;
    private TextView tvPoliceAccount;
    private TextView tvIntegral;
    private TextView tvMyCarNumber;
    private RelativeLayout viewMyTesting;
    private RelativeLayout viewMySporting;
    private RelativeLayout viewMyCaseLib;
    private RelativeLayout viewSetting;
    private RelativeLayout view_car_apply;
    private WaitingDialog waitingDialog;
    /**
     * Holds the "data" object from the last successful profile response. It stays null until a
     * response with success "true" is parsed, and onCreateView uses that to decide whether to
     * fetch again.
     */
    private JSONObject dataObject = null;
    /**
     * Map with the "success", "msg" and "data" strings of the last parsed share response. It is
     * null until handler receives one.
     */
    private Map<String, Object> sharemap;
    private UmengShareUtil umengshare;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from BaseFragment and is built only the first time, so views are looked
        // up and listeners attached once. Later view re-creations reuse the same tree and keep its
        // displayed values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_person, null);
            // 初始化布局控件
            setGui();
            //初始化控件参数
            init();
        } else {
            // When the cached view is reused, the profile is fetched again only if no earlier
            // response succeeded, because dataObject is assigned only on success.
            if (dataObject == null) {
                getUserInfo();
            }
        }
// 把rootView从父容器中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // The cached view may still be attached to the container from the previous creation. A
        // View can have only one parent, so it is detached here; otherwise the framework's addView
        // would throw IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    @Override
    public void setGui() {
        // setGui must run before init, because init attaches listeners to the fields assigned
        // here.
        btnSharedMessage = (Button) rootView.findViewById(R.id.btn_sharedMessage);
        btnEditInfo = (Button) rootView.findViewById(R.id.btn_editInfo);
        tvName = (TextView) rootView.findViewById(R.id.tv_userName);
        tvNick = (TextView) rootView.findViewById(R.id.tv_nick);
        tvPersonAlized = (TextView) rootView.findViewById(R.id.tv_personAlized);
        tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        imgPersonIcon = (EaseImageView) rootView.findViewById(R.id.img_personIcon);
        imgPersonIcon.setShapeType(1);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone_number);
        tvBirthday = (TextView) rootView.findViewById(R.id.tv_birthday);
        tvHealthAccount = (TextView) rootView.findViewById(R.id.tv_healthAccount);
        tvPoliceAccount = (TextView) rootView.findViewById(R.id.tv_policeNumber);
        tvIntegral = (TextView) rootView.findViewById(R.id.tv_integral);
        tvMyCarNumber = (TextView) rootView.findViewById(R.id.tv_carNumber);
        viewMyTesting = (RelativeLayout) rootView.findViewById(R.id.view_myTesting);
        viewMySporting = (RelativeLayout) rootView.findViewById(R.id.view_mySporting);
        viewMyCaseLib = (RelativeLayout) rootView.findViewById(R.id.view_myCaseLib);
        view_car_apply = (RelativeLayout) rootView.findViewById(R.id.view_car_apply);
        viewSetting = (RelativeLayout) rootView.findViewById(R.id.view_setting);
    }

    @Override
    public void onStart() {
        // onStart runs each time the fragment starts, so the share content is requested again
        // every time and sharemap is replaced on each successful parse.
        super.onStart();
        // 加载分享的内容
        sharePersonInfo();
    }

    @Override
    public void init() {
        // The dialog cannot be dismissed by touch or back, so it stays up until a response
        // callback in getUserInfo dismisses it.
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("请稍等...");
        waitingDialog.setCanceledOnTouchOutside(false);

        btnSharedMessage.setOnClickListener(this);
        btnEditInfo.setOnClickListener(this);
        viewMyTesting.setOnClickListener(this);
        viewMySporting.setOnClickListener(this);
        viewMyCaseLib.setOnClickListener(this);
        viewSetting.setOnClickListener(this);
        view_car_apply.setOnClickListener(this);

        // The first profile fetch runs only after the dialog exists, because getUserInfo shows it
        // right away.
        getUserInfo();
    }

    /**
     * Sends the "myhomepage" request with the user's token and shows the waiting dialog. Both
     * callbacks dismiss the dialog. On success the body is decoded with the platform default
     * charset and passed to parseGetUserInfo. On failure nothing else happens and dataObject is
     * left as it was, so the next reuse of the view retries.
     */
    private void getUserInfo() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "myhomepage");
        params.put("type", "login");

        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                //关闭加载对话框界面
                waitingDialog.dismiss();
                parseGetUserInfo(new String(bytes));

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                //关闭加载对话框界面
                waitingDialog.dismiss();
            }
        });
    }

    private void parseGetUserInfo(String result) {
        Log.e(TAG, "result=" + result);
        try {
            // Each getString or getJSONObject below throws JSONException if its key is missing.
            // The catch at the end then leaves the rest of the screen as it was, with only the
            // fields set before the failure updated.
            JSONObject jsonObject = new JSONObject(result.trim());
            //sign为1时提示重新登录
            String signValue = jsonObject.getString("sign").trim();
            // sign "1" shows the re-login dialog but does not stop parsing. The success flag alone
            // still decides whether the screen is filled or the server message is toasted.
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            // success must be exactly the string "true". Any other text, including "True", takes
            // the toast branch.
            boolean isSuccess = jsonObject.getString("success").equals("true");
            if (isSuccess) {
                dataObject = jsonObject.getJSONObject("data");
                final String userNmae = dataObject.getString("xm");
                final String sex = dataObject.getString("sex");
                final String phone = dataObject.getString("lxfs");
                final String phone2 = dataObject.getString("lxfs2");
                final String policeNumber = dataObject.getString("jybh");
                final String personAlized = dataObject.getString("gxqm");
                final String nick = dataObject.getString("nc");
                final String birthday = dataObject.getString("csrq");
                final String healthAccount = dataObject.getString("jkglh");
                String headimage;
                final String workAddress = dataObject.getString("dwdz");
                final String carNumber = dataObject.getString("cph");
                // A headimage whose text is "null" is turned into an empty string, so the check
                // further down treats it the same as a missing image.
                if (dataObject.getString("headimage").trim().equals("null")) {
                    headimage = "";
                } else {
                    headimage = dataObject.getString("headimage").trim();
                }

                // The model is stored app-wide before the views are touched. It receives the first
                // phone number only; lxfs2 and the integral "grjf" are shown on screen but not
                // kept in it.
                AppContext.getInstance().setUsermodel(new CurUserModel(
                        userNmae, sex, phone, policeNumber,
                        personAlized, nick, birthday, healthAccount, workAddress, carNumber));
                //设置用户基本信息界面
                tvName.setText(userNmae);
                // INVISIBLE rather than GONE keeps the nick's space in the layout. A later refresh
                // that returns a nick makes it visible again.
                if (TextUtils.isEmpty(nick)) {
                    // INVISIBLE rather than GONE keeps the nick's space in the layout. A later
                    // refresh that returns a nick makes it visible again.
                    tvNick.setVisibility(View.INVISIBLE);
                } else {
                    tvNick.setText("(" + nick + ")");
                    tvNick.setVisibility(View.VISIBLE);
                }
                tvPersonAlized.setText(personAlized);
                tvAddress.setText(workAddress);
                // Both numbers are shown on separate lines. If lxfs2 is empty, the second line is
                // blank.
                tvPhone.setText(phone + "\n" + phone2);
                tvBirthday.setText(birthday);
                tvHealthAccount.setText(healthAccount);
                tvPoliceAccount.setText(policeNumber);
                tvIntegral.setText(dataObject.getString("grjf"));
                tvMyCarNumber.setText(carNumber);
                // With no image, the avatar is chosen by sex: exactly "男" gives cpolice, and any
                // other value, empty included, gives woman. Otherwise ImageUtil.parseBitmap builds
                // the bitmap from the string.
                if (headimage.equals("null") || headimage.isEmpty()) {
                    if (sex.equals("男")) {
                        imgPersonIcon.setImageResource(R.drawable.cpolice);
                    } else {
                        imgPersonIcon.setImageResource(R.drawable.woman);
                    }
                } else {
                    // 显示图片
                    imgPersonIcon.setImageBitmap(ImageUtil.parseBitmap(headimage));
                }
            } else {
                // Reached when success is not "true". The server's msg is shown as a long toast;
                // this can follow the re-login dialog raised above.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            // Parse errors are only printed. The waiting dialog was already dismissed in onSuccess
            // before parsing began.
            e.printStackTrace();
        }
    }

    /**
     * 加载个人信息的分享内容
     */
    private void sharePersonInfo() {
        // Requests the share text with the "shareinfo" method. No dialog is shown, and the empty
        // onFailure leaves sharemap at its previous value or null.
        RequestParams params = new RequestParams();
        params.put("type", "login");
        params.put("method", "shareinfo");
        params.put("authtoken", AppContext.getInstance().getUserToken());

        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The success flag is not checked here, so any response with all three keys
                // replaces sharemap. The map is not assigned directly: UtilMethed.SendHandlerMsg
                // hands it to handler with what 100002, and handleMessage assigns it.
                String content = new String(bytes);
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject josn = new JSONObject(content);
                    String success = josn.getString("success");
                    String msg = josn.getString("msg");
                    String data = josn.getString("data");
                    map.put("success", success);
                    map.put("msg", msg);
                    map.put("data", data);
                    UtilMethed.SendHandlerMsg(handler, 100002, map);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });

    }

    /**
     * 将分享内容放入Map中
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载分享的数据
                case 100002:
                    // Unchecked cast, so it relies on the sender in sharePersonInfo putting a
                    // Map<String, Object> in obj.
                    sharemap = (Map<String, Object>) msg.obj;
                    break;


            }
        }
    };


    //app浏览次数统计
    private void appVisitStatistic() {
        // Visit-statistics request sent through Client.mClient straight to AppConstant.BASE_URL
        // rather than through HttpUtil. The result is only logged, and failures are ignored.
        RequestParams params = new RequestParams();
        params.put("type", "visit");
        params.put("method", "android");
        params.put("module", "5.10");
        params.put("cid", "");
        params.put("authtoken", AppContext.getInstance().getUserToken());

        if (params != null) {
            Client.mClient.get(AppConstant.BASE_URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String result = new String(bytes);
                    L.i("--------app统计访问的結果->>" + result);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The edit screen is started for a result with
        // PERSON_CENTER_TO_GRZX_UPDATE so a profile change can trigger a refetch. Settings uses
        // request code 100, which onActivityResult pairs with result code 200.
        switch (v.getId()) {
            case R.id.btn_sharedMessage:
                Intent intent = new Intent(context, SharedThinkChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_editInfo:
                Intent intentEd = new Intent(context, Grxx_Ay.class);
                startActivityForResult(intentEd, RequestCodeConstant.PERSON_CENTER_TO_GRZX_UPDATE);
                break;
            case R.id.view_car_apply:
                Intent intent2 = new Intent(context, CarInOfficalActivity.class);
                startActivity(intent2);
                break;
            case R.id.view_myCaseLib:
                Intent intent3 = new Intent(context, FamilyMembersActivity.class);
                startActivity(intent3);
                break;
            case R.id.view_setting:
                Intent intentSetting = new Intent();
                intentSetting.setClass(context, SettingActivity.class);
                startActivityForResult(intentSetting, 100);
                break;
            default:
                break;
        }

    }

    /**
     * Builds the share helper with the share "data" text as both content arguments. If sharemap is
     * null, the get call throws, the exception is only printed, and the else branch shows the
     * toast. Otherwise a visit statistic is sent before sharing.
     */
    private void sharedMessage() {
        try {
            umengshare = new UmengShareUtil(getActivity(), getActivity(), sharemap.get("data").toString(), sharemap
                    .get("data").toString());
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (sharemap != null) {
            appVisitStatistic();
            umengshare.ShareMyContent();

        } else {
            UtilMethed.ShowToast(getActivity(), "你没有要分享的内容");
        }

    }

    /**
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings returning 200 on request 100 finishes the host activity and starts
        // LoginActivity, so the user lands on the login screen.
        if (requestCode == 100 && resultCode == 200) {
            Log.e("PersonFragment", "MainActivity.this.finish()");
            //关闭当前的activity并打开登录页面
            getActivity().finish();

            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        }
        // After the edit screen returns its back code, the profile is refetched only if the
        // returned Intent's "isUpdate" extra is true. The Intent is expected to be present for
        // that result code.
        if (requestCode == RequestCodeConstant.PERSON_CENTER_TO_GRZX_UPDATE
                && resultCode == ResultCodeConstant.GRZX_UPDATE_BACK_PERSON_CENTER) {

            boolean isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate)
                getUserInfo();
        }
    }

}
