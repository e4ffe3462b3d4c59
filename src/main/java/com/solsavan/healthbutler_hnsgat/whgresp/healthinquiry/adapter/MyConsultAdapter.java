/*
 * Builds one row per MyConsultModel for the user's consultation list, binding the title,
 * counsellor name, submit date and open or closed status into recycled views. Tapping a row's
 * record text opens MyConsultationMessageActivity for that consultation. Each row's views are
 * found once and kept in a Viewholder in the view's tag, so reused rows skip the findViewById
 * calls.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.MyConsultationMessageActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.MyConsultModel;

import java.util.List;

/**
 * 我的咨询：问题、咨询师、提交时间和状态；“咨询记录”打开该咨询的消息页
 */
public class MyConsultAdapter extends BaseListAdapter<MyConsultModel> {

    public MyConsultAdapter(Context context, List<MyConsultModel> listdata) {
        super(context, listdata);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            // With a null parent the layout_* attributes on the layout's root are not applied, so
            // the row takes the list's default layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_consult, null);
            viewholder.title_tv = (TextView) convertView.findViewById(R.id.consult_title_tv);
            viewholder.doctor_tv = (TextView) convertView.findViewById(R.id.consult_doctor_tv);
            viewholder.date_tv = (TextView) convertView.findViewById(R.id.consult_date_tv);
            viewholder.status_tv = (TextView) convertView.findViewById(R.id.consult_status_tv);
            viewholder.record_tv = (TextView) convertView.findViewById(R.id.consult_record_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // tempmodel is final so the click listener can capture the item for this position. A
        // recycled row gets a new listener on every bind, so a click never opens the item the row
        // showed before.
        final MyConsultModel tempmodel = list.get(position);
        viewholder.title_tv.setText(tempmodel.getTitle() != null ? tempmodel.getTitle() : "");
        viewholder.doctor_tv.setText("咨询师：" + (tempmodel.getDoctorname() != null ? tempmodel.getDoctorname() : ""));
        viewholder.date_tv.setText(tempmodel.getSubmitdate() != null ? tempmodel.getSubmitdate() : "");
        // Only a status code of exactly "0" shows as in consultation. Null or any other code shows
        // as closed.
        viewholder.status_tv.setText("0".equals(tempmodel.getStatuscode()) ? "咨询中" : "已关闭");
        viewholder.record_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyConsultationMessageActivity.class);
                // The whole model goes under the key "myConsultation". This putExtra overload
                // compiles only because the model type is Serializable or Parcelable.
                intent.putExtra("myConsultation", tempmodel);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's five text views so a recycled row is rebound without searching its view tree
     * again.
     */
    static class Viewholder {
        TextView title_tv, doctor_tv, date_tv, status_tv, record_tv;
    }
}
