/*
 * A form that records a new blood-oxygen reading and sends it to the server as an insert. It
 * collects an oximetry value, pulse, remark and an exam date chosen in a date dialog. The date
 * button's text is the only holder of the date: init sets it to the current date, the picker reads
 * it as its starting value and writes the chosen date back, and submitData reads it. While the
 * request runs, a non-cancellable waiting dialog covers the screen. A reply with success "true"
 * sets BloodOxygenActivity.RESULT_CODE and closes the form, which makes the list reload.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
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

@SuppressLint("SimpleDateFormat")
public class BloodOxygenAddActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack,btnSubmit,btnDate;
	private WaitingDialog waitingDialog;
	private EditText editFoximetry,editFpulse,editRemark;
	/**
	 * date seeds cd with the current time. Before each picker opens, cd is reset to the date shown
	 * on the button.
	 */
	private Date date;
	private Calendar cd;
	private SimpleDateFormat df;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_oxygen_add);
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		btnBack=(Button)findViewById(R.id.btn_back);
		btnSubmit=(Button)findViewById(R.id.btn_submit);
		btnDate=(Button)findViewById(R.id.btn_date);
		editFoximetry=(EditText)findViewById(R.id.edit_foximetry);
		editFpulse=(EditText)findViewById(R.id.edit_fpulse);
		editRemark=(EditText)findViewById(R.id.edit_remark);
	}

	@Override
	public void init() {
		context=this;
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnDate.setOnClickListener(this);
		cd = Calendar.getInstance();
		date = new Date();
		cd.setTime(date);
		btnDate.setText(StringUtil.getCurrentDate());
	    // This pattern matches the text the picker writes, so the button's text can be parsed back
	    // into cd.
	    df = new SimpleDateFormat("yyyy-MM-dd");
		waitingDialog=new WaitingDialog(this);
		// The waiting dialog is shown while the insert runs; both callbacks dismiss it.
		waitingDialog.setCanceledOnTouchOutside(false);//不能点击取消
		waitingDialog.setCancelable(false);//不能点击取消
		waitingDialog.setMsg("正在提交数据...");
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			submitData();
			break;
		case R.id.btn_date:
			// 以按钮上的日期作为选择器的初始日期
			String endDate = btnDate.getText().toString().trim();
			try {
				// If the text does not parse, cd keeps its previous value and the picker opens on
				// that date.
				Date end=df.parse(endDate);
				cd.setTime(end);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
	        DatePickerDialog datePicker = new DatePickerDialog(context,
	            new DatePickerDialog.OnDateSetListener() {
	            
	                public void onDateSet(DatePicker datePicker, int selectedYear,
	                    int mon, int selectedDay) {
	                	btnDate.setText(
        						String.valueOf(selectedYear) + "-"
        						+ new DecimalFormat("00").format(( mon + 1)) + "-"
        						+ new DecimalFormat("00")
        								.format(selectedDay));
	                }
	            }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
	            cd.get(Calendar.DAY_OF_MONTH));
	        datePicker.show();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交数据
	 */
	private void submitData(){
		RequestParams params=new RequestParams();
		params.put("authtoken",AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorboopr");
		params.put("type", "inter");
		params.put("oprtype", "insert");
		String date=btnDate.getText().toString().trim();
		String foximetry=editFoximetry.getText().toString().trim();
		String fpulse=editFpulse.getText().toString().trim();
		String femark=editRemark.getText().toString().trim();
		// Built by plain concatenation. Fmboid is an empty quoted string for an insert, and the
		// other values go in as typed, without quotes. For example, oximetry 98 and pulse 72 give
		// "\"Foximetry\":98,\"Fpulse\":72" in the middle.
		String content="\"Fmboid\":\"\",\"Foximetry\":"
		+foximetry+",\"Fpulse\":"+fpulse+",\"Fexamtime\":"+date
		+",\"Fremark\":"+femark;
		params.put("content", content);
		waitingDialog.show();
		HttpUtil.get(params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				waitingDialog.dismiss();
				parseSubmitData(new String(responseBody));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	/**
	 * 解析数据
	 * @param result
	 */
	private void parseSubmitData(String result){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result.trim());
			// "success" is compared after trimming. Any other value keeps the form open with the
			// server's msg so the user can correct it and resubmit. If "success" or "msg" is
			// missing, the JSONException is only printed and nothing is shown.
			if(jsonObject.getString("success").trim().equals("true")){
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				// BloodOxygenActivity.onActivityResult reloads page 1 when this code arrives for
				// its REQUEST_CODE.
				setResult(BloodOxygenActivity.RESULT_CODE);
				finish();
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
