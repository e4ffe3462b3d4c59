/*
 * Displays the meals of the day whose Fweek is "7" from a weekly meal-plan JSON string, as an
 * expandable list with one group per meal. newInstance puts the string in the arguments and
 * onCreate reads it back. The first onCreateView calls setGui, then init, which binds an adapter
 * to the shared groupData and childData lists, then parseMealDatas, which fills them and calls
 * notifyDataSetChanged. onGroupExpand undoes the expansion of groups whose meal has blank Fycl and
 * Fremark.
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
 * 星期日
 */
public class MealSunFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener{
    private static final String TAG = "MealSunFragment";
    private ExpandableListView expandableListView;
    private InterMealWeekInfoAdapter mealWeekInfoAdapter;

    private List<Meal> groupData;
    /**
     * Index i holds a one-element list with the same Meal as groupData index i; onGroupExpand
     * fetches it with get(0).
     */
    private List<List<Meal>> childData;
    private List<Meal> tempArray;
    private String mealDatas;

    /**
     * Storing the JSON in the arguments lets the framework restore it when the fragment is
     * recreated.
     */
    public static MealSunFragment newInstance(String mealDatas) {
        MealSunFragment mealSunFragment = new MealSunFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mealDatas", mealDatas);
        mealSunFragment.setArguments(bundle);
        return mealSunFragment;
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
        // The inherited rootView is kept, so inflation, view lookup and parsing happen once, and
        // later calls return the filled view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inter_meal_week, null);
            this.setGui();
            this.init();
        }
        // A reused root may still be attached to its old container, and a view with a parent
        // cannot be added again, so it is detached here.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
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
        groupData = new ArrayList<Meal>();
        childData = new ArrayList<List<Meal>>();
        // Parsing mutates these exact lists and then notifies this adapter, so parseMealDatas has
        // to run after the adapter exists.
        mealWeekInfoAdapter = new InterMealWeekInfoAdapter(context,groupData,childData);
        expandableListView.setAdapter(mealWeekInfoAdapter);
        expandableListView.setGroupIndicator(null);  // 去掉组指示图标
        expandableListView.setOnGroupExpandListener(this);
        parseMealDatas(mealDatas);
    }


    /**
     * 解析数据
     */
    private void parseMealDatas(String mealDatas) {
        try {
            JSONArray jsonArray = new JSONArray(mealDatas);
            if(jsonArray.length() > 0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    // The value is trimmed before the string match, so " 7 " is accepted but "07"
                    // is not.
                    String fweek = dataObject.getString("Fweek").trim();
                    Log.e("星期：", fweek);
                    // The value is not kept, but a missing key makes getString throw JSONException
                    // and stops parsing; Fflag below is checked the same way.
                    dataObject.getString("Fweekname");
                    // Only the first day object whose Fweek is "7" is taken.
                    if(fweek.equals("7")){
                        JSONArray mealArray = dataObject.getJSONArray("meal");
                        Log.e("Sun_mealDatas", mealArray.toString());
                        if (mealArray.length() > 0) {
                            // The lists are cleared only if the day has meals; an empty meal array
                            // leaves them as they were.
                            groupData.clear();
                            childData.clear();
                            for (int j = 0; j < mealArray.length(); j++) {
                                JSONObject jsonObjectWeekMeal = mealArray.getJSONObject(j);
                                jsonObjectWeekMeal.getString("Fflag");
                                String Fmealvalue = jsonObjectWeekMeal.getString("Fmealvalue");
                                String Fremark = jsonObjectWeekMeal.getString("Fremark");
                                String Ftype = jsonObjectWeekMeal.getString("Ftype");
                                String Ftypename = jsonObjectWeekMeal.getString("Ftypename");
                                String Fycl = jsonObjectWeekMeal.getString("Fycl");
                                Meal meal = new Meal(Ftype, Ftypename, Fmealvalue, Fycl, Fremark);

                                groupData.add(meal);
                                // A separate list per group: meals m0 and m1 give groupData [m0,
                                // m1] and childData [[m0], [m1]].
                                tempArray = new ArrayList<Meal>();
                                tempArray.add(meal);
                                childData.add(tempArray);
                            }
                            mealWeekInfoAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }else {
                // Triggered only by an empty top-level array; with no Fweek "7" among the entries
                // the list just stays empty.
                Tool.DisplayToast_Long(context, getResources().getString(R.string.no_more_data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onGroupExpand(int groupPosition) {
        // Invoked after the group opens; when Fycl is " " and Fremark is "", both trim to "", so
        // the group is closed straight away.
        Meal meal = childData.get(groupPosition).get(0);
        if(meal.getFycl().trim().equals("") && meal.getFremark().trim().equals("")){
            expandableListView.collapseGroup(groupPosition);
        }
    }
}
