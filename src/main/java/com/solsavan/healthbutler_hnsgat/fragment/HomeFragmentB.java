/*
 * Drives the home screen fragment. It inflates one cached root view, binds its buttons and fires
 * several independent HTTP requests: the news list, the home function links, carousel images,
 * badge counts, the user profile, a birthday flag, and weather with weekly sport figures. Their
 * callbacks parse JSON and write straight into the bound views. Each resume re-reads today's steps
 * from StepStore, refreshes the function links, broadcasts step data for upload and starts a
 * location client; its first usable city triggers one more weather request and then stops it.
 * Shared fields such as the news list, function list, carousel lists and selected row tie the
 * click handlers and onActivityResult to what the parsers stored earlier.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
import com.solsavan.healthbutler_hnsgat.BodyHealthActivity;
import com.solsavan.healthbutler_hnsgat.Discovery_Ay;
import com.solsavan.healthbutler_hnsgat.EncyclopediaActivity;
import com.solsavan.healthbutler_hnsgat.HeShunActivity;
import com.solsavan.healthbutler_hnsgat.HomeHealthActivity;
import com.solsavan.healthbutler_hnsgat.InformationActivity;
import com.solsavan.healthbutler_hnsgat.InformationInfoActivity;
import com.solsavan.healthbutler_hnsgat.MainActivityB;
import com.solsavan.healthbutler_hnsgat.MentalHealthActivity;
import com.solsavan.healthbutler_hnsgat.MyMedicalActivity;
import com.solsavan.healthbutler_hnsgat.MyReportActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.TeamHealthActivity;
import com.solsavan.healthbutler_hnsgat.ThinkHealthActivity;
import com.solsavan.healthbutler_hnsgat.adapter.InformationAdapterB;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.RequestCodeConstant;
import com.solsavan.healthbutler_hnsgat.entity.ADInfo;
import com.solsavan.healthbutler_hnsgat.entity.HomeFunction;
import com.solsavan.healthbutler_hnsgat.entity.HomeImageData;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler_hnsgat.todaysport.TodaySportActivity;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.util.ViewFactory;
import com.solsavan.healthbutler_hnsgat.view.CycleViewPager;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralActivity2;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.SolicitOpinionActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.EaseImageView;

/**
 * Acts as the single click listener for every bound view and for the news list rows. Other classes
 * reach the live fragment through the static instance field, which onCreateView assigns.
 */
