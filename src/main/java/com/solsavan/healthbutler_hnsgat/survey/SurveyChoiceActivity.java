/*
 * Lists the user's surveys twenty per page, with pull-down refresh and pull-up load-more. getData
 * sends the page request and parses the reply in the network callback. It shows a relogin dialog
 * when sign is "1", then posts a map holding success, msg, isAdd and the parsed survey array to
 * handler under what 100003. handler replaces the list on a fresh load or appends on load-more,
 * then refreshes the adapter. page holds the page last asked for; a failed, empty or unsuccessful
 * load-more rolls it back by one, so the next pull-up retries that page.
 */
package com.solsavan.healthbutler_hnsgat.survey;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.survey.adapter.SurveyChoiceAdapter;
import com.solsavan.healthbutler_hnsgat.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问卷列表
 *
 */
public class SurveyChoiceActivity extends IBaseActivity implements View.OnClickListener ,
PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.survey_listv)
	private ListView survey_listv;
	private SurveyChoiceAdapter adapter;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	private List<SurveyTypeModel> lisTypeModels;
	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;
	private int page = 1;
	public static SurveyChoiceActivity instance;
	private String servicetype="";
	private ReLoginDialog reLoginDialog;
	@Override
	public int getStatusBarTintResource() {
		return 0;
	}
	
	@Override
	public void initParms(Bundle mbundle) {
		// Static handle to the most recently initialised instance.
		instance=this;
		servicetype=mbundle.getString("servicetype", "");
		lisTypeModels=new ArrayList<SurveyTypeModel>();
		// The adapter is given the same list object that handler later clears and fills.
		adapter=new SurveyChoiceAdapter(this,lisTypeModels);
		getData(page,false);
		// Registered with AppContext as a weak reference; actDestroy asks AppContext to remove it.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	public int bindLayout() {
		return R.layout.surveychoice_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		title_tv.setText(getResources().getString(R.string.survey));
		back_ly.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		survey_listv.setAdapter(adapter);
	}

	@Override
	public void actResume() {
		

	}

	@Override
	public void actDestroy() {
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * Clears the rows at once and reloads page 1; the handler clears again when the reply arrives,
	 * since isAdd is false.
	 */
	public void refreshData(){
		if(lisTypeModels!=null){
			lisTypeModels.clear();
		}
		page = 1;
		getData(page, false);
	}
	
	private void getData(int pagee,final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("type", "question");
		params.put("method", "getmyquestion");
		// The page number travels as pagemax and the fixed size as pagecount; after a fresh load,
		// the second pull-up sends pagemax 3.
		params.put("pagemax", String.valueOf(pagee));
		params.put("pagecount", "20");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("servicetype", servicetype);
		showProgressDialog(false, false);
		HttpUtil.get(params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				closeProgressDialog();
				hidePullToRefreshView();
				String content = new String(responseBody);
				L.i("-----问卷的内容->>"+content);
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A reply without sign throws JSONException, so nothing is posted and only a
					// load-more rolls page back. After the relogin dialog, processing still
					// continues.
					String signValue = jsonObject.getString("sign").trim();
					if (signValue != null && signValue.equals("1")) {
						reLoginDialog = new ReLoginDialog(getApplicationContext());
						reLoginDialog.setMsg(jsonObject.getString("msg"));
						reLoginDialog.show();
					}
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg"); 
					map.put("success", success);
					map.put("msg", msg);
					map.put("isAdd", isAdd);
					if (Boolean.parseBoolean(success)) {
						// Any exception from this conversion lands in the generic catch below, so
						// no message is posted.
						SurveyTypeModel [] tempModel = (SurveyTypeModel[]) JacksonJsonUtil.jsonToBean(jsonObject.getString("data").toString(), SurveyTypeModel[].class);
						map.put("model", tempModel);
					}
					// The list is changed only in handleMessage, never in this callback.
					UtilMethed.SendHandlerMsg(
							handler, 100003, map);
				} catch (JSONException e) {
					e.printStackTrace();
					if(isAdd){
						page--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(isAdd){
						page--;
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure on load-more rolls page back so the next pull requests the
				// same page again.
				if(isAdd){
					page--;
				}
				closeProgressDialog();
				hidePullToRefreshView();
			}
		});
	}
	
	/**
	 * 释放刷新状态
	 */
	private void hidePullToRefreshView() {
		// Both completions are signalled because the callback does not know which gesture started
		// the request.
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		}
		
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			// Pull-down restarts at page 1, and the handler replaces the list because isAdd is
			// false.
			page = 1;
			getData(page,false);
			break;
		}
		
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:	
			// Pre-increment, so the request asks for the next page and page already holds it until
			// a rollback.
			getData(++page, true);
			break;
		}
		
	}
	
	/**
	 * Created without a Looper argument, the Handler binds to the thread that constructs the
	 * activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100003:
				Map<String, Object> map1 = (Map<String, Object>) msg.obj;
				SurveyTypeModel[] tempmodel = (SurveyTypeModel[])map1.get("model");
				String mesg = (String)map1.get("msg");
				boolean isAdd = (Boolean)map1.get("isAdd");
				if (tempmodel!=null) {
					// A fresh load replaces the rows; a load-more keeps them and appends.
					if (!isAdd) {
						lisTypeModels.clear();
					}
					if (tempmodel.length == 0) {
						// An empty page rolls page back; for example, if load-more for page 3
						// returns nothing, page goes back to 2, and the next pull-up asks for 3
						// again.
						page--;
						Tool.DisplayToast_Long(SurveyChoiceActivity.this, getString(R.string.no_more_data));
					}
					lisTypeModels.addAll(Arrays.asList(tempmodel));
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				} else {
					// The model is missing when success was not true; a load-more then rolls page
					// back, and the server's msg is shown.
					if(isAdd){
						page--;
					}
					UtilMethed.ShowToast(SurveyChoiceActivity.this, mesg);
				}
				break;
				
			}
		}
	};
	

}
