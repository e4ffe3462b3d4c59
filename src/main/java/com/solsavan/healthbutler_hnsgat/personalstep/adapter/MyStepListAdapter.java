/*
 * Binds a caller-supplied list of MyStepRankModel rows to mysteplist_item views, reusing each
 * inflated row through a Viewholder stored as its tag. getCount and getView read the list
 * directly, and removeAll empties that same list and then redraws. unitType, chosen with
 * setUnitType, sets the unit label on every bound row; the setter does not redraw, so the change
 * shows on the next bind.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.MyStepRankModel;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.util.List;

public class MyStepListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Kept by reference, not copied; null is reported as zero rows.
	 */
	private List<MyStepRankModel> listdata;
	private LayoutInflater inflater;
	/**
	 * 0 shows "步" as the unit; any other value shows "分".
	 */
	private int unitType=0;

	public MyStepListAdapter(Context mContext,
			List<MyStepRankModel> listdata) {
		this.mContext = mContext;
		this.listdata=listdata;
		inflater = LayoutInflater.from(mContext);
	}
	public int getUnitType() {
		return unitType;
	}
	public void setUnitType(int unitType) {
		this.unitType = unitType;
	}
	@Override
	public int getCount() {
		return listdata==null?0:listdata.size();
	}
	/**
	 * Clears the held list in place, so the list the caller passed in is emptied too, then redraws
	 * with no rows; with a null list it only notifies.
	 */
	public void removeAll() {
		if (listdata!=null) {
			listdata.clear();
		}
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.mysteplist_item, null);
			viewholder.name_tv=(TextView) convertView.findViewById(R.id.name_tv);
			viewholder.updatetime_tv=(TextView) convertView.findViewById(R.id.updatetime_tv);
			viewholder.stepvalues_tv=(TextView) convertView.findViewById(R.id.stepvalues_tv);
			viewholder.manstepvalues_tv=(TextView) convertView.findViewById(R.id.manstepvalues_tv);
			viewholder.valueunit_tv=(TextView) convertView.findViewById(R.id.valueunit_tv);
			viewholder.item_ly=(LinearLayout) convertView.findViewById(R.id.item_ly);
			// The layout's own background is saved once per inflated row, so it can be put back
			// when a recycled row stops being highlighted.
			viewholder.item_bg=viewholder.item_ly.getBackground();
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		MyStepRankModel tempmodel=listdata.get(position);
		if (tempmodel!=null) {
			viewholder.name_tv.setText(tempmodel.getFdwmc()!=null?tempmodel.getFdwmc():"");
			viewholder.stepvalues_tv.setText(!TextUtils.isEmpty(tempmodel.getFvalue())?tempmodel.getFvalue():"0");
			// The time shown is taken when the row binds, not from the model, so it changes
			// whenever the row is rebound.
			viewholder.updatetime_tv.setText("更新于"+UtilMethed.getCurrentShortTime());
			viewholder.manstepvalues_tv.setText(tempmodel.getFsort()!=null?tempmodel.getFsort():"");
			if (unitType==0) {
				viewholder.valueunit_tv.setText("步");
			}else{
				viewholder.valueunit_tv.setText("分");
			}
			// A null Frank counts as 0, which never highlights; a non-numeric string makes
			// Integer.parseInt throw NumberFormatException. Example: Frank "2" at position 1 gets
			// rank2_bg, while Frank "2" at position 3 gets the saved background.
			int frank = Integer.parseInt(tempmodel.getFrank() != null ? tempmodel.getFrank() : "0");
			// Highlight needs both the rank and the matching row position, so a rank 1 that is not
			// first stays plain. In the other case the row's original background is restored, so a
			// recycled row does not keep an earlier highlight.
			if (frank==1&&position==0) {
				viewholder.item_ly.setBackgroundResource(R.drawable.rank1_bg);
			}else if (frank==2&&position==1) {
				viewholder.item_ly.setBackgroundResource(R.drawable.rank2_bg);
			}else if (frank==3&&position==2) {
				viewholder.item_ly.setBackgroundResource(R.drawable.rank3_bg);
			}else{
				viewholder.item_ly.setBackgroundDrawable(viewholder.item_bg);
			}
			
		}
		return convertView;
	}

	static class Viewholder {
		TextView name_tv,updatetime_tv,stepvalues_tv,manstepvalues_tv,valueunit_tv;
		LinearLayout item_ly;
		Drawable item_bg;
	}

}
