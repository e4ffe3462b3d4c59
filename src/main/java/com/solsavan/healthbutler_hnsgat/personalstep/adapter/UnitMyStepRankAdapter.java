/*
 * Binds a caller-supplied list of UnitMyStepModel rows to unitmystep_item views, reusing each row
 * through a Viewholder stored as its tag. Each bind fills the Fsort, Funame, Fdwmc and Fvalue
 * texts, picks a sex icon from Fsex and decodes the Fimg Base64 string into the avatar. unittype
 * selects the unit label from string resources; setting it does not redraw.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.UnitMyStepModel;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.Base64BitmapUtil;

import java.util.List;

public class UnitMyStepRankAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference; null gives zero rows.
	 */
	private List<UnitMyStepModel> listdata;
	/**
	 * 1 shows R.string.part as the unit; any other value, including the default 0, shows
	 * R.string.step.
	 */
	private int unittype=0;

	public UnitMyStepRankAdapter(Context context,
			List<UnitMyStepModel> listdata) {
		super();
		this.context = context;
		this.listdata=listdata;
		inflater = LayoutInflater.from(context);
	}
	public int getUnittype() {
		return unittype;
	}
	public void setUnittype(int unittype) {
		this.unittype = unittype;
	}
	@Override
	public int getCount() {
		return listdata==null? 0:listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder = null;
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.unitmystep_item, null);
			viewholder.pos_tv=(TextView) convertView.findViewById(R.id.pos_tv);
			viewholder.name_tv=(TextView) convertView.findViewById(R.id.name_tv);
			viewholder.unitlocaltion_tv=(TextView) convertView.findViewById(R.id.unitlocaltion_tv);
			viewholder.stepvalue_tv=(TextView) convertView.findViewById(R.id.stepvalue_tv);
			viewholder.avatar_iv=(ImageView) convertView.findViewById(R.id.avatar_iv);
			viewholder.sex_iv=(ImageView) convertView.findViewById(R.id.sex_iv);
			viewholder.valueunit_tv=(TextView) convertView.findViewById(R.id.valueunit_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// The unit label is set before the null check, so it is filled even for a null entry.
		if (unittype==1) {
			viewholder.valueunit_tv.setText(context.getResources().getString(R.string.part));
		}else{
			viewholder.valueunit_tv.setText(context.getResources().getString(R.string.step));
		}
		UnitMyStepModel tempmodel=listdata.get(position);
		if (tempmodel!=null) {
			viewholder.pos_tv.setText(tempmodel.getFsort()!=null?tempmodel.getFsort():"");
			viewholder.name_tv.setText(tempmodel.getFuname()!=null?tempmodel.getFuname():"");
			viewholder.unitlocaltion_tv.setText(tempmodel.getFdwmc()!=null?tempmodel.getFdwmc():"");
			// An empty or null Fvalue shows "0".
			viewholder.stepvalue_tv.setText(!TextUtils.isEmpty(tempmodel.getFvalue())?tempmodel.getFvalue():"0");
			// An Fsex equal to "男" picks sexman, and any other non-empty value picks sexwoman.
			if (!TextUtils.isEmpty(tempmodel.getFsex())) {
				if (tempmodel.getFsex().equals("男")) {
					viewholder.sex_iv.setBackgroundResource(R.drawable.sexman);
				}else{
					viewholder.sex_iv.setBackgroundResource(R.drawable.sexwoman);
				}
			}
			// The avatar is decoded from Base64 on every bind. With an empty Fimg the image
			// is cleared.
			if (!TextUtils.isEmpty(tempmodel.getFimg())) {
				viewholder.avatar_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(tempmodel.getFimg()));
			} else {
				viewholder.avatar_iv.setImageBitmap(null);
			}
			
		}
		return convertView;
	}

	static class Viewholder {
		TextView pos_tv,name_tv,unitlocaltion_tv,stepvalue_tv,valueunit_tv;
		ImageView avatar_iv,sex_iv;

	}
}
