/*
 * Home screen of the app: builds its view once, wires click handling, and fires asynchronous HTTP
 * requests for the birthday reminder, bottom feature links, carousel images, badge counts and the
 * weather of a fixed default city. Each reply is parsed on its callback straight into the widgets
 * that setGui found. Every onResume reads today's steps from StepStore, refreshes the feature
 * links, broadcasts step data to an upload receiver inside the app's own package, and starts
 * continuous location updates. The location listener requests weather for the resolved city and
 * then stops updates; onStop also stops them, and onDestroy releases the client created in
 * onCreate. Clicks open activities or server-supplied links.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.Discovery_Ay;
import com.solsavan.healthbutler_hnsgat.EncyclopediaActivity;
import com.solsavan.healthbutler_hnsgat.HeShunActivity;
import com.solsavan.healthbutler_hnsgat.InformationActivity;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.MyMedicalActivity;
import com.solsavan.healthbutler_hnsgat.MyReportActivity;
import com.solsavan.healthbutler_hnsgat.NoticesBirthdayReminderInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.ADInfo;
import com.solsavan.healthbutler_hnsgat.entity.HomeFunction;
import com.solsavan.healthbutler_hnsgat.entity.HomeImageData;
import com.solsavan.healthbutler_hnsgat.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler_hnsgat.todaysport.TodaySportActivity;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.CycleViewPager;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralActivity2;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.SolicitOpinionActivity;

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

/**
 * Relies on BaseFragment for the rootView and context fields. It acts as the single
 * OnClickListener for its widgets and tells them apart by view id in onClick.
 */
