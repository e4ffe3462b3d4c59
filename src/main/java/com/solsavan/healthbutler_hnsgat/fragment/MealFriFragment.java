/*
 * Shows the Friday meals from a week of diet-intervention data as an expandable list. The JSON
 * text comes in through newInstance and the arguments bundle, and the first onCreateView builds
 * the view and parses it. Each meal of the entry whose Fweek is "5" becomes both a group and the
 * only child of that group. Expanding a group whose meal has no Fycl and no Fremark closes it
 * again at once.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.InterMealWeekInfoAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.Meal;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适用于饮食干预信息
 * 周5
 */
public class MealFriFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener {
    private static final String TAG = "MealFriFragment";
    private ExpandableListView expandableListView;
    private InterMealWeekInfoAdapter mealWeekInfoAdapter;
    private List<Meal> groupData;
    /**
     * Parallel to groupData: entry i is a one-item list holding the same Meal as group i.
     */
    private List<List<Meal>> childData;
    /**
     * Holds the child list built for the most recent meal; each one is also stored in childData.
     */
    private List<Meal> tempArray;
    private String mealDatas;

    /**
     * The data is stored in the arguments bundle so that a recreated fragment gets it back in
     * onCreate.
     */
    public static MealFriFragment newInstance(String mealDatas) {
        MealFriFragment mealFriFragment = new MealFriFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mealDatas", mealDatas);
        mealFriFragment.setArguments(bundle);
        return mealFriFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mealDatas = bundle.getString("mealDatas");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built and parsed only once, so the groups are not added again when the view is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inter_meal_week, null);
            setGui();
            init();
        }
        // Removed from its old parent first, because a view already attached to a container cannot
        // be added to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
    }

    @Override
    public void init() {
        groupData = new ArrayList<>();
        childData = new ArrayList<>();
        mealWeekInfoAdapter = new InterMealWeekInfoAdapter(context, groupData, childData);
        expandableListView.setAdapter(mealWeekInfoAdapter);
        // A null indicator hides the default expand arrow next to each group.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupExpandListener(this);
        parseMealDatas(mealDatas);
    }

    private void parseMealDatas(String mealDatas) {
        try {
            // Expects an array of day objects, each with Fweek, Fweekname and a meal array.
            JSONArray jsonArray = new JSONArray(mealDatas);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String fweek = jsonObject1.getString("Fweek").trim();
                    Log.e("星期：", fweek);
                    jsonObject1.getString("Fweekname");
                    // Only the entry whose trimmed Fweek is "5" is used, and the break below ends
                    // the search after the first one.
                    if (fweek.equals("5")) {
                        JSONArray Fir_mealDatas = jsonObject1.getJSONArray("meal");
                        Log.e("Fir_mealDatas", Fir_mealDatas.toString());
                        if (Fir_mealDatas.length() > 0) {
                            // Cleared only when the Friday entry has meals, so an empty meal array
                            // leaves the list as it was.
                            groupData.clear();
                            childData.clear();
                            for (int j = 0; j < Fir_mealDatas.length(); j++) {
                                JSONObject jsonObjectWeekMeal = Fir_mealDatas.getJSONObject(j);
                                jsonObjectWeekMeal.getString("Fflag");
                                String Fir_Fmealvalue = jsonObjectWeekMeal.getString("Fmealvalue");
                                String Fir_Fremark = jsonObjectWeekMeal.getString("Fremark");
                                String Fir_Ftype = jsonObjectWeekMeal.getString("Ftype");
                                String Fir_Ftypename = jsonObjectWeekMeal.getString("Ftypename");
                                String Fir_Fycl = jsonObjectWeekMeal.getString("Fycl");
                                // Built from Ftype, Ftypename, Fmealvalue, Fycl and Fremark; a
                                // missing key throws and stops the parse.
                                Meal meal = new Meal(Fir_Ftype, Fir_Ftypename, Fir_Fmealvalue, Fir_Fycl, Fir_Fremark);
                                groupData.add(meal);
                                tempArray = new ArrayList<Meal>();
                                tempArray.add(meal);
                                // Three meals give groups [m0, m1, m2] and children [[m0], [m1],
                                // [m2]], so each group opens to one row for the same meal.
                                childData.add(tempArray);
                            }
                            mealWeekInfoAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            } else {
                // An empty week array shows the no-more-data message instead of an empty list.
                Tool.DisplayToast_Long(context, getResources().getString(R.string.no_more_data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Reads the only child, which is the same Meal object as the group.
        Meal meal = childData.get(groupPosition).get(0);
        // When both trimmed fields are empty there is nothing to show below the group, so it is
        // closed right after it opens.
        if (meal.getFycl().trim().equals("") && meal.getFremark().trim().equals("")) {
            expandableListView.collapseGroup(groupPosition);
        }
    }
}
