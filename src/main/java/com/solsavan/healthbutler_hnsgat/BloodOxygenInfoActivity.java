/*
 * Shows one blood-oxygen reading and opens the edit screen for it. The reading arrives as the
 * "bloodOxygen" intent extra. onCreate binds the views in setGui and then fills them in init. When
 * the edit screen reports RESULT_CODE, this screen returns BloodOxygenActivity.RESULT_CODE to its
 * own caller and closes. init registers the activity with AppContext and onDestroy removes it.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.BloodOxygen;

import java.lang.ref.WeakReference;

/**
 * 血氧仪信息详情
 */
public class BloodOxygenInfoActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code for the edit screen; onActivityResult reacts only when both this and
	 * RESULT_CODE match.
	 */
	public static final int REQUEST_CODE = 0x00000010;//提交成功刷新界面
	public static final int RESULT_CODE = 0x00000001;//提交成功刷新界面
	
	private TextView tvDate;
	private TextView tvFoximetry;
	private TextView tvFpulse;
	private TextView tvRemark;
	
	private Button btnBack;
	private Button btnEdit;
	
	private BloodOxygen bloodOxygen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_oxygen_info);
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		btnBack = (Button)findViewById(R.id.btn_back);
		tvDate = (TextView)findViewById(R.id.tv_date);
		tvFoximetry = (TextView)findViewById(R.id.tv_foximetry);
		tvFpulse = (TextView)findViewById(R.id.tv_fpulse);
		tvRemark = (TextView)findViewById(R.id.tv_reamrk);
		btnEdit = (Button)findViewById(R.id.btn_update);
	}

	@Override
	public void init() {
		this.context = this;
		btnBack.setOnClickListener(this);
		
		// The caller must put a BloodOxygen under "bloodOxygen", since its getters are called
		// below without a null check.
		bloodOxygen = (BloodOxygen) getIntent().getSerializableExtra("bloodOxygen");
		btnEdit.setOnClickListener(this);
		
		tvDate.setText(bloodOxygen.getFexamtime());
		tvFoximetry.setText(bloodOxygen.getFoximetry());
		tvFpulse.setText(bloodOxygen.getFpulse());
		tvRemark.setText(bloodOxygen.getFremark());
		
		//暂存此activity，便于其他activity的返回
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//此activity结束退出，从集合中删除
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
			intent.putExtra("bloodOxygen", bloodOxygen);
			intent.setClass(context, BloodOxygenEditActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any other request or result code, such as backing out of the edit screen, leaves this
		// screen open and unchanged.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			// The shown values come only from the intent copy, so instead of reloading, this
			// screen passes the change up and closes.
			setResult(BloodOxygenActivity.RESULT_CODE);
			finish();
		}
	}
	
}
