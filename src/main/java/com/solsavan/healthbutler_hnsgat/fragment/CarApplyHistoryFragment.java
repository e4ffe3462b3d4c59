/*
 * Shows the reviewed history of car applications for the current person as a paged,
 * pull-to-refresh list and opens the detail screen for a tapped entry. initWidgetView wires the
 * listeners and loads the first page. Header pulls reset packageNo to 1 and replace the list,
 * while footer pulls advance it and append. Each request's callback ends both indicators and
 * passes the body to parseGetCarApplyListJson, which maps the Data array to CarApply objects with
 * Jackson. It rolls packageNo back when a load-more fails, returns nothing or raises an error.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.CarApplyInfoActivity;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.CarApplyAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.CarApply;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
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
 * 车辆申请——审核历史Fragment
 */
public class CarApplyHistoryFragment extends IBaseFragment implements
	PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
	AdapterView.OnItemClickListener {
	
	/**
	 * One-based number of the last page shown; it moves forward before a load-more and back when
	 * that load yields nothing.
	 */
	private int packageNo = 1;
	/**
	 * Only read for the first load, so that load replaces the list rather than appending to it.
	 */
	private boolean isAdd = false;
	
	@ViewInject(R.id.pullToRefreshView) private PullToRefreshView pullToRefreshView;
	@ViewInject(R.id.listView) private ListView listView;
	
	private CarApplyAdapter carApplyAdapter;
	private List<CarApply> carApplyList;
	
	/**
	 * Static, so all instances share whichever value onCreate wrote last.
	 */
	private static TabCode tabCode;
	
	@Override
	public int bindLayout() {
		return R.layout.fragment_car_apply_history;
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
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		
		carApplyList = new ArrayList<CarApply>();
		carApplyAdapter = new CarApplyAdapter(getActivity(), carApplyList);
		listView.setAdapter(carApplyAdapter);
		
		getCarApplyListJson(packageNo, isAdd);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
	
	/**
	 * Fragment初始化
	 * 
	 * @param tabCode
	 * @return
	 */
	public static CarApplyHistoryFragment newInstance(TabCode tabCode) {
		CarApplyHistoryFragment carApplyHistoryFragment = new CarApplyHistoryFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("tabCode", tabCode);
		carApplyHistoryFragment.setArguments(bundle);
		return carApplyHistoryFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			tabCode = (TabCode) args.getSerializable("tabCode");
		}
	}
	
	/**
	 * 获取车辆使用列表
	 * @param packageNo
	 * @param isAdd
	 */
	private void getCarApplyListJson(int packageNo, final boolean isAdd) {
		
		/**需要的参数**/
		RequestParams params = new RequestParams();
		// Requests are scoped to MainActivity.fpersonid; RowCount is the fixed page size of 20 and
		// PageNo the requested page.
		params.put("fpersonid", MainActivity.fpersonid);
		params.put("RowCount", "20");
		params.put("PageNo", String.valueOf(packageNo));
		params.put("QueryType", "2");
		
		HttpUtil.getCar("Jkjd/GetCarApplyListJson", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hidepullToRefreshView();
				parseGetCarApplyListJson(new String(responseBody), isAdd);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (isAdd) {
					// The parameter packageNo shadows the field, so the field is reached through
					// the outer instance to undo the footer's increment.
					CarApplyHistoryFragment.this.packageNo--;
				}
				hidepullToRefreshView();
			}
		});
	}
	
	/**
	 * 隐藏下拉控件
	 */
	private void hidepullToRefreshView() {
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * 解析获取车辆使用列表
	 * @param result
	 * @param isAdd
	 */
	private void parseGetCarApplyListJson(String result, boolean isAdd) {
		
		try {
			final JSONObject jsonObject = new JSONObject(result.trim());
			
			if(jsonObject.optBoolean("Success")) {
				
				// optJSONArray returns null when Data is missing, so toString then throws a
				// NullPointerException; that exception, like any other mapping failure, is handled
				// by the generic catch.
				CarApply[] carApplies = (CarApply[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), CarApply[].class);
				
				if(isAdd) {
					// An empty load-more page appends nothing and moves the counter back; for
					// example, asking for page 3 and getting no rows leaves packageNo at 2.
					if(carApplies.length == 0) {
						packageNo--;
					}
					carApplyList.addAll(Arrays.asList(carApplies));
					carApplyAdapter.notifyDataSetChanged();
				} else {
					carApplyList.clear();
					carApplyList.addAll(Arrays.asList(carApplies));
					carApplyAdapter.notifyDataSetChanged();
				}
				
			} else {
				// On a response with Success false, a load-more only rolls the page back while a
				// refresh empties the list; the server Message is shown in both cases.
				if(isAdd) {
					packageNo--;
				} else {
					carApplyList.clear();
					carApplyAdapter.notifyDataSetChanged();
				}
				Tool.DisplayToast_Short(getActivity(), jsonObject.optString("Message").trim());
			}
		} catch (JSONException e) {
			
			// Parse errors follow the same rollback-or-clear rule but show no toast.
			if(isAdd) {
				packageNo--;
			} else {
				carApplyList.clear();
				carApplyAdapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		} catch (Exception e) {
			if(isAdd) {
				packageNo--;
			} else {
				carApplyList.clear();
				carApplyAdapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			// The pre-increment makes the request ask for the page after the last one shown.
			getCarApplyListJson(++packageNo, true);
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			packageNo = 1;
			getCarApplyListJson(packageNo, false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent(getActivity(), CarApplyInfoActivity.class);
			// position indexes carApplyList directly, and the CarApply goes to the detail screen
			// as an intent extra.
			intent.putExtra("carApply", carApplyList.get(position));
			startActivity(intent);
			break;
		}
	}

}
