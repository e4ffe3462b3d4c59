/*
 * Form for editing one blood glucose record passed in through the intent: init fills the date
 * button, type spinner, value and remark from it. Submit sends an update for that record's Fmbsid.
 * It mirrors the add form, with the same date picker handling and a non-cancelable waiting dialog
 * around the request. On a true success reply it sets BloodGlucoseInfoActivity.RESULT_CODE and
 * finishes; otherwise it stays open and shows the server message.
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
import com.solsavan.healthbutler_hnsgat.entity.BloodGlucose;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.StringUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodGlucoseEditActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	private Button btnSubmit;
	private Button btnDateSelect;
	private Spinner spinnerBloodType;
	private EditText editBloodValue;
	private EditText editRemark;
	private Calendar cd;
	private Date date;
	private SimpleDateFormat df;
	private WaitingDialog waitingDialog;
	/**
	 * Record being edited; init reads it before editDataInit dereferences it, so the starting
	 * intent must carry a BloodGlucose under the key bloodGlucose.
	 */
	private BloodGlucose bloodGlucose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_glucose_edit);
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
		
		bloodGlucose=(BloodGlucose) getIntent().getSerializableExtra("bloodGlucose");
		
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnDateSelect.setOnClickListener(this);
		
		cd=Calendar.getInstance();
		date=new Date();
		cd.setTime(date);
		// The current date is only a default; editDataInit runs later and replaces it with the
		// record's check date when one is set.
		btnDateSelect.setText(StringUtil.getCurrentDate());
		df=new SimpleDateFormat("yyyy-MM-dd");
		
		waitingDialog=new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("正在提交数据...");
		
		// Runs after the date default and format are set up, so a stored date wins and the picker
		// can later parse it.
		editDataInit();
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * Each field is copied only when the record value is non-null; otherwise the view keeps its
	 * layout content or the init default.
	 */
	private void editDataInit() {
		if(bloodGlucose.getCheckDate()!=null){
			String detectionDate=bloodGlucose.getCheckDate();
			btnDateSelect.setText(detectionDate);
		}
		if(bloodGlucose.getFmonitortype()!=null){
			String monitorType=bloodGlucose.getFmonitortype();
			String[] strArr=getResources().getStringArray(R.array.bloodGlucoseTypes);
			// The spinner index comes from comparing the stored type with each entry of
			// R.array.bloodGlucoseTypes; with no match the selection is unchanged, and with
			// duplicates the last match wins.
			for(int i=0;i<strArr.length;i++){
				if(monitorType.equals(strArr[i])){
					spinnerBloodType.setSelection(i);
					// Logs the selected item at error level after each match.
					Log.e("Spinner", (String)spinnerBloodType.getSelectedItem());
				}
			}
		}
		if(bloodGlucose.getFmonitorvalue()!=null){
			String monitorValue=bloodGlucose.getFmonitorvalue();
			editBloodValue.setText(monitorValue);
		}
		if(bloodGlucose.getRemark()!=null){
			String remark=bloodGlucose.getRemark();
			editRemark.setText(remark);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				BloodGlucoseEditActivity.this.finish();
				break;
			case R.id.btn_submit:
				submitData();
				break;
			case R.id.btn_checkDate:
				String endDate=btnDateSelect.getText().toString().trim();
				// Unparseable date text leaves cd at its last value, so the picker opens there.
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
						// Adds 1 to the 0-based month and pads month and day to two digits, e.g.
						// monthOfYear 10 and dayOfMonth 7 give year-11-07.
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
		params.put("oprtype", "update");
		String bloodType=spinnerBloodType.getSelectedItem().toString();
		String bloodValue=editBloodValue.getText().toString();
		// Only an empty value blocks the request; remark and date are sent as they stand.
		if(TextUtils.isEmpty(bloodValue)){
			Tool.DisplayToast_Long(context, "请输入血糖值");
		}else{
			String reamrk=editRemark.getText().toString();
			String time=btnDateSelect.getText().toString();
			// Same layout as the insert content, but Fmbsid carries the id of the record being
			// edited, matching oprtype update above.
			String content="\"Fmbsid\":\""+bloodGlucose.getFmbsid()+"\",\"Fmonitortypeid\":\"\",\"Fmonitortype\":"+bloodType+"," +
					"\"Fmonitorvalue\":"+bloodValue+",\"Fexamtime\":"+time+",\"Fremark\":"+reamrk;
			params.put("content", content);
			// Guards against showing the dialog twice on repeated taps.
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
				// The result code is taken from BloodGlucoseInfoActivity rather than from the list
				// screen; the local bloodGlucose object is not updated.
				setResult(BloodGlucoseInfoActivity.RESULT_CODE);
				BloodGlucoseEditActivity.this.finish();
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// Parse errors are only logged, which leaves the form open without a message.
			e.printStackTrace();
		}
	}
}
