/*
 * Lists hospitals for choosing carbon-copy recipients, with one name and one checkbox per CcData
 * row. The selection lives in the adapter, not in the views. A checkbox click updates the state
 * map and the public fields positio and datePostion, then notifyDataSetChanged redraws every row
 * from that map. Callers read those two fields to learn the choice. Rows are grouped by
 * getIdHostity and split by getIdentity into kind 0 and kind 1.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.CcData;

import java.util.HashMap;
import java.util.List;

/**
 * 抄送人查询医院的列表适配器
 */
public class CcDataAdapter extends BaseAdapter
{
    private Context context;
    private List<CcData> ccDatas;
    /**
     * Maps a row position to its checked state; a position absent from the map counts as
     * unchecked.
     */
    public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    /**
     * Position of the chosen kind-0 row; it starts at 0 before any click.
     */
    public int positio=0;
    /**
     * Position of the chosen kind-1 row, or -1 when the latest pick was a kind-0 row.
     */
    public int datePostion=-1;
    public CcDataAdapter(Context context,List<CcData>  ccDatas)
    {
        this.context=context;
        this.ccDatas=ccDatas;
    }

    @Override
    public int getCount() {
        return ccDatas!=null?ccDatas.size():0;
    }

    @Override
    public Object getItem(int position) {
        return ccDatas.get(position);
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_cc_data, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(ccDatas.get(position).getFhosname());
        // The checkbox is set from the map, not from its own toggle, so a recycled row shows the
        // right state. Because a click always puts the clicked row to true, clicking a checked box
        // leaves it checked.
        viewHolder.checkBox.setChecked(state.get(position) ==null?false:state.get(position));
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a kind-0 row unchecks every mapped kind-0 row and every mapped row of
                // another group. Checked kind-1 rows of the same group stay checked.
                if(ccDatas.get(position).getIdentity()==0){
                    for(Integer p : state.keySet()){
                        if(ccDatas.get(p).getIdentity()==0||ccDatas.get(p).getIdHostity()!=ccDatas.get(position).getIdHostity())
                            state.put(p, false);
                    }
                    state.put(position,true);
                    positio=position;
                    datePostion=-1;
                }
                // Picking a kind-1 row checks the kind-0 rows of its own group, clears all other
                // rows, then checks itself. Example: row 0 is kind 0 in group 5, row 1 is kind 1
                // in group 5, and row 2 is kind 0 in group 7. Clicking row 1 leaves rows 0 and 1
                // checked, with positio 0 and datePostion 1. If a group has several kind-0 rows,
                // positio ends on the last one.
                if(ccDatas.get(position).getIdentity()==1){
                    for(int i = 0;i<ccDatas.size();i++){
                        if (ccDatas.get(position).getIdHostity()==ccDatas.get(i).getIdHostity()&&ccDatas.get(i).getIdentity()==0){
                            state.put(i, true);
                            positio = i;
                        }else{
                            state.put(i, false);
                        }
                    }
                    state.put(position, true);
                    datePostion=position;
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private  class ViewHolder
    {
        private TextView tvName;
        private CheckBox checkBox;
    }
}
