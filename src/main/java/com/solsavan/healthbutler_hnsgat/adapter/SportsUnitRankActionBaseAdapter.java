/*
 * Binds unit rankings for a sports activity to rows. Each row shows a rank badge or number, the
 * unit name, its score, its counts, its participation rate and its daily average mileage. Like the
 * personal ranking adapter, getView inflates a new row on every call and fills it from the
 * SportsUnitRank at that position, so no values carry over between rows.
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

public class SportsUnitRankActionBaseAdapter extends BaseAdapter {

    private List<SportsUnitRank> sportsUnitRanks;
    private Context context;

    public SportsUnitRankActionBaseAdapter(List<SportsUnitRank> sportsUnitRanks, Context context) {
        this.sportsUnitRanks = sportsUnitRanks;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size is called on it directly.
        return sportsUnitRanks.size();
    }

    @Override
    public Object getItem(int position) {
        return sportsUnitRanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        //每次都重新创建，不复用
        if(true){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sports_unit_rank_action, null);
            viewHolder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            viewHolder.img_unitIcon = (EaseImageView) view.findViewById(R.id.img_unitIcon);
            viewHolder.tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
            viewHolder.tv_sport_mileage = (TextView) view.findViewById(R.id.tv_sport_mileage);
            viewHolder.tv_sport_count = (TextView) view.findViewById(R.id.tv_sport_count);
            viewHolder.tv_zrs = (TextView) view.findViewById(R.id.tv_zrs);
            viewHolder.tv_cyl = (TextView) view.findViewById(R.id.tv_cyl);
            viewHolder.tv_sport_count_amount_count = (TextView) view.findViewById(R.id.tv_sport_count_amount_count);
            viewHolder.tv_rjljlc = (TextView) view.findViewById(R.id.tv_rjljlc);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // Ranks 1 to 3, read from the trimmed FSORT, get the no_one, no_two or no_three background
        // with empty text. Any other rank is shown as its text. FSORT must not be null.
        SportsUnitRank sportsUnitRank = sportsUnitRanks.get(position);
        //排名
        if(sportsUnitRank.getFSORT().trim().equals("1")){
            viewHolder.tv_rank.setBackgroundResource(R.drawable.no_one);
            viewHolder.tv_rank.setText("");
        }else if(sportsUnitRank.getFSORT().trim().equals("2")){
            viewHolder.tv_rank.setBackgroundResource(R.drawable.no_two);
            viewHolder.tv_rank.setText("");
        }else if(sportsUnitRank.getFSORT().trim().equals("3")){
            viewHolder.tv_rank.setBackgroundResource(R.drawable.no_three);
            viewHolder.tv_rank.setText("");
        }else{
            viewHolder.tv_rank.setText(sportsUnitRank.getFSORT());
        }

        //单位名称
        viewHolder.tv_unit_name.setText(sportsUnitRank.getFUNAME());
        //行动分数
        viewHolder.tv_sport_mileage.setText(sportsUnitRank.getFSCORE()+"分");
        // Raw values are joined with fixed suffixes. For example, FSCORE "85", FCOUNT "12",
        // FCOUNTUNIT "40", FCOUNTPER "30" and FVALUE "5.2" give "85分", "12", "40", "30%", "12/40"
        // and "5.2km". A null field inside one of the joined texts shows as "null".
        viewHolder.tv_sport_count.setText(sportsUnitRank.getFCOUNT());
        //占人数
        viewHolder.tv_zrs.setText(sportsUnitRank.getFCOUNTUNIT());
        //参与率
        viewHolder.tv_cyl.setText(sportsUnitRank.getFCOUNTPER()+"%");
        //活动数目
        viewHolder.tv_sport_count_amount_count.setText(sportsUnitRank.getFCOUNT()+"/"+sportsUnitRank.getFCOUNTUNIT());
        //日均里程
        viewHolder.tv_rjljlc.setText(sportsUnitRank.getFVALUE()+"km");

        return view;
    }

    private class ViewHolder{
        private TextView tv_rank;//排名
        private EaseImageView img_unitIcon;
        private TextView tv_unit_name;
        private TextView tv_sport_mileage;
        private TextView tv_sport_count;
        private TextView tv_zrs;
        private TextView tv_cyl;
        private TextView tv_sport_count_amount_count;
        private TextView tv_rjljlc;
    }
}
