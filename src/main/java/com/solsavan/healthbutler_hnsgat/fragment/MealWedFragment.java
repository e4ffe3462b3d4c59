/*
 * Shows the meals of the one entry in a JSON array of days whose "Fweek" field, after trimming, is
 * "3", as an expandable list. The JSON text travels from newInstance through the fragment
 * arguments into onCreate. init then builds the adapter and hands the text to parseMealDatas. That
 * method turns each meal into a group with a one-item child list holding the same Meal.
 * onGroupExpand closes a group straight away when that meal has neither an Fycl nor an Fremark
 * value to show.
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

public class MealWedFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener {

    private ExpandableListView expandableListView;
    private List<Meal> groupData;
    private List<List<Meal>> childData;
    private InterMealWeekInfoAdapter mealWeekInfoAdapter;
    private List<Meal> tempArray;
    private String mealDatas;
    private static final String TAG = "MealWedFragment";

    /**
     * Stores the JSON text under the "mealDatas" key, where onCreate reads it back; if the
     * fragment is built any other way, mealDatas stays null.
     */
    public static MealWedFragment newInstance(String mealDatas) {
        MealWedFragment mealWedFragment = new MealWedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mealDatas", mealDatas);
        mealWedFragment.setArguments(bundle);
        return mealWedFragment;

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
        // rootView is cached, so inflating, setGui and init run only once per fragment instance,
        // and later calls reuse the same view and its list data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inter_meal_week, null);
            setGui();
            init();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，
        // 要不然会发生这个rootview已经有parent的错误。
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

    /**
     * groupData and childData are created before parseMealDatas runs, because that method fills
     * them and then calls notifyDataSetChanged on the adapter built from them.
     */
    @Override
    public void init() {
        // 设置适配器显示内容
        groupData = new ArrayList<>();
        childData = new ArrayList<>();
        mealWeekInfoAdapter = new InterMealWeekInfoAdapter(context, groupData, childData);
        expandableListView.setAdapter(mealWeekInfoAdapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupExpandListener(this);
        parseMealDatas(mealDatas);
    }

    /**
     * Walks the top-level array, stops at the first day whose trimmed "Fweek" is "3", and turns
     * its "meal" array into list rows. A missing key makes getString throw a JSONException; it is
     * caught and printed, any rows added so far stay, and the adapter is not notified.
     */
    private void parseMealDatas(String mealDatas) {
        try {
            JSONArray jsonArray = new JSONArray(mealDatas);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataObject = jsonArray.getJSONObject(i);
                    String fweek = dataObject.getString("Fweek").trim();
                    Log.e("星期：", fweek);
                    // The value is discarded, but getString still throws when "Fweekname" is
                    // missing, so the key must be present; the same holds for "Fflag" below.
                    dataObject.getString("Fweekname");
                    if (fweek.equals("3")) {
                        JSONArray mealArray = dataObject.getJSONArray("meal");
                        Log.e("Wed_mealDatas", mealArray.toString());
                        if (mealArray.length() > 0) {
                            // Cleared before refilling, so parsing again replaces the rows instead
                            // of appending duplicates; an empty "meal" array leaves the old rows
                            // in place.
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
                                Meal meal = new Meal(Ftype, Ftypename, Fmealvalue, Fycl,Fremark);
                                groupData.add(meal);
                                // Each meal gets its own one-element child list, so group i and
                                // child i hold the same Meal; for example, 3 meals give 3 groups
                                // of one child each.
                                tempArray = new ArrayList<>();
                                tempArray.add(meal);
                                childData.add(tempArray);
                            }
                            mealWeekInfoAdapter.notifyDataSetChanged();
                        }
                        // Returns after the first matching day, so any later entry with "3" is
                        // ignored, even when the matched day had no meals.
                        return;
                    }
                }
            } else {
                // The toast appears only for an empty top-level array; a non-empty array with no
                // matching day shows nothing.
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
        // Child 0 is the same Meal as the group. If both Fycl and Fremark are blank after
        // trimming, the group is collapsed at once, so an empty detail row never shows.
        Meal meal = childData.get(groupPosition).get(0);
        if (meal.getFycl().trim().equals("") && meal.getFremark().trim().equals("")) {
            expandableListView.collapseGroup(groupPosition);
        }
    }
}
