/*
 * Shows one page of the emoticon panel as a grid of images, each item being a drawable name
 * resolved when its cell is bound, with recycled cells reused.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.R;

import java.util.List;

/**
 * 表情面板的一页：每格按文件名（ee_1…、delete_expression）显示同名 drawable
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This layout is always used; the row resource id given to the constructor only
            // reaches the superclass.
            convertView = View.inflate(getContext(), R.layout.adapter_expression, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.expression_iv);
        String filename = getItem(position);
        // Each item must name a drawable; the id is looked up by name on every bind.
        int resId = getContext().getResources().getIdentifier(filename, "drawable", getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
