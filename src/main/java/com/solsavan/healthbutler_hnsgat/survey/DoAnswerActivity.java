/*
 * Shows a survey's questions one page per question in a pager and decides whether the user may
 * answer them. initParms reads the survey, its question list and the entry flags from the intent
 * and bundle. It marks the survey answerable only when its isclosed is 1 and its status is 0, and
 * in that case shows its explanation in a dialog. initWidgetView builds one page view per question
 * for DoAnswerPageAdapter. For an answerable survey it then asks the server for the user's answer
 * count and jumps to that page; otherwise it opens on the first page.
 */
package com.solsavan.healthbutler_hnsgat.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.MedicalExamActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.survey.adapter.DoAnswerPageAdapter;
import com.solsavan.healthbutler_hnsgat.survey.bean.QuestionModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.viewpager.NoScrollViewPager;

public class DoAnswerActivity extends IBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.answer_noScrollViewp)
	private NoScrollViewPager answer_noScrollViewp;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	private DoAnswerPageAdapter dopageAdapter;
	private List<View> viewItems=new ArrayList<View>();
	private SurveyTypeModel surmodel;
	private boolean is_finish;//是否可以跳过
	
	private List<QuestionModel> listQuestionModels;
	private boolean isAction;//由行动进入问卷
	private int qcount=0;//问题的总数
	private String actionId="";
	private int status=0;//问卷填报状态

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}
	
	public SurveyTypeModel getSurmodel() {
		return surmodel;
	}
	
	@Override
	public void initParms(Bundle mbundle) {
		// is_action and question_id come from the intent, while is_finish and status come from the
		// bundle passed in; actionId stays empty unless the screen was entered through an action.
		isAction=getIntent().getBooleanExtra("is_action", false);
		is_finish=mbundle.getBoolean("is_finish", false);
		status=mbundle.getInt("status", 0);
		if(isAction){
			actionId=getIntent().getStringExtra("question_id");
		}
		listQuestionModels=new ArrayList<QuestionModel>();
		surmodel=(SurveyTypeModel) getIntent().getSerializableExtra("surmodel");
		listQuestionModels=(List<QuestionModel>) getIntent().getSerializableExtra("questionList");
		if(surmodel!=null&&!TextUtils.isEmpty(surmodel.getQuestioncount())){
			qcount=Integer.parseInt(surmodel.getQuestioncount());
			int isclosed=Integer.parseInt(surmodel.getIsclosed());
			// This local shadows the field: the survey's own status feeds only the check below,
			// while the bundle status stays in the field and goes to the page adapter.
			int status=Integer.parseInt(surmodel.getStatus());
			// Example: isclosed "1" with status "0" sets iscanDoAnswer; isclosed "1" with status
			// "2" leaves it false.
			if(isclosed==1&&status==0){
				iscanDoAnswer=true;
			}
		}
		// The dialog appears only for an answerable survey with a non-empty explanation; its
		// button only dismisses it, and setCancelable(false) keeps the back key from closing it.
		if(!TextUtils.isEmpty(surmodel.getExplain())&&iscanDoAnswer){
			new AlertDialog.Builder(DoAnswerActivity.this).setMessage(surmodel.getExplain()).setTitle("提示")
			.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).show();
		}
	}
	
	/**
	 * The field initializer runs at construction, before initParms, so the value set there is kept
	 * even though the declaration sits below it.
	 */
	private boolean iscanDoAnswer=false;//是否能答题
	
	public boolean isIscanDoAnswer() {
		return iscanDoAnswer;
	}

	public void setIscanDoAnswer(boolean iscanDoAnswer) {
		this.iscanDoAnswer = iscanDoAnswer;
	}

	@Override
	public int bindLayout() {
		return R.layout.doanswer_actl;
	}

	@Override
	public View bindView() {
		return null;
	}
	private int currentPostion=0;
	private void getCurrent(){
		// factivityid carries actionId, which is empty unless the screen came from an action.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "question");
		params.put("method", "getpersonanswercount");
		params.put("questionnameid", surmodel.getFid());
		params.put("factivityid", actionId);
		showProgressDialog(false, false);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// The count is used as a zero-based page index, so a reply with data "3" opens the
				// fourth page.
				currentPostion = parseGetCurrent(new String(responseBody));
				answer_noScrollViewp.setCurrentItem(currentPostion);
				closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// On failure the pager goes to currentPostion, which is still 0 unless an earlier
				// success set it.
				closeProgressDialog();
				answer_noScrollViewp.setCurrentItem(currentPostion);
			}
		});
	}
	
	private int parseGetCurrent(String result){
		int i = 0;
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// Returns 0 when the JSON cannot be parsed, lacks success or data, or success is not
			// "true".
			if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
				// A non-numeric data value throws NumberFormatException, which leaves the result at 0.
				i = Integer.valueOf(jsonObject.getString("data").trim());
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	@Override
	public void initWidgetView(View view) {
		title_tv.setText(surmodel.getFname()!=null?surmodel.getFname():"");
		menu1_tv.setText("跳过问卷");
		// The skip menu shows only when is_finish is set, and entering from an action hides it
		// regardless.
		if(is_finish){
			menu1_tv.setVisibility(View.VISIBLE);
		}else{
			menu1_tv.setVisibility(View.GONE);
		}
		if(isAction){
			menu1_tv.setVisibility(View.GONE);
		}
		menu1_tv.setOnClickListener(this);
		back_ly.setOnClickListener(this);
		
		// Pages and questions are index-aligned: the i-th inflated view belongs to the i-th
		// question.
		for(int i=0;i<listQuestionModels.size();i++){
			View viewtemp=(View)getLayoutInflater().inflate(R.layout.doanswer_pageitem, null);
			viewItems.add(viewtemp);
		}
		dopageAdapter=new DoAnswerPageAdapter(this, viewItems, listQuestionModels,iscanDoAnswer,status,actionId,surmodel.getFid(),surmodel);
		answer_noScrollViewp.setAdapter(dopageAdapter);
		// Passing false lets the pager's parent intercept touch events again.
		answer_noScrollViewp.getParent().requestDisallowInterceptTouchEvent(false);
		if(!iscanDoAnswer){
			answer_noScrollViewp.setCurrentItem(0);
		}else {
			getCurrent();
		}
	}

	@Override
	public void actResume() {
		

	}

	@Override
	public void actDestroy() {
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly://返回
			finish();
			break;
		case R.id.menu1_tv://跳过问卷
			finish();
			// finish only schedules the close, so this call still runs; it relies on
			// MedicalExamActivity.instance having been set.
			MedicalExamActivity.instance.startToDateExamList();
			break;
		default:
			break;
		}
		
	}
	public void setCurrentView(int position){
		answer_noScrollViewp.setCurrentItem(position);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		RequestParams params = new RequestParams();
		params.put("type", "visit");
		params.put("method", "android");
		params.put("module", "1.60");
		// cid is added only when a survey model exists, falling back to an empty string when its
		// fid is null.
		if(surmodel!=null){
			params.put("cid", surmodel.getFid()!=null?surmodel.getFid():"");
		}
		params.put("authtoken", AppContext.getInstance().getUserToken()); 
		return params;
	}
	
	

}
