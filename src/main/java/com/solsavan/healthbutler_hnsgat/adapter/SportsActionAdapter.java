/*
 * Binds sports activity records to cards. Each card shows a title image and title, an underway or
 * ended icon, a grading icon, the date range, the organising unit, the number of people who joined
 * and a star rating. getView recycles rows through a ViewHolder kept in the view tag and fills
 * every field from the SportsAction at that position.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.SportsAction;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

public class SportsActionAdapter extends BaseAdapter{

    private List<SportsAction> sportsActions;
    private Context context;

    public SportsActionAdapter(Context context,List<SportsAction> sportsActions) {
        this.context = context;
        this.sportsActions = sportsActions;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size is called on it directly.
        return sportsActions.size();
    }

    @Override
    public Object getItem(int position) {
        return sportsActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; later binds read them from
        // the holder.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sports_action, null);
            viewHolder.img_bg = (ImageView) view.findViewById(R.id.img_bg);
            viewHolder.tv_sports_action = (TextView) view.findViewById(R.id.tv_sports_action);

            viewHolder.img_underway = (ImageView) view.findViewById(R.id.img_underway);
            viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.ratingbarId_SI = (RatingBar) view.findViewById(R.id.ratingbarId_SI);
            viewHolder.tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
            viewHolder.img_grade = (ImageView) view.findViewById(R.id.img_grade);
            viewHolder.tv_joinNo = (TextView) view.findViewById(R.id.tv_joinNo);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // A status of "1" after trimming shows the underway icon, and any other value shows the
        // ended icon. A score of exactly "-1" picks one grade icon, and any other score picks the
        // other. The date reads start～end, so A and B give "A～B". Status and score must not be
        // null, because trim is called on them.
        SportsAction sportsAction = sportsActions.get(position);
        //标题
        Tool.displayImage(context,sportsAction.getFTITLEIMG(),viewHolder.img_bg);

        viewHolder.tv_sports_action.setText(sportsAction.getFTITLE());
        //状态
        viewHolder.img_underway.setImageResource(sportsAction.getFSTATUS().trim().equals("1") ? R.drawable.underway : R.drawable.item_action_icon_4);
        //分组
        viewHolder.img_grade.setImageResource(sportsAction.getFSCORE().trim().equals("-1") ? R.drawable.item_action_icon_5 : R.drawable.item_action_icon_6);
        //日期
        viewHolder.tv_date.setText(sportsAction.getFSTARTDATE() + "～" + sportsAction.getFENDDATE());
        //单位
        viewHolder.tv_unit_name.setText(sportsAction.getFZZUNIT());
        //参加人数
        viewHolder.tv_joinNo.setText(sportsAction.getFRS());

        try {
            // The score string also sets the rating, so "3.5" shows three and a half stars. If the
            // score is not a number, the exception is logged and the bar keeps its current value.
            viewHolder.ratingbarId_SI.setRating(Float.parseFloat(sportsAction.getFSCORE()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return view;
    }

    private class ViewHolder{
        private ImageView img_bg;//背景图片
        private TextView tv_sports_action;
        private ImageView img_underway;//是否进行中
        private TextView tv_content;
        private TextView tv_date;//活动开始时间
        private RatingBar ratingbarId_SI;//分数
        private TextView tv_unit_name;//组织单位
        private ImageView img_grade;//分组
        private TextView tv_joinNo;
    }
}
