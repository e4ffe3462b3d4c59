/*
 * Shows one ranking list, filled from the "list" and "category" arguments passed to newInstance.
 * onCreate copies the arguments into fields. initWidgetView then attaches the adapter to the list
 * view and calls setData, which finds the entry for this category and copies its messages and
 * ranks into the views.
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

public class SportsGroupMonthFrag extends IBaseFragment {
	@ViewInject(R.id.tv_record)
	private TextView tv_record;
	@ViewInject(R.id.tv_my_message)
	private TextView tv_my_message;
	@ViewInject(R.id.listView)
	private ListView listView;
	/**排行榜单数据*/
	private List<SportsUnitRank> sportsUnitRanks;
	/**排行榜单适配器*/
	private SportsUnitRankBaseAdapter unitRankBaseAdapter;
	
	//不同运动类型
	public String category = "";
	private List<SportsUnitData> sportsUnitDatas;
	
	/**
	 * Holds the last fragment made by newInstance; each call replaces it.
	 */
	public static SportsGroupMonthFrag instance = null;
	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {
		
	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_sports_group_month;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		//初始化
		sportsUnitRanks = new ArrayList<>();
		unitRankBaseAdapter = new SportsUnitRankBaseAdapter(sportsUnitRanks,getActivity());
		listView.setAdapter(unitRankBaseAdapter);
		setData();
	}

	public void setData() {
		// Needs sportsUnitDatas from onCreate's "list" argument. Each entry whose FMTYPE equals
		// category and whose FYTYPE is "3" replaces the labels and ranks, so if several match, the
		// last one stays.
		if (sportsUnitDatas.size() > 0) {
			for (int i = 0; i < sportsUnitDatas.size(); i++) {
				SportsUnitData sportsUnitData = sportsUnitDatas.get(i);
				
				if (sportsUnitData.getFMTYPE().equals(category) && sportsUnitData.getFYTYPE().equals("3")) {
					tv_record.setText(sportsUnitData.getFENDDATEMES());
					tv_my_message.setText(sportsUnitData.getFSORTMES());

					sportsUnitRanks.clear();
					sportsUnitRanks.addAll(sportsUnitData.getSportsUnitRanks());
					unitRankBaseAdapter.notifyDataSetChanged();
					
				}
			}
		}
	}

	public static SportsGroupMonthFrag newInstance(Bundle mBundle){
		instance = new SportsGroupMonthFrag();
		if (mBundle != null) {
			instance.setArguments(mBundle);
		}
		return instance;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取出传过来的数据
		Bundle bundle = getArguments();
		if(bundle != null) {
			// If the bundle lacks the key, category is null and no entry matches in setData.
			category = bundle.getString("category");
			sportsUnitDatas = (List<SportsUnitData>) bundle
					.getSerializable("list");
			
		}

	}
	

}
