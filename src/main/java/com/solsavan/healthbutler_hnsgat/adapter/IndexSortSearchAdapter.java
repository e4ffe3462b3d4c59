package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.view.SSortModel;

import java.util.List;

/**
 * 百科搜索结果（药品、基因、运动），输入变化时由 updateListView 换成过滤后的列表
 */
public class IndexSortSearchAdapter extends BaseAdapter {

    private Context context;
    private List<SSortModel> list;

    public IndexSortSearchAdapter(Context context, List<SSortModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<SSortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_index_sort_search, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.sort_search_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(list.get(position).getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView name;
    }
}
