/*
 * Shows a form for adding a family member, prefilled from the launching Intent's extras, and posts
 * it to the server. On start it requests the list of family relation types and stores each trimmed
 * name with its fid in familyTypeMap. Only after that reply arrives are the fields filled, by
 * setAddVerificationData when flag is "1" (every field locked except the relation boxes) or by
 * setAddData when flag is "2". Pressing submit builds the payload with the builder for the current
 * flag and sends a savefamilyrelation request while a non-cancelable WaitingDialog is shown. The
 * relation id comes from familyTypeMap, so a submit made before the relation list has loaded, or
 * after it failed, fails with the empty-relation toast.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberAddMembersActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FamilyMember";

    private Button btnBack, btnSubmit;

    private EditText etName, etRegister, etTelephone;
    private EditText etIDCard, etDateBirth;
    private TextView tvMan, tvGirl, tvpo, tvpofm, tvzn, tvfm, tvqt;
    /**
     * Each CheckBox has a TextView label beside it. getAddData sends the label text of the checked
     * sex box, and each relation box maps to a fixed relation name used as a key into
     * familyTypeMap.
     */
    private CheckBox cbMan, cbGirl, cbpo, cbpofm, cbzn, cbfm, cbqt;

    //标示，"1"-->认证添加；"2"-->填写添加
    private String flag;
    //成员关系映射
    private Map<String, String> familyTypeMap;

    //加载对话框
    private WaitingDialog waitingDialog;

    /**
     * Copied from Intent extras in init. Each is null when the launcher did not supply that extra,
     * and TextUtils.isEmpty treats null as empty.
     */
    private String name, phone, code, birthday, sex, idcard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_members);
        // setGui must run before init, because init attaches listeners to btnBack and btnSubmit
        // and fills fields that setGui looks up.
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);

        etName = (EditText) findViewById(R.id.et_add_members_name);
        etRegister = (EditText) findViewById(R.id.et_add_members_register);

        cbMan = (CheckBox) findViewById(R.id.cb_man);
        tvMan = (TextView) findViewById(R.id.tv_man);
        cbGirl = (CheckBox) findViewById(R.id.cb_girl);
        tvGirl = (TextView) findViewById(R.id.tv_girl);

        etTelephone = (EditText) findViewById(R.id.et_add_members_telephone);

        cbpo = (CheckBox) findViewById(R.id.cb_po);
        tvpo = (TextView) findViewById(R.id.tv_po);
        cbpofm = (CheckBox) findViewById(R.id.cb_pofm);
        tvpofm = (TextView) findViewById(R.id.tv_pofm);
        cbzn = (CheckBox) findViewById(R.id.cb_zn);
        tvzn = (TextView) findViewById(R.id.tv_zn);
        cbfm = (CheckBox) findViewById(R.id.cb_fm);
        tvfm = (TextView) findViewById(R.id.tv_fm);
        cbqt = (CheckBox) findViewById(R.id.cb_qt);
        tvqt = (TextView) findViewById(R.id.tv_qt);

        etIDCard = (EditText) findViewById(R.id.et_add_members_IDCard);
        etDateBirth = (EditText) findViewById(R.id.et_add_members_date_birth);

        btnSubmit = (Button) findViewById(R.id.btn_add_members_submit);

    }

    @Override
    public void init() {
        Tool.translucentStatusNavigationBar(this, R.color.mainColor);//透明化状态栏
        Tool.statisticsCollection("5.31", null);
        // Assigned before the WaitingDialog is built and before any toast or callback uses
        // context.
        context = FamilyMemberAddMembersActivity.this;
        Intent intent = getIntent();

        flag = intent.getStringExtra("flag");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        birthday = intent.getStringExtra("birthday");
        sex = intent.getStringExtra("sex");
        idcard = intent.getStringExtra("idcard");

        Log.e(TAG, flag + "," + name + "," + idcard);

        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        //加载对话框
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setMsg("请稍等...");

        // 获取家庭关系映射
        familyTypeMap = new HashMap<>();
        getAllFamilyMemberRelationType();

        // The activity is registered with AppContext through a WeakReference. onDestroy asks
        // AppContext to remove it again.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(FamilyMemberAddMembersActivity.this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(FamilyMemberAddMembersActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add_members_submit:
                submitAddFamilyMembersData();
                break;

        }
    }

    /**
     * 获取所有家庭关系
     */
    private void getAllFamilyMemberRelationType() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "getrelationtype");
        params.put("type", "family");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Prefilling waits until the relation types have been parsed. A flag other than
                // "1" or "2" leaves the form empty.
                parseAllFamilyMemberRelationType(new String(bytes));
                if (flag.equals("1")) {
                    setAddVerificationData();
                } else if (flag.equals("2")) {
                    setAddData();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the map stays empty. A later submit then stops at the empty-relation
                // check in the data builders.
                Tool.DisplayToast_Long(context, throwable.toString());
            }
        });
    }

    /**
     * 解析所有关系
     */
    private void parseAllFamilyMemberRelationType(String result) {
        Log.e(TAG, result.trim());
        try {
            // Expected reply shape is {"success":"true","data":[{"fid":...,"name":...}]}. A
            // missing key throws JSONException and is reported as a generic service error.
            JSONObject jsonObject = new JSONObject(result.trim());
            String str = jsonObject.getString("success");
            if (str.trim().equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject familyRelationObject = jsonArray.getJSONObject(i);
                        String relationId = familyRelationObject.getString("fid");//关系id
                        String relationName = familyRelationObject.getString("name").trim();//关系名称
                        //存入hashmap集合
                        familyTypeMap.put(relationName, relationId);
                    }
                    Log.e("添加进去的数据为", familyTypeMap.toString());
                } else {
                    // An empty data array counts as a service error, even though success was true.
                    Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    /**
     * 提交添加家庭成员基本信息
     */
    private void submitAddFamilyMembersData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "savefamilyrelation");
        params.put("type", "family");

        Log.e("submitAdd", familyTypeMap.toString());

        try {
            // Each builder runs twice when its input is valid: once for the null check and once
            // for the value. It runs once when invalid, because it returns null on the first call
            // after showing its own toast.
            if (flag.equals("1")) {
                if (getAddVerificationData() == null) {
                    Tool.DisplayToast_Long(context, "请填写基本信息！");
                    return;
                }
                params.put("data", getAddVerificationData());
            } else {
                if (getAddData() == null) {
                    Tool.DisplayToast_Long(context, "请填写基本信息！");
                    return;
                }
                params.put("data", getAddData());
            }
        } catch (Exception e) {
            if (getAddData() == null) {
                Tool.DisplayToast_Long(context, "请填写基本信息！");
                return;
            }
            params.put("data", getAddData());
            e.printStackTrace();
        }

        // The dialog appears only after the payload has passed validation. Both callbacks dismiss
        // it.
        waitingDialog.show();

        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                waitingDialog.dismiss();
                // The server message is shown by the parser, and then the screen closes on any
                // HTTP success, whatever the success field says.
                parseSubmitAddFamilyMembersData(new String(bytes));
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                waitingDialog.dismiss();
                Tool.DisplayToast_Long(context, throwable.toString());
            }
        });
    }

    /**
     * 解析提交添加家庭成员基本信息
     */
    private void parseSubmitAddFamilyMembersData(String result) {
        Log.e(TAG, result);
        try {
            // The reply carries success and msg. msg is shown in both branches, and a reply that
            // cannot be parsed only prints a stack trace.
            JSONObject jsonObject = new JSONObject(result.trim());
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                finish();
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //填充添加家庭成员的数据
    private void setAddData() {
        // In the flag "2" flow the name stays editable and the ID card and birth date are locked.
        // getAddData later ignores edits to the name field and uses the name extra.
        etName.setText(name);

        etIDCard.setText(idcard);
        etIDCard.setFocusable(false);
        etIDCard.setFocusableInTouchMode(false);

        etDateBirth.setText(birthday);
        etDateBirth.setFocusable(false);
        etDateBirth.setFocusableInTouchMode(false);
    }

    //由认证添加家庭成员的数据
    private void setAddVerificationData() {
        // In the flag "1" flow every field comes from the extras and is made non-focusable, so
        // only the relation boxes are left for the user to choose.
        etName.setText(name);
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);

        etRegister.setText(code);
        etRegister.setFocusable(false);
        etRegister.setFocusableInTouchMode(false);

        // Only a trimmed value equal to "男" checks the man box. Any other value checks the girl
        // box.
        if (sex.trim().equals("男")) {
            cbMan.setChecked(true);
            cbGirl.setChecked(false);
            cbMan.setFocusable(false);
            cbMan.setFocusableInTouchMode(false);
            cbGirl.setFocusable(false);
            cbGirl.setFocusableInTouchMode(false);
        } else {
            cbMan.setChecked(false);
            cbGirl.setChecked(true);
            cbMan.setFocusable(false);
            cbMan.setFocusableInTouchMode(false);
            cbGirl.setFocusable(false);
            cbGirl.setFocusableInTouchMode(false);
        }

        etTelephone.setText(phone);
        etTelephone.setFocusable(false);
        etTelephone.setFocusableInTouchMode(false);

        etIDCard.setText(idcard);
        etIDCard.setFocusable(false);
        etIDCard.setFocusableInTouchMode(false);

        etDateBirth.setText(birthday);
        etDateBirth.setFocusable(false);
        etDateBirth.setFocusableInTouchMode(false);
    }

    //获取添加家庭成员的数据
    private String getAddData() {
        // The name field is reset to the name extra, and c_name is taken from that extra, not from
        // the text the user typed.
        etName.setText(name);

        String c_name, c_register, c_sex, c_telephone, c_IDCard, c_dateBirth;

//        姓名
        if (TextUtils.isEmpty(name)) {
            Tool.DisplayToast_Long(context, "姓名为空，请填写");
            return null;
        }
        c_name = name;

//        登记号
        c_register = etRegister.getText().toString();
        if (TextUtils.isEmpty(c_register)) {
            Tool.DisplayToast_Long(context, "登录名为空，请填写");
            return null;
        }

//        性别
        if (cbMan.isChecked() && !cbGirl.isChecked()) {
            c_sex = tvMan.getText().toString();
        } else if (cbGirl.isChecked() && !cbMan.isChecked()) {
            c_sex = tvGirl.getText().toString();
        } else {
            Tool.DisplayToast_Long(context, "性别只能单选，不能双选或不选");
            return null;
        }
        if (TextUtils.isEmpty(c_sex)) {
            Tool.DisplayToast_Long(context, "性别为空，请选择");
            return null;
        }

//      联系电话
        c_telephone = etTelephone.getText().toString();
        if (TextUtils.isEmpty(c_telephone)) {
            Tool.DisplayToast_Long(context, "联系电话为空，请填写");
            return null;
        }

//       家庭关系
        String relationid;
        // Each of the first four branches matches when its own box is the only one checked, and
        // then looks up that relation's fid by name.
        if (cbpo.isChecked() && !cbpofm.isChecked() && !cbzn.isChecked() && !cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("配偶");
            Log.e(TAG, String.valueOf(relationid));
        } else if (!cbpo.isChecked() && cbpofm.isChecked() && !cbzn.isChecked() && !cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("配偶父母");
        } else if (!cbpo.isChecked() && !cbpofm.isChecked() && cbzn.isChecked() && !cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("子女");
        } else if (!cbpo.isChecked() && !cbpofm.isChecked() && !cbzn.isChecked() && cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("父母");
        } else if (cbpo.isChecked() || cbpofm.isChecked() || cbzn.isChecked() || cbfm.isChecked() || !cbqt.isChecked()) {
            Tool.DisplayToast_Long(context, "关系只能单选，不能多选或不选");
            return null;
        } else {

            relationid = familyTypeMap.get("其他");
        }

        // The id is null when the server list has no relation with the looked-up name, for example
        // when the relation request failed.
        if (TextUtils.isEmpty(relationid)) {
            Tool.DisplayToast_Long(context, "关系为空，请填写");
            return null;
        }


//        身份证号
        etIDCard.setText(idcard);
        c_IDCard = idcard;
        // The ID card comes from the idcard extra. Anything shorter than 18 characters is
        // rejected, while longer values pass.
        if (TextUtils.isEmpty(c_IDCard)) {
            Tool.DisplayToast_Long(context, "身份证为空，请填写");
            return null;
        } else if (c_IDCard.length() < 18) {
            Tool.DisplayToast_Long(context, "请输入真实的身份证");
            return null;
        }

//        出生日期
        c_dateBirth = etDateBirth.getText().toString();
        if (TextUtils.isEmpty(c_dateBirth)) {
            Tool.DisplayToast_Long(context, "出生日期为空，请填写");
            return null;
        }

        // 用JSONObject生成，输入中的引号等字符会被正确转义
        JSONObject dataObject = new JSONObject();
        try {
            // All values were checked non-empty above, so every key is present in the object.
            // JSONObject.put drops a key whose value is null.
            dataObject.put("name", c_name);
            dataObject.put("code", c_register);
            dataObject.put("birthday", c_dateBirth);
            dataObject.put("idcard", c_IDCard);
            dataObject.put("relationid", relationid);
            dataObject.put("phone", c_telephone);
            dataObject.put("sex", c_sex);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure here returns null, which the caller handles as missing input.
            return null;
        }
        String data = dataObject.toString();
        Log.e(TAG, data);
        return data;
    }

    //获取添加家庭成员认证验证的数据
    private String getAddVerificationData() {

        String data = null;

        String c_name, c_register, c_telephone, c_dateBirth, c_IDCard;

//        姓名
        etName.setText(name);
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);
        c_name = name;

        //登记号
        etRegister.setText(code);
        etRegister.setFocusable(false);
        etRegister.setFocusableInTouchMode(false);
        c_register = code;

//        性别
        if (sex.trim().equals("男")) {
            cbMan.setChecked(true);
            cbGirl.setChecked(false);
            cbMan.setFocusable(false);
            cbMan.setFocusableInTouchMode(false);
            cbGirl.setFocusable(false);
            cbGirl.setFocusableInTouchMode(false);
        } else {
            cbMan.setChecked(false);
            cbGirl.setChecked(true);
            cbMan.setFocusable(false);
            cbMan.setFocusableInTouchMode(false);
            cbGirl.setFocusable(false);
            cbGirl.setFocusableInTouchMode(false);
        }

        etTelephone.setText(phone);
        etTelephone.setFocusable(false);
        etTelephone.setFocusableInTouchMode(false);
        c_telephone = phone;

        //家庭关系

        String relationid;
        // These are the same single-selection rules as in getAddData. The relation is the only
        // value in this flow that the user chooses.
        if (cbpo.isChecked() && !cbpofm.isChecked() && !cbzn.isChecked() && !cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("配偶");
        } else if (!cbpo.isChecked() && cbpofm.isChecked() && !cbzn.isChecked() && !cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("配偶父母");
        } else if (!cbpo.isChecked() && !cbpofm.isChecked() && cbzn.isChecked() && !cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("子女");
        } else if (!cbpo.isChecked() && !cbpofm.isChecked() && !cbzn.isChecked() && cbfm.isChecked() && !cbqt.isChecked()) {

            relationid = familyTypeMap.get("父母");
        } else if (cbpo.isChecked() || cbpofm.isChecked() || cbzn.isChecked() || cbfm.isChecked() || !cbqt.isChecked()) {
            Tool.DisplayToast_Long(context, "关系只能单选，不能多选或不选");
            return null;
        } else {

            relationid = familyTypeMap.get("其他");
        }

        // As in getAddData, the id is empty when familyTypeMap has no entry for the chosen
        // relation name.
        if (TextUtils.isEmpty(relationid)) {
            Tool.DisplayToast_Long(context, "关系为空，请填写");
            return null;
        }


//        身份证号
        etIDCard.setText(idcard);
        etIDCard.setFocusable(false);
        etIDCard.setFocusableInTouchMode(false);

        c_IDCard = idcard;
        //出生日期
        etDateBirth.setText(birthday);
        etDateBirth.setFocusable(false);
        etDateBirth.setFocusableInTouchMode(false);
        c_dateBirth = birthday;

        data = "\"name\":" + c_name + ", " +
                "\"code\": " + c_register + ", " +
                "\"birthday\": " + c_dateBirth + ", " +
                "\"idcard\": " + c_IDCard + "," +
                "\"relationid\":" + relationid + "," +
                "\"phone\":" + c_telephone + "," +
                "\"sex\"" + "";

        return data;
    }
}
