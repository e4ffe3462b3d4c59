/*
 * Shows team rankings from a list of StepModel rows in teamrank_item views, reusing each row
 * through a Viewholder stored as its tag. The first three rows get medal artwork, a tinted row
 * background and matching text colors when their Fsort agrees with their position. Every other row
 * shows its Fsort number in a plain green style. unitType picks the unit label, and the list can
 * be swapped with setListdata or emptied with remodeAll.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.StepModel;

import java.util.List;

public class TeamRankListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Caller-owned and kept by reference; null gives zero rows.
	 */
	private List<StepModel> listdata;
	private LayoutInflater inflater;
	private int unitType=0;

	public TeamRankListAdapter(Context mContext,
			List<StepModel> listdata) {
		this.mContext = mContext;
		this.listdata=listdata;
		inflater = LayoutInflater.from(mContext);
	}
	

	/**
	 * The old list is emptied in place before the reference is swapped, so any other holder of it
	 * sees it empty. Nothing is redrawn here; the caller must call notifyDataSetChanged.
	 */
	public void setListdata(List<StepModel> listdata) {
		if (this.listdata!=null) {
			this.listdata.clear();
		}
		this.listdata = listdata;
	}
	@Override
	public int getCount() {
		return listdata==null?0:listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears the held list in place, so the caller's list ends up empty too, then redraws with no
	 * rows.
	 */
	public void remodeAll() {
		if (listdata!=null) {
			listdata.clear();
		}
		notifyDataSetChanged();
	}
	
	public int getUnitType() {
		return unitType;
	}
	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.teamrank_item, null);
			viewholder.rank_tv=(TextView) convertView.findViewById(R.id.rank_tv);
			viewholder.organname_tv=(TextView) convertView.findViewById(R.id.organname_tv);
			viewholder.organmannum_tv=(TextView) convertView.findViewById(R.id.organmannum_tv);
			viewholder.stepvalues_tv=(TextView) convertView.findViewById(R.id.stepvalues_tv);
			viewholder.valueunit_tv=(TextView) convertView.findViewById(R.id.valueunit_tv);
			viewholder.teamrank_ly=(LinearLayout) convertView.findViewById(R.id.teamrank_ly);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		StepModel tempModel=listdata.get(position);
		if (tempModel!=null) {
			// The unit label is set only for non-null rows: 0 gives "步", any other value gives
			// "分".
			if (unitType==0) {
				viewholder.valueunit_tv.setText("步");
			}else{
				viewholder.valueunit_tv.setText("分");
			}
			viewholder.organname_tv.setText(tempModel.getFdwmc()!=null?tempModel.getFdwmc():"");
			viewholder.organmannum_tv.setText(tempModel.getFdyrs()!=null?tempModel.getFdyrs():"");
			// Only a null Fvalue falls back to "0"; an empty string is shown as it is.
			viewholder.stepvalues_tv.setText(tempModel.getFvalue()!=null?tempModel.getFvalue():"0");
			
			// A null Fsort becomes 0 and takes the plain branch; a non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			int sort=Integer.parseInt(tempModel.getFsort()!=null?tempModel.getFsort():"0");
			if (sort==1&&position==0) {
				viewholder.rank_tv.setBackgroundResource(R.drawable.rank1);
				// The medal image stands in for the number, so the text is cleared in case this
				// recycled view last showed one.
				viewholder.rank_tv.setText("");
				viewholder.teamrank_ly.setBackgroundResource(R.drawable.teamrank1_bg);
				viewholder.stepvalues_tv.setTextColor(mContext.getResources().getColor(R.color.orange_F47149));
				viewholder.organname_tv.setTextColor(mContext.getResources().getColor(R.color.orange_F47149));
			}else if (sort==2&&position==1) {
				viewholder.rank_tv.setBackgroundResource(R.drawable.rank2);
				viewholder.rank_tv.setText("");
				viewholder.teamrank_ly.setBackgroundResource(R.drawable.teamrank2_bg);
				viewholder.stepvalues_tv.setTextColor(mContext.getResources().getColor(R.color.blue_3D5F7A));
				viewholder.organname_tv.setTextColor(mContext.getResources().getColor(R.color.blue_3D5F7A));
			}else if (sort==3&&position==2) {
				viewholder.rank_tv.setBackgroundResource(R.drawable.rank3);
				viewholder.rank_tv.setText("");
				viewholder.teamrank_ly.setBackgroundResource(R.drawable.teamrank3_bg);
				viewholder.stepvalues_tv.setTextColor(mContext.getResources().getColor(R.color.gold_E5CC34));
				viewholder.organmannum_tv.setTextColor(mContext.getResources().getColor(R.color.gold_E5CC34));
				viewholder.organname_tv.setTextColor(mContext.getResources().getColor(R.color.gold_E5CC34));
			}else {
				// Every branch sets the rank text and background, the row background, and the
				// colors of stepvalues_tv and organname_tv, so a recycled row drops those parts of
				// an earlier medal look. Example: Fsort "5" at position 4 shows "5" with no rank
				// background, on teamrank4_bg.
				viewholder.rank_tv.setText(""+sort);
				viewholder.rank_tv.setBackgroundDrawable(null);
				viewholder.teamrank_ly.setBackgroundResource(R.drawable.teamrank4_bg);
				viewholder.stepvalues_tv.setTextColor(mContext.getResources().getColor(R.color.green_257C45));
				viewholder.organmannum_tv.setTextColor(mContext.getResources().getColor(R.color.green_257C45));
				viewholder.organname_tv.setTextColor(mContext.getResources().getColor(R.color.green_257C45));
			}
			
			
		}
		return convertView;
	}

	static class Viewholder {
		TextView rank_tv,organname_tv,organmannum_tv,stepvalues_tv,valueunit_tv;
		LinearLayout teamrank_ly;
	}

}
