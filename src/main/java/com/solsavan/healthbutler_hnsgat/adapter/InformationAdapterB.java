/*
 * Shows Information items as rows with an image, title, date, collect, share, praise and comment
 * counts, a pinned marker and an unread dot. When code is "dj", tapping the praise icon marks the
 * item as praised, raises its count locally and calls praiseInfo, which sends the request through
 * HttpUtil. A success reply shows a toast and calls notifyDataSetChanged, so getView redraws rows
 * from the updated items. Rows reuse a ViewHolder kept in the view tag, and the praise icon's
 * image comes from the layout.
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

public class InformationAdapterB extends BaseAdapter {
	private Context context;
	private List<Information> informations;
	
	/**
	 * Mode flag read in getView. Only "dj" is checked, and it enables the praise click.
	 */
	private String code;
	public InformationAdapterB(Context context,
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
		// With no recycled row, the layout is inflated and its child views are cached in the
		// holder, including the comment count that this row layout adds. Otherwise the holder is
		// read back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_information_b, null);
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
			viewHolder.tv_commentAmount = (TextView) convertView
					.findViewById(R.id.tv_commentAmount);
			viewHolder.img_stick = (ImageView)convertView.findViewById(R.id.img_stick);
			viewHolder.readed = (TextView)convertView.findViewById(R.id.tv_red_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Information information = informations.get(position);
		
		// The image address is trimmed and passed to the shared loader in Tool for this row's
		// image view.
		Tool.imageLoader.displayImage(information.getImgTop().trim(), viewHolder.img);
		viewHolder.tvTitle.setText(information.getTitle());
		viewHolder.tvDate.setText(information.getDate());
		viewHolder.tvCollectAmount.setText(information.getCollectAmount());
		viewHolder.tvShareAmount.setText(information.getShareAmout());
		viewHolder.tvDzAmount.setText(information.getPraiseAmount());
		// The comment count is shown as the text stored on the item, with no formatting.
		viewHolder.tv_commentAmount.setText(information.getCommentAmount());
		
		// The pinned marker shows only when istop equals "1". Both branches set the visibility so
		// a recycled row drops the previous item's marker.
		if(information.getIstop().equals("1")){
			viewHolder.img_stick.setVisibility(View.VISIBLE);
		}else{
			viewHolder.img_stick.setVisibility(View.GONE);
		}
		//先判断有无点赞属性
		if (code!=null && code.equals("dj")) {
			// Tapping an item whose isPraise is already "1" only shows a toast. Otherwise isPraise
			// becomes "1" and the count string is parsed and increased by one, so "7" becomes "8",
			// before the request is sent.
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
		if (information.getIsPraise().trim().equals("1")) {
		}
		// The unread dot shows only when readed is "0" after trimming; any other value hides it.
		if(information.getReaded().trim().equals("0")){
			viewHolder.readed.setVisibility(View.VISIBLE);
		}else{
			viewHolder.readed.setVisibility(View.GONE);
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
		// The token from AppContext and the item id identify who praised which item. The remaining
		// fields are fixed values for this call.
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "eventappdz");
		params.put("type", "eventcode");
		params.put("ftid", information.getId());
		params.put("ftype", "2");
		params.put("fmsg", "咨询的点赞");
		params.put("fvaluetype", "1");	//1：资讯

		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The reply is decoded with the default charset and parsed as JSON. Only "success"
				// equal to "true" shows a toast and redraws, and a JSONException is only printed.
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
				// On a failed request a toast is shown, and the item keeps the isPraise and count
				// values set before the call.
				Tool.DisplayToast_Long(context, "点赞失败");
			}
		});
	}

	private class ViewHolder {
		private ImageView img,imgPraise,img_stick;
		private TextView tvTitle, tvDate, tvCollectAmount, tvShareAmount,
				tvDzAmount,tv_commentAmount,readed;
	}
}
