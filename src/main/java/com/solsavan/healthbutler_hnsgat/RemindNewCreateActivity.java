/*
 * Builds and submits a new reminder form: title, content, date-time, repeat mode and a category,
 * sent to the server as an InteractionAPI ReminderAdd request. The category starts from the
 * "remindType" extra and then follows the radio group. The repeat code lives in a static field
 * that setRepetition writes, and IsRepetitionActivity is opened to choose it. On a successful
 * reply the screen reloads RemindActivity's list, adds a system calendar event carrying the
 * server's FID through CalendarUtil, and closes; any other reply leaves the form open with the
 * server's message.
 */
package com.solsavan.healthbutler_hnsgat;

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
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.CalendarUtil;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建备忘提醒
 *
 */
public class RemindNewCreateActivity extends IBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned in initWidgetView and not reset in actDestroy; being public and static, it gives
     * other screens a handle on the live form, for example to call setRepetition.
     */
    public static RemindNewCreateActivity instance;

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

    /**
     * Code sent as the "ftype" parameter. initParms may replace it from the "remindType" extra,
     * and onCheckedChanged keeps it in step with the radio group.
     */
    private String ftype = "2";// 备忘的类型，生活：2，工作：3，健康：4，其他：99

    /**
     * Static, so it is shared by every instance of this screen rather than held per form;
     * initWidgetView resets it to "0" through setRepetition each time a form is built.
     */
    private static String isRepetitionType = "0";// 0：永不，1：每天，2：每周，3：每月，4：每年

    /**
     * Not read anywhere in this class.
     */
    private static final long ONE_MINUTE = 60 * 1000;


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
        // Falls back to "2" (life) when the extra is absent; setRemindType in initWidgetView reads
        // the value stored here to pick the radio button.
        this.ftype = mbundle.getString("remindType","2");
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_remind_new_create;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        instance = this;
        
        // Runs before the listener is attached on the next lines, so checking the button here does
        // not reach onCheckedChanged; ftype already holds the matching code.
        setRemindType();
        
        radioGroup.setOnCheckedChangeListener(this);
        menu1_tv.setText("");
        title_tv.setText("创建备忘提醒");// 默认是创建备忘提醒
        back_ly.setOnClickListener(this);
        btn_date_set.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btn_is_repetition_set.setOnClickListener(this);

        // 默认是永不重复
        setRepetition("永不", "0");
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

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
                // The picker is given tv_date_time as its target. That text is sent unchanged as
                // ftime, and parseRemindAdd later parses it with the pattern "yyyy年MM月dd日 HH:mm
                // EEEE".
                dateTimePicKDialog.dateTimePicKDialog(tv_date_time);
                break;
            case R.id.btn_is_repetition_set:
                // 跳转重复
                Intent intent = new Intent(RemindNewCreateActivity.this, IsRepetitionActivity.class);
                intent.putExtra("tmep", 0);  //不显示永不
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
        // Only title and date are required; empty content is allowed and is sent as an empty
        // fcontent.
        if (TextUtils.isEmpty(edit_title.getText().toString().trim()) || TextUtils.isEmpty(tv_date_time.getText().toString().trim())) {
            Tool.DisplayToast_Short(this, "您还有标题未输入或时间未选择");
            return ;
        }
        
        RequestParams params = new RequestParams();
        params.put("type", "InteractionAPI");
        params.put("action", "ReminderAdd");
        params.put("ftitle", edit_title.getText().toString().trim());
        params.put("fcontent", edit_content.getText().toString().trim());
        params.put("ftime", tv_date_time.getText().toString().trim());
        params.put("frepeattype", isRepetitionType); // 0：永不，1：每天，2：每周，3：每月，4：每年
        // No end time is offered on this form, so an empty fendtime is always sent.
        params.put("fendtime", "");
        params.put("ftype", ftype); // 2：生活，3：工作，4：健康，99：其他
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // Both callbacks close this dialog. On success it closes only after parseRemindAdd has
        // run, which may already have called finish.
        this.showProgressDialog(false, false);
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                parseRemindAdd(new String(responseBody));
                RemindNewCreateActivity.this.closeProgressDialog();
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                RemindNewCreateActivity.this.closeProgressDialog();
            }
        });
    }

    /**
     * 解析创建结果，成功后写入系统日历
     */
    private void parseRemindAdd(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // optString returns "" when "success" is missing, and parseBoolean("") is false, so a
            // reply without the key counts as a failure.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
                // Reloads the list on the RemindActivity held in its static field so it includes
                // the new entry once this screen closes.
                RemindActivity.instance.getRemindList();

                String FID = jsonObject.optString("FID");
                String datStr = tv_date_time.getText().toString().trim();
                // EEEE expects the full weekday name, and both it and the Chinese literals are
                // parsed with the default locale.
                SimpleDateFormat sim = new SimpleDateFormat("yyyy年MM月dd日 HH:mm EEEE");
                // If parsing fails, date keeps this current time, so the calendar event is still
                // created, at the moment of saving.
                Date date = new Date();
                try {
                    date = sim.parse(datStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Title and content go to the calendar untrimmed, unlike the trimmed values in the
                // request; the FID from the reply is passed along with the repeat code.
                CalendarUtil.addCalendarEvent(this, edit_title.getText().toString(), edit_content.getText()
                    .toString(), isRepetitionType,date,FID);
                finish();
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON shows the generic failure string; no calendar event
            // is added and the form stays open.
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
     * Sets the visible label and the static code that remindAdd sends as frepeattype together, so
     * the two never diverge on this screen.
     */
    public void setRepetition(String typeName, String isRepetitionType) {
        tv_is_repetition.setText(typeName);
        RemindNewCreateActivity.isRepetitionType = isRepetitionType;
    }
    
    /**
     * 设置类型选项
     */
    private void setRemindType() {
        // A non-numeric extra would make Integer.valueOf throw NumberFormatException. A number
        // outside 2, 3, 4 and 99 checks no button, yet ftype still keeps that number for the
        // request.
        switch (Integer.valueOf(ftype)) {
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
        }
    }
}
