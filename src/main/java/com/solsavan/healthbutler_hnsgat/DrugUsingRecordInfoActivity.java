/*
 * Shows one medication record read-only. The record arrives as the "drugUsingRecord" extra and is
 * written into nine TextViews. The edit button forwards the same record object to
 * DrugUsingRecordEditActivity under REQUEST_CODE. When that page comes back with RESULT_CODE, this
 * page finishes with result 177, so the change reaches the list page that opened it.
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
import com.solsavan.healthbutler_hnsgat.entity.DrugUsingRecord;

import java.lang.ref.WeakReference;

/**
 * 干部用药记录信息查看页面
 */
public class DrugUsingRecordInfoActivity extends BaseActivity implements View.OnClickListener{
	private DrugUsingRecord usingRecord;
	
	/**
	 * These codes pair with the edit page, which sets RESULT_CODE only after the server reports a
	 * successful update.
	 */
	public static final int REQUEST_CODE = 43;
	public static final int RESULT_CODE = 178;

	private Button btnBack, btnEdit;
	private TextView tvStarDate, tvEndDate, tvDrugName, 
	tvProblemFocused, tvStandard, tvDayOfCount, tvDayOfMeasure ,
	tvMainComponents, tvDrugsStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_using_record_info);
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvStarDate = (TextView) findViewById(R.id.tv_startDate);
		tvEndDate = (TextView) findViewById(R.id.tv_endDate);
		tvDrugName = (TextView) findViewById(R.id.tv_drugName);
		tvProblemFocused = (TextView) findViewById(R.id.tv_problemFocused);
		tvStandard = (TextView) findViewById(R.id.tv_standard);
		tvDayOfCount = (TextView) findViewById(R.id.tv_dayOfCount);
		tvDayOfMeasure = (TextView) findViewById(R.id.tv_dayOfMeasure);
		tvMainComponents = (TextView) findViewById(R.id.tv_mainComponents);
		tvDrugsStatus = (TextView) findViewById(R.id.tv_drugsStatus);
		
		btnEdit = (Button) findViewById(R.id.btn_update);
	}
	
	@Override
	public void init() {
		context = this;
		
		btnBack.setOnClickListener(this);
		
		 // 获取携带过来的单个对象数据--查看信息
		usingRecord= (DrugUsingRecord) this.getIntent().getSerializableExtra("drugUsingRecord");
        // The "drugUsingRecord" extra must be present. Without it, toString runs on null and init
        // throws before any view is filled.
        Log.e("item对象：" , usingRecord.toString());
		tvStarDate.setText(usingRecord.getFstartdate());
		tvEndDate.setText(usingRecord.getFenddate());
		tvDrugName.setText(usingRecord.getFdrugname());
		tvProblemFocused.setText(usingRecord.getFantiproblem());
		tvStandard.setText(usingRecord.getFspecification());
		tvDayOfCount.setText(usingRecord.getFdailytimes());
		tvDayOfMeasure.setText(usingRecord.getFeachdose());
		tvMainComponents.setText(usingRecord.getFmainingredient());
		tvDrugsStatus.setText(usingRecord.getFusesituation());
		
		btnEdit.setOnClickListener(this);
		
		// 添加本页面到堆栈
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭页面时从堆栈移除
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// “返回”按钮
			finish();
			break;
		case R.id.btn_update:
			// 编辑按钮
			// 携带数据进入编辑页面
			Intent intent = new Intent();
			// The record is passed on as the same Serializable extra key this page read, which
			// DrugUsingRecordEditActivity reads back in its own init.
			intent.putExtra("drugUsingRecord", usingRecord);
			intent.setClass(context, DrugUsingRecordEditActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		}
	}
	
	  /**
	   * 重写方法，接收操作刷新结果
	   */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Any other outcome, such as backing out of the edit page, leaves this page open and
			// still showing the old values. 177 equals DrugUsingRecordsActivity.RESULT_CODE.
			if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
				this.setResult(177);
				finish();
			}
		}

}
