/*
 * Binds a list of CircleInfoBBS posts to list rows showing flags, author, date, counts, source,
 * praise state and a nested picture grid. Comment and praise taps are forwarded to callbacks
 * registered through the two setters, with the row position and post, so the hosting screen does
 * the real work. Tapping a grid picture starts PictureViewActivity with that picture's url under
 * the picture_url extra.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CircleInfoBBS;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;
import com.solsavan.healthbutler_hnsgat.view.NoScrollGridView;

import java.util.List;

public class CircleInfoBBSAdapter extends BaseAdapter {
    private Context context;
    private List<CircleInfoBBS> circleInfoBBSs;
    /**
     * Null until the matching setter is called; the click handlers check for null and otherwise
     * ignore the tap.
     */
    private onClickCommentListener onClickCommentListener;
    private onClickPraiseListener onClickPraiseListener;
    /**
     * Replaced on every getView call, so it only refers to the adapter of the most recently bound
     * row; each row's grid keeps its own adapter.
     */
    private CircleBBSPrictureAdapter  prictureAdapter;

    /**
     * Keeps the caller's list, not a copy, so the caller changes rows by editing that list and
     * calling notifyDataSetChanged.
     */
    public CircleInfoBBSAdapter(Context context, List<CircleInfoBBS> circleInfoBBSs) {
        this.context = context;
        this.circleInfoBBSs = circleInfoBBSs;
    }

    @Override
    public int getCount() {
        return circleInfoBBSs.size();
    }

    @Override
    public Object getItem(int position) {
        return circleInfoBBSs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout once and caches every child in a ViewHolder on the view's
        // tag; recycled rows take the cached holder instead of searching the view tree again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_info_bbs, null);
            viewHolder.tvHot = (TextView) convertView.findViewById(R.id.tv_circleInfoBBS_hot);
            viewHolder.imgTop = (ImageView) convertView.findViewById(R.id.img_circleInfoBBS_top);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_circleInfoBBS_title);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_circleInfoBBS_icon);
            viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tv_circleInfoBBS_nick);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_circleInfoBBS_date);
            viewHolder.tvRevertAmount = (TextView) convertView.findViewById(R.id.tv_circleInfoBBS_revertAmount);
            viewHolder.viewComment = (View) convertView.findViewById(R.id.view_circleComment);
            viewHolder. viewPraise= (View) convertView.findViewById(R.id.view_circlePraise);
            viewHolder.tvPraiseNo= (TextView) convertView.findViewById(R.id.tv_circlePraiseNo);
            viewHolder.imgPraise = (ImageView) convertView.findViewById(R.id.img_praise);
            viewHolder.tvSource= (TextView) convertView.findViewById(R.id.tv_circleInfoBBS_source);
            viewHolder.gridView=(NoScrollGridView) convertView.findViewById(R.id.gridView_pictures);
            viewHolder.toCommen=(TextView) convertView.findViewById(R.id.toCommen);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field below is set on both branches of each condition, so a recycled row never
        // keeps values from the post it showed before.
        final CircleInfoBBS circleInfoBBS = circleInfoBBSs.get(position);
        // The hot and top flags count as set only when the trimmed string is exactly 1; both
        // getters must return non-null because trim is called directly.
        viewHolder.tvHot.setVisibility(circleInfoBBS.getIsHot().trim().equals("1") ? View.VISIBLE : View.GONE);
        viewHolder.imgTop.setVisibility(circleInfoBBS.getIsTop().trim().equals("1") ? View.VISIBLE : View.GONE);
        // A commedID of 0 hides the reply prefix; any other value shows @ plus the commented
        // nickname and a colon, or @**: when that nickname is null or empty.
        if (circleInfoBBS.getCommedID()==0){
            viewHolder.toCommen.setVisibility(View.GONE);
        }else {
            viewHolder.toCommen.setVisibility(View.VISIBLE);
            viewHolder.toCommen.setText(TextUtils.isEmpty(circleInfoBBS.getCommedNick())?"@**:":"@"+circleInfoBBS.getCommedNick()+":");
        }
        viewHolder.tvTitle.setText(circleInfoBBS.getTitle());
        // The icon url is used only when it is non-null and its trimmed text is neither empty nor
        // the literal word null; otherwise the bundled default drawable is shown.
        if (circleInfoBBS.getIconUrl()!=null && !circleInfoBBS.getIconUrl().trim().equals("")
                && !circleInfoBBS.getIconUrl().trim().equals("null")) {
            viewHolder.imgIcon.setImageBitmap(ImageUtil.parseBitmap(circleInfoBBS.getIconUrl()));
        } else {
            viewHolder.imgIcon.setImageResource(R.drawable.cpolice);
        }

        viewHolder.tvNick.setText(TextUtils.isEmpty(circleInfoBBS.getNick())?"**":circleInfoBBS.getNick());
        viewHolder.tvDate.setText(circleInfoBBS.getAddDate());
        // Shows the reply count in parentheses after 回复, e.g. 回复(3) for a count of 3.
        viewHolder.tvRevertAmount.setText("回复(" + circleInfoBBS.getRrevertAmount() + ")");
        viewHolder.tvPraiseNo.setText(circleInfoBBS.getPraiseNo());
        String tvSource= circleInfoBBS.getSource();
        // An empty source clears the text instead of showing 来自 alone; otherwise the text is 来自
        // followed by the source.
        if (TextUtils.isEmpty(tvSource)){
            viewHolder.tvSource.setText("");
        }else {
            viewHolder.tvSource.setText("来自"+circleInfoBBS.getSource());
        }

        // The praise icon uses the same trimmed-equals-1 rule as the hot and top flags.
        if (circleInfoBBS.getIsPraise().trim().equals("1")) {
            viewHolder.imgPraise.setImageResource(R.drawable.encyclopedia_thumb_ok);
        } else {
            viewHolder.imgPraise.setImageResource(R.drawable.encyclopedia_thumb_no);
        }
        // Listeners are rebuilt on every bind so the captured position and post match the row now
        // shown, not the one the recycled view showed before.
        viewHolder.viewComment.setOnClickListener(getOnClickCommentListener(position,circleInfoBBS));
        viewHolder.viewPraise.setOnClickListener(getOnClickPraiseListener(position,circleInfoBBS));
        prictureAdapter =new CircleBBSPrictureAdapter(circleInfoBBS.getImage(),context);
        viewHolder.gridView.setAdapter(prictureAdapter);
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("picture_url",circleInfoBBS.getImage()[position]);
                intent.setClass(context, PictureViewActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvHot;
        private ImageView imgTop;
        private TextView tvTitle;
        private ImageView imgIcon;
        private TextView tvNick;
        private TextView tvDate;
        private TextView tvRevertAmount;
        private View viewComment;
        private View viewPraise;
        private TextView tvPraiseNo;
        private ImageView imgPraise;
        private TextView tvSource;
        private NoScrollGridView gridView;
        private TextView toCommen;
    }


    /**
     * Returns a handler that reads onClickCommentListener when the tap happens, so a listener
     * registered after the row was bound still receives it.
     */
    public View.OnClickListener getOnClickCommentListener(final int position, final CircleInfoBBS circleInfoBBS){
        return  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickCommentListener!= null){
                    onClickCommentListener.onClickComment(position,circleInfoBBS);
                }
            }
        };
    }

    /**
     * Implemented by the host screen to act on a comment tap for the given row position and post.
     */
    public  interface onClickCommentListener {
        void onClickComment(int position, CircleInfoBBS circleInfoBBS);
    }

    public void setOnClickCommentListener( onClickCommentListener onClickCommentListener) {
        this.onClickCommentListener = onClickCommentListener;
    }

    /**
     * Same late lookup as the comment handler, but for the praise callback.
     */
    public View.OnClickListener getOnClickPraiseListener(final int position, final CircleInfoBBS circleInfoBBS){
        return  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickPraiseListener!= null){
                    onClickPraiseListener.onClickParise(position,circleInfoBBS);
                }
            }
        };
    }

    public  interface onClickPraiseListener {
        void onClickParise(int position, CircleInfoBBS circleInfoBBS);
    }

    public void setOnClickPraiseListener( onClickPraiseListener onClickPraiseListener) {
        this.onClickPraiseListener = onClickPraiseListener;
    }

}
