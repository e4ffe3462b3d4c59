/*
 * Shows rows built from string maps, each with a checkbox driven by the map's selected key and
 * texts from its tjrq and yymc keys. The list can be passed at construction or replaced later with
 * setListData.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DuiBiSelect_BAdapter extends BaseAdapter {
    private LayoutInflater infalater;
    /**
     * Starts as an empty list so getCount works even when only the one-argument constructor is
     * used.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    private Activity activity;//上级界面

    public DuiBiSelect_BAdapter(Activity activity) {

        this.activity = activity;
        this.infalater = activity.getLayoutInflater();
    }

    public DuiBiSelect_BAdapter(Activity activity, ArrayList<HashMap<String, String>> listData) {
        this(activity);
        this.listData = listData;
    }

    /**
     * Only replaces the reference; the caller has to call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setListData(ArrayList<HashMap<String, String>> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a position at or past the list size, convertView is returned as given, which may be
        // null.
        if (position < listData.size()) {
            HashMap<String, String> map = listData.get(position);
            View view;
            if (convertView == null) {
                view = infalater.inflate(R.layout.duibi_select_item, null);
            } else {
                view = convertView;
            }
            CheckBox select_cb = (CheckBox) view.findViewById(R.id.select_cb);
            // Only the string 1 checks the box; a missing or different value unchecks it, so a
            // recycled view never keeps an old check.
            if ("1".equals(map.get("selected"))) {
                select_cb.setChecked(true);
            } else {
                select_cb.setChecked(false);
            }

            TextView tjrq_tv = (TextView) view.findViewById(R.id.tjrq_tv);
            tjrq_tv.setText((String) map.get("tjrq"));
            TextView tjyy_tv = (TextView) view.findViewById(R.id.tjyy_tv);
            tjyy_tv.setText((String) map.get("yymc"));
            convertView = view;
        }
        return convertView;
    }

}