public class HomeFragmentA extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";
    /**
     * Assigned in every onCreateView, so it refers to the fragment instance that most recently
     * handed out its view. Being static, it keeps that fragment reachable after the fragment is
     * destroyed.
     */
    public static HomeFragmentA instance;
    /**
     * Created fresh in init. The city label is filled from weather replies and the map location
     * listener, not from this object.
     */
    private BDLocation bdLocation;
    // 生日提醒
    private LinearLayout llBirthdayReminder;
    // 轮播图
    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages handed to CycleViewPager. parseGetImageList builds them as one copy of the
     * last ad, then every ad in order, then one copy of the first ad, so N ads give N + 2 views.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * One entry per ad in server order. url holds the picture path, content holds the picture
     * name, and type holds the link that onImageClick opens.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Parsed ad records. The list is created in init and is cleared before refilling only when a
     * reply carries at least one item, so an empty reply keeps the old records.
     */
    private List<HomeImageData> imageDatas;
    // 图片默认
    private ImageView img_default;
    /**
     * Carousel container. Every branch of parseGetImageList sets it to the opposite visibility of
     * img_default.
     */
    private LinearLayout view_images;
    // 底部按钮
    private Button btnHealthyCircle, btnNotice, btnMyPoint, btnMyMedical, btnEncyclopedia, btnMyReport, btnQuestionnaire, btnSolicitOpinion, btnService,
            btnHandStore, btnGroupBuy, btnBenefitService;
    // 底部几个新图标的红点
    private TextView tvGroupBuyRed, tvServiceRed, tvHandStoreRed, tvBenefitServiceRed;
    // 轮播图下面城市,天气,污染  以及详情
    private TextView tvCity, tvWeatherInfo, tvTemperature, tvPollutionIndex, tvPollutionLevel, watchsteps_tv;   // 查看运动步数
    /**
     * Registered with this fragment as its click listener in init.
     */
    private View view_today_step;
    // 提示非当天首次登录账号的次数
    private int  stepHint = 0;
    /**
     * Each badge has a dot view and a count view. The dot's visibility follows whether the count
     * is zero, and the count text is capped at "99+". Both are set in parseGetRedPointData.
     */
    private TextView tvConsultRedPoint, tvConsultRedPointCount;    // 在线咨询小红点
    private TextView tvSurveyRedPoint, tvSurveyRedPoitCount;    // 疾病问卷小红点
    private TextView tvMyReportRedPoint, tvMyReportRedPointCount;    // 我的报告小红点
    //运动步数（今天）
    private TextView mystepstoday_tv;
    /**
     * Assigned in initTodaySteps. updateStepService and getSevenDayData dereference it, so it must
     * be set before either of them runs.
     */
    private StepStore store;
    /**
     * Bottom feature entries in server order. parseFunctionData and onClick treat index 0 as the
     * hand store, 1 as group buy, 2 as benefit service and 3 as service. onClick reads them only
     * when exactly four are present.
     */
    private List<HomeFunction> homeFunctions;
    /**
     * Built once in init as non-cancellable. getWeatherPollutionLevel shows it, and both of that
     * request's callbacks dismiss it.
     */
    private WaitingDialog waitingDialog;
    /**
     * Replaced with a new dialog each time a birthday or badge reply has sign equal to "1".
     */
    private ReLoginDialog reLoginDialog;
    /**
     * Created in onCreate by initLocation, so it exists before the first onResume calls
     * startLocation. destroyLocation sets it to null, after which start and stop calls would
     * throw.
     */
    private AMapLocationClient locationClient = null;
    /**
     * The client is configured with the separate option object returned by getDefaultOption; this
     * field is only cleared in destroyLocation.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * 轮播图点击事件的监听器
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks act only while cycle mode is on, which parseGetImageList switches on before
            // setData. The ad's type field carries its link, and an empty link yields no action.
            if (cycleViewPager.isCycle()) {
                if (!TextUtils.isEmpty(info.getType())) {
                    // Uri.parse takes the link as it is, and ACTION_VIEW leaves the choice of the
                    // opening app to the system.
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getType()));
                    startActivity(myIntent);
                }
            }

        }

    };
    /**
     * Cleared at the end of each onResume.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initLocation needs getActivity(), which is non-null here because onCreate runs after the
        // fragment is attached.
        super.onCreate(savedInstanceState);
        // 初始化定位
        initLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in rootView across view recreations. setGui and init,
        // including the requests init sends, therefore run once per fragment instance, while the
        // work in onResume repeats on every resume.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_a, null);
            setGui();
            init();
        }
        // A cached rootView can still belong to the previous container. Detaching it first
        // prevents the IllegalStateException Android throws when a view that already has a parent
        // is added to a new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        instance = this;

        return rootView;
    }

    /**
     * Looks up every widget on rootView. init registers listeners on these references, so this
     * must run first, as onCreateView does.
     */
    @Override
    public void setGui() {
        btnHealthyCircle = (Button) rootView.findViewById(R.id.btn_healthyCircle);
        mystepstoday_tv = (TextView) rootView.findViewById(R.id.mystepstoday_tv);
        btnNotice = (Button) rootView.findViewById(R.id.btn_notice);
        btnMyPoint = (Button) rootView.findViewById(R.id.btn_my_point);
        btnMyMedical = (Button) rootView.findViewById(R.id.btn_myMedical);
        btnEncyclopedia = (Button) rootView.findViewById(R.id.btn_encyclopedia);
        btnMyReport = (Button) rootView.findViewById(R.id.btn_myReport);
        btnQuestionnaire = (Button) rootView.findViewById(R.id.btn_questionnaire);
        btnSolicitOpinion = (Button) rootView.findViewById(R.id.btn_solicitOpinion);
        btnService = (Button) rootView.findViewById(R.id.btn_service);
        tvServiceRed = (TextView) rootView.findViewById(R.id.tv_service_red);
        btnHandStore = (Button) rootView.findViewById(R.id.btn_handStore);
        tvHandStoreRed = (TextView) rootView.findViewById(R.id.tv_handStore_red);
        btnGroupBuy = (Button) rootView.findViewById(R.id.btn_groupBuy);
        tvGroupBuyRed = (TextView) rootView.findViewById(R.id.tv_groupBuy_red);
        btnBenefitService = (Button) rootView.findViewById(R.id.btn_benefitService);
        tvBenefitServiceRed = (TextView) rootView.findViewById(R.id.tv_benefitService_red);
        tvWeatherInfo = (TextView) rootView.findViewById(R.id.tv_weatherInfo);
        tvTemperature = (TextView) rootView.findViewById(R.id.tv_temperature);
        tvPollutionIndex = (TextView) rootView.findViewById(R.id.tv_pollutionIndex);
        tvPollutionLevel = (TextView) rootView.findViewById(R.id.tv_pollutionLevel);
        watchsteps_tv = (TextView) rootView.findViewById(R.id.watchsteps_tv);
        view_today_step =  rootView.findViewById(R.id.view_today_step);
        tvCity = (TextView) rootView.findViewById(R.id.tv_city);
        tvConsultRedPoint = (TextView) rootView.findViewById(R.id.tv_consult_red_point);
        tvConsultRedPointCount = (TextView) rootView.findViewById(R.id.tv_consult_red_point_count);
        tvSurveyRedPoint = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point);
        tvSurveyRedPoitCount = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point_count);
        tvMyReportRedPoint = (TextView) rootView.findViewById(R.id.tv_report_red_point);
        tvMyReportRedPointCount = (TextView) rootView.findViewById(R.id.tv_report_red_point_count);
        llBirthdayReminder = (LinearLayout) rootView.findViewById(R.id.ll_birthday_reminder);
        // ViewGroup.setSelected passes the selected state down to the layout's children, so they
        // start out selected.
        llBirthdayReminder.setSelected(true);

        // 轮播图片
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        img_default = (ImageView) rootView.findViewById(R.id.img_default);
        view_images = (LinearLayout) rootView.findViewById(R.id.view_images);
    }

    private void initTodaySteps() {
        // Index 0 of getTemp holds today's step count; for example, an array starting with 532
        // shows "532步". Any exception here is swallowed and leaves the label unchanged.
        try {
            store = StepStore.getInstance();
            int[] data1 = store.getTemp();// 0 步数

            if (mystepstoday_tv != null) {
                mystepstoday_tv.setText(data1[0] + "步");
            }
        } catch (Exception e) {
        }
    }

    public void refreshTodayData(String todaysteps) {
        // Shows the caller's text followed by the step unit, so "1234" becomes "1234步". A null
        // label, as before setGui has run, is skipped.
        if (mystepstoday_tv != null) {
            mystepstoday_tv.setText(todaysteps + "步");
        }
    }

    @Override
    public void init() {
        // context is taken from the activity before anything uses it. The requests below run
        // asynchronously, so their replies may update the screen in any order.
        context = getActivity();
        view_today_step.setOnClickListener(this);

        imageDatas = new ArrayList<>();
        bdLocation = new BDLocation();
        // loading圈
        waitingDialog = new WaitingDialog(context);
        // Neither an outside touch nor the back key dismisses it, so only code can close it.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setCancelable(false);
        waitingDialog.setMsg("请稍等……");
        // 请求生日提醒数据
        getBirthdayReminderData();
        // Must exist before any feature button is clicked, because onClick calls size on it, and
        // before functionUpdate's reply fills it.
        homeFunctions = new ArrayList<>();
        // 更新底部新功能按钮信息并设置显示状态
        functionUpdate();
        // 请求轮播图信息
        getImageList();
        // 获取红点数据
        getRedPointData();
        // 获取当前自动定位的城市
        bdLocation.getCity();
        tvCity.setOnClickListener(this);
        // Requests the fixed default city at once. The location listener later asks again only
        // when the resolved city differs from it.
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
        llBirthdayReminder.setOnClickListener(this);
    }

    /**
     * 获取天气数据
     * @param city
     */
    private void getMyWeather(final String city) {
        // Sends type login and method weather with the city name. Re-decoding the bytes as UTF-8
        // leaves the name unchanged where the platform default charset is UTF-8, as it is on
        // Android.
        RequestParams params  = new RequestParams();
        params.put("type", "login");
        params.put("method", "weather");
        try {
            params.put("cityname", new String(city.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The city label is set before the reply is parsed, so it changes even when the
                // reply reports failure. On failure, all weather views keep their previous text.
                tvCity.setText(city);
                parseGetMyWeather(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 解析天气
     * @param result
     */
    private void parseGetMyWeather(String result) {
        Log.e(TAG, "天气：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Boolean.parseBoolean accepts only "true", ignoring case. A missing key gives "" and
            // so false, which leaves the views untouched.
            boolean success = Boolean.parseBoolean(jsonObject.optString("success"));// 请求是否成功
            if (success) {
                // optString yields "" for absent keys, so a reply without wd would show just "°".
                tvTemperature.setText(jsonObject.optString("wd").trim() + "°");// 摄氏度
                tvWeatherInfo.setText(jsonObject.optString("gk"));// 天气情况
                // The aqi field goes into the pollution level view; only the other weather parsers
                // write the index view.
                tvPollutionLevel.setText(jsonObject.optString("aqi"));// 污染级别
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 获取轮播图信息
     */
    private void getImageList() {
        // Requests the ad list with the user's token. A failed request leaves whatever the
        // carousel or default image already showed.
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
     * 解析轮播图数据
     *
     * @param result
     */
    private void parseGetImageList(String result) {

        try {
            // getString and getJSONArray throw on missing keys. A reply lacking success, data or
            // fshowtime therefore lands in the JSONException handler and shows the default image.
            JSONObject jsonObject = new JSONObject(result.trim());
            Boolean status = Boolean.parseBoolean(jsonObject.getString("success").trim());
            if (status) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Read before the length check, so a missing fshowtime hides the carousel even
                // when ads are present.
                String fshowtime = jsonObject.getString("fshowtime");
                if (dataArray.length() > 0) {
                    imageDatas.clear();
                    // Each item must carry fid, flink, fpicname and fpicpath; a single missing key
                    // aborts the whole parse.
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject imageObject = dataArray.getJSONObject(j);
                        // 获取到轮播图信息的id
                        String fid = imageObject.getString("fid");
                        Log.i("fid", fid);
                        // 获取到轮播图信息的flink
                        String flink = imageObject.getString("flink");
                        Log.i("flink", flink);
                        // 获取轮播图的图片名
                        String fpicname = imageObject.getString("fpicname");
                        Log.i("fpicname", fpicname);
                        // 获取到轮播图的图片路径
                        String fpicpath = imageObject.getString("fpicpath");
                        Log.i("fpicpath", fpicpath);
                        HomeImageData homeImageData = new HomeImageData(fid, flink, fpicname, fpicpath);
                        imageDatas.add(homeImageData);
                    }
                    // 更新图片视图
                    for (int i = 0; i < imageDatas.size(); i++) {
                        ADInfo info = new ADInfo();
                        info.setUrl(imageDatas.get(i).getFpicpath());
                        info.setContent(imageDatas.get(i).getFpicname());
                        info.setType(imageDatas.get(i).getFlink());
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
                    // 设置数据
                    cycleViewPager.setData(views, infos, mAdCycleViewListener);
                    // Auto-advance runs only with two or more ads. A single ad stays still even
                    // though cycle mode is on.
                    if (imageDatas.size() > 1) {
                        cycleViewPager.setWheel(true);
                    }
                    //设置轮播图轮播速度
                    cycleViewPager.setTime(Integer.valueOf(fshowtime) * 1000);
                    cycleViewPager.setIndicatorCenter();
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

    @Override
    public void onStart() {
        // Only defers to the superclass; location updates start in onResume.
        super.onStart();

    }

    /**
     * 首页底部新功能更新
     */
    private void functionUpdate() {
        // Runs from init and from every onResume, so the first display sends this request twice.
        // Each successful reply with data rebuilds homeFunctions.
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
     * 解析底部新功能数据
     *
     * @param result
     */
    private void parseFunctionData(String result) {
        Log.e(TAG, "parseFunctionData:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // The success flag must be exactly "true" after trimming; any other value leaves the
            // buttons as they were.
            if (jsonObject.getString("success").trim().equals("true")) {
                JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                if (jsonArrayData.length() > 0) {
                    homeFunctions.clear();
                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonFunction = jsonArrayData.getJSONObject(i);
                        // Every entry needs all seven keys. One missing key throws JSONException
                        // and skips the button update, after homeFunctions has already been
                        // cleared and partly refilled.
                        String fid = jsonFunction.getString("fid");
                        String fname = jsonFunction.getString("fname");
                        String fstatus = jsonFunction.getString("fstatus");
                        String link = jsonFunction.getString("link");
                        String remark = jsonFunction.getString("remark");
                        String readed = jsonFunction.getString("readed");
                        String ywid = jsonFunction.getString("ywid");
                        HomeFunction homeFunction = new HomeFunction(fid, fname, fstatus, link, remark, readed,ywid);
                        homeFunctions.add(homeFunction);
                    }
                    try {
                        // 显示底部新功能文字信息以及红点
                        btnHandStore.setText(homeFunctions.get(0).getFname());
                        tvHandStoreRed.setVisibility(Integer.valueOf(homeFunctions.get(0).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                        btnGroupBuy.setText(homeFunctions.get(1).getFname());
                        tvGroupBuyRed.setVisibility(Integer.valueOf(homeFunctions.get(1).getReaded()) > 0 ? View.GONE : View.VISIBLE);
                        btnBenefitService.setText(homeFunctions.get(2).getFname());
                        // The benefit-service dot is hidden whatever readed holds.
                        tvBenefitServiceRed.setVisibility(View.GONE);
                        btnService.setText(homeFunctions.get(3).getFname());
                        tvServiceRed.setVisibility(Integer.valueOf(homeFunctions.get(3).getReaded()) > 0 ? View.GONE : View.VISIBLE);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Order matters here: initTodaySteps assigns the store before updateStepService reads it.
     * Location then starts on every resume and stops after the first city is resolved or when the
     * fragment stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 初始化今日步数
        initTodaySteps();
        // 更新底部新功能按钮信息并设置显示状态
        functionUpdate();
        // 发送步数至服务器
        updateStepService();
        // 启动定位
        startLocation();
        isFirst = false;
    }

    /**
     * 发送步数至服务器
     */
    public void updateStepService() {
        // Distance is derived as steps times 0.68. For example, 1000 steps give 680.0, which the
        // broadcast later truncates to the string "680".
        int[] data1 = store.getTemp();// 0 步数
        updateStepService(data1[0], data1[0] * 0.68F);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with startLocation in onResume, so location updates run only while the fragment is
        // started.
        stopLocation();
    }

    private void updateStepService(int currentSteps, double distance) {
        // Wraps the seven-day array as the value of Intermovestep, as in {"Intermovestep":[...]}.
        // It is built on every call, even when neither broadcast goes out.
        String sevenDataJson = "{\"Intermovestep\":" + getSevenDayData() + "}";
        Log.e(TAG, "7天的数据为：" + sevenDataJson);
        Log.e(TAG, "当前的数据为：" + currentSteps);
                /* 每日第一次上传,以及是否同一个账号,上传7天数据*/
        if (Tool.isTodayFirst(getActivity(), MainActivity.instance.userName)) {                            // 今天第一次上传,以及是否同一个账号,上传7天数据
            Log.e(TAG, "// 今天第一次上传,以及是否同一个账号,上传7天数据");
            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson", sevenDataJson);      // 7天的json
            intent.putExtra("Fjourney", "" + (int)distance);     // 当前步行的距离
            intent.putExtra("Fconsumekcal", "");                // 消耗的热量,传空
            // Fsteps is put as an int while Fjourney is a String, so the receiver must read each
            // with the matching extra getter.
            intent.putExtra("Fsteps", currentSteps);            // 当前的步行步数
            intent.putExtra("Fburnfat", "");                    // 消耗的脂肪,传空
            intent.putExtra("Fremark", MainActivity.instance.getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());    // 设备的Mac地址 + 手机品牌型号
            intent.putExtra("isSeven",true);
            // Limiting the intent to this app's package keeps the broadcast from reaching
            // receivers in other apps.
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
                /* 同一天同一账号保存当天步数*/
        if (Tool.isTodayAndAccount(getActivity(), MainActivity.instance.userName)) {                        // 当天同一账号保存当天步数
            Log.e(TAG, "// 当天同一账号保存当天步数");
            stepHint = 0;   // 提示次数重置为0
            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson", "");      // 7天的json
            intent.putExtra("Fjourney", "" + (int)distance);     // 当前步行的距离
            intent.putExtra("Fconsumekcal", "");                // 消耗的热量,传空
            intent.putExtra("Fsteps", currentSteps);            // 当前的步行步数
            intent.putExtra("Fburnfat", "");                    // 消耗的脂肪,传空
            intent.putExtra("Fremark", MainActivity.instance.getLocalMacAddress() + "_" + UtilMethed.getCreatePhoneInfo());    // 设备的Mac地址 + 手机品牌型号
            intent.putExtra("isSeven",false);
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        } else {                                                                                            // 提示用户,当前登录账户不是今天第一次登陆账号
            // The toast shows only while stepHint is 0. The counter then grows on each mismatched
            // call until a matching-account call resets it, so the warning appears once per such
            // run.
            if (stepHint == 0) {
                Tool.DisplayToast_Short(context, "您当前登录的账号不是今天第一次登录的账号，您的步数不会再上传");
            }
            stepHint++;
        }
    }

    /**
     * 获取7天每天的数据
     */
    public String getSevenDayData() {
        // Builds the JSON array text by hand from the store's per-day maps; an empty list gives
        // "[]". Each value is cast to String, so every map value must be a String. Key order
        // within an object follows HashMap iteration, not a fixed order.
        List<HashMap<String, Object>> hashMaps = store.getEveryDay();
        Log.e(TAG, "集合：" + hashMaps.size());
        String stepCount = "[";
        int j = 0;
        for (Map<String, Object> m : hashMaps) {
            // j counts maps so that only maps after the first get a leading comma; two maps give
            // [{...},{...}].
            if (++j > 1) {
                stepCount += ",{";
            } else {
                stepCount += "{";
            }
            int i = 0;
            for (String k : m.keySet()) {
                i++;
                String value = (String) m.get(k);
                // Known keys are renamed and quoted for the server. date becomes Fexamtime with
                // its value passed through Tool.date1, account becomes Fpersonid, fremark becomes
                // Fremark, and step becomes Fsteps. A map holding step "100" yields
                // "Fsteps":"100".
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
                // i plays the same role for fields within one object: it places commas between
                // fields but not before the first field.
                if (i > 1) {
                    stepCount += "," + k + ":\"" + value + "\"";
                } else {
                    stepCount += k + ":\"" + value + "\"";
                }
            }
            stepCount += "}";
        }
        stepCount += "]";
        Log.e(TAG, "stepSevenCount:" + stepCount);

        return stepCount;
    }

    /**
     * 解析红点数据
     *
     * @param result
     */
    public void parseGetRedPointData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // getString throws when sign is missing, so such a reply skips every badge update and
            // shows the exception text as a toast. A sign of "1" opens the re-login dialog, and
            // parsing still continues.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            // Apart from the report codes, code 10 drives the consult badge and code 40 drives the
            // survey badge; other codes are ignored. A success value other than "true" shows the
            // server's msg as a toast.
            if (jsonObject.getString("success").equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    // Report badges come from codes 601 to 605 and are summed into one count. A
                    // missing code counts as 0. A non-numeric count makes Integer.valueOf throw a
                    // NumberFormatException, which the JSONException handler below does not catch.
                    String riskAssessmentRedCount = "0", fitnessAssessmentCount = "0", physicalTestReportCount = "0", asanasPostureCount = "0", bmiCount = "0";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject redPointObject = jsonArray.getJSONObject(i);

                        String code = redPointObject.getString("code").trim();
                        String count = redPointObject.getString("count").trim();
                        String name = redPointObject.getString("name").trim();
                        if (code.equals("10")) {
                            // Visibility compares the raw string with "0", while the text compares
                            // the parsed number with 99. So "150" shows the dot with "99+", and
                            // "42" shows "42".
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
                    String myRepointCount = String.valueOf(Integer.valueOf(riskAssessmentRedCount) +
                            Integer.valueOf(fitnessAssessmentCount) +
                            Integer.valueOf(physicalTestReportCount) +
                            Integer.valueOf(asanasPostureCount) +
                            Integer.valueOf(bmiCount)
                    );
                    Log.e("我的报告总红点数", myRepointCount);
                    // The summed total follows the same rule as the single badges. Counts of 3
                    // from code 601 and 2 from code 603 give "5", and a total of 120 shows "99+".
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
        }
    }

    /**
     * 获取红点数据
     */
    public void getRedPointData() {
        // Asks the abase redcount method for badge counts with the user's token. It is called from
        // init and from onActivityResult, and a failure leaves the badges as they were.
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
     * 获取天气信息及污染级别
     *
     * @param city
     */
    private void getWeatherPollutionLevel(String city) {
        // The label is set before sending, so it shows the city even if the request fails.
        // URLDecoder turns %XX sequences into characters and '+' into a space, so "a+b" becomes "a
        // b".
        tvCity.setText(city);
        RequestParams params = new RequestParams();
        try {
            params.put("city", URLDecoder.decode(city, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Shown before the request and dismissed in both callbacks.
        waitingDialog.show();
        HttpUtil.getWeatherPollutionLevel(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                waitingDialog.dismiss();
                parseGetWeatherPollutionLevel(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                waitingDialog.dismiss();
            }
        });

    }

    /**
     * 解析天气信息及污染级别
     *
     * @param result
     */
    private void parseGetWeatherPollutionLevel(String result) {
        Log.e(TAG, "GetWeatherPollutionLevel==" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // errNum "0" marks success. retData's aqi then goes to the index view and level goes
            // to the level view. A missing key skips the rest of the update.
            String errcode = jsonObject.getString("errNum");
            if (errcode.equals("0")) {
                JSONObject retData = jsonObject.getJSONObject("retData");
                String aqi = retData.getString("aqi");
                tvPollutionIndex.setText(aqi);
                String level = retData.getString("level");
                tvPollutionLevel.setText(level);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is used when opening notices, the questionnaire and reports. Returning
        // from any of them refreshes the badge counts, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            getRedPointData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches by view id. Ids without a case fall through the switch with no action.
        switch (v.getId()) {
            case R.id.ll_birthday_reminder:                         // 生日提醒
                intent = new Intent();
                intent.setClass(context, NoticesBirthdayReminderInfoActivity.class);
                startActivity(intent);
                break;
            case  R.id.watchsteps_tv :                               //运动步数（最新）
                intent = new Intent();
                intent.setClass(context, TodaySportActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_notice:                           // 通知公告二级页面
                intent = new Intent();
                intent.setClass(context, InformationActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_encyclopedia:                           //健康百科
                intent = new Intent();
                intent.setClass(context, EncyclopediaActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_healthyCircle:                            // 健康圈
                intent = new Intent();
                intent.setClass(context, Discovery_Ay.class);
                startActivity(intent);
                break;
            case R.id.btn_questionnaire:                            // 疾病问卷
                intent = new Intent(context,SurveyChoiceActivity.class);
                startActivityForResult(intent, 10) ;
                break;
            case R.id.btn_my_point:                                 //我的积分页
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), MyIntegralActivity2.class);
                break;
            case R.id.btn_myMedical:                                //我的体检
                intent = new Intent();
                intent.setClass(context, MyMedicalActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_myReport:                                 // 我的报告
                intent = new Intent();
                intent.setClass(context, MyReportActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_solicitOpinion:                           // 意见征询
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_action", false);
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), SolicitOpinionActivity.class, bundle);
                break;

            case R.id.btn_handStore:                                // 掌上商城
                // The dot is hidden locally before any check. The server is told the item was
                // read, and the link is opened, only when exactly four feature entries exist and
                // this entry's fstatus trims to "1". Otherwise the same coming-soon toast appears.
                tvHandStoreRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(0).getYwid());   // 隐藏红点
                    if (homeFunctions.get(0).getFstatus().trim().equals("1")) {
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

            case R.id.btn_groupBuy:                                 // 团购
                // Follows the same rule as the hand store button, using entry 1.
                tvGroupBuyRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(1).getYwid());   // 隐藏红点
                    if (homeFunctions.get(1).getFstatus().trim().equals("1")) {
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

            case R.id.btn_benefitService:
                // Opens its activity directly; unlike the other feature buttons, it does not
                // depend on homeFunctions.
                intent = new Intent();
                intent.setClass(context, HeShunActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_service:                                  // 服务
                // Follows the hand store rule with entry 3. With status "1", it first shows a
                // non-cancellable dialog holding the entry's remark, and the link opens only from
                // the positive button. homeFunctions is read again at the moment that button is
                // pressed.
                tvServiceRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(3).getYwid());   // 隐藏红点
                    if (homeFunctions.get(3).getFstatus().trim().equals("1")) {

                        Tool.statisticsCollection("1.04", null);
                        AlertDialog downLoadAPP = new AlertDialog.Builder(context).setMessage(homeFunctions.get(3).getRemark()).setTitle("温馨提醒").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
        }

    }

    /**
     * 隐藏红点
     * @param ywid
     */
    private void hideRedPoint(String ywid) {
        // Reports an item as read, using ftype 701 and the entry's ywid as fid. The reply is only
        // logged, and the caller has already hidden the button's dot.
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
     * 获取天气信息
     *
     * @param city
     */
    private void getWeatherInfo(String city) {
        // Sends the city to the separate weather-info endpoint, with the same UTF-8 re-decoding as
        // getMyWeather. Failures are ignored.
        RequestParams params = new RequestParams();
        try {
            params.put("city", new String(city.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.getWeatherinfo(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                parseGetWeatherInfo(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

            }
        });

    }

    /**
     * 解析天气信息
     *
     * @param result
     */
    private void parseGetWeatherInfo(String result) {
        Log.e(TAG, "天气预报信息：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Needs the top-level array key and reads only its first element. From that element it
            // takes the aqi.city object and the now object with its nested cond. The temperature
            // view gets tmp with a degree sign, the index view gets qlty prefixed with the word
            // for air, and the level view gets aqi.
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
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 获取生日提醒数据
     */
    private void getBirthdayReminderData() {
        // Calls login/getbirthdayreminder with the token. Unlike the other requests, a failure
        // here shows a service-error toast.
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
     * 解析生日提醒数据
     *
     * @param result
     */
    private void parseGetBirthdayReminderData(String result) {
        Log.e(TAG, result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // A sign of "1" opens the re-login dialog, and flag is still read afterwards. A flag
            // of "1" shows the reminder row, and any other number such as "0" hides it. A
            // non-numeric flag hides the row through the NumberFormatException handler. A missing
            // flag throws JSONException and leaves visibility unchanged.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            String flag = jsonObject.getString("flag");
            Log.e(TAG, "生日提醒flag：" + flag);
            try {
                if (Integer.valueOf(flag) == 1) {
                    llBirthdayReminder.setVisibility(View.VISIBLE);
                } else {
                    llBirthdayReminder.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e2) {
                llBirthdayReminder.setVisibility(View.GONE);
                e2.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 类里直接更新天气
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null location shows a failure toast, and updates keep running.
            if (loc != null) {

                String temp = loc.getCity();
                if (!TextUtils.isEmpty(temp)) {
                    ELog.e(TAG, "city---->" + temp);
                    String str = "";
                    // Once the name contains an administrative suffix, the last one or two
                    // characters are dropped, so "长沙市" becomes "长沙". A name containing none of the
                    // suffixes leaves str empty, and no request is sent.
                    if (temp.contains("市")) {
                        str = temp.substring(0, temp.length() - 1);
                    } else if (temp.contains("州")) {
                        str = temp.substring(0, temp.length() - 1);
                    } else if (temp.contains("地区")) {
                        str = temp.substring(0, temp.length() - 2);
                    }

                    if (!TextUtils.isEmpty(str)) {
                        Log.e(TAG, "str --->" + str);
                        // Names containing the default city skip the request, because init already
                        // asked for that city.
                        if (!str.contains("长沙")) {
                            getMyWeather(str);
                        }
                    }
                    // Stops after any non-empty city, even if no request was sent. The next resume
                    // starts updates again.
                    stopLocation();

                }
            } else {
                Tool.DisplayToast_Short(getActivity(), "定位失败");
            }
        }
    };

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Using the application context keeps the client from holding the activity. The listener
        // is attached here and attached again in startLocation.
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // Together these settings give continuous updates with addresses every 2000 ms and a 10000
        // ms network timeout. The address is needed because the listener reads getCity.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置gps不优先
        mOption.setHttpTimeOut(10000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // setLocationProtocol is called on the class rather than on mOption, so the HTTP choice is
        // not tied to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        return mOption;
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Called only from onDestroy. After it runs the client is null, so a later startLocation
        // or stopLocation would throw NullPointerException.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /**
     * 启动定位
     */
    private void startLocation() {
        // stopLocation unregisters the listener, so it has to be set again before each start.
        locationClient.setLocationListener(locationListener);
        // 启动定位
        locationClient.startLocation();

    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Runs from the listener and from onStop, so it can run twice within one start cycle.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stopLocation();
    }

    @Override
    public void onDestroy() {
        // Releases the location client after the superclass teardown.
        super.onDestroy();
        destroyLocation();
    }

}
