/*
 * Reuses the vote list's row and listeners for the final round. Once the user has voted there,
 * every candidate the user did not vote for gets the unusable button background.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.VoteItem;

import java.util.List;

/**
 * 决赛投票：与投票列表同一行和同一对监听（OnVoteClickListener、OnPlayClickListener）；
 * 已在决赛中投过票后，其余选手的投票按钮显示为不可用
 */
public class FInalsVoteGridAdapter extends VoteListAdapter {

    /**
     * Defaults to false, so nothing is greyed out until setVoted(true) is called. Rows already on
     * screen change only when they are bound again.
     */
    private boolean voted;

    public FInalsVoteGridAdapter(List<VoteItem> items, Context mContext) {
        super(items, mContext);
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Only items whose getIsVoted() is not 1 are greyed. For example, with voted true, the
        // item marked 1 keeps the base button and every other item gets vote_shap_unuse.
        if (voted && ((VoteItem) getItem(position)).getIsVoted() != 1) {
            view.findViewById(R.id.vote_btn).setBackgroundResource(R.drawable.vote_shap_unuse);
        }
        return view;
    }
}
