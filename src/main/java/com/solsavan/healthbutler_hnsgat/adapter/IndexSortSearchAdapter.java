/*
 * Lists search results for the encyclopedia index by name. updateListView swaps in a filtered list
 * whenever the search text changes.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.view.SSortModel;

import java.util.List;

/**
 * 百科搜索结果（药品、基因、运动），输入变化时由 updateListView 换成过滤后的列表
 */
public class IndexSortSearchAdapter extends TextRowAdapter<SSortModel> {

    public IndexSortSearchAdapter(Context context, List<SSortModel> list) {
        super(context, list, R.layout.adapter_index_sort_search, R.id.sort_search_name_tv);
    }

    public void updateListView(List<SSortModel> list) {
        // The given list is used as it is, without a copy, so later changes the caller makes to it
        // appear on the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    protected String text(SSortModel item) {
        return item.getName();
    }
}
