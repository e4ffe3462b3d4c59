/*
 * Shows the actions of one exercise phase in a list, built from a JSON text given at creation.
 * newInstance stores that text in the arguments bundle, onCreate reads it back, and the first
 * onCreateView inflates the layout, finds the list and parses the text into InterSporPhase rows.
 * Only phase entries whose stateid is "2" add rows, and the view is built once and kept for later
 * calls.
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

public class MainPhaseFragment extends BaseFragment {
    private static final String TAG = "EnergizingPhaseFragment";
    private ListView listViewSport;
    private List<InterSporPhase> interSportPhaseList;
    private InterventionSportPhaseAdapter sportPhaseAdapter;
    private Context context;
    private String phaseData;

    /**
     * Passes the data through the arguments bundle rather than a constructor, so it is still there
     * when the system recreates the fragment.
     */
    public static MainPhaseFragment newInstance(String phaseData) {
        MainPhaseFragment mainPhaseFragment = new MainPhaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phaseData", phaseData);
        mainPhaseFragment.setArguments(bundle);
        return mainPhaseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phaseData = bundle.getString("phaseData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout, lookup and parsing run only on the first call; later calls return the cached
        // view, so the rows are not added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inter_sport_info_phase, null);
            setGui();
            init();
        }
        // A view can have only one parent, so the cached view is taken out of its previous
        // container before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        listViewSport = (ListView) rootView.findViewById(R.id.listView_sport);
    }

    @Override
    public void init() {
        context = getActivity();
        // The adapter keeps this list, and parsing adds to it in place.
        interSportPhaseList = new ArrayList<>();
        sportPhaseAdapter = new InterventionSportPhaseAdapter(context, interSportPhaseList);
        listViewSport.setAdapter(sportPhaseAdapter);
        parsePhaseData(phaseData);
    }

    private void parsePhaseData(String phaseData) {
        Log.e(TAG, phaseData);
        try {
            // Expects an array of phase objects, each with a stateid and, for stateid "2", an
            // action array.
            JSONArray jsonArrayPhaseData = new JSONArray(phaseData);
            if (jsonArrayPhaseData.length() > 0) {
                for (int i = 0; i < jsonArrayPhaseData.length(); i++) {
                    JSONObject jsonObject = jsonArrayPhaseData.getJSONObject(i);
                    String stateid = jsonObject.getString("stateid").trim();
                    // Only phases with trimmed stateid "2" are shown; every other entry is skipped
                    // without reading its action array.
                    if (stateid.equals("2")) {
                        JSONArray jsonArrayMain = jsonObject.getJSONArray("action");
                        if (jsonArrayMain.length() > 0) {
                            for (int j = 0; j < jsonArrayMain.length(); j++) {
                                JSONObject jsonObjectMain = jsonArrayMain.getJSONObject(j);
                                // getString throws when a key is missing, which ends all parsing;
                                // rows added before that stay in the list, but the adapter is not
                                // told about them in this call.
                                String Fmid = jsonObjectMain.getString("Fmid");
                                String Fpid = jsonObjectMain.getString("Fpid");
                                String Fmstate = jsonObjectMain.getString("Fmstate");
                                String Fmaction = jsonObjectMain.getString("Fmaction");
                                String Fmgroups = jsonObjectMain.getString("Fmgroups");
                                String Fmgroupsmax = jsonObjectMain.getString("Fmgroupsmax");
                                String Fmgroupsvalue = jsonObjectMain.getString("Fmgroupsvalue");
                                String Fmgroupsmaxvalue = jsonObjectMain.getString("Fmgroupsmaxvalue");
                                String Fmunit = jsonObjectMain.getString("Fmunit");
                                String Fmgrouprest = jsonObjectMain.getString("Fmgrouprest");
                                String Fmstrength = jsonObjectMain.getString("Fmstrength");
                                String Fmdes = jsonObjectMain.getString("Fmdes");
                                String imgs;
                                // A missing or JSON null imgs becomes an empty string; otherwise
                                // the array is kept as its JSON text for the row to read.
                                if (jsonObjectMain.isNull("imgs")) {
                                    imgs = "";
                                } else {
                                    imgs = jsonObjectMain.getJSONArray("imgs").toString();
                                }
                                // The twelfth constructor argument is always null here.
                                InterSporPhase interSporPhase = new InterSporPhase(Fmid, Fpid, Fmstate, Fmaction, Fmgroups, Fmgroupsmax, Fmgroupsvalue, Fmgroupsmaxvalue, Fmunit, Fmgrouprest, Fmstrength, null, Fmdes, imgs);
                                interSportPhaseList.add(interSporPhase);
                            }
                            // Notified once per matching phase after all its actions are added,
                            // not once per row.
                            sportPhaseAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // An empty phase array shows the service error message and adds nothing.
                Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
