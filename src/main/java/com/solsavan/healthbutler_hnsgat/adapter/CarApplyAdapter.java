/*
 * Feeds a ListView with vehicle-use applications. Each CarApply row shows the applicant, use type,
 * plate number and user, plus a status icon chosen from its audit state. The adapter keeps the
 * caller's list itself, not a copy, so edits to that list show up after notifyDataSetChanged.
 * getView follows the ViewHolder pattern: the first inflation caches the row's child views in its
 * tag, and recycled rows reuse them, so every field has to be set again on each call.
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
import com.solsavan.healthbutler_hnsgat.entity.CarApply;

import java.util.List;

/**
 * 车辆申请列表适配器
 */
public class CarApplyAdapter extends BaseAdapter
{
    private Context context;
    private List<CarApply> carApplyList;

    public CarApplyAdapter(Context context,List<CarApply>  carApplyList)
    {
        this.context=context;
        this.carApplyList=carApplyList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never asks getItem or getView for a
        // position.
        return carApplyList!=null?carApplyList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return carApplyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder=null;
        // A row is inflated only when the ListView has no recycled view to hand back. Otherwise
        // the holder stored in the tag is reused, which skips the findViewById lookups.
        if (convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_car_apply, null);
            viewHolder.tv_car_in_apply_person = (TextView) convertView.findViewById(R.id.tv_car_in_apply_person);
            viewHolder.car_in_type = (TextView) convertView.findViewById(R.id.car_in_type);
            viewHolder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
            viewHolder.tv_car_in_person = (TextView) convertView.findViewById((R.id.tv_car_in_person));
            viewHolder.img_state=(ImageView)convertView.findViewById(R.id.img_state);


            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }


        // A recycled row still shows the texts of the position it last held, so all four texts are
        // overwritten here.
        CarApply carApply=carApplyList.get(position);
        viewHolder.tv_car_in_apply_person.setText(carApply.getApplyName());
        viewHolder.car_in_type.setText(carApply.getCarUsingType());
        viewHolder.tv_car_number.setText(carApply.getCarNo());
        viewHolder.tv_car_in_person.setText(carApply.getUsedByName());
        // Audit states 0 to 4 each select one of five status drawables; for example, state 3 shows
        // car_approve. Any other value sets no image, so the ImageView keeps whatever it showed
        // before.
        if(Integer.valueOf(carApply.getAuditState())==0){
            viewHolder.img_state.setImageResource(R.drawable.car_dont_sumbit);
        }else if(Integer.valueOf(carApply.getAuditState())==1){
            viewHolder.img_state.setImageResource(R.drawable.car_sumbit);
        }else if(Integer.valueOf(carApply.getAuditState())==2){
            viewHolder.img_state.setImageResource(R.drawable.car_apply_ing);
        }else if(Integer.valueOf(carApply.getAuditState())==3){
            viewHolder.img_state.setImageResource(R.drawable.car_approve);
        }else if(Integer.valueOf(carApply.getAuditState())==4){
            viewHolder.img_state.setImageResource(R.drawable.car_trun_down);
        }
        return convertView;
    }

    /**
     * Holds the five child views of item_car_apply, found once per inflated row.
     */
    private  class ViewHolder
    {
        private TextView tv_car_in_apply_person;
        private TextView car_in_type;
        private TextView tv_car_number;
        private TextView tv_car_in_person;
        private ImageView img_state;
    }
}
