/*
 * Binds personal sports rankings to rows that show a rank badge or number, an avatar, the person's
 * name, their unit prefixed with "来自：" and their mileage value. getView builds a new row on every
 * call instead of reusing the view passed in, then fills it from the SportsPersonRank at that
 * position.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.SportsPersonRank;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

import widget.EaseImageView;

public class SportsPersonRankBaseAdapter extends BaseAdapter {

    private List<SportsPersonRank> sportsPersonRanks;
    private Context context;

    public SportsPersonRankBaseAdapter(Context context, List<SportsPersonRank> sportsPersonRanks) {
        this.context = context;
        this.sportsPersonRanks = sportsPersonRanks;
    }

    @Override
    public int getCount() {
        return sportsPersonRanks.size();
    }

    @Override
    public Object getItem(int position) {
        return sportsPersonRanks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        //每次都重新创建，不复用
        if(true){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sports_person_rank, null);
            viewHolder.tv_rank = (TextView) view.findViewById(R.id.tv_rank);
            viewHolder.img_personIcon = (EaseImageView) view.findViewById(R.id.img_personIcon);
            viewHolder.tv_person_name = (TextView) view.findViewById(R.id.tv_person_name);
            viewHolder.tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
            viewHolder.tv_sport_mileage = (TextView) view.findViewById(R.id.tv_sport_mileage);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        // FSORT is trimmed and compared as text. "1", "2" and "3" swap the number for a medal
        // background with empty text, and any other value, such as "12", is shown as it stands;
        // FSORT must not be null. The avatar is loaded only when the URL is non-empty and not the
        // literal text "null", otherwise the layout's default image stays.
        SportsPersonRank personRank = sportsPersonRanks.get(position);

        //排名
        if(personRank.getFSORT().trim().equals("1")){
            viewHolder.tv_rank.setBackgroundResource(R.drawable.img_rank_1);
            viewHolder.tv_rank.setText("");
        }else if(personRank.getFSORT().trim().equals("2")){
            viewHolder.tv_rank.setBackgroundResource(R.drawable.img_rank_2);
            viewHolder.tv_rank.setText("");
        }else if(personRank.getFSORT().trim().equals("3")){
            viewHolder.tv_rank.setBackgroundResource(R.drawable.img_rank_3);
            viewHolder.tv_rank.setText("");
        }else{
            viewHolder.tv_rank.setText(personRank.getFSORT());
        }

        //图片
        if (!TextUtils.isEmpty(personRank.getFHIMGURL()) && !personRank.getFHIMGURL().equals("null")) {
            Tool.displayImage(context,personRank.getFHIMGURL(),viewHolder.img_personIcon);
        }

        //姓名
        viewHolder.tv_person_name.setText(personRank.getFUNAME());
        //单位
        viewHolder.tv_unit_name.setText("来自：" + personRank.getFUNITNAME());
        //行动里程
        viewHolder.tv_sport_mileage.setText(personRank.getFVALUE());
        return view;
    }

    private class ViewHolder{
        private TextView tv_rank;//排名
        private EaseImageView img_personIcon;
        private TextView tv_person_name;
        private TextView tv_unit_name;
        private TextView tv_sport_mileage;
    }
}
