/*
 * Shows a menu screen whose rows open medical exam, exam history, report view and report
 * comparison screens, while the back and close controls finish it. setGui binds the views first,
 * then init attaches the click listeners, sends a statistics call and registers the activity in
 * AppContext's task list, which onDestroy undoes. onClick picks the target activity by the clicked
 * view's id.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

/**
 * @功能描述 医基康复
 */
public class MyMedicalActivity extends BaseActivity implements View.OnClickListener {
	private Button btnColse;// 关闭按钮
	private LinearLayout viewMedicalExam,viewMedicalExaminationReport,viewMedicalExaminationReportContrast,viewMore;// 医学检查

	private LinearLayout viewMyReview;
	private LinearLayout back_layout;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_medical);
		// Views must be bound before init attaches listeners to them.
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnColse = (Button) findViewById(R.id.btn_close);
		viewMedicalExam = (LinearLayout) findViewById(R.id.view_medical_exam);
		viewMyReview = (LinearLayout) findViewById(R.id.veiw_myReview);
		viewMedicalExaminationReport = (LinearLayout) findViewById(R.id.view_medicalExaminationReport_view);
		viewMedicalExaminationReportContrast = (LinearLayout) findViewById(R.id.view_medicalExaminationReport_contrast);
		viewMore = (LinearLayout) findViewById(R.id.view_more);
		back_layout=(LinearLayout) findViewById(R.id.back_layout);
	}

	@Override
	public void init() {
		// The context used by onClick to build its intents.
		context = this;
		// 统计采集
		Tool.statisticsCollection("1.30",
				null);
		btnColse.setOnClickListener(this);
		viewMedicalExam.setOnClickListener(this);
		viewMyReview.setOnClickListener(this);
		viewMedicalExaminationReport.setOnClickListener(this);
		viewMedicalExaminationReportContrast.setOnClickListener(this);
		viewMore.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		// Registered here and removed in onDestroy.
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
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.btn_close:
			this.finish();
			break;
		// 医学检查
		case R.id.view_medical_exam:
			// The intent variable is declared in this case and reused by the later cases.
			Intent intent = new Intent();
			intent.setClass(context, MedicalExamActivity.class);
			startActivity(intent);
			break;
		// 历史检查
		case R.id.veiw_myReview:
			intent = new Intent();
			intent.setClass(context, HistoryExamActivity.class);
			startActivity(intent);
			break;
		
		case R.id.view_medicalExaminationReport_view:
			intent = new Intent();
			intent.setClass(context, ReportAy.class);
			startActivity(intent);
			break;
		case R.id.view_medicalExaminationReport_contrast:
			intent = new Intent();
			intent.setClass(context, DuiBiSelect_Ay.class);
			startActivity(intent);
			break;
		
		}
	}

}
