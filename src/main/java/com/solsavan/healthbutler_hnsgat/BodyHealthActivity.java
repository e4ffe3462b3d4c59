/*
 * Menu screen that opens one of four health sections. The four entry views are bound by
 * @ViewInject, and initWidgetView makes the activity their click listener. onClick maps the id of
 * the clicked view to the matching activity and starts it, with no extras and no result request.
 * The other base-class hooks stay empty or return null or 0.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;

/**
 * 身体健康功能界面
 *
 */
public class BodyHealthActivity extends IBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.view_my_medicalexam)
	private View view_my_medicalexam;//我的体检项
	@ViewInject(R.id.view_my_report)
	private View view_my_report;//我的体检报告
	@ViewInject(R.id.view_health_encyclopedia)
	private View view_health_encyclopedia;//健康百科
	@ViewInject(R.id.view_health_intervention)
	private View view_health_intervention;//健康干预
	
	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		// Returns 0 rather than a drawable id, unlike the screens that return R.drawable.newhint.
		return 0;//沉浸式状态栏
	}

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public int bindLayout() {
		return R.layout.activity_body_health;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// The four fields must already be filled by @ViewInject at this point, because a null
		// field would throw on setOnClickListener.
		view_my_medicalexam.setOnClickListener(this);
		view_my_report.setOnClickListener(this);
		view_health_encyclopedia.setOnClickListener(this);
		view_health_intervention.setOnClickListener(this);
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_my_medicalexam://我的体检项
			Intent intent1 = new Intent();
			intent1.setClass(this, MyMedicalActivity.class);
			startActivity(intent1);
			break;
		case R.id.view_my_report://我的体检报告
			Intent intent2 = new Intent();
			intent2.setClass(this, MyReportActivity.class);
			startActivity(intent2);
			break;
		case R.id.view_health_encyclopedia://健康百科
			Intent intent3 = new Intent();
			intent3.setClass(this, EncyclopediaActivity.class);
			startActivity(intent3);
			break;
		case R.id.view_health_intervention://健康干预
			Intent intent4 = new Intent();
			intent4.setClass(this, HealthInterventionActivity.class);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Has the public void (View) signature that a layout's android:onClick attribute needs, and it
	 * only closes the screen.
	 */
	public void back(View v){
		finish();
	}
}
