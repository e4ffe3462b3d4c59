/*
 * A ConfirmDialog using the exam layout. Its ListView is filled from the given CcData list through
 * a CcDataAdapter kept in a public field.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.widget.ListView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.CcDataAdapter;
import com.solsavan.healthbutler_hnsgat.entity.CcData;

import java.util.List;

/**
 * Name：ConfirmExamDialog
 * Desc：体检预约提交确认框，列出可选的医院和日期。
 * The chosen rows are read from ccDataAdapter (positio, datePostion); instance is the dialog made
 * last.
 */
public class ConfirmExamDialog extends ConfirmDialog {

    public static ConfirmExamDialog instance;
    public CcDataAdapter ccDataAdapter;

    public ConfirmExamDialog(Context context, List<CcData> ccDatas) {
        super(context, R.layout.view_confirm_exam_dialog);
        // Each new instance overwrites this static field, so it refers to the dialog built most
        // recently.
        instance = this;
        ccDataAdapter = new CcDataAdapter(context, ccDatas);
        ListView listView = (ListView) findViewById(R.id.view_confirm_listview);
        listView.setAdapter(ccDataAdapter);
    }
}
