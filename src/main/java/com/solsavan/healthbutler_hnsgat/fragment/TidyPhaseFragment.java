/*
 * Shows the exercise actions of one phase of an exercise plan in a list. The plan arrives as JSON
 * text through newInstance, is stored in the arguments bundle, and is read back in onCreate. On
 * the first onCreateView the view is inflated, setGui finds the ListView, and init binds an
 * adapter to an empty list. parsePhaseData then fills that list with InterSporPhase items, taken
 * only from entries whose "stateid" equals stateId(). The root view is cached, so later
 * onCreateView calls reuse it instead of inflating again.
 */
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

public class TidyPhaseFragment extends BaseFragment{

    private static final String TAG = "EnergizingPhaseFragment";
    /**
     * 上下文
     */
    private Context context;
    /**
     * ListView
     */
    private ListView listViewSport;
    /**
     * Adapter
     */
    private InterventionSportPhaseAdapter sportPhaseAdapter;
    /**
     * 运动数据
     */
    private List<InterSporPhase> interSportPhaseList;
    /**
     * 阶段方案运动信息
     */
    private String phaseData;

    /**
     * Stores the JSON under the "phaseData" key that onCreate reads back. Passing it through the
     * arguments rather than a field lets the value survive when the system re-creates the
     * fragment.
     */
    public static TidyPhaseFragment newInstance(String phaseData) {
        TidyPhaseFragment mFragment = new TidyPhaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phaseData", phaseData);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are null when the fragment is built with its constructor instead of
        // newInstance, and phaseData then stays null.
        if (null != bundle) {
            phaseData = bundle.getString("phaseData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited and inflated only once. setGui must run before init, because init
        // hands listViewSport its adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inter_sport_info_phase, null);
            setGui();
            init();
        }
        // A view may have only one parent, so the cached root is detached from its old container
        // before being returned. Adding it again while still attached would throw
        // IllegalStateException.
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
        // The adapter keeps this same list object, so parsePhaseData adds to it directly and then
        // calls notifyDataSetChanged.
        interSportPhaseList = new ArrayList<InterSporPhase>();
        sportPhaseAdapter = new InterventionSportPhaseAdapter(context, interSportPhaseList);
        listViewSport.setAdapter(sportPhaseAdapter);
        parsePhaseData(phaseData);
    }

    /**
     * 显示的阶段：整理阶段为 "3"
     */
    protected String stateId() {
        return "3";
    }

    /**
     * getString throws JSONException when a key is missing. The catch then ends the whole parse,
     * and items added before the failure stay in the list without a notifyDataSetChanged call.
     */
    private void parsePhaseData(String phaseData){
        Log.e(TAG, phaseData);
        try {
            JSONArray jsonArrayPhaseData = new JSONArray(phaseData);
            // An empty outer array shows the service-error toast. A non-empty array with no
            // matching stateid shows nothing and leaves the list empty.
            if (jsonArrayPhaseData.length() >0){
                for(int i = 0; i < jsonArrayPhaseData.length(); i++){
                    JSONObject jsonObject = jsonArrayPhaseData.getJSONObject(i);
                    // Trimming lets a value such as " 3" still match stateId().
                    String stateid = jsonObject.getString("stateid").trim();
                    if(stateid.equals(stateId())){
                        JSONArray jsonArrayTidy = jsonObject.getJSONArray("action");
                        if(jsonArrayTidy.length() > 0){
                            for(int j = 0; j < jsonArrayTidy.length(); j++){
                                JSONObject jsonObjectTidy = jsonArrayTidy.getJSONObject(j);
                                String Fmid = jsonObjectTidy.getString("Fmid");
                                String Fpid = jsonObjectTidy.getString("Fpid");
                                String Fmstate = jsonObjectTidy.getString("Fmstate");
                                String Fmaction = jsonObjectTidy.getString("Fmaction");
                                String Fmgroups = jsonObjectTidy.getString("Fmgroups");
                                String Fmgroupsmax = jsonObjectTidy.getString("Fmgroupsmax");
                                String Fmgroupsvalue = jsonObjectTidy.getString("Fmgroupsvalue");
                                String Fmgroupsmaxvalue = jsonObjectTidy.getString("Fmgroupsmaxvalue");
                                String Fmunit = jsonObjectTidy.getString("Fmunit");
                                String Fmgrouprest = jsonObjectTidy.getString("Fmgrouprest");
                                String Fmstrength = jsonObjectTidy.getString("Fmstrength");
                                String Fmdes = jsonObjectTidy.getString("Fmdes");
                                String imgs = "";
                                // isNull is true both for a missing key and for JSON null, and
                                // either case gives "". Otherwise the array is serialized back to
                                // JSON text, so ["a.jpg"] is stored as that string.
                                if (jsonObjectTidy.isNull("imgs")) {
                                    imgs = "";
                                } else {
                                    imgs = jsonObjectTidy.getJSONArray("imgs")
                                            .toString();
                                }
                                InterSporPhase interSporPhase = new InterSporPhase(Fmid, Fpid,
                                        Fmstate, Fmaction, Fmgroups, Fmgroupsmax, Fmgroupsvalue,
                                        Fmgroupsmaxvalue, Fmunit, Fmgrouprest, Fmstrength, null,
                                        Fmdes, imgs);
                                interSportPhaseList.add(interSporPhase);
                            }
                            // Runs once per matching phase, after all of its actions are added.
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
