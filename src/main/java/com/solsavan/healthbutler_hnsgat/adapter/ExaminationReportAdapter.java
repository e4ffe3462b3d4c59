/*
 * Lists examination reports using the report-picker dialog's row of date and hospital, and
 * additionally shows the arrow that leads to the detail screen.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.ExaminationReport;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin.ItemCDialogAdapter;

import java.util.List;

/**
 * 体检报告列表：与选择报告对话框同一行（日期、医院），另显示进入详情的箭头
 */
public class ExaminationReportAdapter extends ItemCDialogAdapter {

    public ExaminationReportAdapter(Context context, List<ExaminationReport> listdata) {
        super(context, listdata);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The arrow is made visible on every row bound here, whatever state the shared row layout
        // or the base binding leaves it in.
        view.findViewById(R.id.rightarraw_iv).setVisibility(View.VISIBLE);
        return view;
    }
}
