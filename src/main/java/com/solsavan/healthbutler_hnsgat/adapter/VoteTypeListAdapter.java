/*
 * Renders vote category entries as rows with a background image, a status icon, the title, the
 * comp text and a start~end range. Rows are reused through a holder kept in the view tag. The
 * image is loaded from the entry's URL when that URL is neither empty nor the literal "null";
 * otherwise a fallback drawable is chosen by type. The status icon depends on whether the entry
 * has ended.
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
import com.solsavan.healthbutler_hnsgat.bean.VoteTypeItem;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

public class VoteTypeListAdapter extends BaseAdapter {

	private List<VoteTypeItem> datas;
	private Context mContext;
	private LayoutInflater inflater;

	public VoteTypeListAdapter(List<VoteTypeItem> datas, Context mContext) {
		this.datas = datas;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoteTypeHolder holder = null;
		// The layout is inflated and the views are looked up only for a new row; recycled rows
		// take their holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_type_list_item, null);
			holder = new VoteTypeHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.vote_type_img_bg);
			holder.underWay = (ImageView) convertView.findViewById(R.id.vote_type_underway);
			holder.title = (TextView) convertView.findViewById(R.id.vote_type_name);
			holder.comp = (TextView) convertView.findViewById(R.id.vote_type_comp);
			holder.date = (TextView) convertView.findViewById(R.id.vote_type_date);
			convertView.setTag(holder);
		} else {
			holder = (VoteTypeHolder) convertView.getTag();
		}
		VoteTypeItem item = datas.get(position);
		String imgUrl=item.getImgUrl();
		// For the fallback, type 2 uses votelist2 and any other type uses votelist1. Setting a
		// drawable in every case also clears an image left on a recycled row.
		if (!TextUtils.isEmpty(imgUrl)&&!imgUrl.equals("null")) {
			Tool.displayImage(mContext,imgUrl, holder.img);
		}else {
			if (item.getType()==2) {
				holder.img.setImageResource(R.drawable.votelist2);
			}else {
				holder.img.setImageResource(R.drawable.votelist1);
			}
		}
		// An ended value of 0 shows the underway icon; any nonzero value shows the other icon.
		if(item.getEnded()==0){
			holder.underWay.setImageResource(R.drawable.underway);
		}else {
			holder.underWay.setImageResource(R.drawable.item_action_icon_4);
		}
		holder.title.setText(item.getTitle());
		// The two times are joined by "~" with no spaces and shown as they are, with no
		// formatting.
		holder.date.setText(item.getStartTime()+"~"+item.getEndTime());
		holder.comp.setText(item.getComp());
		return convertView;
	}

	class VoteTypeHolder {
		ImageView img;
		ImageView underWay;
		TextView title;
		TextView comp;
		TextView date;
	}
}
