/*
 * Binds family members to list rows, filling six text fields per row from one FamilyMember and
 * colouring the status badge by the member's review status. Rows are recycled through a ViewHolder
 * kept in the view's tag, so every field is set again on each call, not only when the row is first
 * inflated.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.FamilyMember;

import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter{
	private Context context;
	private List<FamilyMember> fmList;
	
	public FamilyMemberAdapter(Context context, List<FamilyMember> fmList){
		this.context = context;
		this.fmList = fmList;
	}

	@Override
	public int getCount() {
		return fmList.size();
	}

	@Override
	public Object getItem(int position) {
		return fmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// six TextViews are looked up once and cached in the holder; otherwise the holder is taken
		// back from the recycled row's tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_family_members, null);
			viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tv_familyCode);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_familyStatus);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_familyName);
			viewHolder.tvRelation = (TextView) convertView.findViewById(R.id.tv_familyRelation);
			viewHolder.tvCreatedate = (TextView) convertView.findViewById(R.id.tv_familyCreatedate);
			viewHolder.tvAuditdate = (TextView) convertView.findViewById(R.id.tv_familyAuditdate);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FamilyMember fm = fmList.get(position);
		viewHolder.tvCode.setText(fm.getCode());
		// The status is trimmed so a padded value such as " 1" still counts as approved; the same
		// trimmed value drives both the badge colour and the audit-date text below.
		String memberStatus = fm.getStatus().trim();
		if(memberStatus.equals("1")){//审核通过
			viewHolder.tvStatus.setBackgroundResource(R.drawable.family_member_status_green);
			viewHolder.tvStatus.setText(fm.getStatusname());
		}else{
			viewHolder.tvStatus.setBackgroundResource(R.drawable.family_member_status_red);
			viewHolder.tvStatus.setText(fm.getStatusname());
		}
		viewHolder.tvName.setText(fm.getName());
		viewHolder.tvRelation.setText(fm.getRelationname());
		viewHolder.tvCreatedate.setText(fm.getCreatedate());
		// Only approved members show their audit date; any other status, for example "0", shows a
		// fixed text saying the member has not been reviewed yet, which also replaces a date left
		// over on a recycled row.
		if(memberStatus.equals("1")){//审核通过
			viewHolder.tvAuditdate.setText(fm.getAuditdate());
		}else{
			viewHolder.tvAuditdate.setText("该成员还未审核");
		}
		return convertView;
	}

	
	private class ViewHolder{
		private TextView tvCode, tvStatus, tvName, tvRelation, tvCreatedate, tvAuditdate;
	}
}
