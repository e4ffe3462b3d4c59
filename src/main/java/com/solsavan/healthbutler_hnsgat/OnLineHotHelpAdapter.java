/*
 * Turns a list of OnLineHelp entries into rows that show each entry's name. Recycled rows are
 * reused through a ViewHolder kept in the row's tag. The adapter reads the list it was given on
 * every call, so changes the owner makes to that list appear after notifyDataSetChanged.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.entity.OnLineHelp;

import java.util.List;

public class OnLineHotHelpAdapter extends BaseAdapter {

    private Context context;
    private List<OnLineHelp> onLineHelps = null;

    public OnLineHotHelpAdapter(Context context, List<OnLineHelp> onLineHelps) {
        this.context = context;
        this.onLineHelps = onLineHelps;
    }


    @Override
    public int getCount() {
        return onLineHelps.size();
    }

    @Override
    public Object getItem(int position) {
        return onLineHelps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only a new row is inflated and has its TextView looked up; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_help, null);
            viewHolder.tv_child_help_name = (TextView) convertView.findViewById(R.id.tv_child_help_name);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row never keeps the previous entry's name.
        viewHolder.tv_child_help_name.setText(onLineHelps.get(position).getName());


        return convertView;
    }

    private class ViewHolder {
        private TextView tv_child_help_name;
    }
}
