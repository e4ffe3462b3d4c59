/*
 * Shows one person ranking chosen from a list passed in the fragment arguments. newInstance
 * attaches the bundle, and onCreate reads "category" and the serialized "list" into fields.
 * initWidgetView wires an empty rank list to a SportsPersonRankBaseAdapter and calls setData.
 * setData finds the entry for this category and FYTYPE "3", then shows its two messages and its
 * rank rows.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.SportsPersonRankBaseAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.SportsPersonData;
import com.solsavan.healthbutler_hnsgat.entity.SportsPersonRank;

import java.util.ArrayList;
import java.util.List;

public class SportsPersonMonthFrag extends IBaseFragment {

    /**
     * Matched against FMTYPE in setData. A bundle without "category" sets this to null, and
     * String.equals(null) is false, so nothing is shown.
     */
    public String category = "";
    /**
     * Reassigned by every newInstance call and holds the last fragment created.
     */
    public static SportsPersonMonthFrag instance = null;

    private List<SportsPersonRank> sportsPersonRanks;
    private SportsPersonRankBaseAdapter personRankBaseAdapter;
    /**
     * Filled only in onCreate from the "list" argument, and read in full by setData.
     */
    public List<SportsPersonData> sportsPersonDatas;


    @ViewInject(R.id.tv_record)
    private TextView tv_record;
    @ViewInject(R.id.tv_my_message)
    private TextView tv_my_message;
    @ViewInject(R.id.listView)
    private ListView listView;


    @Override
    public int bindLayout() {
        return R.layout.fragment_sports_person_month;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // The adapter keeps this list object, so it is refilled in place and never replaced.
        sportsPersonRanks = new ArrayList<SportsPersonRank>();
        personRankBaseAdapter = new SportsPersonRankBaseAdapter(getActivity(), sportsPersonRanks);
        listView.setAdapter(personRankBaseAdapter);
        setData();
    }

    public void setData() {
        if (sportsPersonDatas.size() > 0) {

            for (int i = 0; i < sportsPersonDatas.size(); i++) {
                SportsPersonData sportsPersonData = sportsPersonDatas.get(i);
                // FYTYPE must equal the fixed code "3" as well as matching the category.
                if (sportsPersonData.getFMTYPE().equals(category) && sportsPersonData.getFYTYPE().equals("3")) {
                    tv_record.setText(sportsPersonData.getFENDDATEMES());
                    tv_my_message.setText(sportsPersonData.getFSORTMES());
                    // Clearing first stops the rows of an earlier match from piling up with the
                    // new ones.
                    sportsPersonRanks.clear();
                    sportsPersonRanks.addAll(sportsPersonData.getSportsPersonRanks());
                    personRankBaseAdapter.notifyDataSetChanged();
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

    public static SportsPersonMonthFrag newInstance(Bundle mBundle) {
        instance = new SportsPersonMonthFrag();
        if (mBundle != null) {
            instance.setArguments(mBundle);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before view creation, so setData in initWidgetView sees these values.
        Bundle  bundle = getArguments();
        if(bundle != null)
        {
            category = bundle.getString("category");
            sportsPersonDatas = (List<SportsPersonData>) bundle.getSerializable("list");
        }
    }
}
