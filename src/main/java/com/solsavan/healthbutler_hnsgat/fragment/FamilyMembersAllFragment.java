/*
 * Shows a paged list of family relations fetched from the server. Pull-down reloads page one and
 * pull-up appends the next page. The page field is the only paging cursor. The pull handlers move
 * it before each request, and the parser or the failure handler move it back when a pull-up brings
 * no rows. Parsed rows are written into fmList in place, and the parser calls notifyDataSetChanged
 * afterwards. The first page is requested once, when the view is first built.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.FamilyMemberAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.FamilyMember;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有家庭成员列表界面
 * 
 * 
 */
public class FamilyMembersAllFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private static final String TAG = "FamilyMembersAllFragment";

	private ListView fmlistView;
	private PullToRefreshView pullToRefreshView;
	private List<FamilyMember> fmList;
	/**
	 * Last page requested. It starts at 1, onFooterRefresh raises it and onHeaderRefresh resets
	 * it. It is lowered again when an appended page yields nothing, so that page is asked for
	 * again.
	 */
	private int page = 1;
	private FamilyMemberAdapter fmAdapter;
	private ReLoginDialog reLoginDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 防止重复创建
		if (rootView == null) {
			// rootView is kept between view re-creations, so inflation, view lookup and the first
			// request run once per fragment instance. setGui must run before init, because init
			// uses the views that setGui finds.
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

		fmlistView = (ListView) rootView.findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		pullToRefreshView.setOnHeaderRefreshListener(this);// 头部刷新监听器
		pullToRefreshView.setOnFooterRefreshListener(this);// 脚部刷新监听器
		fmList = new ArrayList<FamilyMember>();
		// fmList is handed to the adapter and is later changed in place rather than replaced, with
		// notifyDataSetChanged after each change.
		fmAdapter = new FamilyMemberAdapter(context, fmList);
		fmlistView.setAdapter(fmAdapter);
		getAllFamilyMembersData(page, false);
	}

	/**
	 * 获取所有家庭成员数据
	 * 
	 * @param page
	 * @param isAdd
	 *            true表示当前是分页加载，非第一页；false表示当前是第一页加载
	 */
	private void getAllFamilyMembersData(final int page, final boolean isAdd) {

		// The page parameter shadows the field here. Rollback on an empty or failed page happens
		// in the parser and in onFailure, which adjust the field.
		RequestParams params = new RequestParams();
		// The request sends the user token, the method and type that select the relation list,
		// pagemax carrying the page number, and pagecount fixed at the string 20.
		params.put("authtoken", AppContext.getInstance().getUserToken());// 用户唯一验证身份
		params.put("method", "getmyrelationlist");// 接口目录
		params.put("type", "family");// 接口地址
		params.put("pagemax", page);
		params.put("pagecount", "20");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is parsed before both indicators are stopped. Both are completed
				// because this one handler serves header and footer pulls alike.
				parseGetAllFamilyMembersData(new String(responseBody), isAdd);
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On network failure a footer pull rolls the page counter back, so the next pull
				// asks for the same page again. No message is shown here.
				if (isAdd) {
					FamilyMembersAllFragment.this.page--;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		});
	}

	/**
	 * 解析家庭成员数据
	 * 
	 * @param result
	 */
	private void parseGetAllFamilyMembersData(String result, boolean isAdd) {
		Log.e(TAG, result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());

			// A sign of 1 opens the re-login dialog but does not stop parsing, so the success
			// check below still runs. A missing sign, success or data key throws JSONException and
			// lands in the catch.
			String signValue = jsonObject.getString("sign").trim();
			if (signValue != null && signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}

			if (jsonObject.getString("success").trim().equals("true")) {// 返回状态值为true

				JSONArray jsonArray = jsonObject.getJSONArray("data");// 获取data

				if (jsonArray.length() > 0) {// data不为空

					// A header pull replaces the rows only once a non-empty page is in hand; a
					// footer pull appends after them.
					if (!isAdd) {// 如果不是点击添加更多，则移除之前的数据

						fmList.clear();
					}

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject familyMemberObject = jsonArray
								.getJSONObject(i);// 每个家庭成员对象
						// Every field is read with getString, so a row missing any key sends the
						// whole parse to the catch.
						String id = familyMemberObject.getString("fid");// 编号
						String code = familyMemberObject.getString("code");// 手机号
						String name = familyMemberObject.getString("name");// 真实姓名
						String relationname = familyMemberObject.getString("relationname");// 与本人关系
						String status = familyMemberObject.getString("status");// 审核状态
						String statusname = familyMemberObject.getString("statusname");// 审核状态名称
						String auditdate = familyMemberObject.getString("auditdate");// 审核时间
						String createdate = familyMemberObject.getString("createdate");// 申请时间

						FamilyMember fm = new FamilyMember(id, code, name,
								relationname, statusname, auditdate,
								createdate,status);
						
						fmList.add(fm);
					}
					fmAdapter.notifyDataSetChanged();

				} else {// data为空
					// Example: at page 2 a pull-up raises page to 3. If data comes back empty,
					// page returns to 2, so the next pull-up asks for 3 again.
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
			// A malformed body is handled like an empty page: the footer step is undone and a
			// generic service error toast is shown.
			if (isAdd) {
				page--;// 没有数据，所以取消页码增加1
			}
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raised before the call, so the request asks for the next page. The parser or onFailure
		// undo this if nothing arrives.
		page++;
		getAllFamilyMembersData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets the cursor and passes isAdd false, so a non-empty reply replaces the current
		// rows.
		page = 1;
		getAllFamilyMembersData(page, false);
	}
}
