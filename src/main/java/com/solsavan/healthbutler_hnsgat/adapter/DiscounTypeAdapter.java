/*
 * Shows one image per DiscounType entry by loading each entry's IMGURL into the row's single
 * ImageView through Tool.displayImage.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.DiscounType;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

public class DiscounTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and may be null.
     */
    private List<DiscounType> discounTypeList;

    public DiscounTypeAdapter(Context context, List<DiscounType> discounTypeList) {
        this.context = context;
        this.discounTypeList = discounTypeList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown; getItem and getView are only asked
        // for positions below this count.
        return discounTypeList==null?0:discounTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return discounTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Rows are inflated once and then reuse the holder cached on the tag.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_discoun_type,null);
            viewHolder.img_discoun_type= (ImageView) convertView.findViewById(R.id.img_discoun_type);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        DiscounType discounType=discounTypeList.get(position);
        // The load is requested on every bind, including for recycled rows, with the current
        // entry's url.
        Tool.displayImage(context,discounType.getIMGURL(),viewHolder.img_discoun_type);
        return convertView;
    }
    private class ViewHolder{
        private ImageView img_discoun_type;
    }
}
