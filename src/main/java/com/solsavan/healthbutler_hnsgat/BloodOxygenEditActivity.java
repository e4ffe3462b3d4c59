/*
 * A form that edits an existing blood-oxygen reading passed in under the extra "bloodOxygen". It
 * is prefilled from that record, and the changes are sent as an update carrying the record's
 * Fmboid. init must run its steps in order: the record is read and the date button set to today
 * before editDataInit overwrites the widgets with the record's non-null values. As in the add
 * form, the date button's text is shared by the picker and submitData. A reply with success "true"
 * sets BloodOxygenInfoActivity.RESULT_CODE and closes the form.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.BloodOxygen;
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

public class BloodOxygenEditActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack,btnSubmit,btnDate;
	private WaitingDialog waitingDialog;
	private EditText editFoximetry,editFpulse,editRemark;
	private Date date;
	private Calendar cd;
	private SimpleDateFormat df;
	private BloodOxygen bloodOxygen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_oxygen_edit);
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		btnBack=(Button)findViewById(R.id.btn_back);
		btnSubmit=(Button)findViewById(R.id.btn_submit);
		btnDate=(Button)findViewById(R.id.btn_date);
		editFoximetry=(EditText)findViewById(R.id.edit_foximetry);
		editFpulse=(EditText)findViewById(R.id.edit_fpulse);
		editRemark=(EditText)findViewById(R.id.edit_remark);
	}

	@Override
	public void init() {
		context=this;
		// If the extra is missing, bloodOxygen is null and editDataInit throws on its first
		// getter.
		bloodOxygen=(BloodOxygen)getIntent().getSerializableExtra("bloodOxygen");
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnDate.setOnClickListener(this);
		cd = Calendar.getInstance();
		date = new Date();
		cd.setTime(date);
		// Default date for a record with no exam time. editDataInit replaces it when the record
		// has one.
		btnDate.setText(StringUtil.getCurrentDate());
	    df = new SimpleDateFormat("yyyy-MM-dd");
		waitingDialog=new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);//不能点击取消
		waitingDialog.setCancelable(false);//不能点击取消
		waitingDialog.setMsg("正在提交数据...");
		editDataInit();
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	/**
	 * Copies each non-null field of the record into its widget. A null field leaves the layout's
	 * default text, or today's date in the case of the button.
	 */
	private void editDataInit()
	{
		if(bloodOxygen.getFexamtime()!=null)
		{
			String detectionDate = bloodOxygen.getFexamtime();
			btnDate.setText(detectionDate);
		}
		if(bloodOxygen.getFoximetry()!=null)
		{
			String foximetry=bloodOxygen.getFoximetry();
			editFoximetry.setText(foximetry);
		}
		if(bloodOxygen.getFpulse()!=null){
			String pulse=bloodOxygen.getFpulse();
			editFpulse.setText(pulse);
		}
		if(bloodOxygen.getFremark()!=null)
		{
			String remark=bloodOxygen.getFremark();
			editRemark.setText(remark);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			submitData();
			break;
		case R.id.btn_date:
			// 以按钮上的日期作为选择器的初始日期
			String endDate = btnDate.getText().toString().trim();
			try {
				// The record's exam time becomes the picker's starting date only if it is in
				// yyyy-MM-dd form; otherwise cd keeps its previous value.
				Date end=df.parse(endDate);
				cd.setTime(end);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	        DatePickerDialog datePicker = new DatePickerDialog(context,
	            new DatePickerDialog.OnDateSetListener() {
	            
	                public void onDateSet(DatePicker datePicker, int selectedYear,
	                    int mon, int selectedDay) {
	                	btnDate.setText(
        						String.valueOf(selectedYear) + "-"
        						+ new DecimalFormat("00").format(( mon + 1)) + "-"
        						+ new DecimalFormat("00")
        								.format(selectedDay));
	                }
	            }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
	            cd.get(Calendar.DAY_OF_MONTH));
	        datePicker.show();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交数据
	 */
	private void submitData(){
		RequestParams params=new RequestParams();
		params.put("authtoken",AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorboopr");
		params.put("type", "inter");
		params.put("oprtype", "update");
		String date=btnDate.getText().toString().trim();
		String foximetry=editFoximetry.getText().toString().trim();
		String fpulse=editFpulse.getText().toString().trim();
		String femark=editRemark.getText().toString().trim();
		// Same field layout as the insert, but Fmboid carries the record's id so that the "update"
		// operation targets that row. The other values go in as typed, without quotes.
		String content="\"Fmboid\":\""+bloodOxygen.getFmboid()+"\",\"Foximetry\":"
		+foximetry+",\"Fpulse\":"+fpulse+",\"Fexamtime\":"+date
		+",\"Fremark\":"+femark;
		params.put("content", content);
		HttpUtil.get(params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				waitingDialog.dismiss();
				parseSubmitData(new String(responseBody));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	/**
	 * 解析数据
	 * @param result
	 */
	private void parseSubmitData(String result){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result.trim());
			// A value other than "true" keeps the form open and shows the server's msg. A reply
			// that lacks "success" or "msg" is only logged through printStackTrace.
			if(jsonObject.getString("success").trim().equals("true")){
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				// BloodOxygenInfoActivity, the only caller, closes on this code and hands
				// BloodOxygenActivity.RESULT_CODE on to the list.
				setResult(BloodOxygenInfoActivity.RESULT_CODE);
				finish();
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
