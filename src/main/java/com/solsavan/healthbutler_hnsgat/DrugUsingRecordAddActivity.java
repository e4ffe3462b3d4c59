/*
 * Form for adding a medication-use record: the user fills in text fields and picks start and end
 * dates, and submit sends them to the server. The two date buttons share one Calendar and one
 * yyyy-MM-dd formatter; each button's current text seeds the picker, and the picked date is
 * written back as the button text. On submit, drugUsingRecordAdd checks three required fields in
 * order, joins all fields into one "content" string and sends an asynchronous GET;
 * parseDrugUsingRecordAdd then shows the server message, and on success returns result code 177
 * and closes.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.StringUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建用药记录
 */
public class DrugUsingRecordAddActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    private Button btnSubmit;
    private Button btnStarDate;
    private Button btnEndDate;
    /**
     * Reads button text back into a Date so the picker opens on the date already shown.
     */
    private SimpleDateFormat dateFormat;

    private Date date;
    /**
     * Shared by both pickers; it holds whatever date was last parsed or set.
     */
    private Calendar calendar;

    private EditText editDrugName;
    private EditText editProblemFocused;
    private EditText editStandard;
    private EditText editDayOfCount;
    private EditText editDayOfMeasure;
    private EditText editMainComponents;
    private EditText editDrugsStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_using_record_add);

        setGui();
        init();

    }

    @Override
    public void setGui() {
        btnBack = (Button)this.findViewById(R.id.btn_back);
        btnSubmit = (Button)this.findViewById(R.id.btn_submit);
        btnStarDate = (Button)this.findViewById(R.id.btn_startDate);
        btnEndDate = (Button)this.findViewById(R.id.btn_endDate);

        editDrugName = (EditText)this.findViewById(R.id.edit_drugName);
        editProblemFocused = (EditText)this.findViewById(R.id.edit_problemFocused);
        editStandard = (EditText)this.findViewById(R.id.edit_standard);
        editDayOfCount = (EditText)this.findViewById(R.id.edit_dayOfCount);
        editDayOfMeasure = (EditText)this.findViewById(R.id.edit_dayOfMeasure);
        editMainComponents = (EditText)this.findViewById(R.id.edit_mainComponents);
        editDrugsStatus = (EditText)this.findViewById(R.id.edit_drugsStatus);
    }

    @Override
    public void init() {
        context = this;

        btnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnStarDate.setOnClickListener(this);
        btnEndDate.setOnClickListener(this);

        /**
         * 初始化DatePickerDialog对话框使用的日历
         */
        calendar = Calendar.getInstance();
        date = new Date();
        // Seeds the calendar with today in case the first parse of a button's text fails.
        calendar.setTime(date);
        //按钮上默认显示当前日期
        btnStarDate.setText(StringUtil.getCurrentDate());
        btnEndDate.setText(StringUtil.getCurrentDate());

        // Created in init, which onCreate calls, so it exists before any date button can be
        // clicked.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                DrugUsingRecordAddActivity.this.finish();
                break;
            case R.id.btn_submit:
                drugUsingRecordAdd();
                break;
            case R.id.btn_startDate:
                // If the text cannot be parsed, the exception is only logged and the picker opens
                // on the calendar's last date.
                String starDate = btnStarDate.getText().toString().trim();

                try {
                    Date star = dateFormat.parse(starDate);
                    calendar.setTime(star);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Calendar.MONTH is zero-based, matching what DatePickerDialog expects, so no
                // adjustment is needed on the way in.
                new DatePickerDialog(
                        context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                //这里的month会比实际月份少一月so monthOfYear+1
                                btnStarDate.setText(year + "-" + (new DecimalFormat("00").format(monthOfYear + 1)) + "-" + (new DecimalFormat("00").format(dayOfMonth)));

                            }
                        },
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_endDate:
                String endDate = btnEndDate.getText().toString().trim();

                try {
                    Date end = dateFormat.parse(endDate);
                    calendar.setTime(end);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                new DatePickerDialog(
                        context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                //这里的month会比实际月份少一月so monthOfYear+1
                                btnEndDate.setText(year + "-" + (new DecimalFormat("00").format(monthOfYear + 1)) + "-" + (new DecimalFormat("00").format(dayOfMonth)));

                            }
                        },
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();


                break;
        }
    }

    /**
     * Checks drug name, then specification, then targeted problem; only the first empty one is
     * reported and nothing is sent. The remaining fields may be empty.
     */
    private void drugUsingRecordAdd() {

        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "Interusedrugopr");
        params.put("type", "inter");
        params.put("oprtype","insert");

        // Dates are taken straight from the button text, so they are today's date unless the user
        // picked another.
        String startdate = btnStarDate.getText().toString().trim();
        String endDate = btnEndDate.getText().toString().trim();

        String drugName = editDrugName.getText().toString().trim();

        if(TextUtils.isEmpty(drugName)){
            Tool.DisplayToast_Long(context, "药品名称未填写");
        }else{
            String mainingredien = editMainComponents.getText().toString().trim();
            String specification = editStandard.getText().toString().trim();

            if(TextUtils.isEmpty(specification)){
                Tool.DisplayToast_Long(context, "规格未填写");
            }else{

                String eachdose = editDayOfMeasure.getText().toString().trim();
                String dailytimes = editDayOfCount.getText().toString().trim();
                String antiproblem = editProblemFocused.getText().toString().trim();

                if(TextUtils.isEmpty(antiproblem)){
                    Tool.DisplayToast_Long(context, "针对问题未填写");
                }else{
                    String usesituation = editDrugsStatus.getText().toString().trim();

                    // Joins each field name with its trimmed value, comma-separated, in this fixed
                    // order; Fusedrugid gets an empty quoted value.
                    String content =
                            "Fusedrugid\":" + "\"" + "\""
                                    + "," +
                                    "\"Fstartdate\":" + startdate
                                    + "," +
                                    "\"Fenddate\":" + endDate
                                    + "," +
                                    "\"Fdrugname\":" + drugName
                                    + "," +
                                    "\"Fmainingredient\":" + mainingredien
                                    + "," +
                                    "\"Fspecification\":" + specification
                                    + "," +
                                    "\"Feachdose\":" + eachdose
                                    + "," +
                                    "\"Fdailytimes\":" + dailytimes
                                    + "," +
                                    "\"Fantiproblem\":" + antiproblem
                                    + "," +
                                    "\"Fusesituation\":" + usesituation;

                    // The whole record goes to the server as this single parameter alongside the
                    // authtoken and operation values.
                    params.put("content", content);

                    // The request is asynchronous; the form stays open until
                    // parseDrugUsingRecordAdd handles the reply.
                    HttpUtil.get(params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String response = new String(responseBody);
                            parseDrugUsingRecordAdd(response);
                        }

                        // A failed request shows nothing and leaves the form open with its input
                        // intact.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                }
            }
        }

    }

    private void parseDrugUsingRecordAdd(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content.trim());

            // A missing "success" or "msg" key throws JSONException, so no toast is shown and the
            // activity stays open.
            String success = jsonObject.getString("success").trim();
            if (success.equals("true")) {

                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                // Result code 177 is set before finish so the activity that started this form
                // receives it.
                DrugUsingRecordAddActivity.this.setResult(177);
                DrugUsingRecordAddActivity.this.finish();

            } else {
                // On failure only the server's message is shown; the form stays open for another
                // attempt.
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
