/*
 * Collects a new medical-visit record in a form and submits it to the server as an insert. init
 * puts the current date on both date buttons and prepares the yyyy-MM-dd formatter and a shared
 * Calendar. Each date button opens a DatePickerDialog seeded from that button's text. Submit
 * requires the institution, department and doctor fields in that order, builds a content string
 * from all fields and sends it. On a success reply, parseMedicalRecords sets
 * MedicalRecordsActivity.RESULT_CODE and finishes, which makes the list screen reload from page 1.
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
 * 就医记录添加
 */
public class MedicalRecordsAddActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBack;
	private Button btnSubmit;

	private Spinner spinnerDoctorType;
	private EditText editTextDoctorDesk;
	private EditText editTextDoctorInstitution;
	private Button btnStarDate;
	private Button btnEndDate;
	private EditText editChargeDoctor;
	private Spinner spinnerCurrentState;
	private EditText editSubjective;
	private EditText editObjectiveData;
	private EditText editGoogleAnalytics;
	private EditText editTherapeuticSchedule;
	
	private SimpleDateFormat df;
	/**
	 * One Calendar serves both pickers; it is re-seeded from the tapped button's text before each
	 * dialog opens.
	 */
	private Calendar cd;
	private Date date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records_add);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		spinnerDoctorType=(Spinner) findViewById(R.id.spinner_doctorType);//就诊类别
		editTextDoctorDesk=(EditText) findViewById(R.id.edit_doctorDesk);//就诊科室
		editTextDoctorInstitution=(EditText) findViewById(R.id.edit_doctorInstitution);//就医机构
		btnStarDate=(Button) findViewById(R.id.btn_startDate);//就诊日期
		btnEndDate=(Button) findViewById(R.id.btn_endDate);//出院日期
		editChargeDoctor=(EditText) findViewById(R.id.edit_chargeDoctor);//主治医生
		spinnerCurrentState=(Spinner) findViewById(R.id.spinner_currentState);//当前状况
		editSubjective=(EditText) findViewById(R.id.editText_subjective);//主观资料
		editObjectiveData=(EditText) findViewById(R.id.editText_objectiveData);//客观资料
		editGoogleAnalytics=(EditText) findViewById(R.id.editText_googleAnalytics);//评估诊断
		editTherapeuticSchedule=(EditText) findViewById(R.id.editText_therapeuticSchedule);//治疗方案
	}

	@Override
	public void init() {
		context = this;
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnStarDate.setOnClickListener(this);
		btnEndDate.setOnClickListener(this);
		cd = Calendar.getInstance();
		date = new Date();
		cd.setTime(date);
		// The button text itself holds the chosen date; submit reads it back from there.
		btnStarDate.setText(StringUtil.getCurrentDate()); // default date
		btnEndDate.setText(StringUtil.getCurrentDate()); // default date
		// Pattern matches the text that onDateSet writes, so a picked date parses back the next
		// time the picker opens.
		df = new SimpleDateFormat("yyyy-MM-dd");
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
			finish();
			break;
		case R.id.btn_submit:
			submitMedicalRecords();
			break;
		case R.id.btn_startDate:
			String starDate = btnStarDate.getText().toString().trim();
			Date star;
			try {
				// If the text does not parse, cd keeps its previous value and the dialog opens on
				// that date instead.
				star = df.parse(starDate);
				cd.setTime(star);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The dialog takes a 0-based month, which Calendar.MONTH already is.
			DatePickerDialog starDateDialog = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is 0-based, so month index 2 and day 5 become "-03-05"
							// after the +1 and zero-padding.
							btnStarDate.setText(year
									+ "-"
									+ new DecimalFormat("00")
											.format((monthOfYear + 1)) + "-"
									+ new DecimalFormat("00")
											.format(dayOfMonth));
						}
					}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH));
			starDateDialog.show();
			break;
		case R.id.btn_endDate:
			String endDate = btnEndDate.getText().toString().trim();
			Date end;
			try {
				end = df.parse(endDate);
				cd.setTime(end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			DatePickerDialog endDateDialog = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							btnEndDate
									.setText(year
											+ "-"
											+ new DecimalFormat("00")
													.format((monthOfYear + 1))
											+ "-"
											+ new DecimalFormat("00")
													.format(dayOfMonth));
						}
					}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH));
			endDateDialog.show();
			break;
		}
	}
	
	/**
	 * 提交就医记录
	 */
	private void submitMedicalRecords(){
		RequestParams params=new RequestParams();
		params.put("type", "inter");
		params.put("method", "Interseedoctoropr");
		params.put("oprtype", "insert");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		
		// The cast holds only when the spinner's items are Strings.
		String doctorType=(String) spinnerDoctorType.getSelectedItem();//就诊类别
		String doctorInstitution=editTextDoctorInstitution.getText().toString();
		// The first empty required field stops the submit with a toast, and no request is sent.
		if(TextUtils.isEmpty(doctorInstitution)){	//就医机构为空
			Tool.DisplayToast_Long(context, "就医机构为空请填写");
		}else{
			String doctorDesk=editTextDoctorDesk.getText().toString();
			if(TextUtils.isEmpty(doctorDesk)){	//就诊科室为空
				Tool.DisplayToast_Long(context, "就医科室为空请填写");
			}else{
				String startDate=btnStarDate.getText().toString().trim();			//就医日期
				String endDate=btnEndDate.getText().toString().trim();				//出院日期
				String fchargedoctor=editChargeDoctor.getText().toString();		//主治医生
				if(TextUtils.isEmpty(fchargedoctor)){	//主治医生为空
					Tool.DisplayToast_Long(context, "主治医生为空请填写");
				}else{
					String currentState=(String) spinnerCurrentState.getSelectedItem(); //当前状况
					
					String subjective=editSubjective.getText().toString().trim();			//主观资料
					String objectiveData=editObjectiveData.getText().toString().trim();		//客观资料
					String googleAnalytics=editGoogleAnalytics.getText().toString().trim();	//评估诊断
					String therapeuticSchedule=editTherapeuticSchedule.getText().toString();	//治疗方案
					// Keys match the fields the list screen reads back; Fseeid and
					// Fcurrentstatusid go out empty. The three free-text notes are trimmed, while
					// the treatment plan, institution, department and doctor are sent as typed.
					String content="\"Fseeid\":\"\",\"Fseetypename\":"+doctorType+",\"Fmedicalorganization\":"+doctorInstitution+
							      ",\"Fseedate\":"+startDate+",\"Fseesections\":"+doctorDesk+",\"Fleavehospitaldate\":"+endDate+
							      ",\"Fchargedoctor\":"+fchargedoctor+",\"Fcurrentstatusid\":\"\",\"Fcurrentstatusname\":"+currentState+
							      ",\"Fsubjectivedata\":"+subjective+",\"Fobjectivedata\":"+objectiveData+",\"Fevaluatediagnostic\":"+googleAnalytics+
							      ",\"Ftreatprograms\":"+therapeuticSchedule;
					params.put("content", content);
					HttpUtil.get(params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Only the success path is handled; the reply body is parsed as JSON.
							parseMedicalRecords(new String(responseBody));
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							
						}
					});
				}
			}
		}
	}
	
	private void parseMedicalRecords(String result){
		try {
			JSONObject jsonObject=new JSONObject(result.trim());
			// On success the toast shows the server message and RESULT_CODE tells the list to
			// reload. On failure the form stays open so it can be resubmitted; a reply missing
			// "success" or "msg" ends in the catch and also leaves the form open.
			if((jsonObject.getString("success")).equals("true")){
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				setResult(MedicalRecordsActivity.RESULT_CODE);
				finish();
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
