/*
 * Shows FamilyMember records as rows with code, status, name, relation, creation date and audit
 * date. Recycled rows are reused through a ViewHolder stored in the view tag. Every status label
 * gets the red status background along with the record's status name. The audit-date field shows
 * the audit date only when the trimmed status is "1", and a fixed not-yet-audited text otherwise.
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

/**
 * 未审核的家庭成员的适配器*/
public class UnauditedFamilyMembersAdapter extends BaseAdapter {

    //我的家庭成员的集合
    private List<FamilyMember> ufmList;
    private Context context;
    /**
     * The list is kept by reference and read on every call, so the rows reflect its current
     * contents.
     */
    public UnauditedFamilyMembersAdapter(Context context, List<FamilyMember> ufmList) {
        this.context = context;
        this.ufmList = ufmList;
    }

    @Override
    public int getCount() {
        return ufmList.size();
    }

    @Override
    public Object getItem(int position) {
        return ufmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        // The layout is inflated and the six text views are looked up only for a new row; recycled
        // rows take their holder back from the tag.
        if (convertView == null) {
            //加载布局
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_family_members, null);
            viewholder.tvCode = (TextView) convertView.findViewById(R.id.tv_familyCode);//编号
            viewholder.tvStatus = (TextView)convertView.findViewById(R.id.tv_familyStatus);//状态
            viewholder.tvName = (TextView) convertView.findViewById(R.id.tv_familyName);//名字
            viewholder.tvRelation = (TextView) convertView.findViewById(R.id.tv_familyRelation);//关系
            viewholder.tvCreatedate = (TextView) convertView.findViewById(R.id.tv_familyCreatedate);//创建时间
            viewholder.tvAuditdate = (TextView) convertView.findViewById(R.id.tv_familyAuditdate);//审核时间
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        FamilyMember fm = ufmList.get(position);
        //数据
        //编号
        viewholder.tvCode.setText(fm.getCode());
        //状态
        String memberStatus = fm.getStatus().trim();
        // The status is trimmed, so " 1" counts as "1". The red background is applied on every
        // bind, whatever the status.
        viewholder.tvStatus.setBackgroundResource(R.drawable.family_member_status_red);
        viewholder.tvStatus.setText(fm.getStatusname());
        //姓名
        viewholder.tvName.setText(fm.getName());
        //关系
        viewholder.tvRelation.setText(fm.getRelationname());
        //创建时间
        viewholder.tvCreatedate.setText(fm.getCreatedate());
        //审核时间
        if (memberStatus.equals("1")) {//正式成员时，显示审核时间
            viewholder.tvAuditdate.setText(fm.getAuditdate());
        }else {
            viewholder.tvAuditdate.setText("成员未审核");
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvCode, tvName, tvRelation, tvStatus, tvCreatedate, tvAuditdate;
    }
}
