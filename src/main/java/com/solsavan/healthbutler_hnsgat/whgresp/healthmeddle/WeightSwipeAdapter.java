/*
 * Backs a swipe-to-reveal list of weight records whose rows show only the exam time, blank when it
 * is null. A tap on a row's delete area calls deleteItem(int). That method sends a delete request
 * carrying the record's id under the key "Fmwid" through HttpUtil.get, then removes the row by
 * index at once, without waiting for the reply. When the reply arrives and parses, its msg is
 * shown as a toast. The adapter stores the caller's list reference, so removals here change the
 * caller's list too.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.entity.Weight;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.swipelayout.BaseSwipeAdapter;
import widget.swipelayout.SimpleSwipeListener;
import widget.swipelayout.SwipeLayout;

public class WeightSwipeAdapter extends BaseSwipeAdapter {

	/**
	 * Not copied: the caller's list object, which getCount treats as empty when null.
	 */
	private List<Weight> listdata;

	private LayoutInflater minflater;
	private Activity mActivity;
	private Handler handler;

	public WeightSwipeAdapter(Activity mActivity, List<Weight> listdata,
			Handler handler) {

		this.listdata = listdata;

		this.handler = handler;
		this.mActivity = mActivity;
		minflater = LayoutInflater.from(this.mActivity);

	}

	@Override
	public int getCount() {
		return (null == listdata) ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {

		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position-based id; it changes for later rows once a row is removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Identifies the SwipeLayout inside each row, the same view generateView uses to find the
		// delete area.
		return R.id.com_swipelv;
	}

	/**
	 * Reassigned on every generateView call and holds only the latest row.
	 */
	private View convertView = null;

	@Override
	public View generateView(final int position, ViewGroup parent) {

		// Inflated without a parent, so the XML root's layout params are not used.
		convertView = minflater.inflate(R.layout.weight_swipelayout_item, null);
		final SwipeLayout hissearchswipe_swipelv = (SwipeLayout) convertView
				.findViewById(R.id.com_swipelv);

		hissearchswipe_swipelv.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				super.onOpen(layout);
			}
		});

		hissearchswipe_swipelv.findViewById(R.id.deleteitem_lly)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the position captured when this row was generated.
						deleteItem(position);
					}
				});

		return convertView;
	}

	private void removeItem(int position) {
		if (null != listdata && listdata.size() > 0) {
			listdata.remove(position);
		}
		this.notifyDataSetChanged();
	}

	private void deleteItem(int position) {

		// A null or empty list skips the request, yet the refresh at the end still happens.
		if (null != listdata && listdata.size() > 0) {

			RequestParams params = new RequestParams();
			params.put("method", "Intermonitorweightopr");
			AppContext appContext = AppContext.getInstance();
			params.put("authtoken", appContext.getUserToken());
			params.put("type", "inter");
			params.put("oprtype", "delete");

			// The id comes from getFfmwid but is sent under the key "Fmwid"; an id of 15 gives
			// "Fmwid":"15", with no surrounding braces.
			String Fusedrugid = "\"Fmwid\":\""
					+ listdata.get(position).getFfmwid() + "\"";
			params.put("content", Fusedrugid);

			// The call returns before any reply, so the callback runs only after the index-based
			// removal below.
			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Log.e("删除数据是否成功：", new String(arg2));
					JSONObject jsonObject = null;

					try {
						// The body is trimmed first; a parse failure, or a missing "success" or
						// "msg" key, is only printed, so no toast is shown.
						jsonObject = new JSONObject(new String(arg2).trim());
						// Whether or not "success" equals the text "true", the server's msg is
						// toasted.
						if (jsonObject.getString("success").equals("true")) {
							Tool.DisplayToast_Long(mActivity,
									jsonObject.getString("msg"));

						} else {
							Tool.DisplayToast_Long(mActivity,
									jsonObject.getString("msg"));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});

			// Removes by index as soon as the request is queued, so the position must still be
			// valid at this point.
			listdata.remove(position);
		}
		// Refreshes the list even when the guard above failed.
		this.notifyDataSetChanged();
	}

	@Override
	public void fillValues(int position, View convertView) {
		TextView tv_date = (TextView) convertView
				.findViewById(R.id.tv_checkDate);

		// Reads by index; the position must be within listdata's size.
		Weight tempmodel = listdata.get(position);

		if (tempmodel != null) {
			// A null exam time is shown as empty text.
			tv_date.setText(tempmodel.getFexamtime()==null?"":tempmodel.getFexamtime());
		}
	}

	private void deleteItem() {
		RequestParams params = new RequestParams();
		params.put("returndata", "1");
		params.put("pagemax", "1");
		params.put("pagecount", "5");
		AppContext appContext = AppContext.getInstance();
		params.put("authtoken", appContext.getUserToken());

		String url = AppConstant.BASE_URL + "?type=bbs&method=postspost";
		Client.mClient.post(url, params, new AsyncHttpResponseHandler() {
			// 返回的数据
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content = new String(arg2);
				L.i("-----删除的结果->>" + content);
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsobjice = new JSONObject(content);
					String success = jsobjice.getString("success");
					String msg = jsobjice.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					if (Boolean.parseBoolean(success)) {

					}
					UtilMethed.SendHandlerMsg(handler, 100016, map);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// 不管成功还是失败都返回
				super.onFinish();
			}

			// 请求失败
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				L.e("===服务器错误" + arg3.getMessage());

			}
		});

	}

}
