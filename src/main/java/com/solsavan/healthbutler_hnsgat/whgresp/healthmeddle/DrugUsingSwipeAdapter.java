/*
 * Backs a swipe-to-reveal list of drug-usage records, inflating a fresh row for each position and
 * filling it with the drug name, the focused problem and the start date, with null fields shown as
 * blank. A tap on a row's delete area calls deleteItem(int). That method sends a delete request
 * keyed by the record's Fusedrugid through HttpUtil.get and drops the row from the list at once,
 * without waiting for a reply. The success callback only toasts the server's msg, and the failure
 * callback puts the record back. The adapter stores the caller's list reference, so the caller
 * sees every removal and re-insertion.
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
import com.solsavan.healthbutler_hnsgat.entity.DrugUsingRecord;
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

public class DrugUsingSwipeAdapter extends BaseSwipeAdapter {

	/**
	 * Same object the caller passed in, not a copy; getCount treats null as an empty list.
	 */
	private List<DrugUsingRecord> listdata;

	private LayoutInflater minflater;
	private Activity mActivity;
	private Handler handler;

	public DrugUsingSwipeAdapter(Activity mActivity, List<DrugUsingRecord> listdata, Handler handler) {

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
		// The id is just the index, so after a removal the rows below it report ids one lower.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Names the SwipeLayout child inside each row; generateView looks up the same id to attach
		// the delete handler.
		return R.id.com_swipelv;
	}

	/**
	 * Overwritten on every generateView call, so it only ever refers to the most recently inflated
	 * row.
	 */
	private View convertView = null;

	@Override
	public View generateView(final int position, ViewGroup parent) {

		// Inflated with a null parent, so the layout params on the XML root are not applied to the
		// row.
		convertView = minflater.inflate(R.layout.drugusing_swipelayout_item,
				null);
		final SwipeLayout hissearchswipe_swipelv = (SwipeLayout) convertView
				.findViewById(R.id.com_swipelv);

		hissearchswipe_swipelv.addSwipeListener(new SimpleSwipeListener() {
			@Override
			public void onOpen(SwipeLayout layout) {
				super.onOpen(layout);
			}
		});

		// The captured position stays current, as BaseSwipeAdapter rebuilds a row for any other
		// position.
		hissearchswipe_swipelv.findViewById(R.id.deleteitem_lly)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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

	private void deleteItem(final int position) {

		// With a null or empty list no request is sent, but the list is still refreshed at the
		// end.
		if (null != listdata && listdata.size() > 0) {

			RequestParams params = new RequestParams();
			AppContext appContext = AppContext.getInstance();
			params.put("authtoken", appContext.getUserToken());
			params.put("method", "Interusedrugopr");
			params.put("type", "inter");
			params.put("oprtype", "delete");

			// Kept in a final local so the failure callback can re-insert this exact object after
			// the index-based removal below.
			final DrugUsingRecord record = listdata.get(position);
			// Content is a bare JSON pair without braces; an id of 42 gives "Fusedrugid":"42".
			String Fusedrugid = "\"Fusedrugid\":\""
					+ record.getFusedrugid() + "\"";
			params.put("content", Fusedrugid);

			// The request is asynchronous; the callback runs after the local removal below, and a
			// failed request puts the row back.
			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Log.e("删除数据是否成功：", new String(arg2));
					JSONObject jsonObject = null;

					try {
						// The body is trimmed before parsing; invalid JSON or a missing "success"
						// or "msg" key throws JSONException, which is only printed, so no toast
						// appears.
						jsonObject = new JSONObject(new String(arg2).trim());
						// "success" is compared as the text "true", and both branches toast the
						// server's msg.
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
					// Math.min keeps the index within what List.add accepts: a row taken from
					// position 5 when the list now holds 3 items goes back at index 3, the end.
					listdata.add(Math.min(position, listdata.size()), record);
					notifyDataSetChanged();
					Tool.DisplayToast_Long(mActivity, "删除失败");
				}
			});

			// The row is dropped immediately, before the server confirms; a failed request
			// restores it.
			listdata.remove(position);
		}
		// Runs whether or not the guard passed, redrawing the list right after the local removal.
		this.notifyDataSetChanged();
	}

	@Override
	public void fillValues(int position, View convertView) {
		TextView tv_drugName = (TextView) convertView
				.findViewById(R.id.tv_drugName);
		TextView tv_problemFocused = (TextView) convertView
				.findViewById(R.id.tv_problemFocused);
		TextView tv_startDate = (TextView) convertView
				.findViewById(R.id.tv_startDate);

		// The position indexes listdata directly and must lie within its current size.
		DrugUsingRecord tempmodel = listdata.get(position);

		if (tempmodel != null) {
			// Null fields become empty text so that a recycled TextView does not keep an earlier
			// value.
			tv_drugName.setText(tempmodel.getFdrugname() == null ? "" : tempmodel.getFdrugname());
			tv_problemFocused.setText(tempmodel.getFantiproblem() == null ? "" : tempmodel.getFantiproblem());
			tv_startDate.setText(tempmodel.getFstartdate() == null ? "" : tempmodel.getFstartdate());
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
					UtilMethed.SendHandlerMsg(handler, 100020, map);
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
