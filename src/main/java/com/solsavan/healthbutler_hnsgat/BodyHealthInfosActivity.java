/*
 * Loads and shows groups of app links for one health category chosen by the caller. initParms
 * stores the "type" extra. initWidgetView uses it to pick the title and then calls
 * GetAPPLinksList, which sends it to the CommonAPI GetAPPLinksList action as ftype. The JSON reply
 * becomes a two-level list of AppLinkbean, where each group bean holds its child links through
 * setBeans. showListViews then inflates one header-and-ListView block per group into the
 * ListCotainer layout, and tapping a child opens AppLinkDetailsActivity with its URL and title.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.AppLinkbean;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康资讯信息界面
 *
 */
public class BodyHealthInfosActivity extends IBaseActivity {

	/**
	 * Category code read from the "type" extra. The values 1 to 4 each pick a title, and the raw
	 * value is also sent as ftype.
	 */
	private int type;
	
	@ViewInject(R.id.ListCotainer)
	private LinearLayout layout;
	@ViewInject(R.id.title)
	private TextView title;

	public void back(View v) {
		finish();
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return R.drawable.newhint;//沉浸式状态栏
	}

	@Override
	public void initParms(Bundle mbundle) {
		// getInt returns 0 when the key is absent, which keeps the layout's title and requests
		// ftype 0.
		type = mbundle.getInt("type");
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_body_health_infos;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		switch (type) {
		case 1://思想健康
			title.setText("思想健康");
			break;
		case 2://心理健康
			title.setText("心理健康");
			break;
		case 3://身体健康
			title.setText("身体健康");
			break;
		case 4://家庭健康
			title.setText("家庭健康");
			break;
		// Any type outside 1 to 4 keeps whatever title the layout sets.
		default:
			break;
		}
		GetAPPLinksList();
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 获取应用链接列表
	 */
	private void GetAPPLinksList() {
		// The dialog opened here is closed in both onSuccess and onFailure, so it is dismissed
		// whichever way the request ends.
		showProgressDialog(true);
		RequestParams params = new RequestParams();
		params.put("type", "CommonAPI");
		params.put("action", "GetAPPLinksList");
		params.put("ftype", type);
		params.put("authtoken", AppContext.getInstance().getUserToken());
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				closeProgressDialog();
				if (bytes != null) {
					String result = new String(bytes);
					Log.e(TAG, result);
					try {
						JSONObject object = new JSONObject(result);
						// Only a reply that getResultState accepts is parsed; otherwise nothing is
						// added and no toast appears.
						if (getResultState(object)) {
							JSONArray array = object.getJSONArray("Data");
							// An empty Data array shows the no-information toast instead of
							// building any views.
							if (array.length() > 0) {
								ArrayList<AppLinkbean> datas = new ArrayList<AppLinkbean>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject o = array.getJSONObject(i);
									String FFTYPE = o.optString("FFTYPE");
									String FID = o.optString("FID");
									String FIMGURL = o.optString("FIMGURL");
									String FREMARK = o.optString("FREMARK");
									String FTITLE = o.optString("FTITLE");
									String FURL = o.optString("FURL");
									ArrayList<AppLinkbean> bean = new ArrayList<AppLinkbean>();
									// getJSONArray throws if a group has no LINKS array, and the
									// JSONException catch below then drops the whole reply, not
									// just that group.
									JSONArray links = o.getJSONArray("LINKS");
									for (int j = 0; j < links.length(); j++) {
										JSONObject obj = links.getJSONObject(j);
										
										String FFTYPE1 = obj.optString("FFTYPE");
										String FID1 = obj.optString("FID");
										String FIMGURL1 = obj.optString("FIMGURL");
										String FREMARK1 = obj.optString("FREMARK");
										String FTITLE1 = obj.optString("FTITLE");
										String FURL1 = obj.optString("FURL");
										AppLinkbean alb = new AppLinkbean();
										alb.setFFTYPE(FFTYPE1);
										alb.setFID(FID1);
										alb.setFIMGURL(FIMGURL1);
										alb.setFREMARK(FREMARK1);
										alb.setFTITLE(FTITLE1);
										alb.setFURL(FURL1);
										bean.add(alb);
									}
									// Group-level bean with the same six fields as a child plus
									// the child list, so that showListViews can draw a header and
									// a nested list from one object.
									AppLinkbean tempBean = new AppLinkbean();
									tempBean.setFFTYPE(FFTYPE);
									tempBean.setFID(FID);
									tempBean.setFIMGURL(FIMGURL);
									tempBean.setFREMARK(FREMARK);
									tempBean.setFTITLE(FTITLE);
									tempBean.setFURL(FURL);
									tempBean.setBeans(bean);
									datas.add(tempBean);
								}
								showListViews(datas);
							} else {
								Tool.DisplayToast_Long(mContext, "暂无信息");
							}
						}
					} catch (JSONException e1) {
						// Malformed JSON is only printed; the progress dialog was already closed
						// at the top of onSuccess.
						e1.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				Tool.DisplayToast_Long(mContext, "加载超时");
				closeProgressDialog();
			}
		});
	}
	
	/**
	 * Appends to layout without removing earlier views, adding one inflated block per group; an
	 * empty list adds nothing.
	 */
	private void  showListViews(ArrayList<AppLinkbean> datas){
		if (datas.size() != 0){
			for (int i = 0; i < datas.size(); i++) {
				final AppLinkbean bean = datas.get(i);
				View v = View.inflate(this, R.layout.layout_listview, null);
				ListView listView = (ListView)v.findViewById(R.id.listView);
				ImageView head_img = (ImageView) v.findViewById(R.id.show_image);
				TextView head_text = (TextView) v.findViewById(R.id.show_text);
				head_text.setTextSize(18);
				Tool.displayImage(mContext,bean.getFIMGURL(), head_img);
				head_text.setText(bean.getFTITLE());
				final ArrayList<AppLinkbean> beans = bean.getBeans();
				listView.setAdapter(new MAdapter(mContext, beans));
				// Runs after setAdapter so that the helper can work from the rows the adapter now
				// supplies.
				Tool.setListViewHeightBasedOnChildren(listView);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//在ItemClick中点击条目跳转到内容详情
						AppLinkbean bean = beans.get(position);
						Intent intent = new Intent(mContext, AppLinkDetailsActivity.class);
						String url = bean.getFURL();
						// A null or empty URL shows a toast and opens nothing.
						if (TextUtils.isEmpty(url)) {
							Tool.DisplayToast_Short(mContext, "暂无资讯");
						}else {
							intent.putExtra("url", url);
							intent.putExtra("title", bean.getFTITLE());
							startActivity(intent);
						}
					}
				});
				layout.addView(v);
			}
		}
	}
	
	/**
	 * Adapter for the child links of one group; each row shows the child's image and title.
	 */
	class MAdapter extends BaseAdapter{
		
		private Context ctxt;
		private ArrayList<AppLinkbean> datas;
		private LayoutInflater inflater;
		
		public MAdapter(Context ctxt,ArrayList<AppLinkbean> datas) {
			this.ctxt=ctxt;
			this.datas=datas;
			inflater=LayoutInflater.from(ctxt);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is also used as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=inflater.inflate(R.layout.app_links_list_item, null);
			TextView text=(TextView) v.findViewById(R.id.text);
			ImageView img=(ImageView) v.findViewById(R.id.img);
			AppLinkbean bean=datas.get(position);
			Tool.displayImage(ctxt, bean.getFIMGURL(), img);
			text.setText(bean.getFTITLE());
			return v;
		}
		
	}
}
