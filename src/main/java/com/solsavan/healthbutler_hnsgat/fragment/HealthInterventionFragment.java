/*
 * A menu screen: an image or button opens its own activity when tapped, and two red badge markers
 * show counts fetched from the server. On first creation the view is inflated once and the views
 * are bound. Then each clickable view gets this fragment as its listener, and a redcount request
 * goes out. The reply is a list of code and count pairs. Codes 52 and 51 drive the intervention
 * and plan badges, and other codes are ignored.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.BloodGlucoseActivity;
import com.solsavan.healthbutler_hnsgat.BloodOxygenActivity;
import com.solsavan.healthbutler_hnsgat.BloodPressureActivity;
import com.solsavan.healthbutler_hnsgat.DrugUsingRecordsActivity;
import com.solsavan.healthbutler_hnsgat.FreeConsultationActivity;
import com.solsavan.healthbutler_hnsgat.InterventionActivity;
import com.solsavan.healthbutler_hnsgat.MedicalRecordsActivity;
import com.solsavan.healthbutler_hnsgat.MyConsultationActivity;
import com.solsavan.healthbutler_hnsgat.PlanActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.WeightActivity;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthInterventionFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "HealthInterventionFragment";
	private ImageView ivInfo;

	private ImageView ivRecord;

	private Button btnMedicalRecord;// 看病记录
	private ReLoginDialog reLoginDialog;

	private Button btnUseDrugRecord;// 用药记录

	private Button btnBloodPressure;// 血压

	private Button btnBloodSugar;// 血糖

	private Button btnWeight;// 体重

	private Button btnBloodOxygen;// 血氧

	private Button btnIntervention;// 干预

	private Button btnPlan;// 我的方案

	/**
	 * 干预端新版本提示语举例说明
	 */
	private TextView tvInterventionRedPoint;
	/**
	 * Count text for the intervention badge. It is set whenever a code 52 entry arrives, even when
	 * the count is 0 and the dot is hidden.
	 */
	private TextView tvInterventionRedPointCount;

	/**
	 * 我的方案新版本提示语举例说明
	 */
	private TextView tvInterventionPlanRedPoint;
	/**
	 * Count text for the plan badge. It is set on every code 51 entry, whatever the count.
	 */
	private TextView tvInterventionPlanRedPointCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns the inherited context field from the host activity before onCreateView runs,
		// since the toasts, the re-login dialog and the click intents all use it.
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 防止重复创建
		if (rootView == null) {
			// The view is inflated only while rootView is empty. Later calls reuse it after
			// detaching it from any old parent.
			rootView = inflater.inflate(R.layout.fragment_health_intervention,
					null);

			setGui();
			init();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void setGui() {

		ivInfo = (ImageView) rootView.findViewById(R.id.iv_info_top_1);
		ivRecord = (ImageView) rootView.findViewById(R.id.iv_record_top_2);
		btnMedicalRecord = (Button) rootView
				.findViewById(R.id.btn_doctor_record_1);
		btnUseDrugRecord = (Button) rootView
				.findViewById(R.id.btn_medical_record_2);
		btnBloodPressure = (Button) rootView
				.findViewById(R.id.btn_blood_pressure_3);
		btnBloodSugar = (Button) rootView.findViewById(R.id.btn_blood_sugar_4);
		btnWeight = (Button) rootView.findViewById(R.id.btn_weight_5);
		btnBloodOxygen = (Button) rootView.findViewById(R.id.btn_blood_oxygen_6);
		btnIntervention = (Button) rootView.findViewById(R.id.btn_intervention_7);
		btnPlan = (Button) rootView.findViewById(R.id.btn_plan_8);

		// 新版本提示语点
		tvInterventionRedPoint = (TextView) rootView.findViewById(R.id.tv_Intervention_red_point);
		tvInterventionRedPointCount = (TextView) rootView.findViewById(R.id.tv_Intervention_red_point_count);
		tvInterventionPlanRedPoint = (TextView) rootView.findViewById(R.id.tv_InterventionPlan_red_point);
		tvInterventionPlanRedPointCount = (TextView) rootView.findViewById(R.id.tv_InterventionPlan_red_point_count);
	}

	@Override
	public void init() {
		// Each of the ten clickable views reports to onClick, which picks the target by view id.
		ivInfo.setOnClickListener(this);
		ivRecord.setOnClickListener(this);
		btnMedicalRecord.setOnClickListener(this);
		btnUseDrugRecord.setOnClickListener(this);
		btnBloodPressure.setOnClickListener(this);
		btnBloodSugar.setOnClickListener(this);
		btnWeight.setOnClickListener(this);
		btnBloodOxygen.setOnClickListener(this);
		btnIntervention.setOnClickListener(this);
		btnPlan.setOnClickListener(this);
		// Badge data is requested only on first view creation, because init runs only then.
		getRedPointData();
	}

	// 获取红点数据
	public void getRedPointData() {

		RequestParams params = new RequestParams();
		// This request carries no paging parameters, only method redcount, type abase and the user
		// token.
		params.put("method", "redcount");
		params.put("type", "abase");
		params.put("authtoken", AppContext.getInstance().getUserToken());

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				parseGetRedPointData(new String(responseBody));
			}

			// Network failures are ignored, with no toast and no retry, so the badges keep their
			// earlier state.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	// 解析
	public void parseGetRedPointData(String result) {
		Log.e(TAG, "红点数据：" + result);

		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			// A sign of 1 opens the re-login dialog, but parsing goes on to the success check.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			// success is compared without trimming, so only the exact string true counts as
			// success.
			if (jsonObject.getString("success").equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {

					// Example: data holding code 52 with count 3 shows the intervention dot and
					// sets its count text to 3. A code 51 entry with count 0 hides the plan dot
					// and sets its text to 0.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject redPointObject = jsonArray.getJSONObject(i);
						String code = redPointObject.getString("code").trim();
						String count = redPointObject.getString("count").trim();
						// name is read and discarded. A row without it still throws JSONException
						// and ends the loop.
						redPointObject.getString("name").trim();

						if (code.equals("52")) {
							// Only the literal string 0 hides the dot; any other count text shows
							// it.
							if (count.equals("0")) {
								tvInterventionRedPoint.setVisibility(View.GONE);
							} else {
								tvInterventionRedPoint.setVisibility(View.VISIBLE);
							}
							tvInterventionRedPointCount.setText(count);

						} else if (code.equals("51")) {

							if (count.equals("0")) {
								tvInterventionPlanRedPoint
										.setVisibility(View.GONE);
							} else {
								tvInterventionPlanRedPoint
										.setVisibility(View.VISIBLE);
							}
							tvInterventionPlanRedPointCount.setText(count);

						}
					}
				}

			} else {
				Tool.DisplayToast_Long(context,
						jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			// Parse errors are logged and shown to the user as the raw exception text.
			e.printStackTrace();
			Tool.DisplayToast_Long(context, e.toString());
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent is built per click. Ids not matched by any case start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_info_top_1:// 咨询

			intent.setClass(context, FreeConsultationActivity.class);
			startActivity(intent);

			break;
		case R.id.iv_record_top_2:// 我的咨询

			intent.setClass(context, MyConsultationActivity.class);
			startActivity(intent);

			break;
		// btn_doctor_record_1 is the medical record button and opens MedicalRecordsActivity.
		// btn_medical_record_2 is the drug-use button and opens DrugUsingRecordsActivity.
		case R.id.btn_doctor_record_1:// 看病记录

			intent.setClass(context, MedicalRecordsActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_medical_record_2:// 用药记录

			intent.setClass(context, DrugUsingRecordsActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_blood_pressure_3:// 血压

			intent.setClass(context, BloodPressureActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_blood_sugar_4:// 血糖

			intent.setClass(context, BloodGlucoseActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_weight_5:// 体重

			intent.setClass(context, WeightActivity.class);

			startActivity(intent);
			break;
		case R.id.btn_blood_oxygen_6:// 血氧

			intent.setClass(context, BloodOxygenActivity.class);

			startActivity(intent);

			break;
		case R.id.btn_plan_8:// 我的方案

			intent.setClass(context, PlanActivity.class);
			startActivity(intent);

			break;
		case R.id.btn_intervention_7:// 干预

			intent.setClass(context, InterventionActivity.class);
			startActivity(intent);

			break;
		}
	}
}
