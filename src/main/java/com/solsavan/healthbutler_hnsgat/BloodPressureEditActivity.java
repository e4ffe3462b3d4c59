/*
 * Edits an existing blood-pressure record passed as the "bloodPressure" intent extra, using the
 * same form as the add screen. init sets defaults first, then editDataInit overwrites them with
 * the record's values, so that order matters. submitData sends oprtype "update" with the record's
 * Fmbpid and the current inputs. On a "true" success, parseSummitData returns
 * BloodPressureInfoActivity.RESULT_CODE and closes.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.BloodPressure;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.StringUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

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
 * 血压计编辑
 */
public class BloodPressureEditActivity extends BaseActivity implements View.OnClickListener{

	private Button btnBack;
	private Button btnDate;
	private Button btnSubmit;
	private EditText editFsbp;
	private EditText editFdbp;
	private EditText editFpulse;
	private EditText editRemark;

	private Calendar cd;	
	private SimpleDateFormat df;
	private Date date;

	private WaitingDialog waitingDialog;
	
	/**
	 * The record being edited; its Fmbpid selects which server record the update targets.
	 */
	private BloodPressure bloodPressure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure_edit);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button)findViewById(R.id.btn_back);
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnDate = (Button)findViewById(R.id.btn_date);
		editFsbp = (EditText)findViewById(R.id.edit_fsbp);
		editFdbp = (EditText)findViewById(R.id.edit_fdbp);
		editFpulse = (EditText)findViewById(R.id.edit_fpulse);
		editRemark = (EditText)findViewById(R.id.edit_remark);
	}

	@Override
	public void init() {
		this.context = this;
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnDate.setOnClickListener(this);

		cd = Calendar.getInstance();
		date = new Date();
		cd.setTime(date);
		// The current date is only a default; editDataInit replaces it when the record has an
		// Fexamtime.
		btnDate.setText(StringUtil.getCurrentDate());
		df =  new SimpleDateFormat("yyyy-MM-dd");

		//等待提示
		waitingDialog = new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("正在提交数据...");

		//赋值给成员变量显示
		bloodPressure = (BloodPressure) getIntent().getSerializableExtra("bloodPressure");
		editDataInit();
		//暂存此activity，便于其他activity的返回
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//此activity结束退出，从集合中删除
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void editDataInit(){
		//显示检测时间
		if(bloodPressure.getFexamtime() != null){
			String date = bloodPressure.getFexamtime();
			btnDate.setText(date);
		}
		
		if(bloodPressure.getFsbp() != null){
			String fsbp = bloodPressure.getFsbp();
			editFsbp.setText(fsbp);
		}
		
		if(bloodPressure.getFdbp() != null){
			String fdbp = bloodPressure.getFdbp();
			editFdbp.setText(fdbp);
		}
		
		if(bloodPressure.getFpulse() != null){
			String pulse = bloodPressure.getFpulse();
			editFpulse.setText(pulse);
		}
		
		//显示备注信息
		if(bloodPressure.getFremark() != null){
			String remark = bloodPressure.getFremark();
			editRemark.setText(remark);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_submit:
			submitData();
			break;

		case R.id.btn_date:
			String endDate = btnDate.getText().toString().trim();
			try {
				// Fexamtime comes from the server, and text that does not start with a yyyy-MM-dd
				// date is logged and leaves cd at its previous value.
				Date end = df.parse(endDate);
				cd.setTime(end);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					// Same padding as the add screen: the 0-based month gets 1 added and both
					// month and day are padded to two digits.
					btnDate.setText(year + "-"+(new DecimalFormat("00")).format(monthOfYear+1)+"-"+(new DecimalFormat("00")).format(dayOfMonth));
				}

			},
			cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
			cd.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:
			break;
		}
	}
	private void submitData(){
		
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorbpopr");
		params.put("type", "inter");
		params.put("oprtype", "update");
		String date =btnDate.getText().toString().trim();
		String fsbp =editFsbp.getText().toString().trim();
		String fdbp =editFdbp.getText().toString().trim();
		String fpulse =editFpulse.getText().toString().trim();
		String remark =editRemark.getText().toString().trim();
		// Same layout as the add screen, except that Fmbpid carries the record's id in quotes
		// instead of an empty string.
		String s ="\"Fmbpid\":\""+bloodPressure.getFmbpid()+"\",\"Fsbp\":"+fsbp +",\"Fdbp\":"+fdbp+",\"Fpulse\":"+fpulse+",\"Fexamtime\":"+date +",\"Fremark\":"+remark;
		params.put("content", s);

		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				String result = new String(responseBody);
				parseSummitData(result);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
	private void parseSummitData(String result){
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// A failure keeps the form open with the server message, so the edit can be retried.
			if(jsonObject.getString("success").trim().equals("true")){ 
				//获取正确数据 
				Tool.DisplayToast_Long(context,jsonObject.getString("msg"));
				
				// This uses BloodPressureInfoActivity's result code, whereas the add screen
				// returns BloodPressureActivity's.
				setResult(BloodPressureInfoActivity.RESULT_CODE);//刷新页面
				finish();
			}else{	
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// Reached when the body is not JSON or lacks "success" or "msg"; the form stays open.
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}
}