public class HomeFragmentB extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "HomeFragment";

    /**
     * Today's step count; written by initTodaySteps on each resume and by refreshTodayData from
     * outside this class.
     */
    private TextView mystepstoday_tv;

    private Button btnHealthyCircle;
    private Button btnNotice;
    private Button btnMyPoint; // 我的健康币
    private Button btnEncyclopedia;
    private Button btnMyReport;
    private Button btnQuestionnaire;
    private Button btnMyMedical;
    private Button btnSolicitOpinion;

    private Button btnService; // 服务
    private TextView tvServiceRed;
    private Button btnHandStore; // 掌上乌海
    private TextView tvHandStoreRed;
    private Button btnGroupBuy; // 优惠团购
    private TextView tvGroupBuyRed;
    private Button btnBenefitService; // 贺顺

    private TextView tvConsultRedPoint; // 咨询消息红点
    private TextView tvConsultRedPointCount; // 咨询消息红点数
    private TextView tvSurveyRedPoint; // 调查问卷红点
    private TextView tvSurveyRedPoitCount; // 调查问卷红点数
    private TextView tvMyReportRedPoint; // 我的报告红点
    private TextView tvMyReportRedPointCount; // 我的报告红点数
    private TextView tvBenefitServiceRed;
    private TextView tvWeatherInfo; // 天气信息
    private TextView tvTemperature; // 温度
    private TextView tvPollutionIndex; // 污染指数
    private TextView tvPollutionLevel; // 污染等级
    private TextView watchsteps_tv; // 查看今日步数
    private View view_today_step;
    private TextView tvCity; // 城市
    /**
     * Four local drawables that only setWheelImageView uses, to fill the carousel without a server
     * list.
     */
    private int[] imageUrls = new int[]{R.drawable.img_home_wheel_health_icon_thought, R.drawable.img_home_wheel_health_icon_mentanl, R.drawable.img_home_wheel_health_icon_body, R.drawable.img_home_wheel_health_icon_family};
    private ReLoginDialog reLoginDialog;
    private RelativeLayout view_weather_info;

    private StepStore store;
    /**
     * Counts account mismatches seen by updateStepService; the warning toast shows only while it
     * is 0, and a matching account resets it to 0.
     */
    private int stepHint = 0; // 只提示一次

    /**
     * Carousel fragment plus its page views and data; views holds two more entries than infos
     * because of the looping padding added when the pages are built.
     */
    private CycleViewPager cycleViewPager;
    private List<ImageView> views = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();
    /**
     * Raw carousel entries from the server, cleared and refilled on each non-empty response before
     * being turned into ADInfo items.
     */
    private List<HomeImageData> imageDatas;
    /**
     * Server-defined function links: index 0, 1, 2 and 3 feed the hand store, group buy, benefit
     * service and service buttons, and the click handlers act only when exactly four entries are
     * present.
     */
    private List<HomeFunction> homeFunctions;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private ListView listView;
    private List<Information> informationList;
    private InformationAdapterB informationAdapterB;
    /**
     * Page number sent as pagemax in getInformation; starts at 1 and grows by one per tap on
     * view_change, with no step back.
     */
    private int page = 1;
    /**
     * Index of the news row opened for a result, or -1 when none is pending; onItemClick sets it
     * and onActivityResult consumes and resets it.
     */
    private int currentPoition = -1;
    private TextView tv_week_sports_number;
    private TextView tv_week_sports_mileage;
    private EaseImageView img_user_icon;
    private ImageView img_default;
    private LinearLayout view_images;
    private TextView tv_information_all;
    private ImageView view_thought_health;
    private ImageView view_mentanl_health;
    private ImageView view_body_health;
    private ImageView view_family_health;

    private Button btn_menu_right;

    private ImageView view_team_health;
    private LinearLayout view_change;
    /**
     * Reassigned each time onCreateView hands out the root view, so it points at the fragment that
     * most recently created its view.
     */
    public static HomeFragmentB instance;
    /**
     * Local file path of the last avatar passed to updateIcon; cleared in onDestroy.
     */
    public String imgString;
    private boolean isFirst = true;
    // 对话框
    private WaitingDialog waitingDialog;
    /**
     * Carousel click handling shared by both carousel fillers; the clicked ADInfo decides what
     * opens.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks do nothing unless the pager is in cycle mode, which both fillers turn on
            // before setData.
            if (cycleViewPager.isCycle()) {
                // Flag "3" asks the host activity, cast to MainActivityB, to show its dialog; any
                // other flag opens the link in AppLinkDetailsActivity, and an empty path does
                // nothing.
                if (info.getFlag().equals("3")) {
                    ((MainActivityB) getActivity()).showHppDialog();
                } else if (!TextUtils.isEmpty(info.getPath())) {
                    Intent intent = new Intent(getActivity(), AppLinkDetailsActivity.class);
                    intent.putExtra("url", info.getPath());
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The location client is built in onCreate, before any view exists, because onResume
        // starts it and onStop stops it; it uses the attached activity's application context.
        initLocation();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only once; later calls reuse it, so the bound views,
        // listeners and loaded data survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_c, null);
            setGui();
            init();
        }
        // 删除rootView的父控件
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A View can have only one parent, so the cached root is detached from its old container
        // first; adding it to a new one while still attached throws IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        instance = this;
        return rootView;
    }

    @Override
    public void setGui() {
        // Only looks views up; listeners are attached in init, so setGui must run before init.
        btnHealthyCircle = (Button) rootView.findViewById(R.id.btn_healthyCircle); // 健康园地
        mystepstoday_tv = (TextView) rootView.findViewById(R.id.mystepstoday_tv);
        btnNotice = (Button) rootView.findViewById(R.id.btn_notice); // 消息中心
        btnMyPoint = (Button) rootView.findViewById(R.id.btn_my_point); // 我的健康币
        btnMyMedical = (Button) rootView.findViewById(R.id.btn_myMedical); // 我的乌海医疗
        btnEncyclopedia = (Button) rootView.findViewById(R.id.btn_encyclopedia); // 健康百科
        btnMyReport = (Button) rootView.findViewById(R.id.btn_myReport); // 我的报告
        btnQuestionnaire = (Button) rootView.findViewById(R.id.btn_questionnaire); // 我要参调
        btnSolicitOpinion = (Button) rootView.findViewById(R.id.btn_solicitOpinion); // 意见征集

        btnService = (Button) rootView.findViewById(R.id.btn_service); // 服务
        tvServiceRed = (TextView) rootView.findViewById(R.id.tv_service_red);
        btnHandStore = (Button) rootView.findViewById(R.id.btn_handStore); // 掌上乌海
        tvHandStoreRed = (TextView) rootView.findViewById(R.id.tv_handStore_red);
        btnGroupBuy = (Button) rootView.findViewById(R.id.btn_groupBuy); // 优惠团购
        tvGroupBuyRed = (TextView) rootView.findViewById(R.id.tv_groupBuy_red);
        btnBenefitService = (Button) rootView.findViewById(R.id.btn_benefitService); // 贺顺
        tvBenefitServiceRed = (TextView) rootView.findViewById(R.id.tv_benefitService_red);
        tvWeatherInfo = (TextView) rootView.findViewById(R.id.tv_weatherInfo); // 天气信息
        tvTemperature = (TextView) rootView.findViewById(R.id.tv_temperature); // 温度
        tvPollutionIndex = (TextView) rootView.findViewById(R.id.tv_pollutionIndex); // 污染指数
        tvPollutionLevel = (TextView) rootView.findViewById(R.id.tv_pollutionLevel); // 污染等级
        watchsteps_tv = (TextView) rootView.findViewById(R.id.watchsteps_tv); // 查看今日步数
        view_today_step = rootView.findViewById(R.id.view_today_step); // 查看今日步数
        tvCity = (TextView) rootView.findViewById(R.id.tv_city);
        tvConsultRedPoint = (TextView) rootView.findViewById(R.id.tv_consult_red_point);
        tvConsultRedPointCount = (TextView) rootView.findViewById(R.id.tv_consult_red_point_count);
        tvSurveyRedPoint = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point);
        tvSurveyRedPoitCount = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point_count);
        tvMyReportRedPoint = (TextView) rootView.findViewById(R.id.tv_report_red_point);
        tvMyReportRedPointCount = (TextView) rootView.findViewById(R.id.tv_report_red_point_count);

        // The carousel is looked up by id in the host activity's fragment manager, not a child
        // manager; if no fragment with that id is registered there, cycleViewPager stays null.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        img_default = (ImageView) rootView.findViewById(R.id.img_default);
        view_images = (LinearLayout) rootView.findViewById(R.id.view_images);
        view_thought_health = (ImageView) rootView.findViewById(R.id.mind);
        view_mentanl_health = (ImageView) rootView.findViewById(R.id.mental);
        view_body_health = (ImageView) rootView.findViewById(R.id.body);
        view_family_health = (ImageView) rootView.findViewById(R.id.family);
        view_team_health = (ImageView) rootView.findViewById(R.id.team);
        btn_menu_right = (Button) rootView.findViewById(R.id.btn_menu_right);
        view_change = (LinearLayout) rootView.findViewById(R.id.view_change);
        listView = (ListView) rootView.findViewById(R.id.listView);
        tv_week_sports_number = (TextView) rootView.findViewById(R.id.tv_week_sports_number);
        tv_week_sports_mileage = (TextView) rootView.findViewById(R.id.tv_week_sports_mileage);
        img_user_icon = (EaseImageView) rootView.findViewById(R.id.img_user_icon);
        view_weather_info = (RelativeLayout) rootView.findViewById(R.id.view_weather_info);
        tv_information_all = (TextView) rootView.findViewById(R.id.tv_information_all);
    }

    /**
     * Shows element 0 of StepStore.getTemp() and assigns store, which updateStepService reads
     * right after in onResume; any exception is swallowed and the text keeps its old value.
     */
    private void initTodaySteps() {
        try {
            store = StepStore.getInstance();
            int[] data1 = store.getTemp();
            if (mystepstoday_tv != null) {
                mystepstoday_tv.setText(String.valueOf(data1[0]));
                Log.e(TAG, data1[0] + "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets outside code push new step text; ignored while the view isn't bound yet.
     */
    public void refreshTodayData(String todaysteps) {
        if (mystepstoday_tv != null) {
            mystepstoday_tv.setText(todaysteps);
            Log.e(TAG, todaysteps);
        }
    }

    @Override
    public void init() {
        // context must be set first, because the dialog, the adapter and every toast below use it.
        context = getActivity();
        view_today_step.setOnClickListener(this);
        imageDatas = new ArrayList<>();
        bdLocation = new BDLocation();
        // One waiting dialog is shared by getInformation and getUserInfo; each response or failure
        // dismisses it, so it closes when the first of those two requests finishes. It must exist
        // before either call shows it.
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("请稍等……");
        // The requests below run asynchronously with no fixed completion order; each callback
        // writes only the views its own parser touches.
        getBirthdayReminderData();
        homeFunctions = new ArrayList<>();
        functionUpdate();
        getImageList();
        getRedPointData();
        bdLocation.getCity();
        tvCity.setOnClickListener(this);
        // Weather is first requested for a fixed city name; once located, the location listener
        // requests it again for the real city and overwrites these values and the city label.
        getMyWeather("长沙");
        btnHealthyCircle.setOnClickListener(this);
        btnNotice.setOnClickListener(this);
        btnMyPoint.setOnClickListener(this);
        btnMyMedical.setOnClickListener(this);
        btnEncyclopedia.setOnClickListener(this);
        btnMyReport.setOnClickListener(this);
        btnQuestionnaire.setOnClickListener(this);
        btnSolicitOpinion.setOnClickListener(this);
        btnService.setOnClickListener(this);
        btnHandStore.setOnClickListener(this);
        btnGroupBuy.setOnClickListener(this);
        btnBenefitService.setOnClickListener(this);
        watchsteps_tv.setOnClickListener(this);
        view_thought_health.setOnClickListener(this);
        view_mentanl_health.setOnClickListener(this);
        view_body_health.setOnClickListener(this);
        view_family_health.setOnClickListener(this);
        btn_menu_right.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // informationList is created once and afterwards only cleared and refilled by
        // parseGetInformation; it is the list handed to the adapter, and each refill is followed
        // by notifyDataSetChanged.
        informationList = new ArrayList<>();
        informationAdapterB = new InformationAdapterB(context, informationList, "dj");
        listView.setAdapter(informationAdapterB);
        view_change.setOnClickListener(this);
        img_user_icon.setOnClickListener(this);
        tv_information_all.setOnClickListener(this);
        view_team_health.setOnClickListener(this);
        getInformation();
        getUserInfo();
    }

    /**
     * 获取资讯列表
     */
    private void getInformation() {
        // Asks for page number page with three items per page and an empty cid, showing the
        // waiting dialog until the reply or failure. Example: after two taps on view_change, page
        // is 3 and goes out as pagemax "3".
        RequestParams params = new RequestParams();
        params.put("method", "infolist");
        params.put("type", "info");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("cid", "");
        params.put("pagemax", Integer.toString(page));
        params.put("pagecount", "3");
        waitingDialog.show();
        HttpUtil.get(params, new MyHttpResponseHandler(getActivity()) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                waitingDialog.dismiss();
                parseGetInformation(new String(responseBody));
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
            }
        });
    }

    /**
     * 解析滚动资讯
     *
     * @param result
     */
    private void parseGetInformation(String result) {
        Log.e(TAG, result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // A sign of "1" opens a re-login dialog but parsing continues; a reply without a sign
            // key throws JSONException and nothing below runs.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray infoJsonArray = jsonObject.getJSONArray("data");
                // A non-empty page replaces all rows; an empty page keeps the old rows and only
                // shows the no-more-data toast, while page stays advanced.
                if (infoJsonArray.length() > 0) {
                    informationList.clear();
                    for (int i = 0; i < infoJsonArray.length(); i++) {
                        JSONObject inforMationJsonObject = infoJsonArray.getJSONObject(i);
                        String id = inforMationJsonObject.getString("xxid");
                        String title = inforMationJsonObject.getString("xxmc");
                        String content = inforMationJsonObject.getString("xxnr");
                        String date = inforMationJsonObject.getString("xxsj");
                        String praiseAmount = inforMationJsonObject.getString("dzs");
                        // Collect and share counts are not in the reply and are fixed at "1".
                        String collectAmount = "1";
                        String shareAmount = "1";
                        String imgTop = inforMationJsonObject.getString("ftp");
                        String senderId = inforMationJsonObject.getString("fbrid");
                        String senderName = inforMationJsonObject.getString("fbr");
                        String isPraise = inforMationJsonObject.getString("dzbs");
                        String commentAmount = inforMationJsonObject.getString("pls");
                        // istop is the one optional field, read with optString so it becomes ""
                        // when absent; any other missing key throws JSONException and ends parsing
                        // after the list was cleared and before notifyDataSetChanged runs.
                        String istop = inforMationJsonObject.optString("istop");
                        String readed = inforMationJsonObject.getString("readed");
                        String link = inforMationJsonObject.getString("link");
                        Information information = new Information(id, title, content, date, praiseAmount, collectAmount, shareAmount, imgTop, senderId, senderName, isPraise, commentAmount, readed, link);
                        information.setIstop(istop);
                        informationList.add(information);
                    }
                    informationAdapterB.notifyDataSetChanged();
                    // Once the adapter has the new rows, Tool sets the list view's height from its
                    // children.
                    Tool.setListViewHeightBasedOnChildren(listView);
                } else {
                    Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求获取当日天气
     */
    private void getMyWeather(String city) {
        // Uses the get1 helper; the same reply carries today's weather and this week's sport count
        // and distance.
        RequestParams params = new RequestParams();
        params.put("type", "MotionStatAPI");
        params.put("action", "GetWeekAndWeather");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        try {
            // Encoding with the default charset and decoding as UTF-8 returns the same text on
            // Android, whose default charset is UTF-8.
            params.put("cityname", new String(city.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The label is set before the request, so it shows the requested city even if the request
        // fails.
        tvCity.setText(city);
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetMyWeather(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 解析获取当日天气
     *
     * @param result
     */
    private void parseGetMyWeather(String result) {
        Log.e(TAG, "天气：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Boolean.parseBoolean accepts "true" in any case and treats a missing key ("") as
            // false, in which case every view keeps its old value.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                tvTemperature.setText(jsonObject.optString("wd").trim() + "℃");
                tvWeatherInfo.setText(jsonObject.optString("gk"));
                tvPollutionLevel.setText(jsonObject.optString("aqi"));
                // gklb stays 0 when the value is missing or non-numeric; 0 matches no case below,
                // so the background doesn't change.
                int gklb = 0;
                try {
                    gklb = Integer.valueOf(jsonObject.optString("gklb"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The fallback "0" applies only when a key is absent; an empty lic is also shown
                // as "0", while "3.2" is shown as it is.
                tv_week_sports_number.setText(jsonObject.optString("cis", "0"));
                String mail = jsonObject.optString("lic", "0");
                tv_week_sports_mileage.setText(TextUtils.isEmpty(mail) ? "0" : mail);

                // Codes 1 to 5 select the sunny, rain, snow, overcast and cloudy backgrounds; any
                // other code keeps the current background.
                switch (gklb) {
                    case 1:// 晴
                        view_weather_info.setBackgroundResource(R.drawable.weather_fine);
                        break;
                    case 2:// 雨
                        view_weather_info.setBackgroundResource(R.drawable.weather_rain);
                        break;
                    case 3:// 雪
                        view_weather_info.setBackgroundResource(R.drawable.weather_snow);
                        break;
                    case 4:// 阴
                        view_weather_info.setBackgroundResource(R.drawable.weather_overcast);
                        break;
                    case 5:// 多云
                        view_weather_info.setBackgroundResource(R.drawable.weather_cloudy);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片跳转链接列表
     */
    private void getImageList() {
        // Fetches the carousel entries; both the failure and the reply parsing are handled without
        // a waiting dialog.
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "getadvertpiclist");
        requestParams.put("type", "login");
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetImageList(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 解析获取图片跳转链接列表
     *
     * @param result
     */
    private void parseGetImageList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // fshowtime is a number of seconds turned into milliseconds for the pager, so "5"
                // becomes 5000. A missing key fails the whole reply, and a non-numeric value
                // throws after setData; either way the default image is shown.
                String fshowtime = jsonObject.getString("fshowtime");
                if (dataArray.length() > 0) {
                    imageDatas.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject imageObject = dataArray.getJSONObject(i);
                        String fid = imageObject.getString("fid");
                        Log.i("fid", fid);
                        String flink = imageObject.getString("flink");
                        Log.i("flink", flink);
                        String fpicname = imageObject.getString("fpicname");
                        Log.i("fpicname", fpicname);
                        String fpicpath = imageObject.getString("fpicpath");
                        Log.i("fpicpath", fpicpath);
                        String flag = imageObject.optString("flag");
                        HomeImageData homeImageData = new HomeImageData(fid, flink, fpicname, fpicpath, flag);
                        imageDatas.add(homeImageData);
                    }
                    // Each entry becomes an ADInfo whose type and path both hold the link; its
                    // flag decides the click handling in mAdCycleViewListener.
                    for (int i = 0; i < imageDatas.size(); i++) {
                        ADInfo info = new ADInfo();
                        info.setUrl(imageDatas.get(i).getFpicpath());
                        info.setContent(imageDatas.get(i).getFpicname());
                        info.setType(imageDatas.get(i).getFlink());
                        info.setPath(imageDatas.get(i).getFlink());
                        info.setFlag(imageDatas.get(i).getFlag());
                        infos.add(info);
                    }
                    // 将最后一个ImageView添加进来
                    views.add(Tool.getImageView(context, infos.get(infos.size() - 1).getUrl()));
                    for (int i = 0; i < infos.size(); i++) {
                        views.add(Tool.getImageView(context, infos.get(i).getUrl()));
                    }
                    // 将第一个ImageView添加进来
                    views.add(Tool.getImageView(context, infos.get(0).getUrl()));
                    // 设置循环，在调用setData方法前调用
                    cycleViewPager.setCycle(true);
                    cycleViewPager.setData(views, infos, mAdCycleViewListener);
                    // 多于一张图时自动轮播
                    if (imageDatas.size() > 1) {
                        // A single ad stays still; two or more scroll automatically.
                        cycleViewPager.setWheel(true);
                    }
                    // 设置轮播时间
                    cycleViewPager.setTime(Integer.valueOf(fshowtime) * 1000);
                    // 设置圆点指示图标组居中显示
                    cycleViewPager.setIndicatorCenter();
                    // Only a successful, non-empty list swaps the default image for the carousel;
                    // every other path below, any exception included, shows the default image and
                    // hides the carousel.
                    img_default.setVisibility(View.GONE);
                    view_images.setVisibility(View.VISIBLE);
                } else {
                    img_default.setVisibility(View.VISIBLE);
                    view_images.setVisibility(View.GONE);
                }
            } else {
                img_default.setVisibility(View.VISIBLE);
                view_images.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            img_default.setVisibility(View.VISIBLE);
            view_images.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (Exception e) {
            img_default.setVisibility(View.VISIBLE);
            view_images.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 首页功能模块
     */
    private void functionUpdate() {
        // Runs from init and again on every onResume, so the server's read flags reset these
        // badges each time the screen comes back.
        RequestParams params = new RequestParams();
        params.put("method", "firstlinklist");
        params.put("type", "friendlylink");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseFunctionData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 解析首页功能模块
     *
     * @param result
     */
    private void parseFunctionData(String result) {
        Log.e(TAG, "parseFunctionData:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                if (jsonArrayData.length() > 0) {
                    homeFunctions.clear();
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonFunction = jsonArrayData.getJSONObject(i);
                        String fid = jsonFunction.getString("fid");
                        String fname = jsonFunction.getString("fname");
                        String fstatus = jsonFunction.getString("fstatus");
                        String link = jsonFunction.getString("link");
                        String remark = jsonFunction.getString("remark");
                        String readed = jsonFunction.getString("readed");
                        String ywid = jsonFunction.getString("ywid");
                        homeFunctions.add(new HomeFunction(fid, fname, fstatus, link, remark, readed, ywid));
                    }
                    // Entries map by position: 0 hand store, 1 group buy, 2 benefit service, 3
                    // service. A dot shows when readed is 0 or less, so "0" shows it and "1" hides
                    // it. With fewer than four entries, or a non-numeric readed, the exception is
                    // caught and the remaining buttons keep their previous text and dots.
                    try {
                        btnHandStore.setText(homeFunctions.get(0).getFname());
                        tvHandStoreRed.setVisibility(Integer.valueOf(homeFunctions.get(0).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                        btnGroupBuy.setText(homeFunctions.get(1).getFname());
                        tvGroupBuyRed.setVisibility(Integer.valueOf(homeFunctions.get(1).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                        btnBenefitService.setText(homeFunctions.get(2).getFname());
                        // The benefit-service dot is hidden whatever its readed value.
                        tvBenefitServiceRed.setVisibility(View.GONE);
                        btnService.setText(homeFunctions.get(3).getFname());
                        tvServiceRed.setVisibility(Integer.valueOf(homeFunctions.get(3).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initTodaySteps has to run before updateStepService because it assigns store, which
        // updateStepService reads.
        initTodaySteps();
        functionUpdate();
        updateStepService();
        // Redraws the news rows so one marked read in onItemClick shows as read after returning
        // from its detail screen.
        informationAdapterB.notifyDataSetChanged();
        // Location restarts on each resume; the listener stops it again after the first non-empty
        // city.
        startLocation();
        isFirst = false;
    }

    /**
     * Derives distance as steps × 0.68, e.g. 10000 steps give 6800.0, which is sent as "6800"
     * after the int cast in the overload.
     */
    public void updateStepService() {
        int[] data1 = store.getTemp();
        updateStepService(data1[0], data1[0] * 0.68f);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location stops here, so it runs only between resume and stop.
        stopLocation();
    }

    /**
     * 上报数据给服务
     *
     * @param currentSteps
     */
    private void updateStepService(int currentSteps, double distance) {
        // The seven-day array is wrapped under Intermovestep, e.g.
        // {"Intermovestep":[{...},{...}]}; it is built on every call even when the first broadcast
        // is not sent.
        String sevenDataJson = "{\"Intermovestep\":" + getSevenDayData() + "}";
        Log.e(TAG, "7天的数据为：" + sevenDataJson);
        Log.e(TAG, "当前的数据为：" + currentSteps);
        // When Tool.isTodayFirst holds for the current user name, the seven-day batch goes out
        // with isSeven true. Both broadcasts set this app's package, so only its own receivers get
        // them.
        if (Tool.isTodayFirst(getActivity(), MainActivityB.instance.userName)) {
            Log.e(TAG, "// 今天第一次上传,以及是否同一个账号,上传7天数据");
            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson", sevenDataJson);
            // Fjourney carries the truncated distance; the calorie and fat fields go out empty,
            // and Fremark joins the MAC value and phone info with "_".
            intent.putExtra("Fjourney", "" + (int) distance);
            intent.putExtra("Fconsumekcal", "");
            intent.putExtra("Fsteps", currentSteps);
            intent.putExtra("Fburnfat", "");
            intent.putExtra("Fremark", MainActivityB.instance.getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());
            intent.putExtra("isSeven", true);
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }

        // Checked apart from the branch above, so both broadcasts can go out in one call; this one
        // carries only today's count with isSeven false.
        if (Tool.isTodayAndAccount(getActivity(), MainActivityB.instance.userName)) {
            Log.e(TAG, "// 当天同一账号保存当天步数");
            stepHint = 0;
            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson", "");
            intent.putExtra("Fjourney", "" + (int) distance);
            intent.putExtra("Fconsumekcal", "");
            intent.putExtra("Fsteps", currentSteps);
            intent.putExtra("Fburnfat", "");
            intent.putExtra("Fremark", MainActivityB.instance.getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());
            intent.putExtra("isSeven", false);
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        } else {
            // On a mismatch the toast appears only for the first one in a row; stepHint keeps
            // counting, so later resumes stay quiet until the account matches again.
            if (stepHint == 0) {
                Tool.DisplayToast_Short(context, "您当前登录的账号不是今天第一次登录的账号，您的步数不会再上传");
            }
            stepHint++;
        }
    }

    /**
     * 获取7天的数据
     *
     * @return
     */
    public String getSevenDayData() {
        // Builds JSON array text by hand from StepStore's per-day maps: each map becomes one
        // object whose values are all quoted strings, and the keys date, account, fremark and step
        // are renamed to Fexamtime, Fpersonid, Fremark and Fsteps. Example: two maps holding date
        // and step give [{"Fexamtime":"…","Fsteps":"…"},{…}]; an empty list gives [].
        List<HashMap<String, Object>> hashMaps = store.getEveryDay();
        Log.e(TAG, "集合：" + hashMaps.size());
        String stepSevenCount = "[";
        int j = 0;
        for (Map<String, Object> m : hashMaps) {
            j++;
            // j counts the maps, so every object after the first is preceded by a comma.
            if (j > 1) {
                stepSevenCount = stepSevenCount + ",{";
            } else {
                stepSevenCount = stepSevenCount + "{";
            }
            // i plays the same role for the fields inside one object; their order follows the
            // map's key iteration.
            int i = 0;
            for (String k : m.keySet()) {
                i++;
                // Values are cast to String, so each day map must hold String values.
                String value = (String) m.get(k);
                // Only date is compared after trimming, and its value goes through Tool.date1;
                // other keys must match exactly, and unmatched keys are copied as they stand.
                if (k.trim().equals("date")) {
                    k = "\"Fexamtime\"";
                    value = Tool.date1(value);
                } else if (k.equals("account")) {
                    k = "\"Fpersonid\"";
                } else if (k.equals("fremark")) {
                    k = "\"Fremark\"";
                } else if (k.equals("step")) {
                    k = "\"Fsteps\"";
                }
                if (i > 1) {
                    stepSevenCount = stepSevenCount + "," + k + ":\"" + value + "\"";
                } else {
                    stepSevenCount = stepSevenCount + k + ":\"" + value + "\"";
                }
            }
            stepSevenCount = stepSevenCount + "}";
        }
        stepSevenCount = stepSevenCount + "]";
        Log.e(TAG, "stepSevenCount:" + stepSevenCount);
        return stepSevenCount;
    }

    /**
     * 解析获取红点数
     *
     * @param result
     */
    public void parseGetRedPointData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if (jsonObject.getString("success").equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    // The five report codes 601 to 605 are summed into one badge. They start as
                    // null, so if any is missing Integer.valueOf throws NumberFormatException,
                    // which the catch below swallows, leaving the report badge unchanged.
                    String riskAssessmentRedCount = null; // 风险评估
                    String fitnessAssessmentCount = null; // 健康评估
                    String physicalTestReportCount = null; // 检验报告
                    String asanasPostureCount = null; // 身体姿态
                    String bmiCount = null; // BMI
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject redPointObject = jsonArray.getJSONObject(i);
                        String code = redPointObject.getString("code").trim();
                        String count = redPointObject.getString("count").trim();
                        String name = redPointObject.getString("name").trim();
                        // Code 10 drives the consult badge and code 40 the survey badge: the dot
                        // hides only for the exact text "0", and counts over 99 show "99+", so
                        // "150" shows "99+" and "7" shows "7".
                        if (code.equals("10")) {
                            if (count.equals("0")) {
                                tvConsultRedPoint.setVisibility(View.GONE);
                            } else {
                                tvConsultRedPoint.setVisibility(View.VISIBLE);
                            }
                            if (Integer.valueOf(count) > 99) {
                                tvConsultRedPointCount.setText("99+");
                            } else {
                                tvConsultRedPointCount.setText(count);
                            }
                        } else if (code.equals("40")) {
                            if (count.equals("0")) {
                                tvSurveyRedPoint.setVisibility(View.GONE);
                            } else {
                                tvSurveyRedPoint.setVisibility(View.VISIBLE);
                            }
                            if (Integer.valueOf(count) > 99) {
                                tvSurveyRedPoitCount.setText("99+");
                            } else {
                                tvSurveyRedPoitCount.setText(count);
                            }
                        } else if (code.equals("601")) {
                            riskAssessmentRedCount = count;
                        } else if (code.equals("602")) {
                            fitnessAssessmentCount = count;
                        } else if (code.equals("603")) {
                            physicalTestReportCount = count;
                        } else if (code.equals("604")) {
                            asanasPostureCount = count;
                        } else if (code.equals("605")) {
                            bmiCount = count;
                        }
                    }
                    // Example: 601=2, 602=0, 603=1, 604=0 and 605=0 give "3", so the report dot
                    // shows with the text "3".
                    String myRepointCount = String.valueOf(Integer.valueOf(riskAssessmentRedCount) + Integer.valueOf(fitnessAssessmentCount) + Integer.valueOf(physicalTestReportCount) + Integer.valueOf(asanasPostureCount) + Integer.valueOf(bmiCount));
                    Log.e("我的报告总红点数", myRepointCount);
                    if (myRepointCount.equals("0")) {
                        tvMyReportRedPoint.setVisibility(View.GONE);
                    } else {
                        tvMyReportRedPoint.setVisibility(View.VISIBLE);
                    }
                    if (Integer.valueOf(myRepointCount) > 99) {
                        tvMyReportRedPointCount.setText("99+");
                    } else {
                        tvMyReportRedPointCount.setText(myRepointCount);
                    }
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tool.DisplayToast_Long(context, e.toString());
            Log.e(TAG, e.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 获取红点数
     */
    public void getRedPointData() {
        // Called from init and again whenever an activity launched with request code 10 returns.
        RequestParams params = new RequestParams();
        params.put("method", "redcount");
        params.put("type", "abase");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetRedPointData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 获取污染指数、等级
     *
     * @param city
     */
    private void getWeatherPollutionLevel(String city) {
        // Sets the city label before the request and shows the shared waiting dialog until the
        // reply or failure.
        tvCity.setText(city);
        RequestParams params = new RequestParams();
        try {
            // URLDecoder.decode turns %XX sequences and '+' back into characters; a plain city
            // name passes through unchanged.
            params.put("city", URLDecoder.decode(city, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        waitingDialog.show();
        HttpUtil.getWeatherPollutionLevel(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                waitingDialog.dismiss();
                parseGetWeatherPollutionLevel(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
            }
        });
    }

    /**
     * 解析获取污染指数、等级
     *
     * @param result
     */
    private void parseGetWeatherPollutionLevel(String result) {
        Log.e(TAG, "GetWeatherPollutionLevel==" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // errNum "0" marks success; the index and level then go to their own labels, and any
            // other errNum leaves both labels as they were.
            if (jsonObject.getString("errNum").equals("0")) {
                JSONObject retData = jsonObject.getJSONObject("retData");
                String aqi = retData.getString("aqi");
                tvPollutionIndex.setText(aqi);
                String level = retData.getString("level");
                tvPollutionLevel.setText(level);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is used by the notice, questionnaire and report launches; when any of
        // them returns, the badge counts are fetched again whatever the result code.
        if (requestCode == 10) { // 根据新的返回值更新红点数
            getRedPointData();
        }
        if (requestCode == RequestCodeConstant.HOME_TO_INFORMATION_INFO) { // 资讯详情返回
            if (resultCode == getActivity().RESULT_OK) {
                boolean isParise = data.getBooleanExtra("isParise", false);
                boolean commed = data.getBooleanExtra("commed", false);
                boolean isShared = data.getBooleanExtra("isShared", false);
                // currentPoition ties this result to the row opened in onItemClick. Counts are
                // raised locally by one rather than fetched again, e.g. praise "12" becomes "13";
                // resetting to -1 stops a later result from changing the same row.
                if (currentPoition != -1) {
                    if (isParise) {
                        informationList.get(currentPoition).setPraiseAmount(String.valueOf(Integer.valueOf(informationList.get(currentPoition).getPraiseAmount()) + 1));
                    }
                    if (commed) {
                        informationList.get(currentPoition).setCommentAmount(String.valueOf(Integer.valueOf(informationList.get(currentPoition).getCommentAmount()) + 1));
                    }
                    if (isParise || commed) {
                        informationAdapterB.notifyDataSetChanged();
                    }
                    currentPoition = -1;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_menu_right:
                MainActivityB.instance.openRightMenu();
                break;
            case R.id.watchsteps_tv:
                intent = new Intent();
                intent.setClass(context, TodaySportActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_notice: // 消息中心
                intent = new Intent();
                intent.setClass(context, InformationActivity.class);
                // Request code 10 makes onActivityResult refresh the badges on return; the
                // questionnaire and report launches below use it too.
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_encyclopedia: // 健康百科
                intent = new Intent();
                intent.setClass(context, EncyclopediaActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_healthyCircle: // 健康圈
                intent = new Intent();
                intent.setClass(context, Discovery_Ay.class);
                startActivity(intent);
                break;
            case R.id.btn_questionnaire: // 我要参调
                intent = new Intent(context, SurveyChoiceActivity.class);
                intent.putExtra("servicetype", "");
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_my_point: // 我的健康币
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), MyIntegralActivity2.class);
                break;
            case R.id.btn_myMedical: // 我的乌海医疗
                intent = new Intent();
                intent.setClass(context, MyMedicalActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_myReport: // 我的报告
                intent = new Intent();
                intent.setClass(context, MyReportActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_solicitOpinion: // 意见征集
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_action", false);
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), SolicitOpinionActivity.class, bundle);
                break;
            case R.id.btn_handStore: // 掌上乌海
                tvHandStoreRed.setVisibility(View.GONE);
                // The three server-driven buttons hide their dot at once and report it read
                // through hideRedPoint. They open the entry's link in a viewer only when fstatus
                // is "1"; otherwise, or when the list doesn't hold exactly four entries, a
                // coming-soon toast shows. Each button passes its own statistics code to Tool.
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(0).getYwid());
                    if (homeFunctions.get(0).getFstatus().trim().equals("1")) { // 服务正常
                        Tool.statisticsCollection("1.01", null);
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeFunctions.get(0).getLink()));
                        startActivity(myIntent);
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
                break;
            case R.id.btn_groupBuy: // 优惠团购
                tvGroupBuyRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(1).getYwid());
                    if (homeFunctions.get(1).getFstatus().trim().equals("1")) { // 服务正常
                        Tool.statisticsCollection("1.02", null);
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeFunctions.get(1).getLink()));
                        startActivity(myIntent);
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
                break;
            case R.id.btn_benefitService: // 贺顺
                intent = new Intent();
                intent.setClass(context, HeShunActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_service: // 服务
                tvServiceRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(3).getYwid());
                    if (homeFunctions.get(3).getFstatus().trim().equals("1")) { // 服务正常
                        Tool.statisticsCollection("1.04", null);
                        // The service link opens only after the user confirms a non-cancelable
                        // dialog showing the entry's remark.
                        new AlertDialog.Builder(context).setMessage(homeFunctions.get(3).getRemark()).setTitle("温馨提醒").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeFunctions.get(3).getLink()));
                                startActivity(myIntent);
                            }
                        }).show();
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
                break;
            case R.id.img_user_icon:
                MainActivityB.instance.openLeftMenu();
                break;
            case R.id.tv_information_all:
                intent = new Intent(context, InformationActivity.class);
                startActivity(intent);
                break;
            // Moves to the next page of three items and replaces the shown rows with it.
            case R.id.view_change:
                page++;
                getInformation();
                break;
            case R.id.mental: // 心理健康
                intent = new Intent(context, MentalHealthActivity.class);
                startActivity(intent);
                break;
            case R.id.mind: // 思想健康
                intent = new Intent(context, ThinkHealthActivity.class);
                // Started through the activity context, so no result comes back here; the family
                // case does the same.
                context.startActivity(intent);
                break;
            case R.id.body: // 身体健康
                intent = new Intent(context, BodyHealthActivity.class);
                startActivity(intent);
                break;
            case R.id.family: // 家庭健康
                intent = new Intent(context, HomeHealthActivity.class);
                context.startActivity(intent);
                break;
            case R.id.team:
                // The cast holds because init sets context from getActivity().
                UtilMethed.GotoSomeWhereActivityNofinish((Activity) context, TeamHealthActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 去除红点
     */
    private void hideRedPoint(String ywid) {
        // Marks a function entry read on the server with ftype 701 and the entry's ywid; the reply
        // and any error are only logged.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "read");
        params.put("type", "abase");
        params.put("ftype", "701");
        params.put("fid", ywid);
        params.put("from", "android");

        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("点击红点返回数据onSuccess", "" + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("点击红点返回数据onSuccess", "" + error.toString());
            }
        });
    }

    /**
     * 请求获取当日天气
     */
    private void getWeatherInfo(String city) {
        // Same charset round trip as getMyWeather, then a request through getWeatherinfo whose
        // reply goes to parseGetWeatherInfo.
        RequestParams params = new RequestParams();
        try {
            params.put("city", new String(city.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpUtil.getWeatherinfo(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetWeatherInfo(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 解析获取当日天气
     *
     * @param result
     */
    private void parseGetWeatherInfo(String result) {
        Log.e(TAG, "天气预报信息：" + result);

        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // The payload sits under one top-level key holding an array; only its first element is
            // read, taking aqi.city for the air values and now plus now.cond for temperature and
            // conditions.
            if (!jsonObject.isNull("HeWeather data service 3.0")) {
                JSONArray jsonArray = jsonObject.optJSONArray("HeWeather data service 3.0");
                if (jsonArray.length() > 0) {
                    JSONObject aqiObject = jsonArray.optJSONObject(0);
                    JSONObject aqiDic = aqiObject.optJSONObject("aqi").optJSONObject("city");
                    JSONObject jsonWeather = aqiObject.optJSONObject("now");
                    JSONObject jsonWeatherr = jsonWeather.optJSONObject("cond");
                    tvTemperature.setText(jsonWeather.optString("tmp") + "°");
                    tvPollutionIndex.setText("空气" + aqiDic.optString("qlty"));
                    tvPollutionLevel.setText(aqiDic.optString("aqi"));
                    tvWeatherInfo.setText(jsonWeatherr.optString("jsonWeatherr"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取生日提醒
     */
    private void getBirthdayReminderData() {
        // Requests the birthday reminder; a failed request shows the error_service toast.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "getbirthdayreminder");
        params.put("type", "login");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetBirthdayReminderData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    /**
     * 解析获取生日提醒
     *
     * @param result
     */
    private void parseGetBirthdayReminderData(String result) {
        Log.e(TAG, result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Same sign check as the other parsers; the flag is then only logged.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            String flag = jsonObject.getString("flag");
            Log.e(TAG, "生日提醒flag：" + flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives fixes from the location client; only the city name of the first fix that has one is
     * used.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                String city = loc.getCity();
                if (!TextUtils.isEmpty(city)) {
                    ELog.e(TAG, "city---->" + city);
                    // 把定位的城市传给服务
                    String str = "";
                    // Trims a place suffix before asking for weather: one character for 市 or 州,
                    // two for 地区, so a three-character name ending in 市 keeps its first two
                    // characters. A name with none of these leaves str empty and no weather
                    // request is sent.
                    if (city.contains("市")) { // 市 是结尾," 市" 要删除
                        str = city.substring(0, city.length() - 1);
                    } else if (city.contains("州")) {
                        str = city.substring(0, city.length() - 1);
                    } else if (city.contains("地区")) {
                        str = city.substring(0, city.length() - 2);
                    }
                    if (!TextUtils.isEmpty(str)) {
                        Log.e(TAG, "str --->" + str);
                        getMyWeather(str);
                    }
                    // Location stops after the first non-empty city, even when str stayed empty; a
                    // null fix only shows a failure toast and keeps the client running.
                    stopLocation();
                }
            } else {
                Tool.DisplayToast_Short(getActivity(), "定位失败");
            }
        }
    };

    // 初始化定位
    private void initLocation() {
        // Built once from onCreate; startLocation and stopLocation reuse this client until
        // onDestroy destroys it.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        // 设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy fixes every 2 s, with address lookup turned on so getCity has a
        // value. setLocationProtocol is static, so it applies to every location client in the
        // process.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(10000);// 可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);// 可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);// 可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 可选，
        // 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        return mOption;
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Only onDestroy calls this; afterwards locationClient is null and startLocation or
        // stopLocation can't be used.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * The listener is registered again here because stopLocation unregisters it.
     */
    private void startLocation() {
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();// 启动定位
    }

    private void stopLocation() {
        // 注销定位监听
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stopLocation();// 停止定位
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyLocation();
        // Both avatar strings are dropped when the fragment is destroyed.
        imgString = null;
        imgWebPath = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes informationList directly; the item is passed under the extra key
        // spelled informaiton, which the detail screen must read back.
        Information information = informationList.get(position);
        Intent intent;
        switch (parent.getId()) {
            case R.id.listView:
                intent = new Intent();
                intent.putExtra("informaiton", information);
                intent.setClass(context, InformationInfoActivity.class);
                startActivityForResult(intent, RequestCodeConstant.HOME_TO_INFORMATION_INFO);
                // The row is marked read on the server and locally before any result comes back;
                // onResume redraws it.
                submitRedPoint(information.getId());
                informationList.get(position).setReaded("1");
                currentPoition = position;
                break;

            default:
                break;
        }
    }

    /**
     * 提交 已读 红点
     *
     * @param fid
     */
    private void submitRedPoint(String fid) {
        // Reports a news item as read with ftype 102 and its id; a failed request shows the
        // error_service toast.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "read");
        params.put("type", "abase");
        params.put("ftype", "102");
        params.put("fid", fid);
        params.put("from", "Android");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseSubmitRedPiont(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    /**
     * 解析已读返回值
     *
     * @param result
     */
    private void parseSubmitRedPiont(String result) {
        Log.e(TAG, result.trim());
        try {
            // Only checks that the reply parses as JSON; its content is not used.
            JSONObject jsonObject = new JSONObject(result.trim());

        } catch (JSONException e) {
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    /**
     * Fills the carousel from the four local drawables, storing each resource id as text in the
     * url field and turning it back into an int with Integer.valueOf. It uses the same N + 2
     * padding as parseGetImageList and a fixed 2000 ms interval, and sets no flag or path.
     */
    private void setWheelImageView() {
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);

        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl("" + imageUrls[i]);
            info.setContent("图片-->" + i);
            infos.add(info);
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getDrawableImageView(context, Integer.valueOf(infos.get(infos.size() - 1).getUrl())));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getDrawableImageView(context, Integer.valueOf(infos.get(i).getUrl())));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getDrawableImageView(context, Integer.valueOf(infos.get(0).getUrl())));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置自动轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(2000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Shows the shared waiting dialog until the profile reply or failure arrives.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "myhomepage");
        params.put("type", "login");
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                waitingDialog.dismiss();
                parseGetUserInfo(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
            }
        });
    }

    /**
     * dataObject keeps the data object of the last successful profile reply; imgWebPath keeps the
     * server's avatar value.
     */
    private JSONObject dataObject = null;
    public String imgWebPath;

    /**
     * 根据返回数据更新个人信息
     *
     * @param result
     */
    private void parseGetUserInfo(String result) {
        Log.e(TAG, "result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if (jsonObject.getString("success").equals("true")) {
                dataObject = jsonObject.getJSONObject("data");
                String userNmae = dataObject.getString("xm");
                String sex = dataObject.getString("sex");
                String phone = dataObject.getString("lxfs");
                String phone2 = dataObject.getString("lxfs2");
                String policeNumber = dataObject.getString("jybh");
                String personAlized = dataObject.getString("gxqm");
                String nick = dataObject.getString("nc");
                String birthday = dataObject.getString("csrq");
                String healthAccount = dataObject.getString("jkglh");
                String workAddress = dataObject.getString("dwdz");
                String carNumber = dataObject.getString("cph");
                String headimage = "";
                // The literal text "null", which getString returns for a JSON null, counts as no
                // avatar, as does an empty value.
                if (dataObject.getString("headimage").trim().equals("null"))
                    headimage = "";
                else
                    headimage = dataObject.getString("headimage").trim();

                // The profile is stored app-wide in AppContext before the avatar is set.
                AppContext.getInstance().setUsermodel(new CurUserModel(userNmae, sex, phone, policeNumber, personAlized, nick, birthday, healthAccount, workAddress, carNumber));
                if (headimage.equals("null") || headimage.isEmpty()) {
                    // Without an avatar the picture depends on sex: "男" gets one default drawable
                    // and any other value the other.
                    if (sex.equals("男")) {
                        img_user_icon.setImageResource(R.drawable.cpolice);
                    } else {
                        img_user_icon.setImageResource(R.drawable.woman);
                    }
                } else {
                    // The server value is both decoded through ImageUtil for this view and passed
                    // on to the left menu when that fragment exists.
                    imgWebPath = headimage;
                    img_user_icon.setImageBitmap(ImageUtil.parseBitmap(headimage));
                    if (MenuLeftFragment.instance != null) {
                        MenuLeftFragment.instance.updateIcon(headimage);
                    }
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in init; only getCity is called on it there.
     */
    private BDLocation bdLocation;

    /**
     * Shows a local image file as the avatar through Glide, which ties the load to this fragment's
     * lifecycle, and passes the same path to the left menu if it exists.
     */
    public void updateIcon(String path) {
        imgString = path;
        Glide.with(this).load(new File(path)).into(img_user_icon);
        if (MenuLeftFragment.instance != null) {
            MenuLeftFragment.instance.updateAvatar(path);
        }
    }
}
