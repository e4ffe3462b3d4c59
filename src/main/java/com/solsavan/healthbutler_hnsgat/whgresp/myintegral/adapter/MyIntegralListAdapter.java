/*
 * Shows a flat list of IntegralModel records, one row per record, reusing the group row layout of
 * the expandable adapter together with its time and content views. Each row shows the record's
 * fjfmc after the label "类型：", its fdfz after a plus sign, its fdfms unchanged, and its fdfsj
 * after "时间："; null fields become empty text. The row views are looked up once per inflated view
 * and kept in a holder stored in its tag.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.bean.IntegralModel;

import java.util.List;

public class MyIntegralListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<IntegralModel> listdata;

    public MyIntegralListAdapter(Context context, List<IntegralModel> data) {
        this.mContext = context;
        this.listdata = data;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not called.
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();

            // Reuses myintegralgroup_item, so that layout must also contain time_tv and content_tv
            // for the lookups below to find them.
            convertView = inflater
                    .inflate(R.layout.myintegralgroup_item, null);

            viewholder.groupname_tv = (TextView) convertView
                    .findViewById(R.id.groupname_tv);
            viewholder.groupvalues_tv = (TextView) convertView
                    .findViewById(R.id.groupvalues_tv);
            viewholder.time_tv = (TextView) convertView
                    .findViewById(R.id.time_tv);
            viewholder.content_tv = (TextView) convertView
                    .findViewById(R.id.content_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }

        IntegralModel tempmodel = listdata.get(position);
        if (tempmodel != null) {
            viewholder.groupname_tv
                    .setText("类型："+(tempmodel.getFjfmc() != null ? tempmodel.getFjfmc() : ""));
            // For an fdfz of "5" the text is "+5"; a null fdfz still shows the lone "+".
            viewholder.groupvalues_tv
                    .setText("+"+(tempmodel.getFdfz() != null ? tempmodel.getFdfz() : ""));
            viewholder.content_tv
            .setText((tempmodel.getFdfms() != null ? tempmodel.getFdfms() : ""));

            viewholder.time_tv
            .setText("时间："+(tempmodel.getFdfsj() != null ? tempmodel.getFdfsj() : ""));
        }

        return convertView;
    }

    /**
     * Holder kept in the row's tag; getView fills in only its four text views.
     */
    static class Viewholder {
        TextView groupname_tv;
        ImageView grouptype_iv;
        TextView groupvalues_tv;
        TextView content_tv;
        ImageView groupindictor_iv;
        TextView time_tv;
    }

}
