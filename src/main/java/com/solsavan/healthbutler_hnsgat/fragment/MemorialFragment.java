/*
 * Shows a grid of information items fetched page by page from the server, with pull-to-refresh at
 * both ends and a local search by name. Loading only happens while ThinkHealthActivity.IDS is
 * non-null, and element 3 of it is sent as the catalog id. The visible list persons is replaced or
 * extended by GetCatalogInfoList. searchTemp keeps a copy of everything loaded, so clearing the
 * search box can restore it. currPage goes up before a "load more" request and is rolled back when
 * that page brings nothing or fails. A tapped item's position is kept in index, so
 * onActivityResult can update that item's counters and read flag after the detail screen returns.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.InformationInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.ThinkHealthActivity;
import com.solsavan.healthbutler_hnsgat.adapter.MemorialGrideAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.bean.ExploitBean;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemorialFragment extends IBaseFragment implements View.OnClickListener {

	@ViewInject(R.id.mGride)
	private PullToRefreshGridView gridView;

	private MemorialGrideAdapter mAdapter;
	private ArrayList<ExploitBean> persons;
	/**
	 * Snapshot of every item loaded so far, resynced after each non-empty page. Search filters
	 * persons, and an empty search box copies this list back into persons.
	 */
	private ArrayList<ExploitBean> searchTemp = new ArrayList<ExploitBean>();

	@ViewInject(R.id.search_commit)
	private Button search;

	@ViewInject(R.id.search_key)
	private EditText search_key;

	/**
	 * 1-based page number sent as "pagemax"; a pull-down resets it to 1 and a pull-up moves it one
	 * ahead.
	 */
	private int currPage = 1;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_memorial;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		search.setOnClickListener(this);
		// Mode.BOTH enables both gestures: pulling down reloads page 1 and pulling up appends the
		// next page.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);

		search_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String key = s.toString();

				// Emptying the search box hides the button and restores the full loaded list from
				// searchTemp, undoing any earlier search filter.
				if (TextUtils.isEmpty(key)) {
					search.setVisibility(View.GONE);
					persons.clear();
					persons.addAll(searchTemp);
					mAdapter.notifyDataSetChanged();
				} else {
					search.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,

					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		persons = new ArrayList<ExploitBean>();

		mAdapter = new MemorialGrideAdapter(persons, mContext);
		gridView.setAdapter(mAdapter);
		View emptyView=View.inflate(getActivity().getApplicationContext(), R.layout.emptyview, null);
		// Tapping the empty view retries from page 1, replacing the list, but only when IDS is
		// set.
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currPage = 1;
				if (ThinkHealthActivity.IDS != null) {
					GetCatalogInfoList(false);
				}
			}
		});
		gridView.setEmptyView(emptyView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is remembered so onActivityResult can update the same item
				// when the detail screen returns.
				index = position;
				ExploitBean person = persons.get(position);
				Information info = new Information(person.getId(),
						person.getBrief(), person.getUrl(), person.getDate(),
						person.getPrise(), "0", person.getShareCount(),
						person.getFtp(), "", person.getMaker(),
						person.getPriseMark(), person.getComNum(),
						person.getReaded(), "1");
				Tool.submitRedPoint(person.getId(), getActivity()) ;
				// Uses REQUESTCODE (2), which onActivityResult checks before it touches any item.
				startActivityForResult(new Intent(mContext,
						InformationInfoActivity.class)
						.putExtra("informaiton", info).putExtra("mem", true),REQUESTCODE);

			}
		});

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (ThinkHealthActivity.IDS != null) {
					currPage = 1;
					GetCatalogInfoList(false);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (ThinkHealthActivity.IDS != null) {
					// The page number moves forward before the request; the callbacks step it back
					// when that page is empty or the call fails. For example, a pull-up from page
					// 2 asks for page 3, and if that fails currPage returns to 2.
					currPage++;
					GetCatalogInfoList(true);
				}
			}
		});

		// The first load shows a progress dialog on the host, which the cast requires to be a
		// ThinkHealthActivity; both callbacks close it again.
		if (ThinkHealthActivity.IDS != null) {
			((ThinkHealthActivity) getActivity()).showProgressDialog(true);
			GetCatalogInfoList(false);
		}
	}
	private static final int REQUESTCODE=2;
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_commit:
			// Searches persons, the list currently shown, so a second search only narrows the
			// results of the first; a search with no match leaves the list unchanged.
			ArrayList<ExploitBean> temp = getSearchPersons(search_key.getText());
			if (temp.size() == 0) {
				Tool.DisplayToast_Short(mContext, "没有搜索结果");
				return;
			}
			persons.clear();
			persons.addAll(temp);
			mAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Keeps the items whose name (filled from the server's "FEX" field) contains the key;
	 * String.contains is case-sensitive, so "Ab" does not match "ab".
	 */
	private ArrayList<ExploitBean> getSearchPersons(CharSequence key) {
		ArrayList<ExploitBean> temp = new ArrayList<ExploitBean>();
		for (ExploitBean person : persons) {
			if (person.getName().contains(key)) {
				temp.add(person);
			}
		}
		return temp;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * appand true adds the fetched page to persons, false replaces persons. Each request asks for
	 * 10 items ("pagecount") of page currPage ("pagemax") in catalog IDS.get(3).
	 */
	private void GetCatalogInfoList(final boolean appand) {

		RequestParams params = new RequestParams();

		params.put("type", "InfoAPI");
		params.put("action", "GetCatalogInfoList");
		params.put("authtoken",
				AppContext.getInstance().getUserToken());
		params.put("pagecount", 10);
		params.put("pagemax", currPage);
		params.put("cid", ThinkHealthActivity.IDS.get(3));

		HttpUtil.get1(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog and refresh spinner are stopped before anything is checked, so they
				// also end on a null body or unparsable JSON.
				if (getActivity() != null) {
					((ThinkHealthActivity) getActivity()).closeProgressDialog();
				}
				gridView.onRefreshComplete();

				if (responseBody == null) {
					return;
				}
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				Log.e(TAG, result);
				try {
					JSONObject object = new JSONObject(result);
					// getResultState, from the base class, decides whether the response counts as
					// success; on failure the page number is stepped back.
					if (getResultState(object)) {
						JSONArray array = object.getJSONArray("Data");
						ArrayList<ExploitBean> arrayList = new ArrayList<ExploitBean>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2 = array.getJSONObject(i);

							// optString gives an empty string for a missing key instead of
							// throwing, so one missing field does not drop the item or the page.
							String DZBS = object2.optString("DZBS");
							String DZS = object2.optString("DZS");
							String FBR = object2.optString("FBR");
							String FTP = object2.optString("FTP");
							String FURL = object2.optString("FURL");
							String READED = object2.optString("READED");
							object2.optString("RN");
							String XXID = object2.optString("XXID");
							String XXSJ = object2.optString("XXSJ");
							String XXMC = object2.optString("XXMC");
							object2.optString("PLS");
							String FEX = object2.optString("FEX");

							ExploitBean exploitBean = new ExploitBean();
							exploitBean.setId(XXID);
							exploitBean.setBrief(XXMC);
							exploitBean.setPrise(DZS);
							exploitBean.setPriseMark(DZBS);
							exploitBean.setMaker(FBR);
							exploitBean.setDate(XXSJ);
							exploitBean.setFtp(FTP);
							exploitBean.setUrl(FURL);
							exploitBean.setReaded(READED);
							exploitBean.setName(FEX);

							arrayList.add(exploitBean);
						}
						// A successful but empty page shows a toast and steps currPage back, so
						// the next pull-up asks for the same page again.
						if (arrayList.size() > 0) {
							if (!appand) {
								persons.clear();
							}
							persons.addAll(arrayList);
							searchTemp.clear();
							searchTemp.addAll(persons);
							mAdapter.notifyDataSetChanged();
						} else {
							Tool.DisplayToast_Long(mContext, "暂无更多");
							currPage--;
						}

					} else {
						// The rollback stops at 1, so a failed first load never sends page 0; the
						// same check is used in onFailure.
						if (currPage > 1) {
							currPage--;
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ELog.e(TAG, "server error");
				if (getActivity() != null) {
					((ThinkHealthActivity) getActivity()).closeProgressDialog();
				}
				gridView.onRefreshComplete();
				if (currPage > 1) {
					currPage--;
				} 
			}
		});
	}

	/**
	 * Position of the last tapped item, read in onActivityResult.
	 */
	private int index;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 2 is handled. Each true flag from the detail screen
		// adds one to its counter, and the item is marked read in any case.
		if (resultCode == Activity.RESULT_OK && requestCode==REQUESTCODE) {
			boolean isParise = data.getBooleanExtra("isParise", false);
			boolean commed= data.getBooleanExtra("commed", false);
			boolean isShared = data.getBooleanExtra("isShared", false);
			ExploitBean bean=persons.get(index);
			if (isParise) {
				bean.setPriseMark("1");
				// The counters are stored as strings; one that is missing or not a number counts
				// as 0. For example "7" becomes "8".
				int count=Tool.parseCount(bean.getPrise());
				bean.setPrise(String.valueOf(count+1));
			}
			if (commed) {
				int count=Tool.parseCount(bean.getComNum());
				bean.setComNum(String.valueOf(count+1));
			}
			if(isShared){
				int count=Tool.parseCount(bean.getShareCount());
				bean.setShareCount(String.valueOf(count+1));
			}
			bean.setReaded("1");
			persons.set(index, bean);
			mAdapter.notifyDataSetChanged();
		}
	}
}
