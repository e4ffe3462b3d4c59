package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.bean.CommentBean;

import java.util.ArrayList;

/**
 * 评论列表，点赞交给 OnPriseClickListener
 */
public class CommentListAdapter extends BaseListAdapter<CommentBean> {

    private OnPriseClickListener priseClickListener;

    public CommentListAdapter(Context context, ArrayList<CommentBean> datas) {
        super(context, datas);
    }

    public void setPriseClickListener(OnPriseClickListener priseClickListener) {
        this.priseClickListener = priseClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_list, null);
            holder.nick = (TextView) convertView.findViewById(R.id.comment_nick_tv);
            holder.date = (TextView) convertView.findViewById(R.id.comment_date_tv);
            holder.content = (TextView) convertView.findViewById(R.id.comment_content_tv);
            holder.prise = (TextView) convertView.findViewById(R.id.comment_prise_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentBean bean = list.get(position);
        holder.nick.setText(bean.getNick());
        holder.date.setText(bean.getDate());
        holder.content.setText(bean.getContent());
        holder.prise.setText(String.valueOf(bean.getPrise()));
        holder.prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priseClickListener != null) {
                    priseClickListener.onPriseClick(bean);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView nick;
        private TextView date;
        private TextView content;
        private TextView prise;
    }

    public interface OnPriseClickListener {
        void onPriseClick(CommentBean bean);
    }
}
