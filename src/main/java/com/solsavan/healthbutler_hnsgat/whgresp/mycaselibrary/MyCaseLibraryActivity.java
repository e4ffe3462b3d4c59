/*
 * Shows a pull-to-refresh grid of case entries. initParms creates the list and its adapter, and
 * initWidgetView wires the back button and the grid, fills the list with ten entries and calls
 * refreshData so the grid redraws. getData posts a request and parses the JSON reply on the HTTP
 * callback into a map, which it sends to handler under code 100011; handler closes the progress
 * dialog and toasts the server message. The pull listeners do nothing, so the grid's entries come
 * only from initWidgetView.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary.adapter.MyCaseLibraryAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary.bean.MyCaseLibraryModel;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.bean.PostMsgDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的病例库
 * 
 */
@SuppressLint("HandlerLeak")
public class MyCaseLibraryActivity extends IBaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<GridView>{
	@ViewInject(R.id.back_tv)
	private TextView back_tv;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.mycaselibrary_pullgv)
	private PullToRefreshGridView mycaselibrary_pullgv;
	/**
	 * Created in initParms before the adapter, which receives it. Filled in initWidgetView.
	 */
	private List<MyCaseLibraryModel> listdata;
	private MyCaseLibraryAdapter adapter;
	@Override
	public int bindLayout() {
		return R.layout.mycaselibrary_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {
		listdata=new ArrayList<MyCaseLibraryModel>();
		// Built here so the adapter already exists when initWidgetView sets it on the grid.
		adapter=new MyCaseLibraryAdapter(MyCaseLibraryActivity.this, listdata);
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initWidgetView(View view) {
		// Only the text is hidden, and the whole back_ly row stays the click target handled in
		// onClick.
		back_tv.setVisibility(View.GONE);
		back_ly.setOnClickListener(this);
		title_tv.setText(getResources().getString(R.string.mycaselibrary));
		mycaselibrary_pullgv.setOnRefreshListener(this);
		mycaselibrary_pullgv.setAdapter(adapter);
		// Ten entries with only their date set, each built from a fixed prefix followed by the
		// index i (0 to 9).
		for(int i=0;i<10;i++){
			MyCaseLibraryModel tempmodel=new MyCaseLibraryModel();
			tempmodel.setDate("2016-4-1"+i);
			listdata.add(tempmodel);
		}
		// Called after the loop so the grid draws all ten entries at once.
		refreshData();
	}

	/**
	 * 刷新页面
	 */
	public void refreshData(){
		// Guards against a call made before initParms has created the adapter.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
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
		case R.id.back_ly:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread's looper and
	 * may touch views. The code 100011 must match the one getData sends.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100011:
				// The toast below shows the server's msg whether success is true or false.
				closeProgressDialog();
				@SuppressWarnings("unchecked")
				Map<String, Object> map1 = (Map<String, Object>) msg.obj;
				String success = (String) map1.get("success"); 
				String rmsg = (String) map1.get("msg"); 
				if (Boolean.parseBoolean(success)) {
				}
				UtilMethed.ShowToast(MyCaseLibraryActivity.this, rmsg);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}


	/**
	 * Asks for page 1 with five items per page. The "model" entry is added to the map only when
	 * the reply's success parses as true.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("returndata", "1");
		params.put("pagemax", "1");
		params.put("pagecount", "5");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		String url = AppConstant.BASE_URL + "?type=bbs&method=postspost";

		// onSuccess parses the reply, then onFinish or onFailure follow; each of them closes the
		// progress dialog.
		Client.mClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String content = new String(responseBody);
					Map<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonObject = null;
					String success = null;
					String msg = null;
					PostMsgDataModel[] tempModels = null;
					// A missing key or a mapping error prints the stack and returns before handler
					// is messaged, so no toast appears. The finally block still closes the dialog.
					try {
						jsonObject = new JSONObject(content);
						success = jsonObject.getString("success");
						msg = jsonObject.getString("msg");
						map.put("success", success);
						map.put("msg", msg);
						if(Boolean.parseBoolean(success)){
							// The "data" array is turned back into a string so JacksonJsonUtil can
							// map it to a PostMsgDataModel array.
							tempModels = (PostMsgDataModel[]) JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString(), PostMsgDataModel[].class);
							map.put("model", tempModels);
						}
						UtilMethed.SendHandlerMsg(MyCaseLibraryActivity.this.handler, 100011, map);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}catch (Exception e) {
						e.printStackTrace();
						return;
					}
				} finally {
					closeProgressDialog();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request is only logged, so the user sees no message.
				L.e("===服务器错误" + error.getMessage());
				closeProgressDialog();
			}
		});
	}
}
