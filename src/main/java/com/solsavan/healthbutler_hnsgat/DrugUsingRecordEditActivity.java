/*
 * Edits one existing medication record. The record arrives as the "drugUsingRecord" intent extra,
 * and its values pre-fill two date buttons and seven text fields. Each date button opens a
 * DatePickerDialog seeded from its own current text through the shared Calendar cd. Submit
 * validates three required fields, then sends an "update" request carrying the record's
 * Fusedrugid. On a reply whose success is "true", the page sets
 * DrugUsingRecordInfoActivity.RESULT_CODE and finishes, so the info page that launched it can
 * react.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.DrugUsingRecord;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.StringUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.umeng.socialize.utils.Log;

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
 * 干部用药记录信息编辑页面
 */
public class DrugUsingRecordEditActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBack, btnSubmit;
	private Button btnStarDate, btnEndDate;
	private EditText editDrugName, editProblemFocused;
	private EditText editStandard, editDayOfCount, editDayOfMeasure,
			editMainComponents;
	private EditText editDrugsStatus;
	private DrugUsingRecord drugUsingRecord;
	/**
	 * Parses the date-button text as yyyy-MM-dd so each picker opens on the date already shown,
	 * and matches the format that onDateSet writes back.
	 */
	private SimpleDateFormat df;

	private Date date;
	/**
	 * Shared by both date pickers. Each click loads the clicked button's date into it before year,
	 * month and day are read, so a picker only inherits the other's date when parsing fails.
	 */
	private Calendar cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_using_record_edit);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnStarDate = (Button) findViewById(R.id.btn_startDate);
		btnEndDate = (Button) findViewById(R.id.btn_endDate);
		editDrugName = (EditText) findViewById(R.id.edit_drugName);
		editProblemFocused = (EditText) findViewById(R.id.edit_problemFocused);
		editStandard = (EditText) findViewById(R.id.edit_standard);
		editDayOfCount = (EditText) findViewById(R.id.edit_dayOfCount);
		editDayOfMeasure = (EditText) findViewById(R.id.edit_dayOfMeasure);
		editMainComponents = (EditText) findViewById(R.id.edit_mainComponents);
		editDrugsStatus = (EditText) findViewById(R.id.edit_drugsStatus);
	}

	@Override
	public void init() {
		context = this;

		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnStarDate.setOnClickListener(this);
		btnEndDate.setOnClickListener(this);

		// The calendar starts at the current time and keeps whatever date it last held when a
		// later parse of button text fails.
		cd = Calendar.getInstance();
		date = new Date();
		cd.setTime(date);
		// Both dates default to today. editDataInit then replaces either one with the record's
		// date when that date is non-null.
		btnStarDate.setText(StringUtil.getCurrentDate());
		btnEndDate.setText(StringUtil.getCurrentDate());
		df = new SimpleDateFormat("yyyy-MM-dd");
		
		// 获取携带过来的干部用药记录信息数据
		drugUsingRecord = (DrugUsingRecord) this.getIntent()
				.getSerializableExtra("drugUsingRecord");
		// The activity requires the "drugUsingRecord" extra. If it is absent, toString is called
		// on null and init throws before the form is filled.
		Log.e("item对象", drugUsingRecord.toString());
		
		// 编辑初始化
		this.editDataInit();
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
	 * 编辑初始化
	 */
	private void editDataInit() {
		// Each field is copied only when its getter returns non-null. A missing value leaves the
		// widget's existing text, which for the two buttons is today's date.
		if (drugUsingRecord.getFstartdate() != null) {
			String startDate = drugUsingRecord.getFstartdate();
			btnStarDate.setText(startDate);
		}
		if (drugUsingRecord.getFenddate() != null) {
			String endDate = drugUsingRecord.getFenddate();
			btnEndDate.setText(endDate);
		}
		if (drugUsingRecord.getFpname() != null) {
			String drugName = drugUsingRecord.getFdrugname();
			editDrugName.setText(drugName);
		}
		if (drugUsingRecord.getFantiproblem() != null) {
			String problemFocused = drugUsingRecord.getFantiproblem();
			editProblemFocused.setText(problemFocused);
		}
		if (drugUsingRecord.getFspecification() != null) {
			String specification = drugUsingRecord.getFspecification();
			editStandard.setText(specification);
		}
		if (drugUsingRecord.getFdailytimes() != null) {
			String dailytimes = drugUsingRecord.getFdailytimes();
			editDayOfCount.setText(dailytimes);
		}
		if (drugUsingRecord.getFeachdose() != null) {
			String eachdose = drugUsingRecord.getFeachdose();
			editDayOfMeasure.setText(eachdose);
		}
		if (drugUsingRecord.getFmainingredient() != null) {
			String mainComponents = drugUsingRecord.getFmainingredient();
			editMainComponents.setText(mainComponents);
		}
		if (drugUsingRecord.getFusesituation() != null) {
			String usesituation = drugUsingRecord.getFusesituation();
			editDrugsStatus.setText(usesituation);
		}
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
		case R.id.btn_submit:
			// “提交”按钮
			drugUsingRecordEdit();
			break;
		case R.id.btn_startDate:
			// 开始时间Button
			String starDate = btnStarDate.getText().toString().trim();
			Date star;
			try {
				// If the text isn't yyyy-MM-dd, the exception is only logged, and the picker opens
				// on whatever date cd already held.
				star = df.parse(starDate);
				cd.setTime(star);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Dialog dialog = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, so one is added before formatting.
							// DecimalFormat("00") pads single digits, so monthOfYear 2 and
							// dayOfMonth 5 become "03" and "05", the same yyyy-MM-dd shape that df
							// parses on the next click.
							btnStarDate.setText(year + "-"
									+ new DecimalFormat("00")
											.format(monthOfYear + 1) + "-"
									+ new DecimalFormat("00")
											.format(dayOfMonth));
						}
					}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.btn_endDate:
			// 结束时间Button
			String endDate = btnEndDate.getText().toString().trim();
			Date end;
			try {
				// This uses the same parse-then-open sequence as the start date and the same
				// shared cd, so the picker opens on the end date shown.
				end = df.parse(endDate);
				cd.setTime(end);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Dialog dialog2 = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							btnEndDate.setText(year
									+ "-"
									+ new DecimalFormat("00")
											.format(monthOfYear + 1) + "-"
									+ new DecimalFormat("00")
											.format(dayOfMonth));
						}
					}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
					cd.get(Calendar.DAY_OF_MONTH));
			dialog2.show();
			break;
		}
	}

	/**
	 * 编辑干部用药记录
	 */
	private void drugUsingRecordEdit() {
		// The fields are read and checked in a fixed order: drug name, then specification, then
		// the problem targeted. The first empty one shows a toast and returns without sending
		// anything. The other fields may be empty.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Interusedrugopr");
		params.put("type", "inter");
		// The "update" operation, together with the Fusedrugid taken from the record passed in,
		// selects which stored record the server changes.
		params.put("oprtype", "update");

		// 开始时间
		String startdate = btnStarDate.getText().toString().trim();
		// 结束时间
		String endDate = btnEndDate.getText().toString().trim();
		// 药品名称
		String drugName = editDrugName.getText().toString().trim();
		if (TextUtils.isEmpty(drugName)) {
			Tool.DisplayToast_Long(context, "药品名称未填写");
		} else {
			// 主要成分
			String mainingredien = editMainComponents.getText().toString()
					.trim();
			// 规格
			String specification = editStandard.getText().toString().trim();
			if (TextUtils.isEmpty(specification)) {
				Tool.DisplayToast_Long(context, "规格未填写");
			} else {
				// 每次用量
				String eachdose = editDayOfMeasure.getText().toString().trim();
				// 每日次数
				String dailytimes = editDayOfCount.getText().toString().trim();
				// 针对问题
				String antiproblem = editProblemFocused.getText().toString()
						.trim();
				if (TextUtils.isEmpty(antiproblem)) {
					Tool.DisplayToast_Long(context, "针对问题未填写");
				} else {
					// 用药情况
					String usesituation = editDrugsStatus.getText().toString()
							.trim();
					// 上送的content参数的json数据格式
					String content = "Fusedrugid\":\""
							+ drugUsingRecord.getFusedrugid() + "\""
							+ ",\"Fstartdate\":" + startdate
							+ ",\"Fenddate\":" + endDate + ",\"Fdrugname\":"
							+ drugName + ",\"Fmainingredient\":"
							+ mainingredien + ",\"Fspecification\":"
							+ specification + ",\"Feachdose\":" + eachdose
							+ ",\"Fdailytimes\":" + dailytimes
							+ ",\"Fantiproblem\":" + antiproblem
							+ ",\"Fusesituation\":" + usesituation;

					// content is assembled by plain string concatenation in a fixed key order.
					// Only the Fusedrugid value is wrapped in quotes; every other value is the
					// trimmed text inserted as typed.
					params.put("content", content);
					// Only a successful HTTP reply is processed. onFailure does nothing, so the
					// page stays open with the form as entered.
					HttpUtil.get(params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// json解析干部用药记录编辑结果
							parseDrugUsingRecordAdd(new String(responseBody));
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
				}
			}
		}
	}

	/**
	 * parseJSON 解析编辑干部用药记录数据
	 */
	private void parseDrugUsingRecordAdd(String result) {
		try {
			// A body that isn't JSON, or that lacks "success" or "msg", throws JSONException. The
			// exception is only logged, and the page stays open.
			JSONObject jsonObject = new JSONObject(result.trim());

			// 是否成功
			String success = jsonObject.getString("success").trim();
			// Only the exact string "true" counts as success. Any other value shows the server's
			// msg and keeps the form open for another attempt.
			if (success.equals("true")) {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				// RESULT_CODE (178) is what DrugUsingRecordInfoActivity checks, together with its
				// REQUEST_CODE, before it closes itself and passes the change upward.
				this.setResult(DrugUsingRecordInfoActivity.RESULT_CODE);
				finish();
				return;
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
