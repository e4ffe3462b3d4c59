/*
 * Shows one fitness-test and benchmark report, chosen by the "pc" intent extra. init sends a
 * single myphysicaltestdetail request. When it succeeds, the parser fills the body measurements,
 * the push-up or sit-up result and the test item. It then places a marker along each of three
 * bars: test score on a 0–100 scale, BMI on 0–45 and waist-to-height ratio on 0–1. Each marker is
 * coloured from the matching result code: "0" red, "1" yellow, anything else green. A missing or
 * zero BMI or ratio hides that bar. A test marked exempt or absent hides the score marker. The
 * activity adds itself to AppContext's task list in init and removes itself in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体测和达标报告详细信息页面
 */
public class PhysicalFitnessAndBenchmarkReportInfoActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PhysicalFitnessAndBenchma" +
			"rkReportInfoActivity";
	/**返回*/
	private LinearLayout llBack;
	
	/**身高、体重、腰围、脉搏、*/
	private TextView tvHeight, tvWeight, tvWaist,tv_phy_heart,up;
	private TextView up_type;

	private ImageView icon;
	/**测试项目、成绩、分数、得分合格测试结果、基本分数指标、指标分数*/
	private TextView tvTestObject, tvTestValue, tvScore, tvColon, tvTextScore;
	/**基本分数实际长度、基础分数黄条长度*/
	private TextView tvBaseScoreIcon0, tvBaseScoreIcon1;
	/**BMI指标*/
	private TextView tvBmiValue;
	/**BMI值实际值*/
	private TextView tvBMIScoreIcon0;
	/**BMI值提示文本条*/
	private TextView tvBMIScoreIcon1;
	/**腰高比值指标*/
	private TextView tvWhtrValue;
	/**腰高比值实际值*/
	private TextView tvWHTRScoreIcon0;
	/**腰高比值提示文本条*/
	private TextView tvWHTRScoreIcon1;
	/**温馨提示*/
	private TextView tvPrompt;
	
	/**dialog*/
	private WaitingDialog waitingDialog;
	/**pc*/
	private String pc;
    private ReLoginDialog reLoginDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phy_and_benchmark_info);
		
		setGui();
		init();
	}

	@Override
	public void setGui() {
		llBack = (LinearLayout) findViewById(R.id.back_layout);
		
		tvHeight = (TextView) findViewById(R.id.tv_phy_height);
		tvWeight = (TextView) findViewById(R.id.tv_phy_weight);
		tvWaist = (TextView) findViewById(R.id.tv_phy_waistline);
		tv_phy_heart=(TextView)findViewById(R.id.tv_phy_heart);
		up=(TextView)findViewById(R.id.tv_phy_up);
		/*体测*/
		up_type=(TextView)findViewById(R.id.up_type);
		icon=(ImageView)findViewById(R.id.phy_icon);
		
		tvTestObject = (TextView) findViewById(R.id.tv_phy_run_type);
		tvTestValue = (TextView) findViewById(R.id.tv_phy_run_time);
		tvScore = (TextView) findViewById(R.id.tv_phy_run_score);
		
		tvColon = (TextView) findViewById(R.id.tv_colon);
		tvTextScore = (TextView) findViewById(R.id.tv_textScore);
		
		tvBaseScoreIcon0 = (TextView) findViewById(R.id.tv_phy_base_value_icon0);
		tvBaseScoreIcon1 = (TextView) findViewById(R.id.tv_phy_base_value_icon1);
		
		tvBmiValue = (TextView) findViewById(R.id.tv_phy_bmi_value);
		tvBMIScoreIcon0 = (TextView) findViewById(R.id.tv_phy_bmi_value_icon0);
		tvBMIScoreIcon1 = (TextView) findViewById(R.id.tv_phy_bmi_value_icon1);
		
		tvWhtrValue = (TextView) findViewById(R.id.tv_phy_whtr_value);
		tvWHTRScoreIcon0 = (TextView) findViewById(R.id.tv_phy_whtr_value_icon0);
		tvWHTRScoreIcon1 = (TextView) findViewById(R.id.tv_phy_whtr_value_icon1);
		
		tvPrompt = (TextView) findViewById(R.id.tv_phy_prompt_text);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		context = this;
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等...");
		
		llBack.setOnClickListener(this);
		// pc is the only report key sent to the server, and it is logged as received.
		pc = this.getIntent().getStringExtra("pc");
		Log.e(TAG, "获取到的pc值为：" + pc);
		
		getPhyAndBenchMarkInfoData();
				
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**向服务器获取数据
	 */
	private void getPhyAndBenchMarkInfoData(){
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "myphysicaltestdetail");
		params.put("type", "myreport");
		params.put("pc", pc);
		
		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog closes before parsing on success. On failure it closes and the
				// generic error_service toast is shown.
				waitingDialog.dismiss();
				parsePhyAndBenchMarkInfoData(new String(responseBody));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
			}
		});
	}
	
	/**解析数据
	 * @param result
	 */
	private void parsePhyAndBenchMarkInfoData(String result){
		Log.e(TAG, result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			// When sign is "1", the re-login dialog is shown but parsing still continues into the
			// success check.
			if(signValue != null && signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			
			if(jsonObject.getString("success").trim().equals("true")){
				/*达标状态*/
				String bmiresult = jsonObject.getString("bmiresult").trim();
				String physicaltestresult = jsonObject.getString("physicaltestresult").trim();
				String whtrresult = jsonObject.getString("whtrresult").trim();
				
				String height, weight, waist;
				height = jsonObject.getString("height");
				tvHeight.setText(height);
				weight = jsonObject.getString("weight");
				tvWeight.setText(weight);
				waist = jsonObject.getString("waist");
				tvWaist.setText(waist);
				
				//脉搏
				String heartrate=jsonObject.optString("heartrate");
				tv_phy_heart.setText(heartrate);
				//isshow为1显示俯卧撑，否则显示仰卧起坐
				String isshow=jsonObject.optString("isshow");
				// "1" shows pushup with its label and icon, and any other non-empty value shows
				// situp. An empty isshow clears only the count, leaving the label and icon as the
				// layout set them.
				if(!TextUtils.isEmpty(isshow)){
					String upString="";
					if(isshow.equals("1")){
						upString=jsonObject.optString("pushup");
						up.setText(upString);
						up_type.setText("俯卧撑");
						icon.setImageResource(R.drawable.pushup);
					}else{
						upString=jsonObject.optString("situp");
						up.setText(upString);
						up_type.setText("仰卧起坐");
						icon.setImageResource(R.drawable.situp);
					}
				}else{
					up.setText("");
				}
				
				/*测试项目、测试值、测试分数*/
				String csxm = jsonObject.getString("csxm").trim();
				tvTestObject.setText(csxm);
				
				String csz = jsonObject.getString("csz");
				tvTestValue.setText(csz);
				// The exemption value 免体能 also hides the colon and the test value. The absence
				// value 缺考 keeps the value text visible. Both cases hide the score text and both
				// markers.
				if(csxm.equals("免体能") || csz.equals("缺考")){
					
					//如果是缺考或免体能，那么都不需要显示测试分数、基础分数、基础分数实际长度、黄条长度
					if(csxm.equals("免体能")){
						tvColon.setVisibility(View.GONE);
						tvTestValue.setVisibility(View.GONE);
						tvTextScore.setVisibility(View.GONE);
						tvBaseScoreIcon0.setVisibility(View.GONE);
						tvBaseScoreIcon1.setVisibility(View.GONE);
					}else {
						tvTextScore.setVisibility(View.GONE);
						tvBaseScoreIcon0.setVisibility(View.GONE);
						tvBaseScoreIcon1.setVisibility(View.GONE);
					}
				}else {
					String df=jsonObject.getString("jf").trim();
					// org.json turns a JSON null into the string "null", so a null or empty jf is
					// shown and placed as 0 instead of failing to parse.
					if(df==null||df.equals("null")||df.equals("")){
						df="0";
					}
					tvScore.setText(df);
					
					// The layout positions of the two markers are taken as the bar's start (icon0)
					// and end (icon1). They hold real positions only after the views have been
					// laid out, and they must be read before icon0 is moved.
					float baseMaxPx = tvBaseScoreIcon1.getX();
					float baseMinPx = tvBaseScoreIcon0.getX();
					Log.e(TAG, "baseMaxPx:" + baseMaxPx + ",baseMinPx" + baseMinPx);
					// The score is mapped linearly onto 0–100 across the bar. For example, start
					// 100px, end 500px and score 80 gives 400/100*80+100 = 420px.
					float baseValuePx =  (baseMaxPx-baseMinPx) / 100f * Float.valueOf(df) + baseMinPx;
					
					if(physicaltestresult.equals("0")){
						tvBaseScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_red_icon);
					}else if(physicaltestresult.equals("1")){
						tvBaseScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_yellow_icon);
					}else {
						tvBaseScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_green_icon);
					}
					tvBaseScoreIcon0.setX(baseValuePx);
					tvBaseScoreIcon0.setY(0);
					tvBaseScoreIcon0.setVisibility(View.VISIBLE);
					// After being placed, icon0 becomes the single visible marker and carries the
					// number, while icon1 is hidden now that its position has been used as the bar
					// end.
					tvBaseScoreIcon1.setVisibility(View.GONE);
					tvBaseScoreIcon0.setText(df);
				}
				
				/*BMI*/
				//没有有效的BMI值时，去掉BMI指标栏
				String Bmi = jsonObject.getString("bmi").trim();
				// "0" is treated like a missing BMI, so the whole BMI row is hidden.
				if(Bmi==null||Bmi.equals("null")||Bmi.equals("")||Bmi.equals("0")){
					tvBmiValue.setVisibility(View.GONE);
					tvBMIScoreIcon0.setVisibility(View.GONE);
					tvBMIScoreIcon1.setVisibility(View.GONE);
				}else{
					
					double doubBmi=Double.valueOf(Bmi);
					// Formatting through double normalises the text, for example "22" becomes
					// "22.0" and "22.50" becomes "22.5".
					String strBmi=String.valueOf(doubBmi);
					tvBmiValue.setText(strBmi);
					Log.e(TAG, doubBmi + "");
					float bmiMaxPx = tvBMIScoreIcon1.getX();
					float bmiMinPx = tvBMIScoreIcon0.getX();
					// BMI is mapped onto 0–45 across the bar. For example, start 100px, end 550px
					// and BMI 22.5 gives 450/45*22.5+100 = 325px.
					float bmiValuePx =  (bmiMaxPx-bmiMinPx) / 45 * Float.valueOf(Bmi) + bmiMinPx;
					if(bmiresult.equals("0")){
						tvBMIScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_red_icon);
					}else if(bmiresult.equals("1")){
						tvBMIScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_yellow_icon);
					}else {
						tvBMIScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_green_icon);
					}
					tvBMIScoreIcon0.setX(bmiValuePx);
					tvBMIScoreIcon0.setY(0);
					tvBMIScoreIcon0.setVisibility(View.VISIBLE);
					tvBMIScoreIcon1.setVisibility(View.GONE);
					tvBMIScoreIcon0.setText(strBmi);
					
				   }
				/*腰高比*/
				//没有有效的腰高比值时，去掉腰高比指标栏
				String whtr = jsonObject.getString("whtr").trim();
				// As with BMI, a ratio of "0" hides the whole waist-to-height row.
				if(whtr==null||whtr.equals("null")||whtr.equals("")||whtr.equals("0")){
					tvWhtrValue.setVisibility(View.GONE);
					tvWHTRScoreIcon0.setVisibility(View.GONE);
					tvWHTRScoreIcon1.setVisibility(View.GONE);
				}else{
					double doubWhtr=Double.valueOf(whtr);
					String strWhtr=String.valueOf(doubWhtr);
					tvWhtrValue.setText(strWhtr);
					Log.e(TAG, "双精度whtr值为：" + doubWhtr);
					float whtrMaxPx = tvWHTRScoreIcon1.getX();
					float whtrMinPx = tvWHTRScoreIcon0.getX();
					// The ratio is mapped onto 0–1, so the division by 1 leaves the span
					// unchanged. For example, start 100px, end 400px and ratio 0.5 gives
					// 300*0.5+100 = 250px.
					float whtrValuePx =  (whtrMaxPx-whtrMinPx) / 1 * Float.valueOf(whtr) + whtrMinPx;
					if(whtrresult.equals("0")){
						tvWHTRScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_red_icon);
					}else if(whtrresult.equals("1")){
						tvWHTRScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_yellow_icon);
					}else {
						tvWHTRScoreIcon0.setBackgroundResource(R.drawable.phy_info_value_green_icon);
					}
					tvWHTRScoreIcon0.setX(whtrValuePx);
					tvWHTRScoreIcon0.setY(0);
					tvWHTRScoreIcon0.setVisibility(View.VISIBLE);
					tvWHTRScoreIcon1.setVisibility(View.GONE);
					tvWHTRScoreIcon0.setText(strWhtr);
					
				   }
				
				
				// 服务器返回提示
				String wxts = jsonObject.getString("wxts");
				// wxts is required. If it is missing, JSONException is thrown after all the fields
				// above have already been filled.
				tvPrompt.setText(wxts);
			}else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg").trim());
			}
		} catch (JSONException e) {
			// Unlike a false success, which toasts the server's msg, a JSON error shows only the
			// generic error_service text.
			Tool.DisplayToast_Long(context, context.getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout://返回
			finish();
			break;
		}
	}
}
