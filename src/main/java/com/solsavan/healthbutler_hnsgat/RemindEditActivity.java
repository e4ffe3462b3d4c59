/*
 * Edits one reminder passed from RemindActivity: the title, time, repeat type, content and
 * category are prefilled, and saving posts ReminderUpdate. initParms reads "remind" and "position"
 * from the bundle before initWidgetView uses them; onCheckedChanged keeps ftype in step with the
 * radio group, and setRepetition updates the repeat label and code together. On server success
 * parseRemindEdit updates the device calendar event, rewrites the Remind object, hands it back
 * through RemindActivity.instance.setData at the same position, and finishes.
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
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Remind;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.CalendarUtil;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.DateTimePickDialogUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindEditActivity extends IBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Assigned in initWidgetView; a static handle to the open edit screen.
     */
    public static RemindEditActivity instance;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.edit_title)
    private EditText edit_title;
    @ViewInject(R.id.radioBtn_life)
    private RadioButton radioBtn_life;
    @ViewInject(R.id.radioBtn_work)
    private RadioButton radioBtn_work;
    @ViewInject(R.id.radioBtn_health)
    private RadioButton radioBtn_health;
    @ViewInject(R.id.radioBtn_other)
    private RadioButton radioBtn_other;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.tv_date_time)
    private TextView tv_date_time;
    @ViewInject(R.id.btn_title_set)
    private Button btn_title_set;
    @ViewInject(R.id.btn_date_set)
    private TextView btn_date_set;
    @ViewInject(R.id.tv_is_repetition)
    private TextView tv_is_repetition;
    @ViewInject(R.id.btn_is_repetition_set)
    private Button btn_is_repetition_set;
    @ViewInject(R.id.btn_finish)
    private Button btn_finish;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.edit_content)
    private TextView edit_content;

    private Remind remind;

    /**
     * Starts as "2" but is overwritten by setRemindType, because checking a radio button fires
     * onCheckedChanged.
     */
    private String ftype = "2";
    /**
     * Repeat code "0" to "4" sent as frepeattype; set from the loaded reminder and changed through
     * setRepetition.
     */
    private String isRepetitionType = "";
    private WeakReference<Activity> weakReference = null;
    /**
     * Index of this reminder in RemindActivity's list, used when the edited object is handed back.
     */
    private int position = 0;

    @Override
    public int bindLayout() {
        return R.layout.activity_remind_new_create;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // Remind must come in as a Parcelable; a missing "position" reads as 0.
        remind = mbundle.getParcelable("remind");
        position = mbundle.getInt("position");
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initWidgetView(View view) {
        instance = this;
        weakReference = new WeakReference<Activity>(this);
        AppContext.getInstance().pushTask(weakReference);
        menu1_tv.setText("");
        title_tv.setText("编辑备忘提醒");
        back_ly.setOnClickListener(this);
        btn_date_set.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        btn_is_repetition_set.setOnClickListener(this);
        // Registered before setRemindType runs, so the initial check updates ftype too.
        radioGroup.setOnCheckedChangeListener(this);

        // Null fields are shown as empty text rather than the string "null".
        edit_title.setText(remind.getFTITLE() != null ? remind.getFTITLE() : "");
        tv_date_time.setText(remind.getFTIME() != null ? remind.getFTIME() : "");
        tv_is_repetition.setText(getRepetition(remind.getFREPEATTYPE()));
        this.isRepetitionType = remind.getFREPEATTYPE() != null ? remind.getFREPEATTYPE() : "";
        edit_content.setText(remind.getFCONTENT());
        setRemindType();
    }

    private void setRemindType() {

        // A null type checks life; a numeric code other than 2, 3, 4 or 99 checks nothing and
        // leaves ftype at "2", and a non-numeric one throws NumberFormatException. For example,
        // "3" checks work, and the listener sets ftype to "3".
        if (remind.getFTYPE() == null) {
            radioBtn_life.setChecked(true);
        } else {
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
            }
        }
    }

    private String getRepetition(String frepeattype) {
        // Codes 0 to 4 map to once, daily, weekly, monthly and yearly; null or any other number
        // gives an empty label, while non-numeric text throws NumberFormatException.
        String repetition = "";
        if (frepeattype != null) {
            switch (Integer.valueOf(frepeattype)) {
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
            }
        }
        return repetition;
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(weakReference);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_finish:
                remindEdit();
                break;
            case R.id.btn_date_set:
                String time = tv_date_time.getText().toString().trim();
                // The picker writes the chosen date and time straight into tv_date_time, which
                // remindEdit and parseRemindEdit read back.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, "");
                dateTimePicKDialog.dateTimePicKDialog(tv_date_time);
                break;
            case R.id.btn_is_repetition_set:
                // The repeat choice comes back through setRepetition rather than an activity
                // result.
                Intent intent = new Intent(this, IsRepetitionActivity.class);
                intent.putExtra("tmep", 1);
                startActivity(intent);
                break;
            case R.id.back_ly:
                finish();
                break;
        }
    }

    private void remindEdit() {
        // Title and time are required after trimming; content may be empty, and fendtime is always
        // sent empty.
        if (TextUtils.isEmpty(edit_title.getText().toString().trim()) || TextUtils.isEmpty(tv_date_time.getText().toString().trim())) {
            Tool.DisplayToast_Short(RemindEditActivity.this, "您还有内容未输入");
        } else {
            RequestParams params = new RequestParams();
            params.put("type", "InteractionAPI");
            params.put("action", "ReminderUpdate");
            params.put("ftitle", edit_title.getText().toString().trim());
            params.put("fcontent", edit_content.getText().toString().trim());
            params.put("ftime", tv_date_time.getText().toString().trim());
            params.put("frepeattype", isRepetitionType);
            params.put("fendtime", "");
            params.put("ftype", ftype);
            params.put("authtoken", AppContext.getInstance().getUserToken());
            params.put("fid", remind.getFID());

            showProgressDialog(false, false);
            HttpUtil.post1(params, new MyHttpResponseHandler(this) {
                @Override
                public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                    // Parsed before the dialog closes; on success parseRemindEdit finishes this
                    // activity.
                    parseRemindEdit(new String(bytes));
                    closeProgressDialog();
                }

                @Override
                public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    closeProgressDialog();
                }
            });

        }
    }

    private void parseRemindEdit(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // As in RemindActivity, only a "success" string equal to "true" (in any case) counts;
            // otherwise the server's msg is shown and the screen stays open.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(RemindEditActivity.this, jsonObject.optString("msg"));

                //备忘提醒修改事件到日历提醒
                String datStr = tv_date_time.getText().toString().trim();
                Logger.e("date=" + datStr);

                SimpleDateFormat sim;
                // The picker writes "yyyy年MM月dd日 HH:mm EEEE" (weekday in the default locale),
                // told here by its "年"; text loaded from the server uses the plain "yyyy-MM-dd
                // HH:mm" form, for example "2020-01-05 08:30".
                if(datStr.contains("年")){
                     sim = new SimpleDateFormat("yyyy年MM月dd日 HH:mm EEEE");
                }else{
                      sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                }

                // Stays null if neither pattern matches the text.
                Date date = null;
                try {
                    date = sim.parse(datStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //日历修改事件
                CalendarUtil.updateCalendarEvent(this, edit_title.getText().toString().trim(),
                        edit_content.getText().toString().trim(), isRepetitionType, date,remind.getFTITLE());

                //修改返回一个Remind对象
                remind.setFTYPE(ftype);
                remind.setFTITLE(edit_title.getText().toString().trim());
                remind.setFCONTENT(edit_content.getText().toString().trim());

                // The stored time is rewritten in the plain form the list uses, so picker text for
                // 5 Jan 2020 08:30 becomes "2020-01-05 08:30".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                remind.setFTIME(format.format(date));

                // Replaces the list entry at the index received in initParms, keeping
                // RemindActivity's list in step without a reload.
                RemindActivity.instance.setData(position, remind);

                finish();
            } else {
                Tool.DisplayToast_Short(RemindEditActivity.this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            Tool.DisplayToast_Short(RemindEditActivity.this, getString(R.string.remind_new_create_onfailure));
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Codes match RemindActivity's category filters: life 2, work 3, health 4, other 99.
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
        }
    }

    /**
     * Sets the shown label and the code sent as frepeattype together so they cannot disagree.
     */
    public void setRepetition(String typeName, String isRepetitionType) {
        tv_is_repetition.setText(typeName);
        this.isRepetitionType = isRepetitionType;
    }
}
