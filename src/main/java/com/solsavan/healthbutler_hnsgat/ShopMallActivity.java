/*
 * Shows a list of mall entries fetched from the server and opens the tapped entry's link in
 * AppLinkDetailsActivity. initWidgetView wires the views, binds the adapter to shopMallList and
 * makes the first request. getData runs again on each pull-down, and parseGetData refills the same
 * list in place before notifying the adapter. The request callbacks show a progress dialog when
 * they start, and when they finish they close it and end both pull-to-refresh animations through
 * hidePullToRefreshView.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.ShopMallAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.ShopMall;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:商城
 */
public class ShopMallActivity extends IBaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener {
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;// 返回

	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;// 菜单1
	@ViewInject(R.id.menu2_tv)
	private TextView menu2_tv;// 菜单2

	@ViewInject(R.id.title_tv)
	private TextView title_tv;// 标题

	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;
	@ViewInject(R.id.listView)
	private ListView listView;

	/**
	 * Shared by the adapter and onItemClick; it is assigned only in initWidgetView and afterwards
	 * only cleared and refilled, so both keep working on the same list.
	 */
	private List<ShopMall> shopMallList;
	private ShopMallAdapter shopMallAdapter;
	
	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_shop_mall;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public void initWidgetView(View view) {
		menu1_tv.setVisibility(View.GONE);
		menu2_tv.setVisibility(View.GONE);
		title_tv.setText(getString(R.string.shop_mall));
		back_ly.setOnClickListener(this);
		
		// The list must exist before the adapter is built and before getData runs, since
		// parseGetData writes into it.
		shopMallList = new ArrayList<ShopMall>();
		shopMallAdapter = new ShopMallAdapter(ShopMallActivity.this, shopMallList);
		listView.setAdapter(shopMallAdapter);
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		listView.setOnItemClickListener(this);
		
		getData();
		
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		// The user token plus fixed type and method values that select the mall list call.
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "login");
		params.put("method", "getmalllist");
		HttpUtil.get(params, new MyHttpResponseHandler(this) {

			@Override
			public void httpOnFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

			@Override
			public void httpOnSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseGetData(new String(arg2));
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
				// Ending both the header and footer animations here also stops the spinner of a
				// refresh started by a pull-down.
				hidePullToRefreshView();
			}

		});
	}

	
	private void parseGetData(String reslut) {
		try {
			JSONObject jsonObject = new JSONObject(reslut.trim());
			// optString gives an empty string when success is missing, which parseBoolean reads as
			// false, so that case takes the toast branch; "true" in any letter case passes.
			if (Boolean.parseBoolean(jsonObject.optString("success"))) {
				ShopMall[] shopMalls = JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("data").toString(), 
						ShopMall[].class);
				// An empty data array keeps the entries already shown instead of clearing the
				// list.
				if (shopMalls.length>0) {
					shopMallList.clear();
					shopMallList.addAll(Arrays.asList(shopMalls));
					shopMallAdapter.notifyDataSetChanged();
				}
			}else {
				Tool.DisplayToast_Long(ShopMallActivity.this,jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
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
		}

	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			
			
			// Pulling up loads nothing more; it only stops the refresh animations.
			hidePullToRefreshView();
			break;
		default:
			break;
		}
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			getData();
			break;
		default:
			break;
		}
	}
	
	private void hidePullToRefreshView() {
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent=new Intent();
			intent.setClass(ShopMallActivity.this, AppLinkDetailsActivity.class);
			// position indexes shopMallList, the list the adapter was built with, and the entry's
			// link goes to the details screen under the "url" key.
			intent.putExtra("url", shopMallList.get(position).getFlink());
			startActivity(intent);
			break;
		}
	}
}
