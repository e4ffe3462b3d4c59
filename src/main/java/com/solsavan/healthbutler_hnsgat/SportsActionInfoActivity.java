/*
 * Shows one sports activity, handed in as a serialized SportsAction under the "sportsAction" key,
 * together with its description, its unit and personal statistics, and two ranking lists that are
 * switched by tabs. initParms stores the activity, and initWidgetView reads it, so initParms has
 * to run first. initWidgetView then fills the header, loads the HTML body, builds the tabs and
 * starts asynchronous requests. Each response parser appends rows to a list that is shared with an
 * adapter and then refreshes the view. The menu button either applies for the activity or rates
 * it, depending on the status fields, and confirmApply and grade update those fields and the
 * button on success.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.SportsPersonRankBaseAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.SportsUnitRankActionBaseAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.entity.SportsAction;
import com.solsavan.healthbutler_hnsgat.entity.SportsActionUnitPersonTotal;
import com.solsavan.healthbutler_hnsgat.entity.SportsPersonRank;
import com.solsavan.healthbutler_hnsgat.entity.SportsUnitRank;
import com.solsavan.healthbutler_hnsgat.fragment.SportsActionPersonRankFragment;
import com.solsavan.healthbutler_hnsgat.fragment.SportsActionUnitRankFragment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment activity that also acts as the click listener for the back bar, the menu label and
 * the introduction panel, and sends each one to onClick by view id.
 */
