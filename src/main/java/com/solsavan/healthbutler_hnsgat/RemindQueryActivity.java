/*
 * Shows an existing reminder, received as a Parcelable "remind" extra, in read-only form using the
 * same layout as the create screen. initWidgetView copies the Remind into the fields, turns the
 * repeat code into a label through getRepetition and checks the category radio through
 * setRemindType. It then makes the text fields non-focusable and hides the confirm button. The
 * screen registers itself in AppContext's task list through a weak reference and removes that same
 * reference in actDestroy. The create screen's submit path, remindAdd and parseRemindAdd, is kept
 * and is wired to btn_finish, the button this screen hides.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Remind;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.DateTimePickDialogUtil;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看备忘提醒
 *
 */
public class RemindQueryActivity extends IBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned in initWidgetView; it is a public static handle on the screen currently shown.
     */
    public static RemindQueryActivity instance;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;// 标题
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;// 菜单
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;// 返回键
    @ViewInject(R.id.btn_date_set)
    private TextView btn_date_set;// 日期
    @ViewInject(R.id.btn_finish)
    private Button btn_finish;// 确定
    @ViewInject(R.id.edit_title)
    private EditText edit_title;// 标题
    @ViewInject(R.id.tv_date_time)
    private TextView tv_date_time;// 日期
    @ViewInject(R.id.btn_title_set)
    private Button btn_title_set;// 时间
    @ViewInject(R.id.edit_content)
    private TextView edit_content;// 内容
    @ViewInject(R.id.btn_is_repetition_set)
    private Button btn_is_repetition_set;// 是否重复
    @ViewInject(R.id.tv_is_repetition)
    private TextView tv_is_repetition;// 是否重复
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.radioBtn_life)
    private RadioButton radioBtn_life;
    @ViewInject(R.id.radioBtn_work)
    private RadioButton radioBtn_work;
    @ViewInject(R.id.radioBtn_health)
    private RadioButton radioBtn_health;
    @ViewInject(R.id.radioBtn_other)
    private RadioButton radioBtn_other;

    private String ftype = "2";// 默认是生活类
    /**
     * Unlike the create screen, this is an instance field. It starts empty, is filled from the
     * remind, and is what remindAdd would send as frepeattype.
     */
    private String isRepetitionType = "";// 0：永不，1：每天，2：每周，3：每月，4：每年

    /**
     * The same object is passed to pushTask and removeTask, so AppContext can match the entry when
     * the screen is destroyed.
     */
    private WeakReference<Activity> weakReference = null;

    /**
     * Set from the extra in initParms. initWidgetView and setRemindType dereference it without a
     * check, so the extra must be present.
     */
    private Remind remind;


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }


    @Override
    public void initParms(Bundle mbundle) {
        remind = mbundle.getParcelable("remind");
    }


    @Override
    public int bindLayout() {
        // Reuses the create screen's layout, so every view injected below exists here too.
        return R.layout.activity_remind_new_create;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        instance = this;
        weakReference = new WeakReference<>(this);
        AppContext.getInstance().pushTask(weakReference);

        menu1_tv.setText("");
        title_tv.setText("查看备忘提醒");
        back_ly.setOnClickListener(this);
        btn_date_set.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btn_is_repetition_set.setOnClickListener(this);

        edit_title.setText(remind.getFTITLE() == null ? "" : remind.getFTITLE());
        tv_date_time.setText(remind.getFTIME() == null ? "" : remind.getFTIME());
        // getRepetition returns "" for a null code, so the label is blank rather than showing an
        // error.
        tv_is_repetition.setText(getRepetition(remind.getFREPEATTYPE()));
        // A null repeat type is stored as "".
        isRepetitionType = remind.getFREPEATTYPE() == null ? "" : remind.getFREPEATTYPE();
        edit_content.setText(remind.getFCONTENT());

        // 只读查看，禁止编辑
        edit_content.setFocusable(false);
        // setFocusable does not affect click handling, so the date and repeat controls keep the
        // click listeners attached above; only btn_finish is taken out of use, by hiding it.
        edit_title.setFocusable(false);
        btn_is_repetition_set.setFocusable(false);
        btn_date_set.setFocusable(false);
        btn_finish.setVisibility(View.GONE);


        // Only checks the radio button matching the stored type; ftype itself keeps its default of
        // "2".
        setRemindType();
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        // Removes the same weak reference that initWidgetView pushed.
        AppContext.getInstance().removeTask(weakReference);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                remindAdd();
                break;
            case R.id.btn_date_set:
                // 显示日期对话框
                String obj1 = tv_date_time.getText().toString().trim();
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, "");
                dateTimePicKDialog.dateTimePicKDialog(tv_date_time);
                break;
            case R.id.btn_is_repetition_set:
                // 跳转重复
                Intent intent = new Intent(RemindQueryActivity.this, IsRepetitionActivity.class);
                // Unlike the create screen, no "tmep" extra is added, so the picker opens with its
                // own defaults.
                this.startActivity(intent);
                break;
            case R.id.back_ly:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 创建新备忘
     */
    private void remindAdd() {
        // Here content is also required, unlike the create screen, which needs only title and
        // date.
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())
                || TextUtils.isEmpty(edit_content.getText().toString().trim())
                || TextUtils.isEmpty(tv_date_time.getText().toString().trim())) {
            Tool.DisplayToast_Short(this, "您还有内容未输入");
            return ;
        }

        RequestParams params = new RequestParams();
        params.put("type", "InteractionAPI");
        params.put("action", "ReminderAdd");
        params.put("ftitle", edit_title.getText().toString().trim());
        params.put("fcontent", edit_content.getText().toString().trim());
        params.put("ftime", tv_date_time.getText().toString().trim());
        params.put("frepeattype", isRepetitionType); // 0：永不，1：每天，2：每周，3：每月，4：每年
        params.put("fendtime", "");
        params.put("ftype", ftype); // 2：生活，3：工作，4：健康，99：其他
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // Both callbacks below close this dialog; on success it closes after parsing.
        this.showProgressDialog(false, false);
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseRemindAdd(new String(responseBody));
                RemindQueryActivity.this.closeProgressDialog();
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody,
                                         Throwable error) {
                RemindQueryActivity.this.closeProgressDialog();
            }
        });
    }

    /**
     * 解析创建结果
     */
    private void parseRemindAdd(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // A missing "success" key reads as "", which parses as false.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
                finish();
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            Tool.DisplayToast_Short(this, this.getString(R.string.remind_new_create_onfailure));
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioBtn_life:
                ftype = "2";
                break;
            case R.id.radioBtn_work:
                ftype = "3";
                break;
            case R.id.radioBtn_health:
                ftype = "4";
                break;
            case R.id.radioBtn_other:
                ftype = "99";
                break;
            default:
                break;
        }
    }

    /**
     * Writes the instance field, not a static one as the create screen does.
     */
    public void setRepetition(String typeName, String isRepetitionType) {
        tv_is_repetition.setText(typeName);
        this.isRepetitionType = isRepetitionType;
    }

    /**
     * Maps 0 to "一次", 1 to "每天", 2 to "每周", 3 to "每月" and 4 to "每年". A null code or any other
     * number gives "", and a non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    private String getRepetition(String frepeattype) {
        String repetition = "";
        if (frepeattype != null) {
        switch (Integer.valueOf(frepeattype)){
            case 0:
                repetition = "一次";
                break;
            case 1:
                repetition = "每天";
                break;
            case 2:
                repetition = "每周";
                break;
            case 3:
                repetition = "每月";
                break;
            case 4:
                repetition = "每年";
                break;
        }}
        return repetition;
    }

    /**
     * 设置类型选项
     */
    private void setRemindType() {
        // A missing type falls back to the life category, the same default as ftype.
        if (remind.getFTYPE() == null) {
            radioBtn_life.setChecked(true);
        } else {
        // A code outside 2, 3, 4 and 99 leaves every button unchecked; non-numeric text would
        // throw from Integer.valueOf.
        switch (Integer.valueOf(remind.getFTYPE())) {
            case 2:
                radioBtn_life.setChecked(true);
                break;
            case 3:
                radioBtn_work.setChecked(true);
                break;
            case 4:
                radioBtn_health.setChecked(true);
                break;
            case 99:
                radioBtn_other.setChecked(true);
                break;
            default:
                break;
        }
        }
    }
}
