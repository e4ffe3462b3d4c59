/*
 * Shows a menu of five report screens, each with a badge holding a count fetched from the server.
 * onCreate binds the views, wires the clicks and then requests the counts. Each entry in the JSON
 * reply is matched by its code to one badge, and a count of "0" hides that badge. Every menu entry
 * opens its screen with request code 10, and any return carrying that code asks for the counts
 * again, so the badges are refreshed after each visit. A reply whose sign is "1" also opens a
 * re-login dialog.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.MyReportBmiActivity;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReportActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "MyReportActivity";

	private Button btnClose;
	private View viewHealthRiskAssessment, viewFitnessAssessment, viewPhysicalTestReport, viewAsanasPosture, viewBMI;
	private TextView tvHealthRiskAssessment, tvFitnessAssessment, tvPhysicalTestReport, tvAsanasPosture, tvBMI;
	private LinearLayout back_layout;
	private ReLoginDialog reLoginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_report);
		// setGui must follow setContentView because findViewById looks up the inflated layout.
		// init must follow setGui because it attaches listeners to the views setGui found. The
		// badge request runs last, so its reply finds the views ready.
		setGui();
		init();

		getRedPointData();
	}

	@Override
	public void setGui() {
		btnClose = (Button)findViewById(R.id.btn_close);
		viewHealthRiskAssessment = findViewById(R.id.view_healthRiskAssessment);
		viewFitnessAssessment = findViewById(R.id.view_fitnessAssessment);
		viewPhysicalTestReport = findViewById(R.id.view_physicalTestReport);
		viewAsanasPosture = findViewById(R.id.view_asanasPosture);
		viewBMI = findViewById(R.id.view_BMI);
		back_layout = (LinearLayout)findViewById(R.id.back_layout);
		tvHealthRiskAssessment = (TextView)findViewById(R.id.tv_healthRiskAssessment_red_point);
		tvFitnessAssessment = (TextView)findViewById(R.id.tv_fitnessAssessment_red_point);
		tvPhysicalTestReport = (TextView)findViewById(R.id.tv_physicalTestReport_red_point);
		tvAsanasPosture = (TextView)findViewById(R.id.tv_asanasPosture_red_point);
		tvBMI = (TextView)findViewById(R.id.tv_bmi_red_point);
	}

	@SuppressLint("NewApi")
	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		// context is the inherited field that the HTTP callbacks and toasts use, so it must be set
		// before getRedPointData runs.
		context = this;
		btnClose.setOnClickListener(this);
		viewHealthRiskAssessment.setOnClickListener(this);
		viewFitnessAssessment.setOnClickListener(this);
		viewPhysicalTestReport.setOnClickListener(this);
		viewAsanasPosture.setOnClickListener(this);
		viewBMI.setOnClickListener(this);
		back_layout.setOnClickListener(this);
		// Registers the activity in the app-wide task list through a weak reference, which does
		// not keep the activity from being collected; onDestroy unregisters it.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 获取个人中心各功能的小红点数据。
	 */
	public void getRedPointData() {
		// Sends method redcount, type abase and the user's token. A reply goes to
		// parseGetRedPointData, while a failed request is ignored and the badges keep their
		// current state.
		RequestParams params = new RequestParams();
		params.put("method", "redcount");
		params.put("type", "abase");
		params.put("authtoken", AppContext.getInstance().getUserToken());

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseGetRedPointData(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {}
		});
	}

	/**
	 * 解析获取各功能的小红点数据。
	 */
	public void parseGetRedPointData(String result) {
		Log.e(TAG, "红点数据：" + result);

		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			// A sign of "1" pops a re-login dialog with the server's msg, but parsing still goes
			// on to the success check below.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null) {
				if (signValue.equals("1")) {
					reLoginDialog = new ReLoginDialog(context);
					reLoginDialog.setMsg(jsonObject.getString("msg"));
					reLoginDialog.show();
				}
			}
			String isSuccess = jsonObject.getString("success");
			if (isSuccess.equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					// Each array entry is matched by its code string to one badge. Codes other
					// than "601" to "605" are skipped, and an empty array changes nothing.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject redPointObject = jsonArray.getJSONObject(i);
						String code = redPointObject.getString("code").trim();
						String count = redPointObject.getString("count").trim();
						String name = redPointObject.getString("name").trim();

						if (code.equals("601")) {
							// The count is compared as text, so only the exact string "0" hides
							// the badge. For example, count "3" shows the badge reading 3, while
							// "0" hides it, though its text is still set to 0.
							if (count.equals("0")) {
								tvHealthRiskAssessment.setVisibility(View.GONE);
							} else {
								tvHealthRiskAssessment.setVisibility(View.VISIBLE);
							}
							tvHealthRiskAssessment.setText(count);
						} else if (code.equals("602")) {
							if (count.equals("0")) {
								tvFitnessAssessment.setVisibility(View.GONE);
							} else {
								tvFitnessAssessment.setVisibility(View.VISIBLE);
							}
							tvFitnessAssessment.setText(count);
						} else if (code.equals("603")) {
							if (count.equals("0")) {
								tvPhysicalTestReport.setVisibility(View.GONE);
							} else {
								tvPhysicalTestReport.setVisibility(View.VISIBLE);
							}
							tvPhysicalTestReport.setText(count);
						} else if (code.equals("604")) {
							if (count.equals("0")) {
								tvAsanasPosture.setVisibility(View.GONE);
							} else {
								tvAsanasPosture.setVisibility(View.VISIBLE);
							}
							tvAsanasPosture.setText(count);
						} else if (code.equals("605")) {
							if (count.equals("0")) {
								tvBMI.setVisibility(View.GONE);
							} else {
								tvBMI.setVisibility(View.VISIBLE);
							}
							tvBMI.setText(count);
						}
					}
				}
			} else {
				// When success is not "true", the server's msg is shown as a toast and no badge
				// changes.
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or a malformed reply lands here, and the exception text itself is
			// shown to the user in a toast.
			Tool.DisplayToast_Long(context, e.toString());
			Log.e(TAG, e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// All five entries in onClick start with code 10 and the result code is not checked, so
		// returning from any of them, even with back, fetches the badge counts again.
		if (requestCode == 10) {
			getRedPointData();
		}
	}

	@Override
	public void onClick(View v) {
		// btn_close and back_layout both just finish the activity; every other handled view opens
		// its report screen for a result.
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.view_healthRiskAssessment:
			Intent i1 = new Intent();
			i1.setClass(context, HealthRiskAssessmentActivity.class);
			startActivityForResult(i1, 10);
			break;
		case R.id.view_fitnessAssessment:
			Intent i2 = new Intent();
			i2.setClass(context, FitnessAssessmentActivity.class);
			startActivityForResult(i2, 10);
			break;
		case R.id.view_physicalTestReport:
			Intent i3 = new Intent();
			i3.setClass(context, PhysicalTestReportActivity.class);
			startActivityForResult(i3, 10);
			break;
		case R.id.view_asanasPosture:
			Intent i4 = new Intent();
			i4.setClass(context, AsanasPostureActivity.class);
			startActivityForResult(i4, 10);
			break;
		case R.id.view_BMI:
			Intent i5 = new Intent();
			i5.setClass(context, MyReportBmiActivity.class);
			startActivityForResult(i5, 10);
			break;
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
