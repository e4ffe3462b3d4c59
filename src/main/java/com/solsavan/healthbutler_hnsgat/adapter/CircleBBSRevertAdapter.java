/*
 * Shows the replies under a circle post. Each CircleBBSRevert row carries the author's icon and
 * nick with the quoted nick, the date, floor, text, praise count and praise state, plus a grid of
 * attached pictures. Clicks are not handled here: the reply button and the praise area pass the
 * row's reply to listeners that the host registers through setClickListerenRevert and
 * setOnClickPraiseListener. A tapped picture opens PictureViewActivity with that image's URL. Rows
 * are recycled through a ViewHolder in the tag, so each call sets every field again and replaces
 * every listener.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CircleBBSRevert;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;
import com.solsavan.healthbutler_hnsgat.view.NoScrollGridView;

import java.util.List;

public class CircleBBSRevertAdapter extends BaseAdapter {

    private List<CircleBBSRevert> bbsReverts;
    private Context context;
    /**
     * Holds only the picture adapter built in the most recent getView call; each row's grid keeps
     * its own adapter through setAdapter.
     */
    private CircleBBSPrictureAdapter prictureAdapter;

    public CircleBBSRevertAdapter(List<CircleBBSRevert> bbsReverts, Context context) {
        this.bbsReverts = bbsReverts;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called without a check.
        return bbsReverts.size();
    }

    @Override
    public Object getItem(int position) {
        return bbsReverts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder=null;
        if (convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_circle_bbs_revert, null);
            viewHolder.imgIcon=(ImageView)convertView.findViewById(R.id.img_bbsInfo_icon);
            viewHolder.tvNick=(TextView)convertView.findViewById(R.id.tv_bbsInfoComment_nick);
            viewHolder.tvDate=(TextView)convertView.findViewById(R.id.tv_bbsInfoComment_date);
            viewHolder.tvNo=(TextView)convertView.findViewById(R.id.tv_bbsInfoComment_no);
            viewHolder.tvContent=(TextView)convertView.findViewById(R.id.tv_bbsInfoComment_content);
            viewHolder.btnPraise=(Button)convertView.findViewById(R.id.btn_bbsInfoComment_revert);
            viewHolder.btnRevert=(Button)convertView.findViewById(R.id.btn_bbsInfoComment_revert);
            viewHolder.noScrollGridView=(NoScrollGridView)convertView.findViewById(R.id.gridView_pictures);
            viewHolder.viewPraise=convertView.findViewById(R.id.view_circlePraise);
            viewHolder.tvPraiseNo=(TextView)convertView.findViewById(R.id.tv_circlePraiseNo);
            viewHolder.imgPraise=(ImageView)convertView.findViewById(R.id.img_praise);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        final CircleBBSRevert circleBBSRevert=bbsReverts.get(position);
        // A new picture adapter on every call lets a recycled grid show this reply's images
        // instead of the previous row's.
        prictureAdapter=new CircleBBSPrictureAdapter(circleBBSRevert.getImage(),context);

        // This is the same usable-icon test as the circle list: non-null, not blank and not
        // "null". Otherwise the cpolice drawable is shown.
        if(circleBBSRevert.getIconUrl()!=null&&!circleBBSRevert.getIconUrl().trim().equals("")&&!circleBBSRevert.getIconUrl().trim().equals("null")) {
            viewHolder.imgIcon.setImageBitmap(ImageUtil.parseBitmap(circleBBSRevert.getIconUrl()));
        }else
        {
            viewHolder.imgIcon.setImageResource(R.drawable.cpolice);
        }
        // The nick is shown as author@quoted; with an empty or null quoted nick the text reads as
        // nick@**.
        viewHolder.tvNick.setText(circleBBSRevert.getNick() + "@" + (TextUtils.isEmpty(circleBBSRevert.getQuoterNick()) ? "**" : circleBBSRevert.getQuoterNick()));
        viewHolder.tvDate.setText(circleBBSRevert.getAddDate());
        viewHolder.tvNo.setText(circleBBSRevert.getFloor());
        viewHolder.tvContent.setText(circleBBSRevert.getContent());
        // Listeners are created again on every call so a recycled row reports its current reply,
        // not the one it showed before.
        viewHolder.btnRevert.setOnClickListener(clickListerenRevert(circleBBSRevert));
        viewHolder.viewPraise.setOnClickListener(getOnClickPraiseListener(position, circleBBSRevert));
        viewHolder.tvPraiseNo.setText(circleBBSRevert.getPraiseNo());
        // Only the value "1", after trimming, shows the filled thumb; any other value shows the
        // empty one, and a null value throws.
        if (circleBBSRevert.getIsPraise().trim().equals("1")){
            viewHolder.imgPraise.setImageResource(R.drawable.encyclopedia_thumb_ok);
        } else {
            viewHolder.imgPraise.setImageResource(R.drawable.encyclopedia_thumb_no);
        }

        viewHolder.noScrollGridView.setAdapter(prictureAdapter);
        viewHolder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("picture_url", circleBBSRevert.getImage()[position]);
                intent.setClass(context, PictureViewActivity.class);
                context.startActivity(intent);

            }
        });
        return convertView;
    }
    /**
     * Builds a click listener bound to one row. It looks up the registered praise listener at
     * click time, so registering after rows are drawn still works, and a click with nothing
     * registered does nothing.
     */
    public View.OnClickListener getOnClickPraiseListener(final int position, final CircleBBSRevert circleBBSRevert){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickPraiseListener != null) {
                    onClickPraiseListener.onClickParise(position, circleBBSRevert);
                }
            }
        };
        return onClickListener;
    }

    /**
     * Registers the single praise callback; a later call replaces it, and null turns praise clicks
     * into no-ops.
     */
    public void setOnClickPraiseListener(onClickPraiseListener onClickPraiseListener){
        this.onClickPraiseListener = onClickPraiseListener;
    }
    private onClickPraiseListener onClickPraiseListener;
    /**
     * Callback for praise taps, given the row position and that row's reply.
     */
    public interface onClickPraiseListener{
        void onClickParise(int position, CircleBBSRevert circleBBSRevert);
    }

    /**
     * Uses the same click-time lookup as the praise listener, but passes only the reply.
     */
    public View.OnClickListener clickListerenRevert(final CircleBBSRevert circleBBSRevert) {
        View.OnClickListener clickListExtend = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListerenRevert != null)
                    clickListerenRevert.onButton(circleBBSRevert);
            }
        };
        return clickListExtend;
    }
    /**
     * Registers the single reply callback; a later call replaces it, and null turns reply clicks
     * into no-ops.
     */
    public void setClickListerenRevert(onClickListerenRevert clickListerenRevert) {
        this.clickListerenRevert = clickListerenRevert;
    }

    private onClickListerenRevert clickListerenRevert;

    /**
     * Callback for reply-button taps, given the reply of the tapped row.
     */
    public interface onClickListerenRevert {
        void onButton(CircleBBSRevert circleBBSRevert);
    }

    /**
     * Caches the row's child views after the first inflation so recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        private ImageView imgIcon;
        private TextView tvNick;
        private TextView tvDate;
        private TextView tvNo;
        private TextView tvContent;
        private Button btnPraise;
        private Button btnRevert;
        private NoScrollGridView noScrollGridView;
        private View viewPraise;
        private TextView tvPraiseNo;
        private ImageView imgPraise;
    }

}
