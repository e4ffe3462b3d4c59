/*
 * Lets the user change an existing medical visit record that arrives in the intent and send the
 * update to the server. onCreate calls setGui to bind the views, then init reads the intent
 * extras, sets click listeners, puts today's date on both date buttons and calls editDataInit to
 * fill the form from the record. The date buttons share the cd calendar and df format to open a
 * picker on the date they show. On submit, three required text fields are checked, the form is
 * flattened into one content string, and the request goes out through HttpUtil.get.
 * parseMedicalRecords reads the reply and, on success, returns
 * MedicalRecordInfoActivity.RESULT_CODE and closes.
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
import com.solsavan.healthbutler_hnsgat.entity.MedicalRecords;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.StringUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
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

/**
 * Used for the button clicks of this screen and both of its date buttons.
 */
public class MedicalRecordEditActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MedicalRecordEditActivity";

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
	/**
	 * Comes from the "MedicalRecord" extra and is never null-checked, so init throws if the extra
	 * is absent.
	 */
	private MedicalRecords medicalRecord;
	/**
	 * Shared by both date buttons: init sets it to now, and each date click resets it to the date
	 * parsed from that button before opening the picker.
	 */
	private Calendar cd;
	/**
	 * Its "yyyy-MM-dd" pattern matches the text onDateSet writes, so a picked date can be parsed
	 * again on the next click.
	 */
	private SimpleDateFormat df;
	private Date date;
	/**
	 * Sent back as the quoted Fseeid value in the update content.
	 */
	private String fseeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records_edit);
		// setGui has to run first because init sets listeners and text on the views it binds.
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		spinnerDoctorType = (Spinner) findViewById(R.id.spinner_doctorType);
		editTextDoctorDesk = (EditText) findViewById(R.id.edit_doctorDesk);
		editTextDoctorInstitution = (EditText) findViewById(R.id.edit_doctorInstitution);
		btnStarDate = (Button) findViewById(R.id.btn_startDate);
		btnEndDate = (Button) findViewById(R.id.btn_endDate);
		editChargeDoctor = (EditText) findViewById(R.id.edit_chargeDoctor);
		spinnerCurrentState = (Spinner) findViewById(R.id.spinner_currentState);
		editSubjective = (EditText) findViewById(R.id.editText_subjective);
		editObjectiveData = (EditText) findViewById(R.id.editText_objectiveData);
		editGoogleAnalytics = (EditText) findViewById(R.id.editText_googleAnalytics);
		editTherapeuticSchedule = (EditText) findViewById(R.id.editText_therapeuticSchedule);
	}

	@Override
	public void init() {
		context = this;
		medicalRecord = (MedicalRecords) getIntent().getSerializableExtra("MedicalRecord");
		fseeid = getIntent().getStringExtra("fseeid");
		// toString here throws a NullPointerException when the record extra was not passed.
		Log.e(TAG, medicalRecord.toString() + "对象id" + fseeid);

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnStarDate.setOnClickListener(this);
		btnEndDate.setOnClickListener(this);
		cd = Calendar.getInstance();
		date = new Date();
		cd.setTime(date);
		// Today's date is only a default; editDataInit runs next and replaces it with any stored
		// start or leave date.
		btnStarDate.setText(StringUtil.getCurrentDate());
		btnEndDate.setText(StringUtil.getCurrentDate());
		df = new SimpleDateFormat("yyyy-MM-dd");
		editDataInit();
		// 将当前活动放入栈中
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将当前活动移出栈中
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * Copies each non-null field of the record into its view and leaves the view unchanged for a
	 * null field. Spinners are matched by comparing the stored text with each entry of their
	 * string array; with no match the spinner keeps its default selection.
	 */
	private void editDataInit() {
		// 医生类型初始用户提交过的数据
		if (medicalRecord.getFseetypename() != null) {
			String doctorType = medicalRecord.getFseetypename();
			String[] strArr = getResources().getStringArray(R.array.doctorTypes);
			// Example: a stored type equal to the third array entry selects index 2; the loop does
			// not stop at a match, so a later equal entry would win.
			for (int i = 0; i < strArr.length; i++) {
				if (doctorType.equals(strArr[i])) {
					spinnerDoctorType.setSelection(i);
					Log.e("Spinner", (String) spinnerDoctorType.getSelectedItem());
				}
			}
		}
		// 就诊机构初始用户提交过的数据
		if (medicalRecord.getFmedicalorganization() != null) {
			String doctorInstitution = medicalRecord.getFmedicalorganization();
			editTextDoctorInstitution.setText(doctorInstitution);
		}
		// 就诊科室初始用户提交过的数据
		if (medicalRecord.getFseesections() != null) {
			String doctorDesk = medicalRecord.getFseesections();
			editTextDoctorDesk.setText(doctorDesk);
		}
		// 开始日期初始用户提交过的数据
		if (medicalRecord.getFseedate() != null) {
			String startDate = medicalRecord.getFseedate();
			btnStarDate.setText(startDate);
		}
		// 结束日期初始用户提交过的数据
		if (medicalRecord.getFleavehospitaldate() != null) {
			String endDate = medicalRecord.getFleavehospitaldate();
			btnEndDate.setText(endDate);
		}
		// 责任医生初始用户提交过的数据
		if (medicalRecord.getFchargedoctor() != null) {
			String fchargedoctor = medicalRecord.getFchargedoctor();
			editChargeDoctor.setText(fchargedoctor);
		}
		// 当前状态初始用户提交过的数据
		if (medicalRecord.getFcurrentstatusname() != null) {
			String currentState = medicalRecord.getFcurrentstatusname();
			String[] strArr = getResources().getStringArray(R.array.currentStates);
			// Same text-to-index matching as the doctor type, against the currentStates array.
			for (int i = 0; i < strArr.length; i++) {
				if (currentState.equals(strArr[i])) {
					spinnerCurrentState.setSelection(i);
					Log.e("Spinner", (String) spinnerCurrentState.getSelectedItem());
				}
			}
		}
		// 主观资料初始用户提交过的数据
		if (medicalRecord.getFsubjectivedata() != null) {
			String subjective = medicalRecord.getFsubjectivedata();
			editSubjective.setText(subjective);
		}
		// 客观资料初始用户提交过的数据
		if (medicalRecord.getFobjectivedata() != null) {
			String objectiveData = medicalRecord.getFobjectivedata();
			editObjectiveData.setText(objectiveData);
		}
		// 评估诊断初始用户提交过的数据
		if (medicalRecord.getFevaluatediagnostic() != null) {
			String googleAnalytics = medicalRecord.getFevaluatediagnostic();
			editGoogleAnalytics.setText(googleAnalytics);
		}
		// 治疗方案初始用户提交过的数据
		if (medicalRecord.getFtreatprograms() != null) {
			String therapeuticSchedule = medicalRecord.getFtreatprograms();
			editTherapeuticSchedule.setText(therapeuticSchedule);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回按钮事件
			finish();
			break;
		case R.id.btn_submit:// 提交按钮事件
			submitMedicalRecords();
			break;
		// Opens a date picker that starts on the date shown on the start button.
		case R.id.btn_startDate:
			// 以按钮上的日期作为日期选择框的初始日期
			String starDate = btnStarDate.getText().toString().trim();
			// If the button text does not parse as yyyy-MM-dd, the exception is only printed and
			// cd keeps its earlier value, so the picker opens on that date.
			try {
				Date star = df.parse(starDate);
				cd.setTime(star);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Calendar.MONTH and the picker both count months from 0, so cd's fields can be passed
			// straight in.
			DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is 0-based, so it is incremented and both parts are padded to
					// two digits: monthOfYear 2 with day 5 gives "-03-05".
					btnStarDate.setText(year + "-" + new DecimalFormat("00").format(monthOfYear + 1) + "-" + new DecimalFormat("00").format(dayOfMonth));
				}
			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		// Same flow as the start date, applied to the end button.
		case R.id.btn_endDate:
			String endDate = btnEndDate.getText().toString().trim();
			try {
				Date end = df.parse(endDate);
				cd.setTime(end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			DatePickerDialog dialog1 = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					btnEndDate.setText(year + "-" + new DecimalFormat("00").format(monthOfYear + 1) + "-" + new DecimalFormat("00").format(dayOfMonth));
				}
			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH));
			dialog1.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the update request. Institution, department and doctor in charge are required; if any
	 * is empty a toast names it and the method returns before any request is sent. Dates and
	 * spinner values are sent without checks.
	 */
	private void submitMedicalRecords() {
		RequestParams params = new RequestParams();
		params.put("type", "inter");
		params.put("method", "Interseedoctoropr");
		params.put("oprtype", "update");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// The spinner entries are strings from the resource array, so the cast holds.
		String doctorType = (String) spinnerDoctorType.getSelectedItem();
		String doctorInstitution = editTextDoctorInstitution.getText().toString();
		if (TextUtils.isEmpty(doctorInstitution)) {
			Tool.DisplayToast_Long(context, "就医机构为空请填写");
			return;
		}
		String doctorDesk = editTextDoctorDesk.getText().toString();
		if (TextUtils.isEmpty(doctorDesk)) {
			Tool.DisplayToast_Long(context, "就医科室为空请填写");
			return;
		}
		String startDate = btnStarDate.getText().toString().trim();
		String endDate = btnEndDate.getText().toString().trim();
		String fchargedoctor = editChargeDoctor.getText().toString();
		if (TextUtils.isEmpty(fchargedoctor)) {
			Tool.DisplayToast_Long(context, "主治医生为空请填写");
			return;
		}
		String currentState = (String) spinnerCurrentState.getSelectedItem();
		// Three of the free-text fields are trimmed, while institution, department, doctor and
		// treatment plan are sent as typed.
		String subjective = editSubjective.getText().toString().trim();
		String objectiveData = editObjectiveData.getText().toString().trim();
		String googleAnalytics = editGoogleAnalytics.getText().toString().trim();
		String therapeuticSchedule = editTherapeuticSchedule.getText().toString();
		// Fields are joined as "key":value pairs separated by commas with no surrounding braces;
		// only the fseeid value and the empty Fcurrentstatusid are put in quotes, every other
		// value is appended as it stands.
		String content = "\"Fseeid\":\"" + fseeid + "\",\"Fseetypename\":" + doctorType + ",\"Fmedicalorganization\":" + doctorInstitution + ",\"Fseedate\":" + startDate + ",\"Fseesections\":" + doctorDesk
				+ ",\"Fleavehospitaldate\":" + endDate + ",\"Fchargedoctor\":" + fchargedoctor + ",\"Fcurrentstatusid\":\"\",\"Fcurrentstatusname\":" + currentState + ",\"Fsubjectivedata\":" + subjective
				+ ",\"Fobjectivedata\":" + objectiveData + ",\"Fevaluatediagnostic\":" + googleAnalytics + ",\"Ftreatprograms\":" + therapeuticSchedule;
		params.put("content", content);

		// The reply bytes are turned into a string with the platform default charset and passed to
		// parseMedicalRecords.
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseMedicalRecords(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
		});
	}

	/**
	 * Expects a JSON object with string "success" and "msg" fields and shows msg whatever the
	 * outcome. Only "true" closes the screen; a missing key or a body that is not JSON is printed
	 * and leaves the form open with no message.
	 */
	private void parseMedicalRecords(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// 判断是否成功返回数据
			if (jsonObject.getString("success").equals("true")) {
				Tool.DisplayToast_Long(context, (String) jsonObject.getString("msg"));
				// MedicalRecordInfoActivity.onActivityResult looks for this code to close itself
				// as well.
				setResult(MedicalRecordInfoActivity.RESULT_CODE);
				finish();
			} else {

				Tool.DisplayToast_Long(context, (String) jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
