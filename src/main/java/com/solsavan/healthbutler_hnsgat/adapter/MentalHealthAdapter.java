/*
 * Shows a list of articles, each row with a cover image, a title, comment, praise and share
 * counts, and two markers: one for unread and one for pinned to the top. Rows are reused through
 * MentalHolder stored as the row's tag, and each bind loads the image with Tool.displayImage and
 * sets the title, the counts and the markers from the Information at that position.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;

public class MentalHealthAdapter extends BaseAdapter {

	/**
	 * The caller's list, used as passed; the count and every row are read from its current
	 * contents.
	 */
	private ArrayList<Information> datas;
	private LayoutInflater inflater;
	private Context ctxt;

	public MentalHealthAdapter(ArrayList<Information> datas, Context ctxt) {
		this.datas = datas;
		this.ctxt = ctxt;
		// The inflater is built once here and reused for each new row.
		inflater = LayoutInflater.from(ctxt);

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
		return position;
	}

	class MentalHolder {
		ImageView img;
		TextView content; // 内容
		TextView prise; // 点赞数
		TextView share; // 分享数
		TextView comment; // 评论数
		ImageView isTop;
		ImageView readed;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MentalHolder holder;
		View view = convertView;
		// A new row is inflated and looked up only when the list view offers none to reuse.
		if (view == null) {
			holder = new MentalHolder();
			view = inflater.inflate(R.layout.mental_health_list_item, null);
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.prise = (TextView) view.findViewById(R.id.priseCount);
			holder.share = (TextView) view.findViewById(R.id.shareCount);
			holder.comment = (TextView) view.findViewById(R.id.commentCount);
			holder.isTop = (ImageView) view.findViewById(R.id.isTop);
			holder.readed = (ImageView) view.findViewById(R.id.readed);
			view.setTag(holder);
		} else {
			holder = (MentalHolder) view.getTag();
		}
		Information data = datas.get(position);

		// The image is loaded on every bind, so a reused row gets the current item's picture.
		Tool.displayImage(ctxt, data.getImgTop(), holder.img);
		holder.content.setText(data.getTitle());
		holder.comment.setText(data.getCommentAmount());
		holder.prise.setText(data.getPraiseAmount());
		holder.share.setText(data.getShareAmout());

		// A value of "0" shows the unread marker and any other non-empty value hides it; an empty
		// or null value leaves the marker as the row already had it.
		if (!TextUtils.isEmpty(data.getReaded())) {
			if (data.getReaded().equals("0")) {
				holder.readed.setVisibility(View.VISIBLE);
			} else {
				holder.readed.setVisibility(View.GONE);
			}
		}

		// equals is called on the value itself, so the pinned flag must be non-null; "1" shows the
		// top marker and every other value hides it.
		if (data.getFISTOP().equals("1")) {
			holder.isTop.setVisibility(View.VISIBLE);
		} else {
			holder.isTop.setVisibility(View.GONE);
		}

		return view;
	}

}
