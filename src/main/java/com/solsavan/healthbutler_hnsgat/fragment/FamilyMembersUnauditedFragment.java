/*
 * Lists family relation requests that still await review. Pull-down reloads page one, pull-up
 * appends further pages, and a tap on a row opens a review dialog for that row. Nothing is fetched
 * when the view is built; the first request comes from a header or footer pull. The page field is
 * moved before each request and moved back when a pull-up yields no rows or fails. Parsed rows are
 * written into ufmList in place; that list was given to the adapter, and the tap handler indexes
 * it by position.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.UnauditedFamilyMembersAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.FamilyMember;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.IsAuditeDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未审核的家庭成员列表界面
 * 
 * 
 */
public class FamilyMembersUnauditedFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "FamilyMembersUnauditedFragment";

	private PullToRefreshView pullToRefreshView;
	private ListView ufmListView;
	private List<FamilyMember> ufmList;
	/**
	 * Last page requested, starting at 1. Footer pulls raise it, header pulls reset it, and empty
	 * or failed footer loads lower it back.
	 */
	private int page = 1;
	private UnauditedFamilyMembersAdapter ufmAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 防止重复创建
		if (rootView == null) {
			// The inflated view is cached in rootView, so setGui and then init run once per
			// fragment instance. init relies on the views that setGui found.
			rootView = inflater.inflate(R.layout.fragment_family_members, null);

			setGui();
			init();
		}

		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootView已经有parent的错误
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void setGui() {

		ufmListView = (ListView) rootView.findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		ufmListView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);// 头部刷新监听器
		pullToRefreshView.setOnFooterRefreshListener(this);// 脚部刷新监听器
		// Ends any header refresh state at setup. No request is started here, unlike the view
		// binding above.
		pullToRefreshView.onHeaderRefreshComplete();// 结束头部刷新状态
		ufmList = new ArrayList<FamilyMember>();
		// ufmList is changed in place afterwards, never replaced, with notifyDataSetChanged after
		// rows are added.
		ufmAdapter = new UnauditedFamilyMembersAdapter(context, ufmList);
		ufmListView.setAdapter(ufmAdapter);
	}

	/**
	 * 获取所有未审核家庭成员数据
	 * 
	 * @param page
	 */
	private void getAllUnauditedFamilyMembersData(final int page,
			final boolean isAdd) {

		// Method getmyunauditrelation with type family selects the unreviewed list. pagemax
		// carries the requested page and pagecount is fixed at 20.
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());// 用户唯一验证身份
		params.put("method", "getmyunauditrelation");// 接口目录
		params.put("type", "family");// 接口地址
		params.put("pagemax", page);
		params.put("pagecount", "20");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Parsing happens before both indicators stop, since one handler serves header and
				// footer pulls.
				parseGetAllUnauditedFamilyMembersData(new String(responseBody),
						isAdd);
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Both indicators are stopped and an error is shown. The page counter is
				// rolled back on a network failure of a footer load.
				if (isAdd) {
					FamilyMembersUnauditedFragment.this.page--;// 请求失败，取消页码增加1
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();

				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	/**
	 * 解析未审核家庭成员数据
	 * 
	 * @param result
	 */
	private void parseGetAllUnauditedFamilyMembersData(String result,
			boolean isAdd) {

		Log.e(TAG, result.trim());
		try {
			// No sign check is made here. Any reply whose success is not true shows its msg text,
			// and a missing key throws into the catch.
			JSONObject jsonObject = new JSONObject(result.trim());

			if (jsonObject.getString("success").trim().equals("true")) {// 返回状态值为true

				JSONArray jsonArray = jsonObject.getJSONArray("data");// 获取data

				if (jsonArray.length() > 0) {// data不为空

					// Only a non-empty reply to a header pull clears the rows; footer replies
					// append after them.
					if (!isAdd) {// 如果不是点击添加更多，则移除之前的数据

						ufmList.clear();
					}

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject unfamilyMemberObject = jsonArray
								.getJSONObject(i);// 每个家庭成员对象
						// A missing key in any row aborts the parse through JSONException. status
						// is read last and is also passed as the final constructor argument, after
						// createdate.
						String fid = unfamilyMemberObject.getString("fid");// 编号
						String code = unfamilyMemberObject.getString("code");// 手机号
						String name = unfamilyMemberObject.getString("name");// 真实姓名
						String relationname = unfamilyMemberObject
								.getString("relationname");// 与本人关系
						String statusname = unfamilyMemberObject
								.getString("statusname");// 审核状态
						String auditdate = unfamilyMemberObject
								.getString("auditdate");// 审核时间
						String createdate = unfamilyMemberObject
								.getString("createdate");// 申请时间
						String status = unfamilyMemberObject.getString("status");// 状态

						FamilyMember fm = new FamilyMember(fid, code, name,
								relationname, statusname, auditdate,
								createdate, status);

						ufmList.add(fm);
					}
					ufmAdapter.notifyDataSetChanged();

				} else {// data为空

					// Example: a pull-up from page 1 requests page 2. An empty data array sets
					// page back to 1, so the next pull-up requests page 2 again.
					if (isAdd) {
						page--;// 没有数据，所以取消页码增加1
					}

					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}

			} else {// 返回状态值为false

				if (isAdd) {
					page--;// 没有数据，所以取消页码增加1
				}

				Tool.DisplayToast_Long(context, jsonObject.getString("msg")
						.trim());
			}
		} catch (JSONException e) {

			// A malformed body counts as a failed page: the footer step is undone and the generic
			// service error toast is shown.
			if (isAdd) {
				page--;// 没有数据，所以取消页码增加1
			}

			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes ufmList directly, so the row order on screen must match ufmList. The
		// switch acts only for the view whose id is listView.
		FamilyMember fm = ufmList.get(position);
		switch (parent.getId()) {
		case R.id.listView:
			// 弹出当前对象是否审核对话框
			IsAuditeDialog isAuditeDialog = new IsAuditeDialog(context,
					fm.getId());
			// The dialog receives the tapped row's getId value and is shown at once. No list
			// reload follows here.
			isAuditeDialog.show();
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raised before the request so the next page is asked for. The parser or onFailure lower
		// it again if nothing usable returns.
		page++;
		getAllUnauditedFamilyMembersData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets the cursor and passes isAdd false, so a non-empty reply replaces the current
		// rows.
		page = 1;
		getAllUnauditedFamilyMembersData(page, false);
	}
}
