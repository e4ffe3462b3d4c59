/*
 * Fills each list row with one exercise phase of an intervention plan: the text fields come
 * straight from the InterSporPhase at that position, and up to six pictures come from a JSON array
 * held in the phase's image string. Rows are recycled through a ViewHolder kept as the row's tag,
 * so getView looks widgets up only when it inflates a fresh row and otherwise just rebinds them.
 * getView first hides all six picture slots and then shows only those it fills, so a reused row
 * never keeps the previous phase's pictures. The adapter only reads the list it was given; a
 * caller that changes that list must call notifyDataSetChanged itself.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.InterSporPhase;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 干预的各阶段信息适配器
 */
public class InterventionSportPhaseAdapter extends BaseAdapter {
    /**
     * The caller's list, used as passed; getCount, getItem and getView all index into it, so a
     * position at or past its size throws.
     */
    private List<InterSporPhase> interSportPhaseList;//实体类
    private Context context;//上下文

    /**
     * Both arguments are stored as given; the context is later used for inflating rows and for
     * Tool.displayImage.
     */
    public InterventionSportPhaseAdapter(Context context, List<InterSporPhase> interSportPhaseList) {
        this.context = context;
        this.interSportPhaseList = interSportPhaseList;
    }

    @Override
    public int getCount() {//获取个数
        // The row count follows the list's current size, so changes the caller makes show up on
        // the next notifyDataSetChanged.
        return interSportPhaseList.size();
    }

