/*
 * Shows a medical visit record from the intent extras as read-only text and opens
 * MedicalRecordEditActivity with the same record and id when the edit button is pressed. When the
 * editor reports a saved update through RESULT_CODE, this screen returns
 * MedicalRecordsActivity.RESULT_CODE and closes, so the saved change is passed on to the screen
 * that opened it.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.MedicalRecords;

import java.lang.ref.WeakReference;

public class MedicalRecordInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MedicalRecordInfoActivity";
	/**
	 * Only has to match between startActivityForResult and the check in onActivityResult.
	 */
	private static final int REQUEST_CODE = 42;
	/**
	 * Public so MedicalRecordEditActivity can return it after the server confirms an update.
	 */
	public static final int RESULT_CODE = 162;

	private Button btnBack;
	private Button btnEdit;
	private TextView tvDoctorType;
	private TextView tvDoctorDesk;
	private TextView tvDoctorInstitution;
	private TextView tvStarDate;
	private TextView tvEndDate;
	private TextView tvChargeDoctor;
	private TextView tvCurrentState;
	private TextView tvSubjective;
	private TextView tvObjectiveData;
	private TextView tvGoogleAnalytics;
	private TextView tvTherapeuticSchedule;
	private MedicalRecords medicalRecord;
	private String fseeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records_info);
		setGui();
		// setGui must come first because init writes to the views it binds.
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvDoctorType = (TextView) findViewById(R.id.tv_doctorType);
		tvDoctorDesk = (TextView) findViewById(R.id.tv_doctorDesk);
		tvDoctorInstitution = (TextView) findViewById(R.id.tv_doctorInstitution);
		tvStarDate = (TextView) findViewById(R.id.tv_startDate);
		tvEndDate = (TextView) findViewById(R.id.tv_endDate);
		tvChargeDoctor = (TextView) findViewById(R.id.tv_chargeDoctor);
		tvCurrentState = (TextView) findViewById(R.id.tv_currentState);
		tvSubjective = (TextView) findViewById(R.id.tv_subjective);
		tvObjectiveData = (TextView) findViewById(R.id.tv_objectiveData);
		tvGoogleAnalytics = (TextView) findViewById(R.id.tv_googleAnalytics);
		tvTherapeuticSchedule = (TextView) findViewById(R.id.tv_therapeuticSchedule);
		btnEdit = (Button) findViewById(R.id.btn_update);
	}

	@Override
	public void init() {
		context = this;

		btnBack.setOnClickListener(this);

		// The record extra is used without a null check; toString below throws if it was not
		// passed.
		medicalRecord = (MedicalRecords) getIntent().getSerializableExtra("MedicalRecord");
		fseeid = getIntent().getStringExtra("fseeid");
		Log.e(TAG, medicalRecord.toString() + "对象id：" + fseeid);
		// Each getter's value goes straight into its text view, with no formatting.
		tvDoctorType.setText(medicalRecord.getFseetypename());
		tvDoctorDesk.setText(medicalRecord.getFseesections());
		tvDoctorInstitution.setText(medicalRecord.getFmedicalorganization());
		tvStarDate.setText(medicalRecord.getFseedate());
		tvEndDate.setText(medicalRecord.getFleavehospitaldate());
		tvChargeDoctor.setText(medicalRecord.getFchargedoctor());
		tvCurrentState.setText(medicalRecord.getFcurrentstatusname());
		tvSubjective.setText(medicalRecord.getFsubjectivedata());
		tvObjectiveData.setText(medicalRecord.getFobjectivedata());
		tvGoogleAnalytics.setText(medicalRecord.getFevaluatediagnostic());
		tvTherapeuticSchedule.setText(medicalRecord.getFtreatprograms());
		btnEdit.setOnClickListener(this);
		// 将当前活动放入栈中
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 将当前活动移出栈中
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_update:
			Intent intent = new Intent();
			// The same record object and id are handed on so the editor can prefill its form and
			// address the update.
			intent.putExtra("MedicalRecord", medicalRecord);
			intent.putExtra("fseeid", fseeid);
			intent.setClass(context, MedicalRecordEditActivity.class);
			// The reply comes back through onActivityResult with REQUEST_CODE.
			startActivityForResult(intent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	/**
	 * Only the editor's success code closes this screen; backing out of the editor leaves it open
	 * with the record as it was loaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_CODE) {
				// Passes the update on so the caller can react to the edit, then closes, because
				// the fields shown here were not refreshed.
				setResult(MedicalRecordsActivity.RESULT_CODE);
				finish();
			}
		}
	}
}
