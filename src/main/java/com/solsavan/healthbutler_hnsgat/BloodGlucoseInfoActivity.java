/*
 * Shows one blood-glucose record from the launching intent and lets the user open an edit screen
 * for it. onCreate calls setGui before init because init fills the view fields that setGui looks
 * up. When the edit screen returns RESULT_CODE for this activity's request, the activity closes
 * with BloodGlucoseActivity.RESULT_CODE so its own caller can react. While alive it is registered
 * in AppContext's task list through a WeakReference, and onDestroy removes it.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.BloodGlucose;

import java.lang.ref.WeakReference;

public class BloodGlucoseInfoActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack,btnEdit;
	private TextView tvCheckDate,tvBloodType,tvBloodValue,tvRemark;
	private BloodGlucose bloodGlucose;
	private static final int REQUEST_CODE = 15;
	public static final int RESULT_CODE = 31;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_glucose_info);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack=(Button)findViewById(R.id.btn_back);
		tvCheckDate=(TextView)findViewById(R.id.tv_checkDate);
		tvBloodType=(TextView)findViewById(R.id.tv_bloodGlucose_type);
		tvBloodValue=(TextView)findViewById(R.id.tv_bloodGlucose_value);
		tvRemark=(TextView)findViewById(R.id.tv_remark);
		btnEdit=(Button)findViewById(R.id.btn_update);
	}

	@Override
	public void init() {
		context=this;
		btnBack.setOnClickListener(this);
		// The record is read under the key "BloodGlucose", and the getters below need it to be
		// present. The edit intent passes it on under "bloodGlucose" with a lower-case b.
		bloodGlucose = (BloodGlucose)getIntent().getSerializableExtra("BloodGlucose");
		tvCheckDate.setText(bloodGlucose.getCheckDate());
		tvBloodType.setText(bloodGlucose.getFmonitortype());
		tvBloodValue.setText(bloodGlucose.getFmonitorvalue());
		tvRemark.setText(bloodGlucose.getRemark());
		btnEdit.setOnClickListener(this);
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
		case R.id.btn_update:
			Intent intent=new Intent();
			intent.putExtra("bloodGlucose", bloodGlucose);
			intent.setClass(context, BloodGlucoseEditActivity.class);
			// Started for a result so that onActivityResult learns when an edit has gone through.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as the cancelled result a back press leaves, keeps this
		// screen open with the values it already shows.
		if(requestCode==REQUEST_CODE && resultCode==RESULT_CODE){
			setResult(BloodGlucoseActivity.RESULT_CODE);
			finish();
		}
	}
}
