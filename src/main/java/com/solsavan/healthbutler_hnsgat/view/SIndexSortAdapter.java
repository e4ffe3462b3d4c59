/*
 * Fills a flat list of SSortModel rows, each with a letter header and a title. getView shows the
 * header only on the first row of each letter, finding that row through getPositionForSection, so
 * the list must already be sorted for each letter to appear once.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;

import java.util.List;

/**
 * Name：SIndexSortAdapter
 * Desc：按首字母排好序的索引列表；每个字母的第一行上方显示该字母。
 */
public class SIndexSortAdapter extends BaseListAdapter<SSortModel> {

    public SIndexSortAdapter(Context mContext, List<SSortModel> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_sort_item, null);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.view_sort_catalog);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.view_sort_title);
            // The holder saves both findViewById lookups when a row view is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SSortModel model = list.get(position);
        // The first character of the letters, as an int, is the section; rows lettered A, A, B
        // show headers at positions 0 and 2 only.
        int section = model.getSortLetters().charAt(0);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(model.getName());
        return convertView;
    }

    /**
     * The first position whose letter is section, or -1 when no row has it.
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top, so the earliest match wins and each call costs up to
        // getCount comparisons; every bound row runs it once.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
    }
}
