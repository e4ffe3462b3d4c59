/*
 * Shows one ranking of sports units taken from a list passed in the fragment arguments.
 * newInstance attaches the bundle, and onCreate reads "category" and the serialized "list" from
 * it. initWidgetView then puts an empty rank list behind a SportsUnitRankBaseAdapter and calls
 * setData. setData copies the matching entry's two message strings into the text views and its
 * rank rows into that list.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.SportsUnitRankBaseAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.SportsUnitData;
import com.solsavan.healthbutler_hnsgat.entity.SportsUnitRank;

import java.util.ArrayList;
import java.util.List;

public class SportsGroupYearFrag extends IBaseFragment {

    /**
     * Compared with each entry's FMTYPE in setData. It stays empty when there are no arguments,
     * and becomes null if the bundle lacks "category", which then matches no entry.
     */
    public String category = "";
    /**
     * newInstance overwrites this with each fragment it creates, so it refers to the most recently
     * built one.
     */
    public static  SportsGroupYearFrag instance = null;

    private List<SportsUnitData> sportsUnitDatas;
    private List<SportsUnitRank> sportsUnitRanks;
    private SportsUnitRankBaseAdapter unitRankBaseAdapter;

    @ViewInject(R.id.tv_record)
    private TextView tv_record;
    @ViewInject(R.id.tv_my_message)
    private TextView tv_my_message;
    @ViewInject(R.id.listView)
    private ListView listView;

    @Override
    public int bindLayout() {
        return R.layout.fragment_sports_group_year;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // The adapter holds this same list object, so setData edits it in place and then notifies,
        // instead of handing over a new list.
        sportsUnitRanks = new ArrayList<SportsUnitRank>();
        unitRankBaseAdapter = new SportsUnitRankBaseAdapter(sportsUnitRanks,getActivity());
        listView.setAdapter(unitRankBaseAdapter);
        setData();
    }


    public void setData()
    {
        if(sportsUnitDatas.size() > 0)
        {

            // Every entry is checked, and each match overwrites the views and rows, so the last
            // match wins. With entries A (match), B (no match) and C (match), C is what shows.
            // With no match the views keep their layout text and the list stays empty.
            for(int i=0; i<sportsUnitDatas.size(); i++)
            {
                SportsUnitData sportsUnitData = sportsUnitDatas.get(i);
                // Besides the category, FYTYPE must equal the fixed code "5".
                if(sportsUnitData.getFMTYPE().equals(category) && sportsUnitData.getFYTYPE().equals("5"))
                {
                    tv_record.setText(sportsUnitData.getFENDDATEMES());
                    tv_my_message.setText(sportsUnitData.getFSORTMES());
                    sportsUnitRanks.clear();
                    sportsUnitRanks.addAll(sportsUnitData.getSportsUnitRanks());
                    unitRankBaseAdapter.notifyDataSetChanged();

                }
            }
        }
    }


    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    public static SportsGroupYearFrag newInstance(Bundle mBundle) {
        instance = new SportsGroupYearFrag();
        if(mBundle != null)
        {
            instance.setArguments(mBundle);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view exists, so category and the list are set before setData
        // reads them.
        Bundle  bundle = getArguments();
        if(bundle != null)
        {
            category = bundle.getString("category");
            sportsUnitDatas = (List<SportsUnitData>) bundle.getSerializable("list");
        }
    }
}