    @Override
    public Object getItem(int position) {
        return interSportPhaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;//ViewHolder 类
        // The phase is fetched before the inflate or reuse branch because both paths bind the same
        // item.
        final InterSporPhase interSporPhase = interSportPhaseList.get(position);//实体类的对象
        // Only a freshly inflated row pays for the findViewById lookups; a reused row hands back
        // the holder stored in its tag, so the text and image setters below always have their
        // widgets.
        if (convertView == null) {//判断Viewhoder是否为空
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_inter_sport_info_phase, null);//将布局转换成view对象s
            viewHolder.Fmaction = (TextView) convertView.findViewById(R.id.tv_spor_action_name);//运动名称
            viewHolder.Fmgroups = (TextView) convertView.findViewById(R.id.tv_spor_group_time);//运动组数
            viewHolder.Fmgroupsmax = (TextView) convertView.findViewById(R.id.tv_spor_groupMax_time);//最大运动组数
            viewHolder.Fmgroupsvalue = (TextView) convertView.findViewById(R.id.tv_spor_amount);//运动组数值
            viewHolder.Fmgroupsmaxvalue = (TextView) convertView.findViewById(R.id.tv_spor_amountMax);//最大运动组数值
            viewHolder.Fmunit = (TextView) convertView.findViewById(R.id.tv_spor_unit);//单组数量值单位
            viewHolder.Fmgrouprest = (TextView) convertView.findViewById(R.id.tv_spor_groupRest);//组间休息
            viewHolder.Fmstrength = (TextView) convertView.findViewById(R.id.tv_sport_strength);//运动强度
            viewHolder.Fmdes = (TextView) convertView.findViewById(R.id.tv_sport_state);//运动描述
            viewHolder.stateImage1 = (ImageView) convertView.findViewById(R.id.iv_sport_stateImage1);//log图片1
            viewHolder.stateImage2 = (ImageView) convertView.findViewById(R.id.iv_sport_stateImage2);//log图片2
            viewHolder.stateImage3 = (ImageView) convertView.findViewById(R.id.iv_sport_stateImage3);//log图片3
            viewHolder.stateImage4 = (ImageView) convertView.findViewById(R.id.iv_sport_stateImage4);//log图片4
            viewHolder.stateImage5 = (ImageView) convertView.findViewById(R.id.iv_sport_stateImage5);//log图片5
            viewHolder.stateImage6 = (ImageView) convertView.findViewById(R.id.iv_sport_stateImage6);//log图片6
            convertView.setTag(viewHolder);//设置标签
        } else {//不为空直接进行赋值
            viewHolder = (ViewHolder) convertView.getTag();//获取到之前的标签
        }
        // Every text field is set on each call, because a reused row still shows the last phase it
        // was bound to.
        viewHolder.Fmaction.setText(interSporPhase.getFmaction());//显示运动名称
        viewHolder.Fmgroups.setText(interSporPhase.getFmgroups());//显示运动组数
        viewHolder.Fmgroupsvalue.setText(interSporPhase.getFmgroupsvalue());//显示运动组数值
        viewHolder.Fmgroupsmaxvalue.setText(interSporPhase.getFmunit());//最大运动组数值处显示单位
        viewHolder.Fmunit.setText(interSporPhase.getFmunit());//显示单组数量值单位
        viewHolder.Fmgrouprest.setText(interSporPhase.getFmgrouprest());//显示组间休息
        viewHolder.Fmstrength.setText(interSporPhase.getFmstrength());//显示运动强度
        viewHolder.Fmdes.setText(interSporPhase.getFmdes());//显示运动描述
        // Resetting all six slots to GONE comes before parsing, so a string that is not a JSON
        // array still leaves every picture hidden.
        viewHolder.stateImage1.setVisibility(View.GONE);
        viewHolder.stateImage2.setVisibility(View.GONE);
        viewHolder.stateImage3.setVisibility(View.GONE);
        viewHolder.stateImage4.setVisibility(View.GONE);
        viewHolder.stateImage5.setVisibility(View.GONE);
        viewHolder.stateImage6.setVisibility(View.GONE);
        try {
            // The image string must be a JSON array of objects that each carry an "imgurl" key;
            // for example [{"imgurl":"a"},{"imgurl":"b"}] has length 2, so slots 1 and 2 are
            // loaded and shown and slots 3 to 6 stay hidden.
            JSONArray jsonArray = new JSONArray(interSporPhase.getImgs().trim());//将运动log变成json串
            // All six images are hidden above and only the slots filled here are made visible
            // again, so a recycled row shows none of the previous row's pictures.
            if (jsonArray.length() > 0) {//判断log可变json串长度是否大于0
                // The branches handle lengths 1 to 5 exactly and everything from 6 up together; in
                // each one every load comes before any visibility change.
                if (jsonArray.length() == 1) {//判断json串长度是否等于1
                    Tool.displayImage(context, jsonArray.getJSONObject(0).getString("imgurl"), viewHolder.stateImage1);//显示第一个log图片
                    viewHolder.stateImage1.setVisibility(View.VISIBLE);
                } else if (jsonArray.length() == 2) {//判断json串长度是否等于2
                    Tool.displayImage(context, jsonArray.getJSONObject(0).getString("imgurl"), viewHolder.stateImage1);//显示第一个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(1).getString("imgurl"), viewHolder.stateImage2);//显示第二个log图片
                    viewHolder.stateImage1.setVisibility(View.VISIBLE);
                    viewHolder.stateImage2.setVisibility(View.VISIBLE);
                } else if (jsonArray.length() == 3) {//判断json串长度是否等于3
                    Tool.displayImage(context, jsonArray.getJSONObject(0).getString("imgurl"), viewHolder.stateImage1);//显示第一个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(1).getString("imgurl"), viewHolder.stateImage2);//显示第二个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(2).getString("imgurl"), viewHolder.stateImage3);//显示第三个log图片
                    viewHolder.stateImage1.setVisibility(View.VISIBLE);
                    viewHolder.stateImage2.setVisibility(View.VISIBLE);
                    viewHolder.stateImage3.setVisibility(View.VISIBLE);
                } else if (jsonArray.length() == 4) {//判断json串长度是否等于4
                    Tool.displayImage(context, jsonArray.getJSONObject(0).getString("imgurl"), viewHolder.stateImage1);//显示第一个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(1).getString("imgurl"), viewHolder.stateImage2);//显示第二个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(2).getString("imgurl"), viewHolder.stateImage3);//显示第三个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(3).getString("imgurl"), viewHolder.stateImage4);//显示第四个log图片
                    viewHolder.stateImage1.setVisibility(View.VISIBLE);
                    viewHolder.stateImage2.setVisibility(View.VISIBLE);
                    viewHolder.stateImage3.setVisibility(View.VISIBLE);
                    viewHolder.stateImage4.setVisibility(View.VISIBLE);
                } else if (jsonArray.length() == 5) {//判断json串长度是否等于5
                    Tool.displayImage(context, jsonArray.getJSONObject(0).getString("imgurl"), viewHolder.stateImage1);//显示第一个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(1).getString("imgurl"), viewHolder.stateImage2);//显示第二个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(2).getString("imgurl"), viewHolder.stateImage3);//显示第三个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(3).getString("imgurl"), viewHolder.stateImage4);//显示第四个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(4).getString("imgurl"), viewHolder.stateImage5);//显示第五个log图片
                    viewHolder.stateImage1.setVisibility(View.VISIBLE);
                    viewHolder.stateImage2.setVisibility(View.VISIBLE);
                    viewHolder.stateImage3.setVisibility(View.VISIBLE);
                    viewHolder.stateImage4.setVisibility(View.VISIBLE);
                    viewHolder.stateImage5.setVisibility(View.VISIBLE);
                } else if (jsonArray.length() >= 6) {//判断json串长度是否大于等于6
                    Tool.displayImage(context, jsonArray.getJSONObject(0).getString("imgurl"), viewHolder.stateImage1);//显示第一个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(1).getString("imgurl"), viewHolder.stateImage2);//显示第二个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(2).getString("imgurl"), viewHolder.stateImage3);//显示第三个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(3).getString("imgurl"), viewHolder.stateImage4);//显示第四个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(4).getString("imgurl"), viewHolder.stateImage5);//显示第五个log图片
                    Tool.displayImage(context, jsonArray.getJSONObject(5).getString("imgurl"), viewHolder.stateImage6);//显示第六个log图片
                    viewHolder.stateImage1.setVisibility(View.VISIBLE);
                    viewHolder.stateImage2.setVisibility(View.VISIBLE);
                    viewHolder.stateImage3.setVisibility(View.VISIBLE);
                    viewHolder.stateImage4.setVisibility(View.VISIBLE);
                    viewHolder.stateImage5.setVisibility(View.VISIBLE);
                    viewHolder.stateImage6.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Widget references for one inflated row, stored as its tag so that reuse skips the layout
     * lookups.
     */
    private class ViewHolder {
        private TextView Fpid;
        private TextView Fmid;
        private TextView Fmaction;//运动名称
        private TextView Fmgroups;//运动组数
        private TextView Fmgroupsmax;//最大运动组数
        private TextView Fmgroupsvalue;//运动组数值
        private TextView Fmgroupsmaxvalue;//最大运动组数值
        private TextView Fmunit;//单组数量值单位
        private TextView Fmgrouprest;//组间休息
        private TextView Fmstrength;//运动强度
        private TextView Fmdes;//运动描述
        private TextView Fmstate;//干预状态
        private ImageView stateImage1;//log图片1
        private ImageView stateImage2;//log图片2
        private ImageView stateImage3;//log图片3
        private ImageView stateImage4;//log图片4
        private ImageView stateImage5;//log图片5
        private ImageView stateImage6;//log图片6
    }
}
