package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;

import java.util.List;

/**
 * 时光记录里一天的文字条目（类型 "1"），点击由 FamilyTimeListAdapter 的回调处理
 */
public class FamilyTimeContentAdapter extends BaseAdapter {

    private Context context;
    private List<SgwInfo> infoBeanList;

    public FamilyTimeContentAdapter(Context context, List<SgwInfo> infoBeanList) {
        this.context = context;
        this.infoBeanList = infoBeanList;
    }

    @Override
    public int getCount() {
        return infoBeanList == null ? 0 : infoBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_family_time_content, null);
            viewHolder.content = (TextView) convertView.findViewById(R.id.family_content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.content.setText(infoBeanList.get(position).getFTITLE());
        return convertView;
    }

    private class ViewHolder {
        private TextView content;
    }
}
