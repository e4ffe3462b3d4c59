/*
 * A menu screen that routes taps on its entries to separate plan and record screens. IBaseActivity
 * drives the lifecycle through its hooks, and bindLayout supplies the layout. initWidgetView uses
 * the @ViewInject fields without assigning them, so they must already be injected from that layout
 * when it runs, and it registers this activity as the click listener for every entry. The other
 * hooks are empty or return null or 0. onClick maps each view id to one target activity, while the
 * back area and the close button both finish the screen.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;

public class HealthInterventionActivity extends IBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_layout)
	private LinearLayout back_layout;
	@ViewInject(R.id.view_health_intervention)
	private LinearLayout view_health_intervention;
	@ViewInject(R.id.veiw_health_plan)
	private LinearLayout veiw_health_plan;
	@ViewInject(R.id.view_medical_records)
	private LinearLayout view_medical_records;
	@ViewInject(R.id.view_drug_records)
	private LinearLayout view_drug_records;
	@ViewInject(R.id.view_blood_pressure)
	private LinearLayout view_blood_pressure;
	@ViewInject(R.id.view_blood_sugar)
	private LinearLayout view_blood_sugar;
	@ViewInject(R.id.view_weight)
	private LinearLayout view_weight;
	@ViewInject(R.id.view_blood_oxygen)
	private LinearLayout view_blood_oxygen;
	@ViewInject(R.id.btn_close)
	private Button btn_close;
	/**
	 * Set to this activity in initWidgetView; onClick uses it as the source of each Intent, so it
	 * must be set before any click arrives.
	 */
	private Context context;
	
	public RequestParams appVisitStatisticsParms() {
		return null;
	}


	@Override
	public int getStatusBarTintResource() {
		return 0;
	}


	public void initParms(Bundle mbundle) {
		
	}


	public int bindLayout() {
		return R.layout.activity_health_intervention;
	}


	public View bindView() {
		return null;
	}


	public void initWidgetView(View view) {
		context = this;
		back_layout.setOnClickListener(this);
		view_health_intervention.setOnClickListener(this);
		veiw_health_plan.setOnClickListener(this);
		view_medical_records.setOnClickListener(this);
		view_drug_records.setOnClickListener(this);
		view_blood_pressure.setOnClickListener(this);
		view_blood_sugar.setOnClickListener(this);
		view_weight.setOnClickListener(this);
		view_blood_oxygen.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}


	public void actResume() {
		
	}


	public void actDestroy() {
		
	}


	@Override
	public void onClick(View v) {
		// One Intent is built for each click and only receives a target class in the matching
		// case; back, close and unknown ids leave it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_layout://返回
			finish();
			break;
		// Each navigation case starts its target with no extras and does not finish this screen,
		// so going back returns here.
		case R.id.view_health_intervention://健康干预
			intent.setClass(context, InterventionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_close:
			finish();
			break;
		case R.id.veiw_health_plan:
			intent.setClass(context, PlanActivity.class);
			startActivity(intent);
			break;
		case R.id.view_medical_records:
			intent.setClass(context, MedicalRecordsActivity.class);
			startActivity(intent);
			break;
		case R.id.view_drug_records:
			intent.setClass(context, DrugUsingRecordsActivity.class);
			startActivity(intent);
			break;
		case R.id.view_blood_pressure:
			intent.setClass(context, BloodPressureActivity.class);
			startActivity(intent);
			break;
		case R.id.view_blood_sugar:
			intent.setClass(context, BloodGlucoseActivity.class);
			startActivity(intent);
			break;
		case R.id.view_weight:
			intent.setClass(context, WeightActivity.class);
			startActivity(intent);
			break;
		case R.id.view_blood_oxygen:
			intent.setClass(context, BloodOxygenActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}	
}
