/*
 * Shows each MyCaseLibraryModel as one grid cell whose only text is its date. It gives
 * TextRowAdapter the cell layout and its text view id, and supplies each item's string through
 * text().
 */
package com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary.adapter;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.TextRowAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.mycaselibrary.bean.MyCaseLibraryModel;

import java.util.List;

/**
 * 我的病例库宫格，每格显示病例日期
 */
public class MyCaseLibraryAdapter extends TextRowAdapter<MyCaseLibraryModel> {

    public MyCaseLibraryAdapter(Context context, List<MyCaseLibraryModel> listdata) {
        super(context, listdata, R.layout.adapter_my_case_library, R.id.case_date_tv);
    }

    @Override
    protected String text(MyCaseLibraryModel item) {
        // A null date gives an empty cell rather than the text "null".
        return item.getDate() != null ? item.getDate() : "";
    }
}
