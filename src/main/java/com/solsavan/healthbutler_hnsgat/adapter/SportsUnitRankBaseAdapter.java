/*
 * Binds a list of SportsUnitRank records to ranking rows for a ListView. Each row shows the rank,
 * the unit name, the mileage with a "km" suffix, and three count fields taken straight from the
 * record. getView inflates a fresh row and ViewHolder on every call, then picks how the rank is
 * shown. Trimmed ranks "1", "2" and "3" each get their own drawable background with empty text,
 * and any other rank is shown as plain text.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.SportsUnitRank;

import java.util.List;

import widget.EaseImageView;

/*
 * 功能：   运动排行榜机构的listview的适配器*/
public class SportsUnitRankBaseAdapter extends BaseAdapter {

    /**
     * The list is kept by reference and read on every getCount, getItem and getView call, so the
     * rows follow the list's current contents.
     */
    private List<SportsUnitRank> sportsUnitRanks;
    private Context context;

    /**
     * Both arguments are stored as given; the context is used later only to get a LayoutInflater
     * for each row.
     */
    public SportsUnitRankBaseAdapter(List<SportsUnitRank> sportsUnitRanks, Context context) {
        this.sportsUnitRanks = sportsUnitRanks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sportsUnitRanks.size();
    }

    @Override
    public Object getItem(int position) {
        return sportsUnitRanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id names a slot rather than a particular record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // 每次都新建视图，名次背景不会被复用的视图带过来
        if (true) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the item layout's root layout params are not
            // resolved against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sports_unit_rank, null);
            viewHolder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            viewHolder.img_unitIcon = (EaseImageView) convertView.findViewById(R.id.img_unitIcon);
            viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
            viewHolder.tv_sport_mileage = (TextView) convertView.findViewById(R.id.tv_sport_mileage);
            viewHolder.tv_sport_count = (TextView) convertView.findViewById(R.id.tv_sport_count);
            viewHolder.tv_zrs = (TextView) convertView.findViewById(R.id.tv_zrs);
            viewHolder.tv_cyl = (TextView) convertView.findViewById(R.id.tv_cyl);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getFSORT() is trimmed only for the three comparisons. A value like " 12" falls to the
        // last branch and is displayed untrimmed, spaces included.
        SportsUnitRank sportsUnitRank = sportsUnitRanks.get(position);
        //信息数据
        //当名次为第一时
        if (sportsUnitRank.getFSORT().trim().equals("1")) {
            viewHolder.tv_rank.setBackgroundResource(R.drawable.no_one);
            viewHolder.tv_rank.setText("");
        }else if(sportsUnitRank.getFSORT().trim().equals("2")){//第二
            viewHolder.tv_rank.setBackgroundResource(R.drawable.no_two);
            viewHolder.tv_rank.setText("");
        } else if (sportsUnitRank.getFSORT().trim().equals("3")) {//第三
            viewHolder.tv_rank.setBackgroundResource(R.drawable.no_three);
            viewHolder.tv_rank.setText("");
        } else {
            viewHolder.tv_rank.setText(sportsUnitRank.getFSORT());
        }
        viewHolder.tv_unit_name.setText(sportsUnitRank.getFUNAME());
        // The mileage is joined to the unit suffix, e.g. a value of 12.5 is shown as "12.5km".
        viewHolder.tv_sport_mileage.setText(sportsUnitRank.getFVALUE() + "km");
        viewHolder.tv_sport_count.setText(sportsUnitRank.getFCOUNT());
        viewHolder.tv_zrs.setText(sportsUnitRank.getFCOUNTUNIT());
        viewHolder.tv_cyl.setText(sportsUnitRank.getFCOUNTPER());

        return convertView;
    }

    /**
     * Holds the child views found once at inflation; it is attached to the row with setTag.
     */
    private class ViewHolder {
        private TextView tv_rank;
        private EaseImageView img_unitIcon;
        private TextView tv_unit_name;
        private TextView tv_sport_mileage;
        private TextView tv_sport_count;
        private TextView tv_zrs;
        private TextView tv_cyl;
    }

}
