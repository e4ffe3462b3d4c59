/*
 * Shows one plan's details, all taken from Intent extras with no network call: person, date,
 * description, current feedback and score. The score string sets a RatingBar: "" or "null" gives
 * 0, otherwise it is parsed as a float, so "3.5" shows three and a half stars. A score that cannot
 * be parsed is caught and the rating keeps its layout default. The activity joins AppContext's
 * task stack in init and leaves it in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

/**
 * 计划详情
 *
 */
public class PlanInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private TextView tvPlanPerson;
	private TextView tvPlanDate;
	private TextView tvPlanState;
	private TextView tvPlanRemark;
	private RatingBar ratingBar;

	private String planPerson;//计划人
	private String planDate;//计划日期
	private String planState;//计划说明
	private String planRemark;//当前反馈
	private String planScore;//计划评分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_plan_info);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) this.findViewById(R.id.btn_back);
		tvPlanPerson = (TextView) this.findViewById(R.id.tv_plan_planPerson);
		tvPlanDate = (TextView) this.findViewById(R.id.tv_plan_planDate);
		tvPlanState = (TextView) this.findViewById(R.id.tv_plan_planState);
		ratingBar = (RatingBar) this.findViewById(R.id.ratingBar_planInfo);
		tvPlanRemark = (TextView) this.findViewById(R.id.tv_plan_planRemark);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		planPerson = this.getIntent().getStringExtra("planPerson");
		planDate = this.getIntent().getStringExtra("planDate");
		planState = this.getIntent().getStringExtra("planState");
		planRemark = this.getIntent().getStringExtra("planRemark");
		planScore = this.getIntent().getStringExtra("planScore");
		tvPlanPerson.setText(planPerson);
		tvPlanDate.setText(planDate);
		tvPlanState.setText(planState);
		tvPlanRemark.setText(planRemark);
		try {
			float ratingValue;
			// The string "null" is checked as well, since org.json's getString returns "null" for
			// a JSON null.
			if (planScore.equals("") || planScore.equals("null")) {
				ratingValue = 0;
			} else {
				ratingValue = Float.valueOf(planScore);
			}
			ratingBar.setRating(ratingValue);
			Log.e("计划评分", ratingValue + "");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		btnBack.setOnClickListener(this);
		AppContext.getInstance().pushTask(new WeakReference<BaseActivity>(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

}
