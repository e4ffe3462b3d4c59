/*
 * Shows a paged, pull-to-refresh list of vehicle-use applications fetched with QueryType "3", and
 * opens CarApplyInfoActivity for a tapped entry. initWidgetView builds the list and adapter and
 * loads page 1. A header pull resets to page 1 and replaces the list, while a footer pull
 * increments packageNo and appends the next page. The parser decrements packageNo whenever an
 * append fails or brings no rows, so the counter matches the last page shown.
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

public class CarVerifiedHistoryFragment extends IBaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
	/**
	 * Static, so the tabCode read in onCreate is shared by every instance of this class.
	 */
	private static TabCode tabCode;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;
	private List<CarApply> carApplyList;
	private CarApplyAdapter carApplyAdapter;
	/**
	 * One-based page counter: footer pulls raise it before requesting, failed or empty appends
	 * lower it back, and header pulls reset it to 1.
	 */
	private int packageNo = 1;
	/**
	 * Never reassigned, so the initial load always replaces the list.
	 */
	private boolean isAdd = false;// 标识是否是分包下载

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {
		
	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_car_verified_history;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		listView.setOnItemClickListener(CarVerifiedHistoryFragment.this);
		pullToRefreshView.setOnHeaderRefreshListener(CarVerifiedHistoryFragment.this);
		pullToRefreshView.setOnFooterRefreshListener(CarVerifiedHistoryFragment.this);
		carApplyList=new ArrayList<CarApply>();
		carApplyAdapter=new CarApplyAdapter(getActivity(), carApplyList);
		listView.setAdapter(carApplyAdapter);
		// Initial load of page 1 in replace mode.
		getCarApplyListJson(packageNo, isAdd);
	}
	
	
	public static CarVerifiedHistoryFragment newInstance(TabCode tabCode) {
		CarVerifiedHistoryFragment fragment = new CarVerifiedHistoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("tabCode", tabCode);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			tabCode =(TabCode) args.getSerializable("tabCode");
		}
	}
	
	/**
	 * 获取数据
	 * @param packageNo
	 * @param isAdd
	 */
	private void getCarApplyListJson(int packageNo,final boolean isAdd) {
		RequestParams params=new RequestParams();
		params.put("fpersonid", MainActivity.fpersonid);
		params.put("RowCount", "20");
		params.put("PageNo",String.valueOf(packageNo));
		// Same endpoint and page size as the pending-list fragment, which sends QueryType "0"
		// instead.
		params.put("QueryType", "3");
		HttpUtil.getCar("Jkjd/GetCarApplyListJson",params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Only an append is undone on network failure; the field is decremented
						// through the outer reference because the packageNo parameter shadows it.
						hidepullToRefreshView();
						if(isAdd){
							CarVerifiedHistoryFragment.this.packageNo--;
						}
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] resopnse) {
						hidepullToRefreshView();
						String jsonStirng = new String(resopnse);
						parseGetCarApplyListJson(jsonStirng, isAdd);
					}

				});
	}
	/**
	 * 隐藏下拉加载控件
	 */
	private void hidepullToRefreshView() {
		// Ends both indicators, since this one request serves either kind of pull.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * 解析getCarApplyListJson
	 * @param jsonStirng
	 * @param isAdd
	 */
	private void parseGetCarApplyListJson(String jsonStirng,final boolean isAdd){
		try {
			JSONObject jsonObject=new JSONObject(jsonStirng.trim());
			// A missing or false Success takes the else branch, which toasts the trimmed Message.
			if(jsonObject.optBoolean("Success")){
				CarApply [] carApplies=(CarApply[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), CarApply[].class);
				if(isAdd){
					// Zero rows on an append means the end was reached: for example, packageNo
					// goes from 5 to 6, nothing comes back, it drops to 5, and the next footer
					// pull asks for 6 again.
					if(carApplies.length==0){
						packageNo--;
					}
					carApplyList.addAll(Arrays.asList(carApplies));
					carApplyAdapter.notifyDataSetChanged();
				}else{
					carApplyList.clear();
					carApplyList.addAll(Arrays.asList(carApplies));
					carApplyAdapter.notifyDataSetChanged();
				}
			}else{
				// On a server-reported failure, appends keep their rows and roll back the page,
				// while refreshes empty the list.
				if(isAdd){
					packageNo--;
				}else{
					carApplyList.clear();
					carApplyAdapter.notifyDataSetChanged();
				}
				Tool.DisplayToast_Short(getActivity(), jsonObject.optString("Message").trim());
			}
		} catch (JSONException e) {
			if(isAdd){
				packageNo--;
			}else{
				carApplyList.clear();
				carApplyAdapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		}catch (Exception e) {
			if(isAdd){
				packageNo--;
			}else{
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
				packageNo++;
				getCarApplyListJson(packageNo, true);
				
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
			case R.id.pullToRefreshView:
				
				// Reset to the first page, so the response replaces the whole list.
				packageNo =1;
				getCarApplyListJson(packageNo, false);
				
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.listView:
				Intent intent=new Intent(getActivity(),CarApplyInfoActivity.class);
				// Passes the tapped entry to the detail screen as the "carApply" extra.
				intent.putExtra("carApply", carApplyList.get(position));
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	
}
