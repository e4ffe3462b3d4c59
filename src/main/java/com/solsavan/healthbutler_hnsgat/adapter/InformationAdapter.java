/*
 * Shows Information items as rows with an image, title, date, counts, a pinned marker, an unread
 * dot and a praise icon whose state comes from each item. The code string passed in chooses the
 * mode: "dj" makes the praise icon clickable, and "video" hides the icon and its count. A click
 * marks the item as praised and raises its count locally, then praiseInfo sends the request
 * through HttpUtil. A success reply shows a toast and calls notifyDataSetChanged, so getView
 * redraws rows from the updated items. Rows reuse a ViewHolder kept in the view tag.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationAdapter extends BaseAdapter {
	private Context context;
	private List<Information> informations;
	/**
	 * Mode flag read in getView. Only "dj" and "video" are checked, and null or any other value
	 * leaves the plain row.
	 */
	private String code;
	public InformationAdapter(Context context,
			List<Information> informations,String code) {
		this.context = context;
		this.informations = informations;
		this.code = code;
	}

	@Override
	public int getCount() {
		return informations.size();
	}

	@Override
	public Object getItem(int position) {
		return informations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// No recycled row is available, so the layout is inflated and every child view is looked
		// up once and stored in the holder. The else branch reuses the holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_information, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tvCollectAmount = (TextView) convertView
					.findViewById(R.id.tv_collectAmount);
			viewHolder.tvShareAmount = (TextView) convertView
					.findViewById(R.id.tv_shareAmount);
			viewHolder.tvDzAmount = (TextView) convertView
					.findViewById(R.id.tv_dzAmount);
			viewHolder.imgPraise = (ImageView)convertView.findViewById(R.id.img_praise);
			viewHolder.img_stick = (ImageView)convertView.findViewById(R.id.img_stick);
		viewHolder.readed = (TextView)convertView.findViewById(R.id.tv_red_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Information information = informations.get(position);
		// The image address is trimmed before it is handed to the shared loader in Tool, which
		// loads it into this row's image view.
		Tool.imageLoader.displayImage(information.getImgTop().trim(), viewHolder.img);
		viewHolder.tvTitle.setText(information.getTitle());
		viewHolder.tvDate.setText(information.getDate());
		viewHolder.tvCollectAmount.setText(information.getCollectAmount());
		viewHolder.tvShareAmount.setText(information.getShareAmout());
		viewHolder.tvDzAmount.setText(information.getPraiseAmount());
		// The pinned marker shows only when istop is exactly "1"; null or any other value hides
		// it. Both branches set the visibility because a recycled row may still carry the previous
		// item's state.
		if(information.getIstop() == null){
			viewHolder.img_stick.setVisibility(View.GONE);
		}else{
			if(information.getIstop().equals("1")){
				viewHolder.img_stick.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_stick.setVisibility(View.GONE);
			}
		}
		//先判断有无点赞属性
		if (code!=null && code.equals("dj")) {
			// The listener holds the final item for this position. A repeat tap on an already
			// praised item only shows a toast. Otherwise the listener sets isPraise to "1" and
			// parses the count and adds one, so "12" becomes "13", before praiseInfo is called.
			viewHolder.imgPraise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (information.getIsPraise().trim().equals("1")) {
						Tool.DisplayToast_Short(context, "不能重复点赞");
					}else {
						information.setIsPraise("1");
						information.setPraiseAmount(String.valueOf(Integer.valueOf(information.getPraiseAmount())+1));
						praiseInfo(information);
					}
				}
			});
		}
		// The icon is chosen from isPraise on every bind, so after notifyDataSetChanged a praised
		// item shows the ok drawable.
		if (information.getIsPraise().trim().equals("1")) {
			viewHolder.imgPraise.setImageResource(R.drawable.encyclopedia_thumb_ok);
		}else {
			viewHolder.imgPraise.setImageResource(R.drawable.encyclopedia_thumb_no);
		}
		
		// The red dot shows only when readed is "0" after trimming; every other value hides it.
		if(information.getReaded().trim().equals("0")){
			viewHolder.readed.setVisibility(View.VISIBLE);
		}else{
			viewHolder.readed.setVisibility(View.GONE);
		}
		
		// code is fixed for each adapter, so every row of a video list hides the praise icon and
		// its count.
		if(code!=null && code.equals("video")){
			viewHolder.imgPraise.setVisibility(View.GONE);
			viewHolder.tvDzAmount.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 资讯点赞
	 * 
	 * @param information
	 */
	private void praiseInfo(final Information information) {

		RequestParams params = new RequestParams();
		// The user token comes from AppContext, and ftid carries the id of the item being praised.
		// The other fields are fixed values for the praise call.
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappdz");
		params.put("type", "eventcode");
		params.put("ftid", information.getId());
		params.put("ftype", "2");
		params.put("fmsg", "资讯的点赞");
		params.put("fvaluetype", "1");	//1：资讯

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is decoded with the platform default charset and parsed as JSON. Only a
				// "success" field equal to "true" shows the toast and redraws. A missing field or
				// unparsable body raises JSONException, which is only printed.
				String result = new String(arg2);
				try {
					JSONObject job = new JSONObject(result);
					if (job.getString("success").equals("true")) {
						Tool.DisplayToast_Short(context,"点赞成功");
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed request only shows a toast. The isPraise and count changes made before
				// the request stay on the item.
				Tool.DisplayToast_Long(context, "点赞失败");
			}
		});
	}

	private class ViewHolder {
		private ImageView img,imgPraise,img_stick;
		private TextView tvTitle, tvDate, tvCollectAmount, tvShareAmount,
				tvDzAmount,readed;
	}
}
