/*
 * Feeds a ListView by binding each element of a supplied list to a report_item row that shows its
 * hospital and date, with the row's arrow image hidden. Rows are recycled: a Viewholder stored in
 * each row's tag caches the three child views, so findViewById runs only when a new row is
 * inflated.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.ExaminationReport;

import java.util.List;

@SuppressLint("InflateParams")
public class ItemCDialogAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<?> listdata; 
	
	public ItemCDialogAdapter(Context context,List<?> listdata) {
		super();
		this.context = context;
		this.listdata=listdata;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks for no views.
		return listdata==null?0:listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder=null;
		if(convertView==null){
			viewholder=new Viewholder();
			convertView=inflater.inflate(R.layout.report_item,null);
			viewholder.tjrq_tv=(TextView) convertView.findViewById(R.id.tjrq_tv);
			viewholder.tjyy_tv=(TextView)convertView.findViewById(R.id.tjyy_tv);
			viewholder.rightarraw_iv=(ImageView) convertView.findViewById(R.id.rightarraw_iv);
			convertView.setTag(viewholder);
		}
		else {
			viewholder=(Viewholder)convertView.getTag();
		}
		
		viewholder.rightarraw_iv.setVisibility(View.GONE);
		// Each non-null element must be an ExaminationReport; any other type fails this cast with
		// a ClassCastException.
		ExaminationReport tempmodel=(ExaminationReport) listdata.get(position);
		if(tempmodel!=null){
			// Null hospital or date values become "", so the row never shows the text "null".
			viewholder.tjyy_tv.setText(tempmodel.getHospital()!=null?tempmodel.getHospital():"");
			viewholder.tjrq_tv.setText(tempmodel.getDate()!=null?tempmodel.getDate():"");
		}

        return convertView;
	}

	
	static class Viewholder{
		TextView tjrq_tv,tjyy_tv;
		ImageView rightarraw_iv;
	}
}
