/*
 * Lists notices with title, subtitle and display date, and shows a red dot on rows that are still
 * unread. Views are cached in a holder kept as the row tag.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.entity.Notice;

import java.util.List;

/**
 * 通知公告列表：标题、副标题、日期，未读显示红点
 */
public class NoticesAdapter extends BaseListAdapter<Notice> {

    public NoticesAdapter(Context context, List<Notice> noticesList) {
        super(context, noticesList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notices, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.notices_title_tv);
            viewHolder.secondTitle = (TextView) convertView.findViewById(R.id.notices_secondtitle_tv);
            viewHolder.date = (TextView) convertView.findViewById(R.id.notices_date_tv);
            viewHolder.readed = (TextView) convertView.findViewById(R.id.notices_red_point_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Notice notice = list.get(position);
        viewHolder.title.setText(notice.getFtitle());
        viewHolder.secondTitle.setText(notice.getFsecondtitle());
        viewHolder.date.setText(notice.getDisplaydate());
        // The red dot shows only when getReaded(), trimmed, equals "0". A null value or anything
        // else hides it, and a recycled row's dot is always reset.
        viewHolder.readed.setVisibility(notice.getReaded() != null && notice.getReaded().trim().equals("0") ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private TextView secondTitle;
        private TextView date;
        private TextView readed;
    }
}
