/*
 * Grid of memorial persons, showing each person's photo loaded from getFtp and the person's name
 * in a recycled cell.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.bean.ExploitBean;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;

/**
 * 纪念馆人物宫格：照片和姓名
 */
public class MemorialGrideAdapter extends BaseListAdapter<ExploitBean> {

    /**
     * Takes an ArrayList specifically, and the list comes before the context, the reverse of the
     * base constructor's order.
     */
    public MemorialGrideAdapter(ArrayList<ExploitBean> persons, Context context) {
        super(context, persons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_memorial_gride, null);
            holder.img = (ImageView) convertView.findViewById(R.id.memorial_img_iv);
            holder.name = (TextView) convertView.findViewById(R.id.memorial_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ExploitBean person = list.get(position);
        // The photo is loaded on every bind, so a recycled cell is pointed at the new person's
        // picture.
        Tool.displayImage(context, person.getFtp(), holder.img);
        holder.name.setText(person.getName());
        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView name;
    }
}
