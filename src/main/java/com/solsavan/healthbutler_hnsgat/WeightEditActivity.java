package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Weight;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.StringUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重新增与编辑：带入"weight"时为编辑，否则为新增
 */
public class WeightEditActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnDate;
	private Button btnSubmit;
	private TextView tvTitle;
	private EditText editHeight;
	private EditText editWeight;
	private EditText editWaistline;
	private EditText editFatrate;
	private EditText editRemark;

	private Calendar cd;
	private SimpleDateFormat df;
	private WaitingDialog waitingDialog;

	private Weight weight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_weight_edit);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnDate = (Button) findViewById(R.id.btn_date);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		editHeight = (EditText) findViewById(R.id.edit_fheight);
		editWeight = (EditText) findViewById(R.id.edit_fweight);
		editWaistline = (EditText) findViewById(R.id.edit_fwaistline);
		editFatrate = (EditText) findViewById(R.id.edit_ffatrate);
		editRemark = (EditText) findViewById(R.id.edit_remark);
	}

	@Override
	public void init() {
		this.context = this;
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		btnDate.setOnClickListener(this);

		cd = Calendar.getInstance();
		df = new SimpleDateFormat("yyyy-MM-dd");
		btnDate.setText(StringUtil.getCurrentDate());

		waitingDialog = new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("正在提交数据...");

		weight = (Weight) getIntent().getSerializableExtra("weight");
		if (weight != null) {
			tvTitle.setText("编辑体重");
			if (weight.getFexamtime() != null) {
				btnDate.setText(weight.getFexamtime());
			}
			editHeight.setText(weight.getFheight());
			editWeight.setText(weight.getFweight());
			editWaistline.setText(weight.getFfwaistline());
			editFatrate.setText(weight.getFffatrate());
			editRemark.setText(weight.getFremark());
		} else {
			tvTitle.setText("新增体重");
		}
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
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			submitData();
			break;
		case R.id.btn_date:
			try {
				cd.setTime(df.parse(btnDate.getText().toString().trim()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					btnDate.setText(year + "-" + (new DecimalFormat("00")).format(monthOfYear + 1) + "-" + (new DecimalFormat("00")).format(dayOfMonth));
				}

			}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH)).show();
			break;
		default:
			break;
		}
	}

	private void submitData() {
		String fweight = editWeight.getText().toString().trim();
		if (TextUtils.isEmpty(fweight)) {
			Tool.DisplayToast_Short(context, "请输入体重");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorweightopr");
		params.put("type", "inter");
		params.put("oprtype", weight == null ? "insert" : "update");
		String s = "\"Fmwid\":\"" + (weight == null ? "" : weight.getFfmwid())
				+ "\",\"Fheight\":" + editHeight.getText().toString().trim()
				+ ",\"Fweight\":" + fweight
				+ ",\"Ffwaistline\":" + editWaistline.getText().toString().trim()
				+ ",\"Fffatrate\":" + editFatrate.getText().toString().trim()
				+ ",\"Fexamtime\":" + btnDate.getText().toString().trim()
				+ ",\"Fremark\":" + editRemark.getText().toString().trim();
		params.put("content", s);

		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				parseSubmitData(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	private void parseSubmitData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			if (jsonObject.getString("success").trim().equals("true")) {
				setResult(WeightInfoActivity.RESULT_CODE);
				finish();
			}
		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}
}
