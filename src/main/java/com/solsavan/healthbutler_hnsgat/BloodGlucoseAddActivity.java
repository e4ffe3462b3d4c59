/*
 * Form for adding one blood glucose reading: a spinner for the type, text fields for value and
 * remark, and a button that shows the date and opens a date picker. Submit sends an insert request
 * through HttpUtil behind a non-cancelable waiting dialog. A reply whose success is true sets
 * BloodGlucoseActivity.RESULT_CODE and closes the screen so the list reloads from page 1; any
 * other reply leaves the form open for another try.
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
import android.widget.Spinner;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.StringUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodGlucoseAddActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private Button btnSubmit;
	private Button btnDateSelect;
	private Spinner spinnerBloodType;
	private EditText editBloodValue;
	private EditText editRemark;
	/**
	 * Seeds the date picker; it starts at the current time and is reset from the button text each
	 * time the picker opens.
	 */
	private Calendar cd;
	private Date date;
	private SimpleDateFormat df;
	private WaitingDialog waitingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_glucose_add);
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		btnBack=(Button) findViewById(R.id.btn_back);
		btnSubmit=(Button) findViewById(R.id.btn_submit);
		btnDateSelect=(Button) findViewById(R.id.btn_checkDate);
		spinnerBloodType=(Spinner) findViewById(R.id.spinner_bloodGlucose_type);
		editBloodValue=(EditText) findViewById(R.id.edit_bloodGlucose_value);
		editRemark=(EditText) findViewById(R.id.edit_remark);
	}

	@Override
	public void init() {
		context=this;
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnDateSelect.setOnClickListener(this);
		
		cd=Calendar.getInstance();
		date=new Date();
		cd.setTime(date);
		btnDateSelect.setText(StringUtil.getCurrentDate());
		// Same pattern as the text the picker writes back, so a chosen date parses on the next
		// open.
		df=new SimpleDateFormat("yyyy-MM-dd");
		
		waitingDialog=new WaitingDialog(this);
		// The user cannot dismiss the dialog; only the two HTTP callbacks close it.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("正在提交数据...");
		
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				BloodGlucoseAddActivity.this.finish();
				break;
			case R.id.btn_submit:
				submitData();
				break;
			case R.id.btn_checkDate:
				String endDate=btnDateSelect.getText().toString().trim();
				// If the button text does not parse, cd keeps its last value and the picker opens
				// on that date.
				try {
					Date end=df.parse(endDate);
					cd.setTime(end);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear is 0-based, so 1 is added; DecimalFormat("00") pads to two
						// digits, e.g. monthOfYear 2 and dayOfMonth 5 give year-03-05.
						btnDateSelect.setText(year+"-"+new DecimalFormat("00").format(monthOfYear+1)+"-"+new DecimalFormat("00").format(dayOfMonth));
					}
				}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
				cd.get(Calendar.DAY_OF_MONTH)).show();
				break;
		}
	}
	
	private void submitData() {
		RequestParams params=new RequestParams();
		params.put("method", "Intermonitorbsopr");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "inter");
		params.put("oprtype", "insert");
		String bloodType=spinnerBloodType.getSelectedItem().toString();
		String bloodValue=editBloodValue.getText().toString();
		// Only an empty value is rejected; the params built above are then dropped and no request
		// is sent.
		if(TextUtils.isEmpty(bloodValue)){
			Tool.DisplayToast_Long(context, "请输入血糖值");
		}else{
			String reamrk=editRemark.getText().toString();
			String time=btnDateSelect.getText().toString();
			// Comma-joined pairs with no enclosing braces; Fmbsid is left empty for a new record
			// and Fmonitortypeid is always empty.
			String content="\"Fmbsid\":\"\",\"Fmonitortypeid\":\"\",\"Fmonitortype\":"+bloodType+"," +
					"\"Fmonitorvalue\":"+bloodValue+",\"Fexamtime\":"+time+",\"Fremark\":"+reamrk;
			params.put("content", content);
			// Avoids a second show when submit is tapped again while the dialog is up.
			if(!waitingDialog.isShowing()){
				waitingDialog.show();
			}
			HttpUtil.get(params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					waitingDialog.dismiss();
					String result=new String(responseBody);
					parseSubmitData(result);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					waitingDialog.dismiss();
					Tool.DisplayToast_Long(context, "服务器发现错误，提交数据失败");
				}
			});
		}
	}

	private void parseSubmitData(String result) {
		try {
			JSONObject jsonObject=new JSONObject(result.trim());
			if(jsonObject.getString("success").trim().equals("true")){
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				// 28 is the code BloodGlucoseActivity checks in onActivityResult before reloading
				// its first page.
				setResult(BloodGlucoseActivity.RESULT_CODE);
				BloodGlucoseAddActivity.this.finish();
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// A reply that is not JSON or lacks success or msg is only logged; the form stays open
			// and no toast appears.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
}
