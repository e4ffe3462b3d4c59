/*
 * Shows one sport intervention plan: it takes the plan id, score and date from the launching
 * intent, fetches the plan's name, notes, remark and stage data, and lets the user submit a rating
 * when none exists. The intent's interScore picks the rating mode: a numeric string shows the
 * score, while an empty or "null" value makes the bar editable and wires the submit label. The
 * fetched data array is kept as JSON text in sportData and handed to
 * InterventionSportStageInfoActivity by the details button. That button is hidden when the
 * response has no usable plan id, reports failure or cannot be parsed.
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

public class InterventionSportInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "Intervention";
	
	private WaitingDialog waitingDialog;
	private ReLoginDialog reLoginDialog;
	
	private Button btnBack;
	private Button btnSeeDetais;
	
	private TextView tvName;
	private TextView tvNotes;
	private TextView tvTime;
	private TextView tvRemark;
	private RatingBar ratingBar;
	private TextView tvInterSportSumbitScore;
	
	/**
	 * The id from the interid extra; it is sent as interid when fetching and as fpid when
	 * submitting a score.
	 */
	private String sportId;
	/**
	 * Stays null until a fetch succeeds; until then a click on the details button does nothing.
	 */
	private String sportData;
	private String interScore;
	private String interDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intervention_sport_info);
		setGui();
		init();
	}
	
	@Override
	public void setGui(){
		btnBack = (Button) findViewById(R.id.btn_back);
		
		tvName = (TextView) findViewById(R.id.tv_sport_name);
		tvNotes = (TextView) findViewById(R.id.tv_sport_notes);
		tvTime = (TextView) findViewById(R.id.tv_sport_time);
		tvRemark = (TextView) findViewById(R.id.tv_sport_remark);
		btnSeeDetais = (Button) findViewById(R.id.btn_sport_seeDetails);
		
		ratingBar = (RatingBar) findViewById(R.id.ratingBar_mealInfo);
		tvInterSportSumbitScore = (TextView) findViewById(R.id.btn_interSportSumbitScore);
	}
	
	@Override
	public void init(){
		//设置状态栏着色
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		
		context = this;
		// These extra keys must match those put by InterventionActivity for the sport case.
		sportId = getIntent().getStringExtra("interid");
		interScore = getIntent().getStringExtra("interScore");
		interDate  = getIntent().getStringExtra("interDate");
		
		// 进来时判断为空，显示提交，已评同理
		try {
			// Example: "4" parses to 4.0f and is shown on the bar; only the else branch calls
			// setIsIndicator(false), so here the bar keeps its layout setting.
			if (!interScore.equals("") && !interScore.equals("null")) {
				float ratingValue = Float.valueOf(interScore);
				ratingBar.setRating(ratingValue);
				
				tvInterSportSumbitScore.setText("已评分");
				Log.e("运动处方评分", ratingValue+"");
			}
			else {
				// The submit click listener is attached only on this path, so a plan that already
				// has a score gets no submit action.
				ratingBar.setIsIndicator(false);
				
				tvInterSportSumbitScore.setText("提交评分");
				tvInterSportSumbitScore.setOnClickListener(this);
				tvInterSportSumbitScore.setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		//初始化等待对话框
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等...");
		
		btnBack.setOnClickListener(this);
		btnSeeDetais.setOnClickListener(this);
		
		//获取健康干预运动信息数据
		getInterventionSportInfoData();
		
		//注册该Activity
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//移除该Activity
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
     * 获取健康干预运动信息数据
     *
     */
    private void getInterventionSportInfoData() {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());      
		params.put("method", "Intermovelist");
		params.put("type", "inter");
		params.put("interid", sportId);

		// The dialog is dismissed in both callbacks, before parsing on success.
		waitingDialog.show();
		
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				waitingDialog.dismiss();
				//解析数据
				parseInterventionSportInfoData(new String(responseBody));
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
     * 解析健康干预运动信息数据
     *
     */
    private void parseInterventionSportInfoData(String result) {
    	Log.e("SportSumData", sportId+","+result.trim());
    	
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			if(jsonObject.getString("success").trim().equals("true")) {
				// These plan fields are read from the top level of the response, not from the data
				// array.
				String Fpid = jsonObject.getString("Fpid");
				String Fpname = jsonObject.getString("Fpname");
				String Fsm = jsonObject.getString("Fsm");
				String Fremark = jsonObject.getString("Fremark");
				
				JSONArray jsonAarrayData = jsonObject.getJSONArray("data");
				// Stored as serialized text because it travels to the next screen as a string
				// extra.
				sportData = jsonAarrayData.toString();
				
				Log.e("data字段json数值0", sportData);
				
				tvName.setText(Fpname);
				tvNotes.setText(Fsm);
				// The time field shows the date passed in the intent, not a value from this
				// response.
				tvTime.setText(interDate);
				tvRemark.setText(Fremark);
				
				// An id of "null" (JSON null read through getString) or an empty id hides the
				// details button.
				if (Fpid.equals("null") || Fpid.equals("") || Fpid == null){
					btnSeeDetais.setVisibility(View.GONE);
				} 
				
			} else {
				btnSeeDetais.setVisibility(View.GONE);
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			// Any parse failure hides the details button without showing a toast.
			btnSeeDetais.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

    /**
	 * Button Click
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			InterventionSportInfoActivity.this.finish();
			break;
			
		case R.id.btn_interSportSumbitScore:
			
			// The current bar value is sent as text, e.g. 3.5f becomes fvalue "3.5".
			float ratingValue = ratingBar.getRating();
			
			RequestParams params = new RequestParams();
			params.put("method", "eventappcz");
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("type", "eventcode");
			params.put("ftype", "3");
			params.put("fpid", sportId);
			params.put("status", "4");
			params.put("fvalue", String.valueOf(ratingValue));
			
			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						
						// 判断是否成功
						if (jsonObject.getString("success").trim().equals("true")) {
							Tool.DisplayToast_Long(context, "评分成功");
							
							// On success the bar becomes read-only and the label changes, matching
							// the scored-on-entry state.
							ratingBar.setIsIndicator(true);
							tvInterSportSumbitScore.setText("已评分");
							
						} else {
							Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
						}
						
					} catch (JSONException e) {
						// A body that is not valid JSON is only logged, with no message to the
						// user.
						e.printStackTrace();
					}
					
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Tool.DisplayToast_Long(context, getString(R.string.error_service));
				}
			});
			break;
			
		case R.id.btn_sport_seeDetails:
			if (sportData == null) {
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("sportData", sportData);
			intent.setClass(context, InterventionSportStageInfoActivity.class);
			startActivity(intent);
			break;
		}
	}
}
