package com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary.bean.MyCaseLibraryModel;

import java.util.List;

/**
 * 我的病例库宫格，每格显示病例日期
 */
public class MyCaseLibraryAdapter extends BaseAdapter {

    private Context context;
    private List<MyCaseLibraryModel> listdata;

    public MyCaseLibraryAdapter(Context context, List<MyCaseLibraryModel> listdata) {
        this.context = context;
        this.listdata = listdata;
    }

    @Override
    public int getCount() {
        return listdata == null ? 0 : listdata.size();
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
        Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_case_library, null);
            viewholder.date_tv = (TextView) convertView.findViewById(R.id.case_date_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        MyCaseLibraryModel tempmodel = listdata.get(position);
        viewholder.date_tv.setText(tempmodel.getDate() != null ? tempmodel.getDate() : "");
        return convertView;
    }

    static class Viewholder {
        TextView date_tv;
    }
}
