/*
 * Shows the user's medical-visit records as a list loaded from the server 20 rows per page, with
 * pull-down refresh and pull-up load-more. init wires the listeners, binds the adapter to the
 * shared medicalRecords list and requests page 1. getMedicalRecords sends each request, and
 * parseGetMedicalRecords either replaces or extends that list and then notifies the adapter. The
 * page field is advanced before a load-more request and stepped back when that request fails,
 * returns no rows or gets an error reply. A header refresh, or RESULT_CODE coming back from a
 * child screen, resets page to 1.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.MedicalRecords;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle.MedicalRecordSwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就医记录信息
 */
public class MedicalRecordsActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener{
	
	private static final String TAG="MedicalRecordsActivity";
	
	private ListView listView;
	private Button btnAdd;
	private Button btnBack;
	
	private PullToRefreshView pullToRefreshView;
	
	private List<MedicalRecords> medicalRecords;
	private MedicalRecordSwipeAdapter sadapter;
	
	/**
	 * 1-based number of the page last requested, sent as "pagemax"; onFooterRefresh pre-increments
	 * it so it already names the page being fetched.
	 */
	private int page=1;
	
	/**重新登录提示框*/
	private ReLoginDialog reLoginDialog;
	
	/**
	 * Shared by the detail screen and the add screen, so onActivityResult handles both the same
	 * way.
	 */
	private static final int REQUEST_CODE = 10;	
	/**
	 * Public because MedicalRecordsAddActivity passes it to setResult after a successful insert.
	 */
	public  static final int RESULT_CODE = 26; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records);
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		btnBack=(Button) findViewById(R.id.btn_back);
		listView=(ListView) findViewById(R.id.listView);
		pullToRefreshView=(PullToRefreshView) findViewById(R.id.pullToRefreshView);
		btnAdd=(Button) findViewById(R.id.btn_add);
	}
	
	@Override
	public void init() {
		// Set first because the toast and ReLoginDialog calls below use this context.
		context=this;
		Tool.statisticsCollection("2.20", null);
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		medicalRecords=new ArrayList<MedicalRecords>();
		// The adapter holds this same list instance, so clearing or appending to medicalRecords
		// and then calling notifyDataSetChanged updates the rows; handler lets the adapter report
		// results as message 100019.
		sadapter=new MedicalRecordSwipeAdapter(this, medicalRecords,handler);
		listView.setAdapter(sadapter);
		getMedicalRecords(page,false);
		// Registered here and removed again in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * 获取就医记录信息
	 * @param page
	 * @param isAdd  是否为加载更多数据
	 */
	private void getMedicalRecords(int page,final boolean isAdd){
		RequestParams params=new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Interseedoctorlist");
		params.put("type", "inter");
		params.put("pagemax", Integer.toString(page));
		// Page size is fixed at 20 rows.
		params.put("pagecount", "20");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Both indicators are completed whichever gesture started the request, so neither
				// spinner is left running.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				parseGetMedicalRecords(new String(responseBody),isAdd);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// Undoes the pre-increment so the next pull-up retries the same page: with page 3
				// failing, page drops back to 2 and the next pull-up asks for 3 again.
				if(isAdd)
					--MedicalRecordsActivity.this.page;
				Tool.DisplayToast_Long(context, error.toString());
			}
		});
	}
	
	/**
	 * 解析就医记录查询数据返回结果
	 * @param result
	 */
	private void parseGetMedicalRecords(String result,boolean isAdd){
		Log.d(TAG, "response length " + result.length());
		try {
			JSONObject jsonObject=new JSONObject(result.trim());
			// A reply without "sign" throws JSONException and goes to the catch; a "1" shows the
			// dialog but parsing still goes on to the "success" check.
			String signValue = jsonObject.getString("sign").trim();
			if(signValue!=null && signValue.equals("1")){
				//					session过期
				reLoginDialog=new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			// "success" is compared as the string "true", not as a JSON boolean.
			if((jsonObject.getString("success")).equals("true")){	
				JSONArray medicalRecordsJsonArray = jsonObject.getJSONArray("data");
				// An empty page clears the list on a refresh; on load-more the old rows stay
				// visible.
				if(medicalRecordsJsonArray.length()>0){
					// On a refresh the list is cleared before appending, so page 1 replaces the
					// old rows; on load-more the new rows are appended after them.
					if(!isAdd)
						medicalRecords.clear();
					for (int i = 0; i < medicalRecordsJsonArray.length(); i++) {
						JSONObject medicalObject=medicalRecordsJsonArray.getJSONObject(i);
						// Each getString throws JSONException when its key is absent, which ends
						// the loop and sends control to the catch.
						String fseeid=medicalObject.getString("Fseeid");
						String fseetypename=medicalObject.getString("Fseetypename");
						String fmedicalorganization=medicalObject.getString("Fmedicalorganization");
						String fseedate=medicalObject.getString("Fseedate");
						String fseesections=medicalObject.getString("Fseesections");
						String fleavehospitaldate=medicalObject.getString("Fleavehospitaldate");
						String fchargedoctor=medicalObject.getString("Fchargedoctor");
						String fcurrentstatusname=medicalObject.getString("Fcurrentstatusname");
						String fsubjectivedata=medicalObject.getString("Fsubjectivedata");
						String fobjectivedata=medicalObject.getString("Fobjectivedata");
						String fevaluatediagnostic=medicalObject.getString("Fevaluatediagnostic");
						String ftreatprograms=medicalObject.getString("Ftreatprograms");
						String fcreateuserid=medicalObject.getString("Fcreateuserid");
						String fcreateusername=medicalObject.getString("Fcreateusername");
						String fpersonid=medicalObject.getString("Ffpersonid");
						String fpcode=medicalObject.getString("Fpcode");
						String fpname=medicalObject.getString("Fpname");
						String fbday=medicalObject.getString("Fbday");
						String fsex=medicalObject.getString("Fsex");
						MedicalRecords medicalRecod=new MedicalRecords(fseeid, fseetypename, fmedicalorganization, 
								fseedate, fseesections, fleavehospitaldate, fchargedoctor, fcurrentstatusname, 
								fsubjectivedata, fobjectivedata, fevaluatediagnostic, ftreatprograms, fcreateuserid, 
								fcreateusername, fpersonid, fpcode, fpname, fbday, fsex);
						medicalRecords.add(medicalRecod);
					}
					sadapter.notifyDataSetChanged();
				}else{
					if(isAdd){
						// Empty load-more page: e.g. page 4 comes back empty, page returns to 3
						// and the user is told there is no more data.
						--page;
						Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
					}else{
						medicalRecords.clear();
						sadapter.notifyDataSetChanged();
					}
				}
			}else{
				// An error reply on load-more also steps page back, so a failed page is never
				// skipped.
				if(isAdd)
					--page;
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e1) {
			// Unparseable JSON undoes a load-more increment too.
			if(isAdd)
				--page;
			e1.printStackTrace();
		}
		
	}
	
	Handler handler=new Handler(){
		// Only a failure result shows a toast; Boolean.parseBoolean gives false for null or any
		// text other than "true", so a missing "success" also counts as failure.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100019:
				@SuppressWarnings("unchecked")
				Map<String, Object> map=(Map<String, Object>) msg.obj;
				String success=(String) map.get("success");
				String rmsg=(String) map.get("msg");
				if(!Boolean.parseBoolean(success)){
					UtilMethed.ShowToast(MedicalRecordsActivity.this, rmsg);
				}
				break;
			}
		};
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent=new Intent();
			// The whole record and its Fseeid are passed separately to MedicalRecordInfoActivity.
			intent.putExtra("MedicalRecord", medicalRecords.get(position));
			intent.putExtra("fseeid", medicalRecords.get(position).getFseeid());
			intent.setClass(context, MedicalRecordInfoActivity.class);
			startActivityForResult(intent,REQUEST_CODE);
			break;
		}
		
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pre-increment: page 2 becomes 3 and page 3 is requested in append mode.
		getMedicalRecords(++page,true);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:// 下拉刷新
			// Reset before the request so later load-mores continue from page 2.
			page=1;
			getMedicalRecords(page,false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			Intent intent=new Intent();
			intent.setClass(context, MedicalRecordsAddActivity.class);
			startActivityForResult(intent,REQUEST_CODE);
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of a child screen, leaves the list as it is.
		if(requestCode==REQUEST_CODE && resultCode==RESULT_CODE){
			// Reloads from page 1 in replace mode, so the list starts again at the first page.
			page=1;
			getMedicalRecords(page,false);
		}
	}

}
