/*
 * Binds a list of DrugUsingRecord entries to rows that show three fields of each record: drug
 * name, the fantiproblem value and start date. Each value is shown as the getter returns it, with
 * no formatting.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.DrugUsingRecord;

import java.util.List;

public class DrugUsingRecordAdapter extends BaseAdapter {
    private Context context;
    private List<DrugUsingRecord> drugUsingRecords;

    /**
     * The list is kept by reference and must be non-null, because getCount calls size on it
     * directly.
     */
    public DrugUsingRecordAdapter(Context context, List<DrugUsingRecord> drugUsingRecords) {
        this.context = context;
        this.drugUsingRecords = drugUsingRecords;
    }

    @Override
    public int getCount() {
        return drugUsingRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return drugUsingRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Child views are looked up once per inflated row and cached in a holder on the tag;
        // recycled rows reuse that holder.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_drug_using_record,null);
            viewHolder.tvDrugName= (TextView) convertView.findViewById(R.id.tv_drugName);
            viewHolder.tvProblemFocused= (TextView) convertView.findViewById(R.id.tv_problemFocused);
            viewHolder.tvStarDate= (TextView) convertView.findViewById(R.id.tv_startDate);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // All three fields are set on every bind, so recycled rows never keep text from an earlier
        // record.
        DrugUsingRecord drugUsingRecord=drugUsingRecords.get(position);
        viewHolder.tvDrugName.setText(drugUsingRecord.getFdrugname());
        viewHolder.tvProblemFocused.setText(drugUsingRecord.getFantiproblem());
        viewHolder.tvStarDate.setText(drugUsingRecord.getFstartdate());
        return convertView;
    }
    private class ViewHolder{
        private TextView tvDrugName;
        private TextView tvProblemFocused;
        private TextView tvStarDate;
    }
}
