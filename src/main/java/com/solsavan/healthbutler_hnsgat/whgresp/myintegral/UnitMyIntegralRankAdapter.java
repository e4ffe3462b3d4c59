/*
 * Binds a list of UnitMyStepModel ranking entries into unitmystep_item rows. Each row shows the
 * rank, name, unit name, value, a sex icon and an avatar. Views are cached in a Viewholder stored
 * as the row's tag so recycled rows skip the findViewById lookups. The unittype setting chooses
 * which unit label every row shows, and it can be changed between refreshes.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.UnitMyStepModel;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.Base64BitmapUtil;

import java.util.List;

public class UnitMyIntegralRankAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports 0 rows.
     */
    private List<UnitMyStepModel> listdata;
    private LayoutInflater inflater;
    private Context context;
    private int unittype=0;//1 显示 part 单位文字，其他显示 step 单位文字

    public UnitMyIntegralRankAdapter(Context context, List<UnitMyStepModel> listdata) {
        this.context=context;
        this.listdata = listdata;
        inflater=LayoutInflater.from(context);
    }
    public int getUnittype() {
        return unittype;
    }

    public void setUnittype(int unittype) {
        this.unittype = unittype;
    }

    @Override
    public int getCount() {
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    /**
     * Inflates and caches the row's views on first use, then fills them from the model at
     * position. Every field is set on each bind because a recycled row still holds the previous
     * entry's content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;

        if (convertView==null){
            viewholder=new Viewholder();
            convertView=inflater.inflate(R.layout.unitmystep_item,null);
            viewholder.pos_tv=(TextView)convertView.findViewById(R.id.pos_tv);
            viewholder.name_tv=(TextView)convertView.findViewById(R.id.name_tv);
            viewholder.unitlocaltion_tv=(TextView)convertView.findViewById(R.id.unitlocaltion_tv);
            viewholder.stepvalue_tv=(TextView)convertView.findViewById(R.id.stepvalue_tv);
            viewholder.avatar_iv=(ImageView)convertView.findViewById(R.id.avatar_iv);
            viewholder.sex_iv=(ImageView)convertView.findViewById(R.id.sex_iv);
            viewholder.valueunit_tv=(TextView)convertView.findViewById(R.id.valueunit_tv);
            convertView.setTag(viewholder);
        }else{
            viewholder=(Viewholder)convertView.getTag();
        }
        // Applied on every bind, so a new unittype takes effect on the next redraw.
        if (unittype==1){
            viewholder.valueunit_tv.setText(context.getResources().getString(R.string.part));
        }else{
            viewholder.valueunit_tv.setText(context.getResources().getString(R.string.step));
        }
        UnitMyStepModel tempmodel=listdata.get(position);
        if (tempmodel!=null){
            //排序  姓名(公司) 步数
            viewholder.pos_tv.setText(tempmodel.getFsort()!=null?tempmodel.getFsort():"");
            viewholder.name_tv.setText(tempmodel.getFuname()!=null?tempmodel.getFuname():"");
            viewholder.unitlocaltion_tv.setText(tempmodel.getFdwmc()!=null?tempmodel.getFdwmc():"");
            viewholder.stepvalue_tv.setText(tempmodel.getFvalue()!=null?tempmodel.getFvalue():"");
            // "男" selects the sexman icon and any other non-empty value selects sexwoman; with an
            // empty value the row keeps whatever background it already had.
            if (!TextUtils.isEmpty(tempmodel.getFsex())){
                if (tempmodel.getFsex().equals("男")){
                    viewholder.sex_iv.setBackgroundResource(R.drawable.sexman);
                }else{
                    viewholder.sex_iv.setBackgroundResource(R.drawable.sexwoman);
                }
            }
            // The avatar is decoded from Base64 on each bind, on the main thread. With no image,
            // the avatar is cleared.
            if (!TextUtils.isEmpty(tempmodel.getFimg())){
                viewholder.avatar_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(tempmodel.getFimg()));
            }else{
                viewholder.avatar_iv.setImageDrawable(null);
            }
        }


        return convertView;
    }

    /**
     * Holds each row's views so they are looked up only once per inflated row.
     */
    static class Viewholder{
        TextView pos_tv;//排序
        TextView name_tv;//姓名
        TextView unitlocaltion_tv;//单位名称
        TextView stepvalue_tv;//步数值
        ImageView avatar_iv;//头像
        ImageView sex_iv;//性别图标
        TextView valueunit_tv;//单位值单位
    }
}
