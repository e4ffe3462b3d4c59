/*
 * Shows one meal intervention whose details arrive as extras on the launching Intent, and lets the
 * user rate it. It also fetches that intervention's weekly meal list for the week screen. init
 * copies the extras into fields and fills the views, then registers the screen with AppContext and
 * calls getServerData. That request's reply goes to parseData, which keeps the "data" array as
 * JSON text in mealDatas. onClick forwards mealDatas to InterveneMealWeekInfoActivity, or sends
 * the chosen star rating in a second, separate request.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 膳食干预信息
 * */
public class InterveneMealInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created and shown by parseData only when the reply's "sign" field equals "1".
	 */
	private ReLoginDialog reLoginDialog;
	private Button btnBack;
	private String interId;
	private String interType;
	private String interPerson;
	private String interDate;
	private String interState;
	private String interRemark;
	private String interScore;
	private TextView tvInterType;
	private TextView tvInterPerson;
	private TextView tvInterDate;
	private TextView tvInterState;
	private TextView tvInterRemark;
	private TextView tvInterMealSumbitScore;
	/**
	 * Holds the reply's "data" array serialized back to JSON text; stays null until parseData
	 * handles a successful reply.
	 */
	private String mealDatas;
	private WaitingDialog waitingDialog;
	/**
	 * Sent as "pagemax"; nothing in this class changes it, so the list request always asks for
	 * page 1.
	 */
	private int page=1;
	private RatingBar ratingBar;
	private Button btnSeeDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intervention_meal_details);
		// setGui has to run first because init writes into the views it looks up.
		setGui();
		init();
	}

	/**
	 * 组件
	 */
	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvInterType=(TextView) findViewById(R.id.tv_meal_interType);
		tvInterPerson=(TextView) findViewById(R.id.tv_meal_interPerson);
		tvInterDate=(TextView) findViewById(R.id.tv_meal_interDate);
		tvInterState=(TextView) findViewById(R.id.tv_meal_interState);
		
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_mealInfo);
		tvInterRemark=(TextView) findViewById(R.id.tv_meal_interRemark);
		btnSeeDetails = (Button) findViewById(R.id.btn_meal_seeDetails);
		tvInterMealSumbitScore=(TextView) findViewById(R.id.btn_interMealSumbitScore);
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("null")
	@Override
	public void init() {
		context = InterveneMealInfoActivity.this;
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		Intent intent = getIntent();
		interId = intent.getStringExtra("interId");
		interType = intent.getStringExtra("interType");
		interPerson = intent.getStringExtra("interPerson");
		interDate = intent.getStringExtra("interDate");
		interState = intent.getStringExtra("interState");
		interRemark = intent.getStringExtra("interRemark");
		interScore = intent.getStringExtra("interScore");

		// The details button is hidden only when all five text extras are empty strings;
		// interScore plays no part in this check.
		if(interType.equals("")&&interPerson.equals("")&&interDate.equals("")&&interState.equals("")&&interRemark.equals("")){
			btnSeeDetails.setVisibility(View.INVISIBLE);
		}	
		tvInterType.setText(interType);
		tvInterPerson.setText(interPerson);
		tvInterDate.setText(interDate);
		tvInterState.setText(interState);
		tvInterRemark.setText(interRemark);
		try {
			// A score counts as present unless it is "" or the literal text "null". For example,
			// "4.5" puts 4.5 stars on the bar. Any other value makes the bar editable and turns
			// the label into a clickable submit button. A non-numeric value such as "abc" makes
			// Float.valueOf throw, and the catch then leaves both the label and the bar unchanged.
			if ((!interScore.equals("")) && !(interScore.equals("null"))) {
				float ratingValue = Float.valueOf(interScore);
				tvInterMealSumbitScore.setText("已评分");
				ratingBar.setRating(ratingValue);
				Log.e("膳食得分数", ratingValue + "");
			}
			else{
				ratingBar.setIsIndicator(false);
				tvInterMealSumbitScore.setText("提交评分");
				// The submit listener is attached only in this unrated branch, so an intervention
				// that already has a score cannot be rated again from here.
				tvInterMealSumbitScore.setOnClickListener(this);
				tvInterMealSumbitScore.setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等...");
		btnBack.setOnClickListener(this);
		btnSeeDetails.setOnClickListener(this);

		// Paired with removeTask in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		getServerData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * Asks for the weekly meal list of interId with a page size of 10000, so the whole list comes
	 * back as one page. The waiting dialog is dismissed in both callbacks.
	 */
	private void getServerData() {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Interteamintermealweeklist");
		params.put("type", "inter");
		params.put("pagemax", page);
		params.put("pagecount", "10000");
		params.put("interid", interId);

		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				waitingDialog.dismiss();
				parseData(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	/**
	 * The "sign" check runs independently of "success", so one reply can both open the re-login
	 * dialog and go on to store data or show a toast. If "sign" or "success" is missing, a
	 * JSONException is raised and the generic service-error toast is shown.
	 */
	private void parseData(String result) {
		Log.e("膳食数据", result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				mealDatas=jsonArray.toString();
				Log.e("mealDatas", mealDatas);
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_meal_seeDetails:
			Intent intent=new Intent();
			intent.setClass(context, InterveneMealWeekInfoActivity.class);
			// Forwards mealDatas as it is at click time, which is null if the list request has not
			// yet succeeded.
			intent.putExtra("mealDatas", mealDatas);
			startActivity(intent);
			break;
		case R.id.btn_interMealSumbitScore:
			
			float rating = ratingBar.getRating();
			// A rating of zero means no stars were chosen, so the request is not sent.
			if (rating <= 0.0f) {
				Tool.DisplayToast_Short(context, "请先评分");
				return;
			}
			
			RequestParams params=new RequestParams();
			params.put("method", "eventappcz");
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("type", "eventcode");
			params.put("ftype", "3");
			// fpid ties the rating to this intervention. fvalue carries the star value as text, so
			// 3.5f is sent as "3.5".
			params.put("fpid", interId);
			params.put("status","4");
			params.put("fvalue", String.valueOf(rating));

			HttpUtil.get(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject jsonObject =new JSONObject(new String(responseBody));
						if (jsonObject.getString("success").trim().equals("true")) {
							Tool.DisplayToast_Long(context, "评分成功");
							// After a successful submit, the bar is switched to indicator mode so
							// the stars can no longer be changed.
							ratingBar.setIsIndicator(true);
							tvInterMealSumbitScore.setText("已评分");
						}
						else {
							Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
	
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] response, Throwable arg3) {
					Tool.DisplayToast_Long(context, getString(R.string.error_service));
				}
			});
		default:
			break;
		}
	}
}
