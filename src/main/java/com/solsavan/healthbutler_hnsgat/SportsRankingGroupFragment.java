/*
 * Shows the unit ranking as two period views, monthly and yearly, switched by a radio group. On
 * creation it takes the sport from SportsRankingActivity.instance and fetches the first page of up
 * to 50 entries from the MotionStatAPI GetUnitSort action. Each period record, with its UnitSort
 * list, is parsed into SportsUnitData, and then the fragment for the selected period is shown.
 * switchfragment hides both child fragments and creates the selected one on first use, with a
 * bundle holding the sport and the parsed list. On later calls it only updates that fragment's
 * category and calls setData.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.SportsUnitData;
import com.solsavan.healthbutler_hnsgat.entity.SportsUnitRank;
import com.solsavan.healthbutler_hnsgat.fragment.SportsGroupMonthFrag;
import com.solsavan.healthbutler_hnsgat.fragment.SportsGroupYearFrag;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动排行界面中===>单位排行榜
 */
public class SportsRankingGroupFragment extends IBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public static SportsRankingGroupFragment instance = null;
    /**
     * Sport type as an int, 1 to 3 as in the activity; it is replaced from the activity's category
     * on creation and on every resume.
     */
    public int soprtsCategory = 1;//默认
    /**
     * Selected period: 3 for the monthly fragment and 5 for the yearly one, the only two values
     * switchfragment handles.
     */
    public int sportsTimeType = 3;//默认
    @ViewInject(R.id.unit_segmrv)
    private RadioGroup unit_segmrv;
    @ViewInject(R.id.unit_month_rdv)
    private RadioButton unit_month_rdv;
    @ViewInject(R.id.unit_yearly_rdv)
    private RadioButton unit_yearly_rdv;

    /**
     * The activity's fragment manager, not a child manager, so the period fragments are added to
     * R.id.content_fly through the activity.
     */
    private FragmentManager fragmentManager;
    private SportsGroupMonthFrag sportsGroupMonthFrag;
    private SportsGroupYearFrag sportsGroupYearFrag;

    private WaitingDialog dialog;

    /**
     * Filled only by parseGetData and handed into a new period fragment's bundle. It is never
     * cleared, so every parsed response is appended.
     */
    private List<SportsUnitData> sportsUnitDatas;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sports_ranking_group;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        instance = this;
        // Requires the activity to have set instance and a numeric category before this fragment
        // initializes.
        soprtsCategory = Integer.valueOf(SportsRankingActivity.instance.category);
        // Checked before the listener is attached, so this initial selection does not trigger
        // onCheckedChanged and switchfragment.
        unit_month_rdv.setChecked(true);
        dialog = new WaitingDialog(getActivity());
        dialog.setMsg(getString(R.string.pull_to_refresh_footer_refreshing_label));
        fragmentManager = getActivity().getSupportFragmentManager();
        unit_segmrv.setOnCheckedChangeListener(this);

        sportsUnitDatas = new ArrayList<>();
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "MotionStatAPI");
        params.put("action", "GetUnitSort");
        // Only the first page of 50 entries is requested.
        params.put("pagesize", String.valueOf(50));
        params.put("curpage", String.valueOf(1));
        dialog.show();
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                // The fragment may have been detached while the request ran; parsing would then
                // pass a null activity to the toasts.
                if (getActivity() == null) {
                    return;
                }
                // Decoded with the platform default charset.
                parseGetData(new String(responseBody));
            }
        });
    }

    /**
     * 解析获取的数据
     *
     * @param result
     */
    private void parseGetData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // success is read as a string, and parseBoolean accepts only "true" (ignoring case),
            // so any other value takes the msg branch. A missing success key throws and is caught
            // below.
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                // optJSONArray returns null if "Data" is missing, which is treated as no data.
                JSONArray jsonArrayData = jsonObject.optJSONArray("Data");
                if (jsonArrayData == null || jsonArrayData.length() == 0) {
                    Tool.DisplayToast_Short(getActivity(), "没有获取到数据");
                } else {
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObject1 = jsonArrayData.getJSONObject(i);
                        // optString yields an empty string for a missing field, so a record with
                        // absent fields still becomes an entry.
                        String FENDDATEMES = jsonObject1.optString("FENDDATEMES").trim();
                        String FMTYPE = jsonObject1.optString("FMTYPE").trim();
                        String FMYSORT = jsonObject1.optString("FMYSORT").trim();
                        String FMYVALUE = jsonObject1.optString("FMYVALUE").trim();
                        String FSORTMES = jsonObject1.optString("FSORTMES").trim();
                        String FYTYPE = jsonObject1.optString("FYTYPE").trim();
                        // Same for "UnitSort": a missing key gives an empty rank list.
                        JSONArray personSortJsonArray = jsonObject1.optJSONArray("UnitSort");
                        List<SportsUnitRank> sportsUnitRanks = new ArrayList<>();
                        if (personSortJsonArray != null && personSortJsonArray.length() > 0) {
                            for (int j = 0; j < personSortJsonArray.length(); j++) {
                               JSONObject  personSortObject = personSortJsonArray.getJSONObject(j);
                                String FUID = personSortObject.optString("FUID").trim();
                                String FUNAME = personSortObject.optString("FUNAME").trim();
                                String FVALUE = personSortObject.optString("FVALUE").trim();
                                String FSORT = personSortObject.optString("FSORT").trim();
                                String FSCORE = personSortObject.optString("FSCORE").trim();
                                String FCOUNT = personSortObject.optString("FCOUNT").trim();
                                String FCOUNTPER = personSortObject.optString("FCOUNTPER").trim();
                                String FCOUNTUNIT = personSortObject.optString("FCOUNTUNIT").trim();
                                SportsUnitRank unitRank = new SportsUnitRank(FUID,FUNAME,FVALUE,FSORT,FSCORE,FCOUNT,FCOUNTPER,FCOUNTUNIT);
                                sportsUnitRanks.add(unitRank);
                            }
                        }
                        // The constructor order differs from the read order: FMTYPE, FYTYPE,
                        // FMYSORT, FMYVALUE, FSORTMES, FENDDATEMES, then the ranks.
                        SportsUnitData sportsUnitData = new SportsUnitData(FMTYPE, FYTYPE, FMYSORT, FMYVALUE, FSORTMES, FENDDATEMES, sportsUnitRanks);
                        sportsUnitDatas.add(sportsUnitData);
                    }

                    // Reached only after a non-empty Data array. If the month view already exists,
                    // this updates and shows it instead of recreating it.
                    switchfragment();
                }
            } else {
                // A missing msg key throws JSONException, which the catch handles.
                Tool.DisplayToast_Short(getActivity(), jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            // Parse failures are only logged. Entries added before the failure stay in
            // sportsUnitDatas, and no fragment switch happens.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.unit_month_rdv:
                // Any other id keeps the current value, and switchfragment reshows that period.
                sportsTimeType = 3;
                break;
            case R.id.unit_yearly_rdv:
                sportsTimeType = 5;
                break;
        }
        switchfragment();
    }

    /**
     * 切换fragment
     */
    public void switchfragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both children are hidden first, so only the selected one is visible after the commit.
        hideFragments(transaction);
        Bundle bundle = new Bundle();
        bundle.putString("category", String.valueOf(soprtsCategory));
        // The list built in initWidgetView is an ArrayList, which is Serializable, so the cast
        // holds.
        bundle.putSerializable("list",(Serializable)sportsUnitDatas);
        switch (sportsTimeType) {
            case 3:
                if (sportsGroupMonthFrag == null) {
                    // The bundle is used only at creation; later switches never pass a new list.
                    sportsGroupMonthFrag = SportsGroupMonthFrag.newInstance(bundle);
                    transaction.add(R.id.content_fly, sportsGroupMonthFrag);
                } else {
                    // Uses the static instance and the activity's category rather than
                    // soprtsCategory, and setData reloads with it before the fragment is shown.
                    SportsGroupMonthFrag.instance.category = SportsRankingActivity.instance.category;
                    SportsGroupMonthFrag.instance.setData();
                    transaction.show(sportsGroupMonthFrag);
                }
                break;
            case 5:
                if (sportsGroupYearFrag == null) {
                    sportsGroupYearFrag = SportsGroupYearFrag.newInstance(bundle);
                    transaction.add(R.id.content_fly, sportsGroupYearFrag);
                } else {
                    SportsGroupYearFrag.instance.category = SportsRankingActivity.instance.category;
                    SportsGroupYearFrag.instance.setData();
                    transaction.show(sportsGroupYearFrag);
                }
                break;
        }
        // commitAllowingStateLoss lets this run from a network callback after the activity has
        // saved its state, but the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Hiding is skipped for a period fragment that has not been created yet.
        if (sportsGroupMonthFrag != null) {
            transaction.hide(sportsGroupMonthFrag);
        }
        if (sportsGroupYearFrag != null) {
            transaction.hide(sportsGroupYearFrag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a sport change made while this fragment was paused, then reshows the current
        // period.
        soprtsCategory = Integer.valueOf(SportsRankingActivity.instance.category);
        switchfragment();
    }
}
