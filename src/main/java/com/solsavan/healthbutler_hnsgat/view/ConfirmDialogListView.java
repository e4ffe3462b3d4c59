/*
 * A dialog wrapping a single ListView whose adapter is replaced by whichever set…List method ran
 * last. Each method builds the matching adapter around the given list, using the stored context.
 * The item click listener belongs to the ListView and survives adapter swaps, so it has to know
 * which list is showing. A click position indexes the list passed most recently.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.CarInUserAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.CoimpanyAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.CoimpanyChildAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.DepartmentAdapter;
import com.solsavan.healthbutler_hnsgat.entity.CarInUser;
import com.solsavan.healthbutler_hnsgat.entity.Coimpany;
import com.solsavan.healthbutler_hnsgat.entity.CoimpanyChild;
import com.solsavan.healthbutler_hnsgat.entity.Department;

import java.util.List;

/**
 * Name：ConfirmDialogListView
 * Desc：列表选择框。每个 set…List 换上对应的列表，点击由 setListViewOnItemListener 处理。
 */
public class ConfirmDialogListView extends Dialog {

    /**
     * Kept so every adapter gets the context the caller passed in.
     */
    private Context context;
    private ListView listView;

    public ConfirmDialogListView(Context context) {
        super(context, R.style.mydialog);
        this.context = context;
        setContentView(R.layout.view_confirm_dialog_list);
        listView = (ListView) findViewById(R.id.view_confirm_listview);
    }

    /**
     * Protected so subclasses such as ConfirmDialogChangePhoto can install their own adapter on
     * the same ListView.
     */
    protected void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setCoimpanyList(List<Coimpany> coimpanyList) {
        setAdapter(new CoimpanyAdapter(context, coimpanyList));
    }

    public void setCoimpanyChildList(List<CoimpanyChild> coimpanyChildList) {
        setAdapter(new CoimpanyChildAdapter(context, coimpanyChildList));
    }

    public void setDepartmentList(List<Department> departmentList) {
        setAdapter(new DepartmentAdapter(context, departmentList));
    }

    public void setCarInUserList(List<CarInUser> carInUserList) {
        setAdapter(new CarInUserAdapter(context, carInUserList));
    }

    public void setListViewOnItemListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
