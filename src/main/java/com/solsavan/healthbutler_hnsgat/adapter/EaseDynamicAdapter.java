/*
 * Binds each DynamicContent post to a recycled row of avatar, nickname, text, optional image grid,
 * date, location, delete and like buttons, the names of likers and the reply lines. Every tap is
 * handed to one of five optional listeners, and each listener is checked for null only at tap
 * time. The delete and like buttons are shown or hidden from the listeners present when the row is
 * bound, so a listener set after the list is displayed needs notifyDataSetChanged before those
 * buttons appear. Click handlers capture the post of their own position, so a recycled row always
 * reports its current post.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.bean.DynamicContent;
import com.solsavan.healthbutler_hnsgat.bean.ReplyComment;
import com.solsavan.healthbutler_hnsgat.bean.Thuser;
import com.solsavan.healthbutler_hnsgat.ui.EaseDisplayImgActivity;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.NoScrollGridView;

import java.util.List;

/**
 * 动态列表：头像、内容、图片、点赞人和评论；删除、点赞、评论、回复和点头像交给各自的监听
 */
public class EaseDynamicAdapter extends BaseListAdapter<DynamicContent> {

    private AvatarClickListenr avatarClickListenr;
    private CommentListener commentListener;
    private EditNewListener listener;
    private PriseClickListener priseClickListener;
    private ReplyListener replyListener;

    /**
     * The list comes first here and the context second, which is the reverse of the base
     * constructor's order.
     */
    public EaseDynamicAdapter(List<DynamicContent> news, Context context) {
        super(context, news);
    }

    public void setAvatarClickListenr(AvatarClickListenr avatarClickListenr) {
        this.avatarClickListenr = avatarClickListenr;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setListener(EditNewListener listener) {
        this.listener = listener;
    }

    public void setPriseClickListener(PriseClickListener priseClickListener) {
        this.priseClickListener = priseClickListener;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views. The holder stored as the row's tag
        // lets a recycled row skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ease_dynamic, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.dynamic_avatar_iv);
            holder.nick = (TextView) convertView.findViewById(R.id.dynamic_nick_tv);
            holder.msg = (TextView) convertView.findViewById(R.id.dynamic_msg_tv);
            holder.imgs = (NoScrollGridView) convertView.findViewById(R.id.dynamic_imgs_gv);
            holder.date = (TextView) convertView.findViewById(R.id.dynamic_date_tv);
            holder.location = (TextView) convertView.findViewById(R.id.dynamic_location_tv);
            holder.del = (TextView) convertView.findViewById(R.id.dynamic_del_tv);
            holder.prise = (TextView) convertView.findViewById(R.id.dynamic_prise_tv);
            holder.comment = (TextView) convertView.findViewById(R.id.dynamic_comment_tv);
            holder.thusers = (TextView) convertView.findViewById(R.id.dynamic_thusers_tv);
            holder.children = (LinearLayout) convertView.findViewById(R.id.dynamic_children_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicContent content = list.get(position);

        // The default avatar is set explicitly because a recycled row would otherwise keep the
        // previous post's picture while the new one loads, or for good when there is no URL.
        if (!TextUtils.isEmpty(content.avatar)) {
            Tool.displayImage(context, content.avatar, holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.ease_default_avatar);
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarClickListenr != null) {
                    avatarClickListenr.onAvatarClick(v, content);
                }
            }
        });
        holder.nick.setText(content.nickname);
        holder.msg.setText(content.msg);
        holder.date.setText(content.date);
        // A null or empty location both show as empty text, which also clears the text left by a
        // recycled row.
        holder.location.setText(TextUtils.isEmpty(content.location) ? "" : content.location);

        // The grid is shown only for a non-null, non-empty link list. A new picture adapter is
        // built on every bind, so a recycled grid never shows another post's images.
        if (content.links != null && content.links.size() > 0) {
            holder.imgs.setVisibility(View.VISIBLE);
            holder.imgs.setAdapter(new CircleBBSPrictureAdapter(content.links.toArray(new String[0]), context));
            holder.imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    Intent intent = new Intent(context, EaseDisplayImgActivity.class);
                    // The viewer gets the whole link list plus the tapped grid position, so it
                    // opens on the image that was tapped, for example index 2 for the third
                    // thumbnail.
                    intent.putStringArrayListExtra("links", content.links);
                    intent.putExtra("index", index);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.imgs.setVisibility(View.GONE);
        }

        // 只有自己的动态可以删除
        boolean own = content.uid != null && content.uid.equals(AppContext.getInstance().getChatUid());
        // Delete also stays hidden when no EditNewListener is set, because a tap would have
        // nothing to call.
        holder.del.setVisibility(own && listener != null ? View.VISIBLE : View.GONE);
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.editListener(v, content);
                }
            }
        });

        holder.prise.setVisibility(priseClickListener != null ? View.VISIBLE : View.GONE);
        // The label comes only from content.prised. Flipping it takes the caller updating that
        // flag and re-binding the row.
        holder.prise.setText(content.prised ? "取消" : "赞");
        holder.prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (priseClickListener != null) {
                    priseClickListener.prise(content);
                }
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.newComment(content);
                }
            }
        });

        // Liker names are joined with a full-width comma. For likers with fname A and B the text
        // becomes "♥ A，B". With no likers the builder stays empty and the line is hidden.
        StringBuilder names = new StringBuilder();
        if (content.thusers != null) {
            for (Thuser user : content.thusers) {
                if (names.length() > 0) {
                    names.append("，");
                }
                names.append(user.fname);
            }
        }
        holder.thusers.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
        holder.thusers.setText("♥ " + names);

        // Clearing first matters because a recycled row still holds the reply views of the post it
        // showed before.
        holder.children.removeAllViews();
        if (content.children != null) {
            for (final ReplyComment child : content.children) {
                TextView tv = new TextView(context);
                // An empty qnickname means a direct comment, shown as "A：hi". Otherwise it is a
                // reply, shown as "A回复B：hi".
                tv.setText(TextUtils.isEmpty(child.qnickname) ? child.nickname + "：" + child.msg
                        : child.nickname + "回复" + child.qnickname + "：" + child.msg);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyListener != null) {
                            // The reply listener gets both the tapped comment and the post it
                            // belongs to, so the caller can address the reply and refresh the
                            // right post.
                            replyListener.reply(v, child, content);
                        }
                    }
                });
                holder.children.addView(tv);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views. It is created once per inflated row and reused through the row
     * tag.
     */
    private class ViewHolder {
        private ImageView avatar;
        private TextView nick;
        private TextView msg;
        private NoScrollGridView imgs;
        private TextView date;
        private TextView location;
        private TextView del;
        private TextView prise;
        private TextView comment;
        private TextView thusers;
        private LinearLayout children;
    }

    public interface AvatarClickListenr {
        void onAvatarClick(View v, DynamicContent content);
    }

    public interface CommentListener {
        void newComment(DynamicContent content);
    }

    /**
     * Fired from the delete button, which is only visible on the user's own posts.
     */
    public interface EditNewListener {
        void editListener(View v, DynamicContent content);
    }

    /**
     * Receives only the post. Any change to its prised state and the re-bind that shows it are
     * left to the implementer.
     */
    public interface PriseClickListener {
        void prise(DynamicContent content);
    }

    public interface ReplyListener {
        void reply(View v, ReplyComment child, DynamicContent parent);
    }
}
