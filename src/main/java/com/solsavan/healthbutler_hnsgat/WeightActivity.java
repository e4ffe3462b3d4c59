package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Weight;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle.WeightSwipeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重记录
 */
public class WeightActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	public static final int REQUEST_CODE = 0x000000ac;

	private PullToRefreshView pullToRefreshView;
	private ListView listView;
	private Button btnBack;
	private Button btnAdd;

	private ReLoginDialog reLoginDialog;
	private List<Weight> weights;
	private WeightSwipeAdapter sadapter;

	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_weight);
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
		this.context = this;
		btnBack.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		weights = new ArrayList<Weight>();
		sadapter = new WeightSwipeAdapter(this, weights, new Handler());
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
	 * 得到体重记录
	 */
	private void getData(int page, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "Intermonitorweightlist");
		params.put("type", "inter");
		params.put("pagemax", page);
		params.put("pagecount", "20");

		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				parseGetData(new String(responseBody), isAdd);
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Tool.DisplayToast_Long(context, getString(R.string.error_service));
			}
		});
	}

	private void parseGetData(String result, boolean isAdd) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String signValue = jsonObject.getString("sign").trim();
			if (signValue.equals("1")) {
				reLoginDialog = new ReLoginDialog(context);
				reLoginDialog.setMsg(jsonObject.getString("msg"));
				reLoginDialog.show();
			}
			if (jsonObject.getString("success").trim().equals("true")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				if (jsonArray.length() > 0) {
					if (!isAdd)
						weights.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject o = jsonArray.getJSONObject(i);
						Weight weight = new Weight(o.getString("Fmwid"), o.optString("Fheight"),
								o.optString("Fweight"), o.optString("Ffweightindex"), o.optString("Ffwaistline"),
								o.optString("Fffatrate"), o.optString("Ffvisceralfatrate"), o.optString("Fcreateuserid"),
								o.optString("Fcreateusername"), o.optString("Ffpersonid"), o.optString("Fpcode"),
								o.optString("Fpname"), o.optString("Fbday"), o.optString("Fsex"),
								o.optString("Fexamtime"), o.optString("Fcreatetime"), o.optString("Fremark"));
						weights.add(weight);
					}
					sadapter.notifyDataSetChanged();
				} else {
					if (isAdd) {
						page = page - 1;
					} else {
						weights.clear();
						sadapter.notifyDataSetChanged();
					}
					Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
				}
			} else {
				if (isAdd) {
					page = page - 1;
				}
			}
		} catch (JSONException e) {
			if (isAdd) {
				page = page - 1;
			}
			Tool.DisplayToast_Long(context, getString(R.string.error_service));
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listView:
			Intent intent = new Intent();
			intent.setClass(context, WeightInfoActivity.class);
			intent.putExtra("weight", weights.get(position));
			startActivityForResult(intent, REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		getData(page, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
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
			startActivityForResult(new Intent(context, WeightEditActivity.class), REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 新增、修改成功后刷新第一页
		if (requestCode == REQUEST_CODE && resultCode == WeightInfoActivity.RESULT_CODE) {
			page = 1;
			getData(page, false);
		}
	}
}
