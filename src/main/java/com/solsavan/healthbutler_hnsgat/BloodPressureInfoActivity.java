/*
 * Shows one blood pressure record handed in by the calling screen and lets the user open it for
 * editing. init reads the serialized record from the Intent extra "bloodPressure", fills the text
 * views and registers the activity with AppContext's task list, and onDestroy takes it off again.
 * The edit button passes the same record to BloodPressureEditActivity for a result. A matching
 * result closes this screen as well and hands BloodPressureActivity.RESULT_CODE back to its own
 * caller.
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
import com.solsavan.healthbutler_hnsgat.entity.BloodPressure;

import java.lang.ref.WeakReference;

public class BloodPressureInfoActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
    private TextView tvFsbp;
    private TextView tvFdbp;
    private TextView tvFpulse;
    private TextView tvDate;
    private TextView tvRemark;
    private Button btnEdit;
    private BloodPressure bloodPressure;
    
    /**
     * Request code for the edit screen; onActivityResult reacts only when this code comes back
     * together with RESULT_CODE (0x80, that is 128).
     */
    public static final int REQUEST_CODE = 8;
    public static final int RESULT_CODE = 0X80;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure_info);
		// setGui must run before init, because init attaches listeners and text to the views that
		// setGui looks up.
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack= (Button)this.findViewById(R.id.btn_back);
		tvFsbp= (TextView)this.findViewById(R.id.tv_fsbp);
		tvFdbp= (TextView)this.findViewById(R.id.tv_fdbp);
		tvFpulse= (TextView)this.findViewById(R.id.tv_fpulse);
		tvDate= (TextView)this.findViewById(R.id.tv_date);
		tvRemark= (TextView)this.findViewById(R.id.tv_reamrk);
		btnEdit= (Button)this.findViewById(R.id.btn_update);
	}

	@Override
	public void init() {
		context = this;
		btnBack.setOnClickListener(this);//返回
		btnEdit.setOnClickListener(this);//编辑血压信息
		// The extra must be present and must hold a BloodPressure, since the next lines call
		// methods on it directly.
		bloodPressure = (BloodPressure)getIntent().getSerializableExtra("bloodPressure");
		Log.e("item对象：", bloodPressure.toString());
		tvFsbp.setText(bloodPressure.getFsbp());
		tvFdbp.setText(bloodPressure.getFdbp());
		tvFpulse.setText(bloodPressure.getFpulse());
		tvDate.setText(bloodPressure.getFexamtime());
		tvRemark.setText(bloodPressure.getFremark());
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			finish();
			break;
		case R.id.btn_update://编辑血压信息：跳转至血压信息编辑界面
			Intent intent = new Intent();
			intent.putExtra("bloodPressure", bloodPressure);
			intent.setClass(context, BloodPressureEditActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as leaving the edit screen with back, keeps this screen open with
		// the record as it was first shown.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE){
			setResult(BloodPressureActivity.RESULT_CODE);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//移出栈
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
}
