/*
 * Shows one activity's details in three swipeable tabs and decides whether its questionnaire can
 * be opened. init reads the Action and a tab id from the intent, fires getData, then builds the
 * pager. parseGetData handles that response: it stores questionId and toggles both this screen's
 * question button and the one in ActionContentFragment.instance. Pressing the question button
 * calls getQuestionIsFinish, whose response parseQuestionIsFinish turns into a question list and a
 * SurveyTypeModel for DoAnswerActivity. The comment button instead opens CircleInfoActivity, and
 * questionId links the first response to the second request.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.MyPagerAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Action;
import com.solsavan.healthbutler_hnsgat.entity.Circle;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.fragment.ActionContentFragment;
import com.solsavan.healthbutler_hnsgat.fragment.ActionContentVideoFragment;
import com.solsavan.healthbutler_hnsgat.fragment.ActionInformationFragment;
import com.solsavan.healthbutler_hnsgat.survey.DoAnswerActivity;
import com.solsavan.healthbutler_hnsgat.survey.bean.QuestionModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明：活动信息界面
 */
public class ActionInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Assigned in onCreate so other classes can reach the most recently created screen; onDestroy
	 * does not reset it.
	 */
	public static ActionInfoActivity instance;
	private DisplayMetrics dm;
	private Button btnBack;
	
	private List<TabCode> tabCodes;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private List<Fragment> fragments;
	private Button btnQuestion,btnComment;
	/**
	 * Required extra: its getfVARCHAR6 value is sent as fpid and factivityid and passed on as
	 * question_id, so a missing "action" extra makes getData throw.
	 */
	private Action action;
	/**
	 * Shown only around the questionnaire request; onDestroy sets it to null, which makes the late
	 * callbacks skip dismiss.
	 */
	private WaitingDialog dialog;
	private ReLoginDialog reLoginDialog;
	private final String TAG = getClass().getSimpleName();
	/**
	 * Defaults to 1 and never selects a pager page; it only decides, in setQuestionVisibility,
	 * whether this screen's question button stays hidden.
	 */
	private int tabCodeId;//当前标签的Id 活动内容 1  视频列表 2 活动资讯 3
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_action_info);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnQuestion = (Button) findViewById(R.id.btn_question);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		btnComment = (Button) findViewById(R.id.btn_comment);
	}

	@Override
	public void init() {
		this.context = this;
		dialog = new WaitingDialog(context);
		dialog.setMsg("正在加载中……");
		action = (Action) getIntent().getSerializableExtra("action");
		tabCodeId = getIntent().getIntExtra("tabCodeId", 1);
		// The request is asynchronous, so its callback touches btnQuestion only after the views
		// are found and init has finished.
		getData();
		btnBack.setOnClickListener(this);
		btnQuestion.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		this.dm = this.getResources().getDisplayMetrics();
		tabCodes = new ArrayList<TabCode>();
		fragments = new ArrayList<Fragment>();
		tabCodes.add(new TabCode("1", "活动内容"));
		tabCodes.add(new TabCode("2", "视频列表"));
		tabCodes.add(new TabCode("3", "活动资讯"));
		fragments.add(new ActionContentFragment());
		fragments.add(new ActionContentVideoFragment());
		fragments.add(new ActionInformationFragment());
		adapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes, fragments);
		pager.setAdapter(adapter);
		tabs.setOnClickRange(tabCodes.size());
		tabs.setViewPager(pager);
		Tool.setTabsValue(tabs, dm);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		// Applied once here, and again after a response that reveals the button, so tab ids 1 and
		// 3 always end with the button hidden.
		setQuestionVisibility();
	}
	
	/**
	 * Hides the button for tab ids 1 and 3; for 2 or any other value the visibility chosen by the
	 * layout or parseGetData is left untouched.
	 */
	private void setQuestionVisibility(){
		switch (tabCodeId) {
		case 3:
			btnQuestion.setVisibility(View.GONE);
			break;
		case 1:
			btnQuestion.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * 方法描述：查询是否有调查问卷的
	 */
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappquery2");
		params.put("fpid", action.getfVARCHAR6());
		params.put("type","eventcode");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				parseGetData(new String(responseBody));
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only a toast is shown; questionId stays null and the button keeps whatever
				// visibility it had.
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}
	
	/**
	 * Stays null until a getData response carries at least one data row; getQuestionIsFinish sends
	 * whatever value it holds at click time.
	 */
	private String questionId;
	private void parseGetData(String result){
		Log.e(TAG, "详情=" + result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// getString throws when "sign" is absent, which skips the whole parse, including the
			// success branch.
			String signValue=jsonObject.getString("sign").trim();
			// A sign of "1" opens the re-login dialog, but parsing still continues below.
			if(signValue!=null&&signValue.equals("1")){
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if(jsonObject.getString("success").trim().equals("true")){
				JSONArray jsonData = jsonObject.getJSONArray("data");
				if(jsonData.length()>0){
					// Only the first data row is read; a JSON null in FVARCHAR24 comes back from
					// getString as the text "null", which is why that text is treated like an
					// empty value.
					questionId = jsonData.getJSONObject(0).getString("FVARCHAR24").trim();
					Log.e(TAG, "questionId" + questionId);
					if(questionId.equals("null")||questionId==null||questionId.equals("")){
						btnQuestion.setVisibility(View.GONE);
						// The content fragment may not exist yet, since the pager creates pages on
						// demand, so its button is updated only when an instance is present.
						if(ActionContentFragment.instance!=null){
							ActionContentFragment.instance.btnQuestion.setVisibility(View.GONE);
						}
					}else{
						btnQuestion.setVisibility(View.VISIBLE);
						if(ActionContentFragment.instance!=null){
							ActionContentFragment.instance.btnQuestion.setVisibility(View.VISIBLE);
						}
						// Re-applies the tab rule: with tabCodeId 1 and questionId "Q", this
						// screen's button ends up hidden while the fragment's button stays
						// visible.
						setQuestionVisibility();
					}
				}
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;	
		case R.id.btn_question:
			getQuestionIsFinish();
			break;
		case R.id.btn_comment:
			//活动评论用圈子评论
			Intent intent=new Intent();
			intent.putExtra("IS_CIRCLE", false);
			intent.putExtra("circle", new Circle(action.getfVARCHAR6(), action.getfVARCHAR7(), 
					"", "", "", "", "", "", "","", "", "1", "", "",action.getfVARCHAR17()));
			intent.setClass(context, CircleInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//获取当前问题是否已完成
		public void getQuestionIsFinish(){
			RequestParams params = new RequestParams();
			params.put("method", "getquestiondetail");
			params.put("type","question");
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("fquestionnameid", questionId);
			params.put("factivityid",action.getfVARCHAR6());
			dialog.show();
			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if(dialog != null){
						dialog.dismiss();
					}
					parseQuestionIsFinish(new String(responseBody),questionId);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
		}

	//解析查询是否已完成
	private void parseQuestionIsFinish(String result,String questionnaireId){
		try{
			JSONObject jsonObject = new JSONObject(result.trim());
			// parseBoolean accepts only "true" in any letter case; any other value falls through
			// to the msg toast.
			if(Boolean.parseBoolean(jsonObject.getString("success").trim())){
				List<QuestionModel> list = new ArrayList<QuestionModel>();
				// Any exception while converting "data" into QuestionModel[] is caught below and
				// only printed, so no screen opens.
				QuestionModel[] tempModel = (QuestionModel[]) JacksonJsonUtil.jsonToBean(jsonObject.getString("data").toString(), QuestionModel[].class);
				list.addAll(Arrays.asList(tempModel));
				SurveyTypeModel surveyTypeModel = new SurveyTypeModel();
				surveyTypeModel.setFid(questionnaireId);
				surveyTypeModel.setStatus("0");
				surveyTypeModel.setIsclosed("1");
				surveyTypeModel.setExplain(jsonObject.getString("explain"));//部分描述
				// Counts the parsed questions; for example, five entries in "data" give "5".
				surveyTypeModel.setQuestioncount(String.valueOf(list.size()));
				surveyTypeModel.setQuestiontype(jsonObject.getString("qtype"));//问卷类型
				surveyTypeModel.setTotalpoints(jsonObject.getString("totalpoints"));//总得分
				surveyTypeModel.setIsshowrightkey(jsonObject.getString("isshowrightkey"));
				surveyTypeModel.setIsshowresult(jsonObject.getString("isshow"));//是否显示结果
				Bundle bundle = new Bundle();
				// An iscomp of "1" overrides the earlier status with "1" and marks is_finish true;
				// any other value keeps status "0".
				if(jsonObject.getString("iscomp").trim().equals("1")){
					surveyTypeModel.setStatus("1");
					bundle.putBoolean("is_finish", true);
				}else{
					surveyTypeModel.setStatus("0");
					bundle.putBoolean("is_finish", false);
				}
				
				Intent intent = new Intent(context, DoAnswerActivity.class);
				bundle.putBoolean("is_action", true);
				// question_id carries the action's id, while the questionnaire id travels in the
				// SurveyTypeModel's fid.
				bundle.putString("question_id", action.getfVARCHAR6());
				bundle.putInt("status", 2);
				bundle.putSerializable("questionList", (Serializable) list);
				bundle.putSerializable("surmodel", surveyTypeModel);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window; clearing
		// the field also stops pending callbacks from dismissing it.
		if(null != dialog && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
}
