/*
 * Shows a paged list of blood-oxygen readings fetched from the server, 20 per page. Pulling down
 * reloads from page 1 and pulling up appends the next page. The page field holds the last
 * requested page: onFooterRefresh raises it before calling getData, and the response handlers
 * lower it again when an append fails or returns no rows, so the next pull-up asks for the same
 * page. parseData fills bloodOxygens, the list shared with BloodOxygenSwipeAdapter, and then
 * notifies the adapter. Tapping a row or the add button starts a child screen with REQUEST_CODE,
 * and a reply of RESULT_CODE reloads page 1.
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
import com.solsavan.healthbutler_hnsgat.entity.BloodOxygen;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle.BloodOxygenSwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:BloodOxygenActivity
 * @Description:血氧监测(列表)
 */
public class BloodOxygenActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private Button btnBack, btnAdd;
	private ListView listView;
	/**
	 * 1-based number of the last requested page, sent to the server as pagemax.
	 */
	private int page = 1;
	private List<BloodOxygen> bloodOxygens;
	private BloodOxygenSwipeAdapter sadapter;
	private PullToRefreshView pullToRefreshView;
	private ReLoginDialog reLoginDialog;
	public static final int REQUEST_CODE = 9;
	public static final int RESULT_CODE = 144;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_oxygen);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnAdd = (Button) findViewById(R.id.btn_add);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		context = this;
		Tool.statisticsCollection("2.70", null);
		
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		bloodOxygens = new ArrayList<BloodOxygen>();
		// The adapter gets handler so it can post results back to this screen. handleMessage only
		// acts on what 100017.
		sadapter = new BloodOxygenSwipeAdapter(BloodOxygenActivity.this, bloodOxygens,handler);
		listView.setAdapter(sadapter);
		getData(page, false);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 获取数据
	 * 
	 * @param page
	 * @param isAdd
	 */
	private void getData(int page, final boolean isAdd) {
		// isAdd is true for an append and false for a replace. The parameter page hides the field
		// of the same name, so the failure callback reaches the field through
		// BloodOxygenActivity.this.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorbolist");
		params.put("type", "inter");
		params.put("pagemax", page);
		params.put("pagecount", "20");
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				parseData(new String(responseBody), isAdd);
				// The same callback serves both gestures, so both refresh indicators are reset
				// whichever one started the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Undoes the increment from onFooterRefresh. For example, if page 2 fails, page
				// drops back to 1 and the next pull-up asks for 2 again.
				if (isAdd) {
					BloodOxygenActivity.this.page--;
				}
				Tool.DisplayToast_Long(context,
						getString(R.string.error_service));
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 * @param isAdd
	 */
	private void parseData(String result, boolean isAdd) {
		Log.e("添加的数据", result);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result.trim());
			// A "sign" of "1" opens the re-login dialog, but parsing still goes on to check
			// "success". getString throws if "sign" is absent, which lands in the catch block and
			// rolls back page for an append.
			String signValue = jsonObject.getString("sign").trim();
			if(signValue!=null&&signValue.equals("1")){
				//弹出重新登录对话框
				reLoginDialog=new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					// A header refresh clears the list only once a non-empty page has arrived, so
					// a failed reply keeps the old rows on screen.
					if (!isAdd) {
						bloodOxygens.clear();
					}
					// getString throws if an element lacks any of the twelve keys. That ends the
					// loop, and rows added before the failing element stay in the list.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject bloodOxygenObject = jsonArray
								.getJSONObject(i);
						String fmboid=bloodOxygenObject.getString("Fmboid");
						String fpulse=bloodOxygenObject.getString("Fpulse");
						String foximetry=bloodOxygenObject.getString("Foximetry");
						String fcreateuserid=bloodOxygenObject.getString("Fcreateuserid");
						String fcreateusername=bloodOxygenObject.getString("Fcreateusername");
						String fpersonid=bloodOxygenObject.getString("Fpersonid");
						String fpcode=bloodOxygenObject.getString("Fpcode");
						String fpname=bloodOxygenObject.getString("Fpname");
						String fbday=bloodOxygenObject.getString("Fbday");
						String fsex=bloodOxygenObject.getString("Fsex");
						String fexamtime=bloodOxygenObject.getString("Fexamtime");
						String fremark=bloodOxygenObject.getString("Fremark");
						BloodOxygen bloodOxygen=new BloodOxygen(fmboid,fpulse,foximetry,fcreateuserid,fcreateusername,fpersonid,
								fpcode,fpname,fbday,fsex,fexamtime,fremark);
						bloodOxygens.add(bloodOxygen);
					}
					Log.e("集合中的数据", bloodOxygens.size() + "");
					sadapter.notifyDataSetChanged();
				} else {
					// An empty page on an append means there is no more data, so page is rolled
					// back. On a reload, an empty page empties the list.
					if (isAdd) {
						page--;
					} else {
						bloodOxygens.clear();
						sadapter.notifyDataSetChanged();
					}
					Tool.DisplayToast_Long(context,
							getString(R.string.no_more_data));
				}
			} else {
				// A success value other than "true" changes no rows; only an append's page number
				// is rolled back.
				if (isAdd) {
					page--;
				}
			}
		} catch (JSONException e) {
			if (isAdd) {
				page--;
			}
			e.printStackTrace();
		}
	}
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * receives messages posted by the adapter.
	 */
	Handler handler=new Handler()
	{

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			switch(what)
			{
			case 100017:
				Map<String, Object> map=(Map<String, Object>) msg.obj;
				String success=(String)map.get("success");
				String rmsg=(String)map.get("msg");
				// parseBoolean returns false for null or for anything other than "true" (ignoring
				// case), so a missing success value also shows the msg text.
				if(!Boolean.parseBoolean(success))
				{
					UtilMethed.ShowToast(BloodOxygenActivity.this, rmsg);
				}
				break;
			}	
		}	
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent();
			intent.setClass(context, BloodOxygenInfoActivity.class);
			// position indexes bloodOxygens directly. This lines up because the adapter was built
			// on this same list.
			intent.putExtra("bloodOxygen", bloodOxygens.get(position));
			startActivityForResult(intent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raised before the request, and rolled back by the handlers if the append fails or
		// returns nothing.
		page++;
		getData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Back to page 1. The rows are replaced only when the reply parses with success "true".
		page = 1;
		getData(page, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_add:
			Intent intent=new Intent();
			intent.setClass(context, BloodOxygenAddActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The add screen and the row detail screen are both started with REQUEST_CODE, so either
		// one returning RESULT_CODE triggers a reload from page 1.
		if(requestCode==REQUEST_CODE&&resultCode==RESULT_CODE){
			page = 1;
			getData(page, false);
		}
	}
}
