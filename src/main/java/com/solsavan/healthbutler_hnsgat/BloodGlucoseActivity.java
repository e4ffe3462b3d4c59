/*
 * Shows the signed-in user's blood glucose records as a paged list, 20 rows per request. Rows are
 * fetched with HttpUtil and parsed into BloodGlucose objects held in bloodGlucoses, the same list
 * that backs the swipe adapter. The page field is shared state: a header pull or a return from the
 * add screen resets it to 1 and replaces the list. A footer pull raises it first and appends, then
 * lowers it again if that load fails or brings nothing. Tapping a row opens the detail screen and
 * the add button opens the add form, both with REQUEST_CODE.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.BloodGlucose;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle.BloodGlucoseSwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖信息查看页面
 */
@SuppressLint("HandlerLeak")
public class BloodGlucoseActivity extends BaseActivity implements View.OnClickListener,
												PullToRefreshView.OnHeaderRefreshListener,
												PullToRefreshView.OnFooterRefreshListener,
												AdapterView.OnItemClickListener{
	private Button btnBack;
	private Button btnAdd;
	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	
	/**
	 * Backing list handed to the adapter in init; parseData changes it in place and then notifies
	 * the adapter, so it must stay the same instance.
	 */
	private List<BloodGlucose> bloodGlucoses;
	/**
	 * 1-based page number sent as pagemax. Example: on page 3 a footer pull asks for 4, and if
	 * page 4 comes back empty the field drops back to 3, so the next pull asks for 4 again.
	 */
	private int page = 1;
	private BloodGlucoseSwipeAdapter sadapter;
	private ReLoginDialog reLoginDialog;
	public static final int RESULT_CODE = 28;
	private static final int REQUEST_CODE = 12;
	
	 /**
	  * Receives messages from the adapter, which gets this handler in init; for what 100015 it
	  * expects a Map with String entries success and msg.
	  */
	 Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 100015:
					@SuppressWarnings("unchecked")
					Map<String ,Object>map=(Map<String, Object>) msg.obj;
					String success=(String) map.get("success");
					String rmsg=(String) map.get("msg");
					// parseBoolean yields false for null or any text other than true (in any
					// case), so a missing success entry also shows msg.
					boolean flag=Boolean.parseBoolean(success);
					if(!flag){
						UtilMethed.ShowToast(BloodGlucoseActivity.this,rmsg);
					}
					break;
				}
			};
			};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_glucose);
		// setGui must run before init, because init attaches listeners and the adapter to the
		// views it looks up.
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		btnBack=(Button) findViewById(R.id.btn_back);
		btnAdd=(Button) findViewById(R.id.btn_add);
		listView=(ListView) findViewById(R.id.listView);
		pullToRefreshView=(PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		context=this;
		Tool.statisticsCollection("2.50", null);
		
		btnAdd.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		bloodGlucoses=new ArrayList<BloodGlucose>();
		sadapter=new BloodGlucoseSwipeAdapter(this, bloodGlucoses, handler);
		listView.setAdapter(sadapter);
		// The first load uses page 1 with isAdd false, so it fills the empty list rather than
		// appending to it.
		getData(page,false);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		}
	
	/**
	 * The page parameter shadows the field and is only the number to request; the failure branch
	 * lowers the field itself through BloodGlucoseActivity.this.page.
	 */
	private void getData(final int page, final boolean isAdd) {
		RequestParams params=new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorbslist");
		params.put("type", "inter");
		params.put("pagemax", page);
		params.put("pagecount", "20");
		
		HttpUtil.get(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Both refresh indicators are closed on success and on failure, whichever gesture
				// started the load. A failure after a footer increment lowers page again.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// The body is decoded with the platform default charset.
				String result=new String(responseBody);
				parseData(result, isAdd);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				if(isAdd){
					BloodGlucoseActivity.this.page-=1;
				}
			}
		});
	}

	private void parseData(String result,boolean isAdd) {
		try {
			JSONObject jsonObject=new JSONObject(result.trim());
			// getString throws JSONException when sign or success is absent, so such a reply ends
			// in the catch block and rolls back a footer page.
			String signValue = jsonObject.getString("sign").trim();
			// A sign of 1 shows the re-login dialog with the server message, but parsing still
			// goes on to the success check below.
			if(signValue!=null&&signValue.equals("1")){
				reLoginDialog=new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if(jsonObject.getString("success").trim().equals("true")){
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				if(jsonArray.length()>0){
					// An empty result clears the list in the else branch below, so only a failed
					// header refresh keeps the old rows on screen.
					if(!isAdd){
						bloodGlucoses.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each row must carry all twelve keys; a missing one throws, stops the
						// loop and goes to the catch block.
						JSONObject bloodObject=jsonArray.getJSONObject(i);
						String fmbsid=bloodObject.getString("Fmbsid");
						String fmonitortype=bloodObject.getString("Fmonitortype");
						String fmonitorvalue=bloodObject.getString("Fmonitorvalue");
						String fcreateuserid=bloodObject.getString("Fcreateuserid");
						String fcreateusername=bloodObject.getString("Fcreateusername");
						String ffpersonid=bloodObject.getString("Fpersonid");
						String fpcode=bloodObject.getString("Fpcode");
						String fpname=bloodObject.getString("Fpname");
						String fbday=bloodObject.getString("Fbday");
						String fsex=bloodObject.getString("Fsex");
						String checkDate=bloodObject.getString("Fexamtime");
						String remark=bloodObject.getString("Fremark");
						
						BloodGlucose bloodGlucose=new BloodGlucose(fmbsid, fmonitortype,
																		fmonitorvalue, fcreateuserid,
																		fcreateusername, ffpersonid, 
																		fpcode, fpname, fbday, fsex, 
																		checkDate, remark);
						bloodGlucoses.add(bloodGlucose);
					}
					sadapter.notifyDataSetChanged();
				}else{
					if(isAdd){
						this.page-=1;
					}else{
						bloodGlucoses.clear();
						sadapter.notifyDataSetChanged();
					}
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			}else{
				if(isAdd){
					this.page-=1;
				}
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			if(isAdd){
				this.page-=1;
			}
			e.printStackTrace();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the list view is handled; position indexes bloodGlucoses directly, which matches
		// the rows because the adapter shares that list.
		switch(parent.getId()){
			case R.id.listView:
				Intent intent=new Intent();
				intent.putExtra("BloodGlucose", bloodGlucoses.get(position));
				intent.setClass(context, BloodGlucoseInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch(view.getId()){
			case R.id.pullToRefreshView:
				// Pre-increment: the raised page is both stored and requested, and getData's
				// failure paths undo it.
				getData(++page,true);
				break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch(view.getId()){
			case R.id.pullToRefreshView:
				// Reset before the request so later footer pulls continue from page 2.
				page=1;
				getData(page,false);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				BloodGlucoseActivity.this.finish();
				break;
			case R.id.btn_add:
				Intent intent=new Intent();
				intent.setClass(context, BloodGlucoseAddActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the add screen returns RESULT_CODE (28). The reload starts again from page 1 with
		// isAdd=false, so the list then holds the first page.
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_CODE){
			page=1;
			getData(page,false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
}
