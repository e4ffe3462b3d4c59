/*
 * Shows friend-circle notices with the poster's avatar, title, poster and circle, time, content,
 * first image and an unread mark. Every field is rewritten on each bind so recycled rows carry
 * nothing over.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.entity.InteractionNotice;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

/**
 * 好友圈通知：发布人头像、标题、好友圈、时间、内容、首张图片和未读标记
 */
public class InteractionNoticeAdapter extends BaseListAdapter<InteractionNotice> {

    public InteractionNoticeAdapter(List<InteractionNotice> noticeList, Context context) {
        super(context, noticeList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_interaction_notice, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.notice_avatar_iv);
            holder.title = (TextView) convertView.findViewById(R.id.notice_title_tv);
            holder.group = (TextView) convertView.findViewById(R.id.notice_group_tv);
            holder.time = (TextView) convertView.findViewById(R.id.notice_time_tv);
            holder.content = (TextView) convertView.findViewById(R.id.notice_content_tv);
            holder.img = (ImageView) convertView.findViewById(R.id.notice_img_iv);
            holder.unread = (TextView) convertView.findViewById(R.id.notice_unread_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InteractionNotice notice = list.get(position);
        // Without an avatar URL the default picture is set, so a recycled row never shows another
        // poster's avatar.
        if (!TextUtils.isEmpty(notice.getFIMGURL())) {
            Tool.displayImage(context, notice.getFIMGURL(), holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.ease_default_avatar);
        }
        holder.title.setText(notice.getFTITLE());
        // Shows the poster's name alone when there is no circle name, otherwise "poster@circle".
        holder.group.setText(TextUtils.isEmpty(notice.getFGROUPNAME()) ? notice.getFCREATENAME() : notice.getFCREATENAME() + "@" + notice.getFGROUPNAME());
        holder.time.setText(notice.getFTIME());
        holder.content.setText(notice.getFCONTENT());
        // The first image is hidden both when it is empty and when it holds the literal text
        // "null", so such a notice shows no picture.
        if (!TextUtils.isEmpty(notice.getFIRSTIMG()) && !notice.getFIRSTIMG().equals("null")) {
            holder.img.setVisibility(View.VISIBLE);
            Tool.displayImage(context, notice.getFIRSTIMG(), holder.img);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        String readed = notice.getFREADED();
        // The unread mark is shown only when FREADED, trimmed, is "0", so " 0 " counts as unread.
        // Null or any other value hides it.
        holder.unread.setVisibility(readed != null && readed.trim().equals("0") ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class ViewHolder {
        private ImageView avatar;
        private TextView title;
        private TextView group;
        private TextView time;
        private TextView content;
        private ImageView img;
        private TextView unread;
    }
}
