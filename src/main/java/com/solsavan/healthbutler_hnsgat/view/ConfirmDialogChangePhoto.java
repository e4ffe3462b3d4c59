/*
 * A list dialog whose rows are the titles of the given photo timelines. It reuses the parent's
 * ListView and item listener and only supplies a string adapter.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.FamilyTimePhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：ConfirmDialogChangePhoto
 * Desc：切换时光轴的选择框，每行是一个时光轴的标题。
 */
public class ConfirmDialogChangePhoto extends ConfirmDialogListView {

    public ConfirmDialogChangePhoto(Context context) {
        super(context);
    }

    /**
     * Row i shows the FTITLE of photoList.get(i), so a click position indexes the same list.
     */
    public void setPhotoData(List<FamilyTimePhoto> photoList) {
        // Titles are copied in input order, so an empty photoList gives an empty list.
        List<String> titles = new ArrayList<String>();
        for (FamilyTimePhoto photo : photoList) {
            titles.add(photo.getFTITLE());
        }
        setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_list_item, titles));
    }
}
