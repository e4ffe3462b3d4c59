package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.InterventionSportPhaseAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.InterSporPhase;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动方案的热身阶段（stateid为"1"）
 */
public class EnergizingPhaseFragment extends BaseFragment{

    private static final String TAG = "EnergizingPhaseFragment";
    /**
     * 上下文
     */
    private Context context;
    private ListView listViewSport;
    private InterventionSportPhaseAdapter sportPhaseAdapter;
    /**
     * 运动数据
     */
    private List<InterSporPhase> interSportPhaseList;
    /**
     * 阶段方案运动信息
     */
    private String phaseData;

    public static EnergizingPhaseFragment newInstance(String phaseData) {
        EnergizingPhaseFragment mFragment = new EnergizingPhaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phaseData", phaseData);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            phaseData = bundle.getString("phaseData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inter_sport_info_phase, null);
            setGui();
            init();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        listViewSport = (ListView)rootView.findViewById(R.id.listView_sport);
    }

    @Override
    public void init() {
        context = getActivity();
        interSportPhaseList = new ArrayList<InterSporPhase>();
        sportPhaseAdapter = new InterventionSportPhaseAdapter(context, interSportPhaseList);
        listViewSport.setAdapter(sportPhaseAdapter);
        parsePhaseData(phaseData);
    }

    private void parsePhaseData(String phaseData){
        Log.e(TAG, phaseData);
        try {
            JSONArray jsonArrayPhaseData = new JSONArray(phaseData);
            if (jsonArrayPhaseData.length() >0){
                for(int i = 0; i < jsonArrayPhaseData.length(); i++){
                    JSONObject jsonObject = jsonArrayPhaseData.getJSONObject(i);
                    String stateid = jsonObject.getString("stateid").trim();
                    if(stateid.equals("1")){
                        JSONArray jsonArrayPhase = jsonObject.getJSONArray("action");
                        if(jsonArrayPhase.length() > 0){
                            for(int j = 0; j < jsonArrayPhase.length(); j++){
                                JSONObject jsonObjectPhase = jsonArrayPhase.getJSONObject(j);
                                String Fmid = jsonObjectPhase.getString("Fmid");
                                String Fpid = jsonObjectPhase.getString("Fpid");
                                String Fmstate = jsonObjectPhase.getString("Fmstate");
                                String Fmaction = jsonObjectPhase.getString("Fmaction");
                                String Fmgroups = jsonObjectPhase.getString("Fmgroups");
                                String Fmgroupsmax = jsonObjectPhase.getString("Fmgroupsmax");
                                String Fmgroupsvalue = jsonObjectPhase.getString("Fmgroupsvalue");
                                String Fmgroupsmaxvalue = jsonObjectPhase.getString("Fmgroupsmaxvalue");
                                String Fmunit = jsonObjectPhase.getString("Fmunit");
                                String Fmgrouprest = jsonObjectPhase.getString("Fmgrouprest");
                                String Fmstrength = jsonObjectPhase.getString("Fmstrength");
                                String Fmdes = jsonObjectPhase.getString("Fmdes");
                                String imgs = "";
                                if (jsonObjectPhase.isNull("imgs")) {
                                    imgs = "";
                                } else {
                                    imgs = jsonObjectPhase.getJSONArray("imgs")
                                            .toString();
                                }
                                InterSporPhase interSporPhase = new InterSporPhase(Fmid, Fpid,
                                        Fmstate, Fmaction, Fmgroups, Fmgroupsmax, Fmgroupsvalue,
                                        Fmgroupsmaxvalue, Fmunit, Fmgrouprest, Fmstrength, null,
                                        Fmdes, imgs);
                                interSportPhaseList.add(interSporPhase);
                            }
                            sportPhaseAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else{
                Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