public class SportsActionInfoActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

    /**
     * Set to this in initWidgetView, so it holds the screen that was initialised most recently.
     */
    public static SportsActionInfoActivity instance;
    private FragmentTabHost mTabHost;

    private LayoutInflater mLayoutInflater;

    /**
     * Holds one fragment class per tab, matched by index with mTextArray. Its length sets the tab
     * count, so the string array needs at least two entries.
     */
    private Class[] mFragmentArray = {SportsActionPersonRankFragment.class, SportsActionUnitRankFragment.class};

    /**
     * Tab labels taken from R.array.sports_action_info_tab. They are also the tab tags, so
     * onTabChanged receives them and shows them as the title.
     */
    private String[] mTextArray;


    /**
     * Each getTabItemView call overwrites view and textView, so after the tab loop they point at
     * the last tab's indicator.
     */
    private View view;
    private TextView textView;
    private TabHost.TabSpec tabSpec;


    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    @ViewInject(R.id.listView_person)
    private ListView listView_person;
    @ViewInject(R.id.listView_unit)
    private ListView listView_unit;

    @ViewInject(R.id.img_bg)
    private ImageView img_bg;

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;

    private WaitingDialog dialog;

    @ViewInject(R.id.view_sports_action_introduce)
    private LinearLayout view_sports_action_introduce;

    @ViewInject(R.id.ratingbarId_SI)
    private RatingBar ratingbarId_SI;

    /**
     * The rating dialog's widgets are looked up again each time grade() opens a new dialog.
     */
    private RatingBar ratingBarGrade;

    @ViewInject(R.id.view_person_data)
    private View view_person_data;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    private TextView tvEvaluate;
    /**
     * The activity being shown. onClick reads its status fields, and confirmApply changes
     * FMYSTATUS after a successful application.
     */
    public SportsAction sportsAction;
    private Button btnCancel;
    private Button btnConfirm;
    @ViewInject(R.id.tv_unit_name)
    private TextView tv_unit_name;
    @ViewInject(R.id.tv_unit_name1)
    private TextView tv_unit_name1;
    @ViewInject(R.id.tv_unit_name2)
    private TextView tv_unit_name2;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_sports_action)
    private TextView tv_sports_action;
    @ViewInject(R.id.tv_my_rank)
    private TextView tv_my_rank;
    @ViewInject(R.id.tv_my_mileage)
    private TextView tv_my_mileage;
    @ViewInject(R.id.tv_amount_mileage)
    private TextView tv_amount_mileage;
    @ViewInject(R.id.tv_challenge_number)
    private TextView tv_challenge_number;
    @ViewInject(R.id.tv_my_degree)
    private TextView tv_my_degree;
    @ViewInject(R.id.tv_my_wcd3)
    private TextView tv_my_wcd3;

    /**
     * Each of these lists is shared by reference with its adapter or with setUnitPersonTotalData.
     * The parsers only append to them, and an empty list is the signal to fetch again when a tab
     * is selected.
     */
    private List<SportsUnitRank> sportsUnitRanks;
    private List<SportsActionUnitPersonTotal> unitPersonTotals;
    private List<SportsPersonRank> personRanks;

    @ViewInject(R.id.tv_wclc)
    private TextView tv_wclc;
    @ViewInject(R.id.tv_wclc1)
    private TextView tv_wclc1;
    @ViewInject(R.id.tv_wcd)
    private TextView tv_wcd;
    @ViewInject(R.id.tv_wcd1)
    private TextView tv_wcd1;
    @ViewInject(R.id.tv_cyrs)
    private TextView tv_cyrs;
    @ViewInject(R.id.tv_cyrs1)
    private TextView tv_cyrs1;
    @ViewInject(R.id.tv_zrs)
    private TextView tv_zrs;
    @ViewInject(R.id.tv_zrs1)
    private TextView tv_zrs1;
    @ViewInject(R.id.tv_cyl)
    private TextView tv_cyl;
    @ViewInject(R.id.tv_cyl1)
    private TextView tv_cyl1;
    @ViewInject(R.id.tv_rjlc)
    private TextView tv_rjlc;
    @ViewInject(R.id.tv_rjlc1)
    private TextView tv_rjlc1;

    private SportsUnitRankActionBaseAdapter rankBaseAdapter;
    private SportsPersonRankBaseAdapter personRankBaseAdapter;


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initParms(Bundle parms) {
        // The Bundle must hold a SportsAction under "sportsAction". A value of any other type
        // makes the cast throw ClassCastException.
        sportsAction = (SportsAction) parms.getSerializable("sportsAction");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sports_action_info;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View mView) {
        // The title is fixed as 活动详情 here, and onTabChanged later replaces it with the tab label.
        instance = this;
        title_tv.setText("活动详情");
        menu1_tv.setOnClickListener(this);
        // Hides the menu button once the current time is past the application end date. If the
        // date cannot be parsed, the button stays visible.
        Date now = new Date();
        try {
            if (now.after(UtilMethed.getDate(sportsAction.getFAPPLYENDDATE()))) {
                menu1_tv.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A trimmed FMYSTATUS of "0" gives 报名 (apply), and any other value gives 评分 (rate).
        // onClick uses the same test to choose between confirmApply and grade.
        menu1_tv.setText(sportsAction.getFMYSTATUS().trim().equals("0") ? "报名" : "评分");
        // A trimmed FSTATUS of "0" overrides the label with 已结束 (ended), the same condition that
        // makes onClick refuse with a toast.
        if (sportsAction.getFSTATUS().trim().equals("0")) {
            menu1_tv.setText("已结束");
        }


        // This single waiting dialog is shared by getDataUnit, getDataPerson, grade and
        // confirmApply, and each of them dismisses it in both the success and failure callbacks.
        dialog = new WaitingDialog(SportsActionInfoActivity.this);
        dialog.setMsg(getString(R.string.pull_to_refresh_footer_refreshing_label));

        back_ly.setOnClickListener(this);
        view_sports_action_introduce.setOnClickListener(this);


        Tool.displayImage(this, sportsAction.getFTITLEIMG(), img_bg);
        tv_sports_action.setText(sportsAction.getFTITLE());

        // Must be created before the request below, because its parser appends the totals to this
        // list.
        unitPersonTotals = new ArrayList<>();

        getActivityUnitPersonTotal();


        // For example, start "2020-01-01" and end "2020-01-31" are shown as
        // "2020-01-01～2020-01-31".
        tv_date.setText(sportsAction.getFSTARTDATE() + "～" + sportsAction.getFENDDATE());
        tv_unit_name.setText(sportsAction.getFZZUNIT());


        // A positive FSCORE means the user has already rated the activity. The label becomes 已评分,
        // the button is disabled and the star bar shows the score, overriding the labels set
        // above. For example, "3.5" gives 3.5 stars. A non-numeric score leaves the button as it
        // was.
        try {
            if (Float.parseFloat(sportsAction.getFSCORE()) > 0) {
                menu1_tv.setText("已评分");
                menu1_tv.setEnabled(false);
                try {
                    ratingbarId_SI.setRating(Float.parseFloat(sportsAction.getFSCORE()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // FCONTENT is loaded as an HTML string with no base URL, so relative links inside it have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, sportsAction.getFCONTENT(), "text/html", "UTF-8", null);


        // The inflater and the label array must be ready before the tab loop, because
        // getTabItemView uses both.
        mLayoutInflater = LayoutInflater.from(this);
        mTextArray = getResources().getStringArray(R.array.sports_action_info_tab);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Fragments for the tabs are placed in R.id.realtabcontent and managed by the support
        // fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        tv_amount_mileage.setText(sportsAction.getFLC());
        tv_challenge_number.setText(sportsAction.getFRS());


        int count = mFragmentArray.length;

        // Each tab is tagged with its label, shown with an inflated indicator and backed by the
        // fragment class at the same index. The divider is reset on every pass, but only its final
        // value matters.
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置文字和内容
            tabSpec = mTabHost.newTabSpec(mTextArray[i])
                    .setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
            // 设置Tab按钮之间的分隔线为透明
            mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        }

        // The adapter is attached before getDataPerson is called, so the asynchronous parser can
        // append to personRanks and notify an adapter that is already bound. The person tab is the
        // first tab, so its data is fetched at once.
        personRanks = new ArrayList<>();
        personRankBaseAdapter = new SportsPersonRankBaseAdapter(this, personRanks);
        listView_person.setAdapter(personRankBaseAdapter);

        getDataPerson();

        // The unit list and its adapter are set up here but filled only when tab 1 is first
        // selected.
        sportsUnitRanks = new ArrayList<>();
        rankBaseAdapter = new SportsUnitRankActionBaseAdapter(sportsUnitRanks, this);
        listView_unit.setAdapter(rankBaseAdapter);

        // Tab 0 shows the person list and the personal data panel, and tab 1 shows the unit list.
        // Each tab fetches its data only while its list is empty, so switching back and forth
        // after a successful load sends no new request.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                Log.e(TAG, "tabId=" + s);
                Log.e(TAG, "mTabHost.getId();" + mTabHost.getCurrentTab());
                title_tv.setText(s);

                if (mTabHost.getCurrentTab() == 0) {
                    listView_unit.setVisibility(View.GONE);
                    listView_person.setVisibility(View.VISIBLE);
                    view_person_data.setVisibility(View.VISIBLE);
                    if (personRanks.size() == 0) {
                        getDataPerson();
                    }
                } else if (mTabHost.getCurrentTab() == 1) {
                    listView_person.setVisibility(View.GONE);
                    listView_unit.setVisibility(View.VISIBLE);
                    if (sportsUnitRanks.size() == 0) {
                        getDataUnit();
                    }
                }
            }
        });

        // The application dates are compared as strings. When start and end are equal, the menu
        // button is hidden whatever its label.
        if (sportsAction.getFAPPLYSTARTDATE().equals(sportsAction.getFAPPLYENDDATE())) {
            menu1_tv.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the statistics for this activity. It uses the base class's progress dialog rather
     * than the shared WaitingDialog and closes it in both callbacks.
     */
    private void getActivityUnitPersonTotal() {
        RequestParams params = new RequestParams();
        params.put("type", "MotionStatAPI");
        params.put("action", "GetActivityUnitPersonTotal");
        params.put("activityid", sportsAction.getFEVEID());
        params.put("authtoken", AppContext.getInstance().getUserToken());

        showProgressDialog(false, false);
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();
                // The response bytes are decoded with the platform default charset before parsing.
                parseGetActivityUnitPersonTotal(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }

        });
    }

    /**
     * Requires a "success" field. getString throws if it is missing, and the catch below absorbs
     * that. Boolean.parseBoolean accepts "true" in any letter case. An empty or missing Data array
     * does nothing and shows no toast, and any absent field becomes "" through optString.
     */
    private void parseGetActivityUnitPersonTotal(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json.trim());


            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.optJSONObject(i);

                        String FRWLC = object.optString("FRWLC");
                        String FWCLC = object.optString("FWCLC");
                        String FWCPER = object.optString("FWCPER");
                        String FCYRS = object.optString("FCYRS");
                        String FDWRS = object.optString("FDWRS");
                        String FTYPE = object.optString("FTYPE");
                        String FNAME = object.optString("FNAME");
                        String FCYPER = object.optString("FCYPER");
                        String FRJLC = object.optString("FRJLC");

                        SportsActionUnitPersonTotal entity = new SportsActionUnitPersonTotal(FRWLC, FWCLC, FWCPER, FCYRS, FDWRS, FTYPE, FNAME, FCYPER, FRJLC);
                        // Appends without clearing, so a second response would add its rows after
                        // the first set.
                        unitPersonTotals.add(entity);
                    }

                    // Called once after all rows are added, so the views reflect the whole batch.
                    setUnitPersonTotalData();

                }
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * FTYPE picks the target. Type 1 fills the first unit column, type 2 fills the second column
     * and type 3 fills the user's own completion and mileage, while other types are ignored. When
     * several rows share a type, the later row overwrites the earlier one. For example, FTYPE "2"
     * with FWCLC "12.5" sets tv_wclc1 to "12.5km".
     */
    private void setUnitPersonTotalData() {
        if (unitPersonTotals.size() > 0) {
            for (int i = 0; i < unitPersonTotals.size(); i++) {
                SportsActionUnitPersonTotal entity = unitPersonTotals.get(i);

                switch (Integer.valueOf(entity.getFTYPE())) {
                    case 1:
                        tv_unit_name1.setText(entity.getFNAME());
                        tv_wclc.setText(entity.getFWCLC() + "km");
                        tv_wcd.setText(entity.getFWCPER() + "%");
                        tv_cyrs.setText(entity.getFCYRS());
                        tv_zrs.setText(entity.getFDWRS());
                        tv_cyl.setText(entity.getFCYPER() + "%");
                        tv_rjlc.setText(entity.getFRJLC() + "km");
                        break;
                    case 2:
                        tv_unit_name2.setText(entity.getFNAME());
                        tv_wclc1.setText(entity.getFWCLC() + "km");
                        tv_wcd1.setText(entity.getFWCPER() + "%");
                        tv_cyrs1.setText(entity.getFCYRS());
                        tv_zrs1.setText(entity.getFDWRS());
                        tv_cyl1.setText(entity.getFCYPER() + "%");
                        tv_rjlc1.setText(entity.getFRJLC() + "km");
                        break;
                    case 3:
                        // Shown with fixed prefixes, for example FWCPER "80" becomes 完成度80%.
                        tv_my_wcd3.setText("完成度" + entity.getFWCPER() + "%");
                        tv_my_mileage.setText("已完成" + entity.getFWCLC() + "km");
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Requests only page 1 with a page size of 50, so at most the first 50 units are listed.
     */
    private void getDataUnit() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "MotionStatAPI");
        params.put("action", "GetActivityUnitSort");
        params.put("activityid", sportsAction.getFEVEID());
        params.put("pagesize", "50");
        params.put("curpage", "1");
        dialog.show();

        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                parseGetDataUnit(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }

        });

    }

    /**
     * Each unit row becomes a SportsUnitRank, with FCOUNTPER and FCOUNTUNIT trimmed. An error
     * response shows its msg in a long toast.
     */
    private void parseGetDataUnit(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json.trim());
            if (Boolean.parseBoolean(jsonObject.getString("success"))) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String FUID = object.optString("FUID");
                        String FUNAME = object.optString("FUNAME");
                        String FVALUE = object.optString("FVALUE");
                        String FSORT = object.optString("FSORT");
                        String FSCORE = object.optString("FSCORE");
                        String FCOUNT = object.optString("FCOUNT");
                        String FCOUNTPER = object.optString("FCOUNTPER").trim();
                        String FCOUNTUNIT = object.optString("FCOUNTUNIT").trim();
                        Log.e(TAG, "FCOUNT=" + FCOUNT);

                        SportsUnitRank entity = new SportsUnitRank(FUID, FUNAME, FVALUE, FSORT, FSCORE, FCOUNT, FCOUNTPER, FCOUNTUNIT);
                        sportsUnitRanks.add(entity);
                    }

                    // The adapter is notified first, and the list height is then recalculated to
                    // fit its rows, since the list sits inside a ScrollView. The scroll resets to
                    // the top.
                    rankBaseAdapter.notifyDataSetChanged();
                    scrollView.scrollTo(0, 0);
                    Tool.setListViewHeightBasedOnChildren(listView_unit);
                }
            } else {
                Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getDataUnit, this fetches only the first page of up to 50 people.
     */
    private void getDataPerson() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "MotionStatAPI");
        params.put("action", "GetPersonInActivitySort");
        params.put("activityid", sportsAction.getFEVEID());
        params.put("pagesize", "50");
        params.put("curpage", "1");
        dialog.show();
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                parseGetDataPerson(new String(responseBody));


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Unlike the unit response, Data is an object here. It holds the person array under PersonSort
     * and the user's own rank under FMYSORT, which is shown even when the array is empty. For
     * example, "7" gives 我当前排第7名.
     */
    private void parseGetDataPerson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json.trim());
            // optString turns a missing success field into "", which parses as false and leads to
            // the msg toast.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                JSONObject object1 = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = object1.optJSONArray("PersonSort");


                // FMYGXD and FMYVALUE are read and the results discarded.
                object1.optString("FMYGXD");
                String FMYSORT = object1.optString("FMYSORT");
                object1.optString("FMYVALUE");

                tv_my_rank.setText("我当前排第" + FMYSORT + "名");


                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // getString makes every field except FHIMGURL required. A missing one
                        // throws JSONException, which stops the loop at that row.
                        JSONObject object = jsonArray.getJSONObject(i);
                        String FUID = object.getString("FUID").trim();
                        String FUNAME = object.getString("FUNAME").trim();
                        String FVALUE = object.getString("FVALUE").trim();
                        String FHIMG = object.getString("FHIMG").trim();
                        String FNC = object.getString("FNC").trim();
                        String FSEX = object.getString("FSEX").trim();
                        String FUNITID = object.getString("FUNITID").trim();
                        String FUNITNAME = object.getString("FUNITNAME").trim();
                        String FSORT = object.getString("FSORT").trim();
                        String FHIMGURL = object.optString("FHIMGURL").trim();


                        SportsPersonRank entity = new SportsPersonRank(FUID, FUNAME, FVALUE, FHIMG, FNC, FSEX, FUNITID, FUNITNAME, FSORT, FHIMGURL);
                        personRanks.add(entity);
                    }

                    personRankBaseAdapter.notifyDataSetChanged();
                    // Here the height is fixed before scrolling to the top, in the reverse order
                    // of parseGetDataUnit.
                    Tool.setListViewHeightBasedOnChildren(listView_person);
                    scrollView.scrollTo(0, 0);
                }
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the indicator with no parent and labels it with mTextArray[index]. The result is
     * also stored in the shared view and textView fields.
     */
    private View getTabItemView(int index) {
        view = mLayoutInflater.inflate(R.layout.tab_sports_item_view, null);

        textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextArray[index]);

        return view;
    }


    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    /**
     * The menu action checks the ended status first, then the application status. A button
     * disabled after rating no longer delivers clicks. The introduction panel passes the same
     * SportsAction on as an extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.menu1_tv:
                if (sportsAction.getFSTATUS().trim().equals("0")) {
                    Tool.DisplayToast_Short(SportsActionInfoActivity.this, "报名已经结束");
                } else {
                    if (sportsAction.getFMYSTATUS().trim().equals("0")) {
                        confirmApply();
                    } else {
                        grade();
                    }
                }
                break;
            case R.id.view_sports_action_introduce:
                Intent intent = new Intent(this, SportsActionInfoIntroduceActivity.class);
                intent.putExtra("sportsAction", sportsAction);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new rating dialog on each call. The views are looked up only after setContentView,
     * because until then the dialog has none.
     */
    private void grade() {

        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setContentView(R.layout.dialog_grade);
        confirmDialog.setCanceledOnTouchOutside(true);
        ratingBarGrade = (RatingBar) confirmDialog.findViewById(R.id.ratingBar);
        tvEvaluate = (TextView) confirmDialog.findViewById(R.id.tv_grade);
        btnConfirm = (Button) confirmDialog.findViewById(R.id.bnt2);
        btnCancel = (Button) confirmDialog.findViewById(R.id.bnt1);

        // Maps the stars to a verdict: 0 gives 非常不满意, values below 1.5 give 不満意, values between
        // 1.5 and 3.5 give 一般, values between 3.5 and 5 give 满意, and exactly 5 gives 非常满意. For
        // example, 4.0 stars gives 满意. Until the stars change, tvEvaluate keeps its layout text.
        ratingBarGrade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (v == 0f) {
                    tvEvaluate.setText("非常不满意");
                } else if (v > 0f && v < 1.5) {
                    tvEvaluate.setText("不满意");
                } else if (v > 1.5 && v < 3.5) {
                    tvEvaluate.setText("一般");
                } else if (v > 3.5 && v < 5f) {
                    tvEvaluate.setText("满意");
                } else if (v == 5f) {
                    tvEvaluate.setText("非常满意");
                }
            }
        });


        // Submits the rating with status "4" and ftype "1". The star value goes in fvalue, and the
        // verdict text currently shown goes in fmsg.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the request, so the success callback can show the submitted
                // value even though the dialog is gone by then.
                final float ragting = ratingBarGrade.getRating();

                RequestParams params = new RequestParams();
                params.put("method", "eventappcz");
                params.put("type", "eventcode");
                params.put("authtoken", AppContext.getInstance().getUserToken());
                params.put("fpid", sportsAction.getFEVEID());
                params.put("status", "4");
                params.put("fvalue", String.valueOf(ratingBarGrade.getRating()));
                params.put("fmsg", tvEvaluate.getText().toString());
                params.put("ftype", "1");

                // The rating dialog closes before the request starts, so the shared waiting dialog
                // is the only one on screen.
                confirmDialog.dismiss();
                dialog.show();

                HttpUtil.get(params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        dialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            // Success is an exact "true" after trimming. Either way the server's
                            // msg is shown.
                            if (jsonObject.getString("success").trim().equals("true")) {
                                Tool.DisplayToast_Long(SportsActionInfoActivity.this, jsonObject.getString("msg"));
                                // Puts the screen into the same already-rated state that
                                // initWidgetView sets up for a positive FSCORE.
                                ratingbarId_SI.setRating(ragting);
                                menu1_tv.setText("已评分");
                                menu1_tv.setEnabled(false);
                            } else {
                                Tool.DisplayToast_Long(SportsActionInfoActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dialog.dismiss();
                    }
                });
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // Returning false lets every key, including Back, keep its default handling.
        confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        confirmDialog.show();
    }


    /**
     * Applies for the activity with status "1". On success the label changes to 评分 and
     * sportsAction is marked as applied, so the next tap rates.
     */
    private void confirmApply() {
        // Sends status "1" through HttpUtil.get, as grade does, rather than get1, which the
        // statistics and ranking requests use.
        RequestParams params = new RequestParams();
        params.put("method", "eventappcz");
        params.put("type", "eventcode");
        params.put("fpid", sportsAction.getFEVEID());
        params.put("status", "1");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        dialog.show();

        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // Compared without trimming, so only the exact string "true" counts as
                    // success.
                    if (jsonObject.getString("success").equals("true")) {
                        Tool.DisplayToast_Long(SportsActionInfoActivity.this, jsonObject.getString("msg"));
                        menu1_tv.setText("评分");
                        // Changing the local status makes the next menu tap go to grade instead of
                        // applying again.
                        sportsAction.setFMYSTATUS("1");
                    } else {
                        Tool.DisplayToast_Long(SportsActionInfoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // Only this request shows the error_service message on a network failure. The
                // others just close the dialog.
                Tool.DisplayToast_Long(SportsActionInfoActivity.this, SportsActionInfoActivity.this.getString(R.string.error_service));
            }
        });
    }




}
