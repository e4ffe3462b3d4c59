/*
 * Shows one day's text entries of the family time record, one title per row, through the shared
 * single-text row adapter.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;

import java.util.List;

/**
 * 时光记录里一天的文字条目（类型 "1"），点击由 FamilyTimeListAdapter 的回调处理
 */
public class FamilyTimeContentAdapter extends TextRowAdapter<SgwInfo> {

    public FamilyTimeContentAdapter(Context context, List<SgwInfo> infoBeanList) {
        super(context, infoBeanList, R.layout.adapter_family_time_content, R.id.family_content_tv);
    }

    @Override
    protected String text(SgwInfo item) {
        // The row text is the entry's FTITLE.
        return item.getFTITLE();
    }
}
