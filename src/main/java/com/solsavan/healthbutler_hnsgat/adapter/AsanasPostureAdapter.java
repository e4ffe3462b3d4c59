/*
 * Binds a list of AsanasPosture records to item_asanas_posture rows, showing each record's cssj
 * text and a red dot when its read flag is "0". Rows are recycled through a ViewHolder tag, so
 * each bind sets the text and the dot's visibility again.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.AsanasPosture;

import java.util.List;

/**
 * 体式体态分析Adapter
 * 
 */
public class AsanasPostureAdapter extends BaseAdapter {

	private Context context;

	private List<AsanasPosture> apList;

	/**
	 * The list is stored by reference and must be non-null, since getCount and getView read it
	 * directly.
	 */
	public AsanasPostureAdapter(Context context, List<AsanasPosture> apList) {
		this.context = context;
		this.apList = apList;
	}

	@Override
	public int getCount() {
		return apList.size();
	}

	@Override
	public Object getItem(int position) {
		return apList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		AsanasPosture ap = apList.get(position);
		// The layout is inflated and its views are looked up only when no recycled row is passed
		// in.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_asanas_posture, null);
			viewHolder.cssj = (TextView) convertView.findViewById(R.id.tv_cssj);
			viewHolder.jf = (TextView) convertView.findViewById(R.id.tv_score_value);
			viewHolder.scoreLogo = (ImageView) convertView.findViewById(R.id.iv_score_icon);
			viewHolder.redPoint = (TextView) convertView.findViewById(R.id.tv_asnas_posture_red_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String cssj = ap.getCssj();
		viewHolder.cssj.setText(cssj);
		
		// The trimmed readed value "0" shows the dot, and any other value such as "1" hides it,
		// which also clears a dot left on a recycled row.
		if(ap.getReaded().trim().equals("0")){
			viewHolder.redPoint.setVisibility(View.VISIBLE);
		}else{
			viewHolder.redPoint.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so they are looked up only once per inflated row.
	 */
	private class ViewHolder {
		private TextView cssj;
		private ImageView scoreLogo;
		private TextView jf;
		private TextView redPoint;
	}
}
