package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

/**
 * Checkbox list whose public sel array holds one flag per row of data, fixed at construction;
 * the activity reads it directly.
 */
public class EaseCheckPersonAdapter extends BaseAdapter {
    private List<EaseUser> data;
    private Context context;
    private LayoutInflater inflater;
    public boolean[] sel;

    public EaseCheckPersonAdapter(List<EaseUser> data,Context context) {
        super();
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
        sel = new boolean[data.size()];
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView== null){
            holder =  new Holder();
            convertView = inflater.inflate(R.layout.em_row_contact_with_checkbox,null);
            holder.box = (CheckBox)convertView.findViewById(R.id.checkbox);
            holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else {
            holder = (Holder)convertView.getTag();
        }
        EaseUser user = data.get(position);
        holder.name.setText(TextUtils.isEmpty(user.getNick())?user.getUsername():user.getNick());
        // Only null falls back to the default image; an empty avatar string from optString is
        // still handed to Tool.displayImage.
        if(user.getAvatar() != null){
            Tool.displayImage(context,user.getAvatar(),holder.avatar);
        }else {
            holder.avatar.setImageResource(R.drawable.em_default_avatar);
        }
        holder.box.setChecked(sel[position]);
        // A fresh listener is set each bind because recycled rows must capture the current
        // position, not the one they were first built for.
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sel[position] = !sel[position];
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    class Holder {
        CheckBox box;
        ImageView avatar;
        TextView name;
    }
}
