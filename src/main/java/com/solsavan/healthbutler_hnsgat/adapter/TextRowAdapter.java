/*
 * Inflates the given layout once per row view and caches its TextView in the view's tag, so
 * recycled rows only get new text from text(item).
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;

import java.util.List;

/**
 * 每行只有一段文字的列表：子类给出行布局、其中的 TextView 和每项显示的文字
 */
public abstract class TextRowAdapter<T> extends BaseListAdapter<T> {

    private int layout;
    private int textId;

    public TextRowAdapter(Context context, List<T> list, int layout, int textId) {
        super(context, list);
        this.layout = layout;
        this.textId = textId;
    }

    protected abstract String text(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, null);
            // The tag holds the TextView itself rather than a holder; textId must name a TextView
            // inside layout, or the cast below fails.
            convertView.setTag(convertView.findViewById(textId));
        }
        ((TextView) convertView.getTag()).setText(text(list.get(position)));
        return convertView;
    }
}
