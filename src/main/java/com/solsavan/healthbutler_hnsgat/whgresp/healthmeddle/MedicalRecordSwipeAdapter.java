/*
 * Backs a swipe-to-reveal list of medical-visit records, showing the visit type, the sections, the
 * organization, the visit date and the leave-hospital date in each row, with null fields shown as
 * blank. A tap on a row's delete area sends a delete request keyed by the record's Fseeid through
 * HttpUtil.get. The row stays in the list until the reply carries "success" equal to "true". Any
 * other reply, or a failed request, only shows a toast. The adapter stores the caller's list
 * reference, so a confirmed removal also changes the caller's list.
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
import com.solsavan.healthbutler_hnsgat.entity.MedicalRecords;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.swipelayout.BaseSwipeAdapter;
import widget.swipelayout.SimpleSwipeListener;
import widget.swipelayout.SwipeLayout;

public class MedicalRecordSwipeAdapter extends BaseSwipeAdapter {

	/**
	 * The caller's list object; getCount treats null as empty.
	 */
	private List<MedicalRecords> listdata;

	private LayoutInflater minflater;
	private Activity mActivity;
	private Handler handler;

	public MedicalRecordSwipeAdapter(Activity mActivity,
			List<MedicalRecords> listdata, Handler handler) {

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
		// The index doubles as the id, so ids shift once a record is removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.com_swipelv;
	}

	/**
	 * Replaced on each generateView call and refers only to the last row inflated.
	 */
	private View convertView = null;

	@Override
	public View generateView(final int position, ViewGroup parent) {

		// A null parent means the layout params on the XML root are ignored.
		convertView = minflater.inflate(
				R.layout.medicalrecord_swipelayout_item, null);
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
						// The captured position stays current, as BaseSwipeAdapter rebuilds a row
						// for any other position.
						deleteItem(position);
					}
				});

		return convertView;
	}

	/**
	 * Requests server deletion of the record's Fseeid and removes it locally once the server confirms.
	 */
	private void deleteItem(int position) {

		// A null or empty list sends nothing, but the refresh below still runs.
		if (null != listdata && listdata.size() > 0) {

			RequestParams params = new RequestParams();
			params.put("type", "inter");
			params.put("method", "Interseedoctoropr");
			params.put("oprtype", "delete");
			AppContext appContext = AppContext.getInstance();
			params.put("authtoken", appContext.getUserToken());

			// Captured as an object so the later removal targets this record even if indexes shift
			// while the request is pending.
			final MedicalRecords record = listdata.get(position);
			// Unbraced JSON pair; an Fseeid of 7 yields "Fseeid":"7".
			String Fusedrugid = "\"Fseeid\":\""
					+ record.getFseeid() + "\"";
			params.put("content", Fusedrugid);

			// Runs asynchronously; the local removal happens when the reply confirms it.
			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Log.e("删除数据是否成功：", new String(arg2));
					JSONObject jsonObject = null;

					try {
						// A body that is not valid JSON, or that lacks "success" or "msg", ends in
						// the printed JSONException, and the row stays.
						jsonObject = new JSONObject(new String(arg2).trim());
						if (jsonObject.getString("success").equals("true")) {
							Tool.DisplayToast_Long(mActivity,
									jsonObject.getString("msg"));
							// List.remove(Object) drops the first element equal to the record; if
							// none is found, the list is unchanged.
							listdata.remove(record);
							// Qualified with the outer class because plain this here would be the
							// anonymous response handler.
							MedicalRecordSwipeAdapter.this.notifyDataSetChanged();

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
					// Only a toast is shown; the row stays, since nothing was removed before the
					// reply.
					Tool.DisplayToast_Long(mActivity, "删除失败");
				}
			});
		}
		// Runs straight after the request is queued, before any reply, so it only redraws the
		// current unchanged data.
		this.notifyDataSetChanged();
	}

	@Override
	public void fillValues(int position, View convertView) {
		TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		TextView tv_desk = (TextView) convertView.findViewById(R.id.tv_desk);
		TextView tv_organization = (TextView) convertView
				.findViewById(R.id.tv_organization);
		TextView tv_startDate = (TextView) convertView
				.findViewById(R.id.tv_startDate);
		TextView tv_endDate = (TextView) convertView
				.findViewById(R.id.tv_endDate);

		// The position must be a valid index into listdata.
		MedicalRecords tempmodel = listdata.get(position);

		if (tempmodel != null) {
			// Null fields are written as empty text so that no stale value stays in the row.
			tv_type.setText(tempmodel.getFseetypename() == null ? ""
					: tempmodel.getFseetypename());
			tv_desk.setText(tempmodel.getFseesections() == null ? ""
					: tempmodel.getFseesections());
			tv_organization.setText(tempmodel.getFmedicalorganization() == null ? ""
					: tempmodel.getFmedicalorganization());
			tv_startDate.setText(tempmodel.getFseedate() == null ? ""
					: tempmodel.getFseedate());
			tv_endDate.setText(tempmodel.getFleavehospitaldate() == null ? ""
					: tempmodel.getFleavehospitaldate());
		}
	}
}
