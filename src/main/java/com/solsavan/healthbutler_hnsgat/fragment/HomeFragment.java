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
import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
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
 * 首页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private static final String TAG = "HomeFragment";
    private List<HomeFunction> homeFunctions;
    private TextView tvHandStoreRed;
    private TextView tvGroupBuyRed;
    private TextView tvBenefitServiceRed;
    private TextView tvServiceRed;
    private TextView watchsteps_tv;
    private View view_today_step;
    private TextView tvCity;
    private TextView tvPollutionLevel;
    private TextView tvPollutionIndex;
    private TextView tvTemperature;
    private TextView tvWeatherInfo;
    private TextView tvConsultRedPoint;
    private TextView tvConsultRedPointCount;
    private TextView tvSurveyRedPoint;
    private TextView tvSurveyRedPoitCount;
    private TextView tvMyReportRedPoint;
    private TextView tvMyReportRedPointCount;
    private WaitingDialog waitingDialog;
    public static HomeFragment instance;
    private LinearLayout llBirthdayReminder;
    private TextView mystepstoday_tv;
    private int stepHint = 0;

    //轮播图数据
    private CycleViewPager cycleViewPager;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();

    //定位Map
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    private BDLocation bdLocation;
    private Button btnHealthyCircle;
    private Button btnNotice;
    private Button btnMyPoint;
    private Button btnMyMedical;
    private Button btnEncyclopedia;
    private Button btnMyReport;
    private Button btnQuestionnaire;
    private Button btnSolicitOpinion;
    private Button btnService;
    private Button btnHandStore;
    private Button btnGroupBuy;
    private Button btnBenefitService;
    private LinearLayout view_images;
    private ImageView img_default;
    private ReLoginDialog reLoginDialog;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location client is made in onCreate because onResume calls startLocation on it, and
        // that call does not check for null.
        initLocation();
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is rebuilt, so setGui and init run
		// only once per fragment instance. The view is also removed from its old parent before it
		// is returned.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, null);
			setGui();
			init();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// The static instance is set each time a view is returned. Other code can reach this
		// fragment through it.
		instance = this;
		return rootView;
	}

	@Override
	public void setGui() {
		btnHealthyCircle = (Button) rootView.findViewById(R.id.btn_healthyCircle);
        mystepstoday_tv= (TextView) rootView.findViewById(R.id.mystepstoday_tv);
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
        view_today_step = rootView.findViewById(R.id.view_today_step);
        tvCity = (TextView) rootView.findViewById(R.id.tv_city);

        tvConsultRedPoint = (TextView) rootView.findViewById(R.id.tv_consult_red_point);
       tvConsultRedPointCount = (TextView) rootView.findViewById(R.id.tv_consult_red_point_count);
       tvSurveyRedPoint = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point);
        tvSurveyRedPoitCount = (TextView) rootView.findViewById(R.id.tv_questionnaire_red_point_count);
        tvMyReportRedPoint = (TextView) rootView.findViewById(R.id.tv_report_red_point);
        tvMyReportRedPointCount = (TextView) rootView.findViewById(R.id.tv_report_red_point_count);

        llBirthdayReminder = (LinearLayout) rootView.findViewById(R.id.ll_birthday_reminder);
        llBirthdayReminder.setSelected(true);
        // The carousel is looked up in the activity's fragment manager, not in this fragment's own
        // view.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        img_default = (ImageView) rootView.findViewById(R.id.img_default);
        view_images = (LinearLayout) rootView.findViewById(R.id.view_images);
		}

    /*初始化当天的步数*/
   private StepStore store;
    private void initTodaySteps(){
        try{
            store=StepStore.getInstance();
            int[] data=store.getTemp();

            // The first element of getTemp is today's step count. Any error is swallowed, and the
            // text stays as it was.
            if(mystepstoday_tv!=null) mystepstoday_tv.setText(data[0]+"步");
        }catch(Exception e){

        }
    }
    /**
     *刷新今天的数据
     * @param todaysteps
     */
    public void refreshTodayData(String todaysteps){
        if(mystepstoday_tv!=null) mystepstoday_tv.setText(todaysteps+"步");
    }
    @Override
	public void init() {
		context = getActivity();
        view_today_step.setOnClickListener(this);
        imageDatas = new ArrayList<HomeImageData>();
        bdLocation = new BDLocation();
		waitingDialog = new WaitingDialog(context);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("请稍等……");
        getBirthdayReminderData();
        homeFunctions = new ArrayList<HomeFunction>();
        functionUpdate();
        getImageList();
        getRedPointData();
		bdLocation.getCity();
		tvCity.setOnClickListener(this);
		// A fixed default city is asked for at first. The location callback then asks again for
		// the real city.
		getMyWeather("长沙");//默认城市的天气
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
     * 获取天气
     * */
    private void getMyWeather(final String city){
        RequestParams params = new RequestParams();
        params.put("type", "login");
        params.put("method", "weather");
        try {
            // The bytes are encoded with the platform charset and decoded as UTF-8, so the string
            // only comes out the same when the platform default is UTF-8.
            params.put("cityname", new String(city.getBytes(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The city label only changes after the weather request succeeds.
                tvCity.setText(city);
                parseGetMyWeather(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     *  解析天气
     * @param result
     */
    private void parseGetMyWeather(String result){
        Log.e(TAG,"天气：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // optString gives "" for a missing key, which parses as false, so nothing is updated.
            boolean success = Boolean.parseBoolean(jsonObject.optString("success"));
            if(success){
                tvTemperature.setText(jsonObject.optString("wd").trim() + "°");
                tvWeatherInfo.setText(jsonObject.optString("gk"));
                tvPollutionLevel.setText(jsonObject.optString("aqi"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private List<HomeImageData> imageDatas;

    private void getImageList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "getadvertpiclist");
        requestParams.put("type", "login");
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                parseGetImageList(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });

    }

    private void parseGetImageList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
                //jsonArray数据
                JSONArray dataArray = jsonObject.getJSONArray("data");
                String fshowtime=jsonObject.getString("fshowtime");
                if (dataArray.length() > 0) {
                    // Only imageDatas is cleared before it is refilled. infos and views keep their
                    // earlier entries, so each successful reload adds to what is already there.
                    imageDatas.clear();

                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject imageObject = dataArray.getJSONObject(j);
                        String fid = imageObject.getString("fid");
                        Log.i("fid", fid);
                        String flink = imageObject.getString("flink");
                        Log.i("flink", flink);
                        String fpicname = imageObject.getString("fpicname");
                        Log.i("fpicname",fpicname);
                        String fpicpath = imageObject.getString("fpicpath");
                        Log.i("fpicpath",fpicpath);
                        HomeImageData homeImageData = new HomeImageData(fid, flink, fpicname, fpicpath);
                        imageDatas.add(homeImageData);
                    }
                    //轮播数据
                    for (int i=0;i<imageDatas.size();i++){
                        ADInfo info = new ADInfo();
                        info.setUrl(imageDatas.get(i).getFpicpath());
                        info.setContent(imageDatas.get(i).getFpicname());
                        info.setType(imageDatas.get(i).getFlink());
                        infos.add(info);
                    }

                    // 首尾各多加一张图，用于循环切换
                    views.add(Tool.getImageView(context,infos.get(infos.size() - 1).getUrl()));
                    for (int i=0;i<infos.size();i++){
                        views.add(Tool.getImageView(context,infos.get(i).getUrl()));
                    }
                    views.add(Tool.getImageView(context, infos.get(0).getUrl()));

                    // 设置循环，在调用setData方法前调用
                    cycleViewPager.setCycle(true);
                    cycleViewPager.setData(views, infos, mAdCycleViewListener);
                    //设置轮播
                    if(imageDatas.size()>1){
                        cycleViewPager.setWheel(true);
                    }
                    // 设置轮播时间
                    cycleViewPager.setTime(Integer.valueOf(fshowtime)*1000);
                    //设置圆点指示图标组居中显示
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
		super.onStart();
	}



    @Override
    public void onResume() {
        super.onResume();
        initTodaySteps();
        functionUpdate();
        updateStepService();
        startLocation();
        isFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLocation();
    }


    /**
     * 上传步数
     */
    public void updateStepService(){
        // store is only set in initTodaySteps. onResume calls that first, so store is ready when
        // this runs.
        int[] data = store.getTemp();
        // Distance is estimated as 0.68 per step, so 1000 steps gives 680.0. It is cast to int
        // when put in the intent.
        updateStepService(data[0], data[0] * 0.68F);
    }

    @Override
	public void onStop() {
		super.onStop();
	}

    private void updateStepService(int currentSteps, double distance) {
        // This builds the body sent with the broadcast as {"Intermovestep":[...]}, wrapping the
        // array built by getSevenDayData.
        String sevenDataJson = "{\"Intermovestep\":" + getSevenDayData() + "}";

        Log.e(TAG,"7天的数据为：" + sevenDataJson);
        Log.e(TAG, "当前的数据为：" + currentSteps);
        // 上传7天数据
        if (Tool.isTodayFirst(getActivity(), MainActivity.instance.userName)) {
            Log.e(TAG, "// 今天第一次上传,以及是否同一个账号,上传7天数据");

            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson",sevenDataJson);
            // Fjourney is sent as a string holding the truncated integer distance.
            intent.putExtra("Fjourney",(int)distance+"");
            intent.putExtra("Fconsumekcal", "");
            intent.putExtra("Fsteps", currentSteps);
            intent.putExtra("Fburnfat", "");
            intent.putExtra("Fremark", MainActivity.instance.getLocalMacAddress() + "_"+ UtilMethed.getCreatePhoneInfo());
            intent.putExtra("isSeven",true);
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        }
        // 上传当天数据
        if (Tool.isTodayAndAccount(getActivity(), MainActivity.instance.userName)) {
            Log.e(TAG, "// 当天同一账号保存当天步数");
            stepHint = 0;
            Intent intent = new Intent();
            intent.setAction("com.solsavan.healthbutler.receiver.SteppUploadingReceiver");
            intent.putExtra("sevenDataJson","");
            intent.putExtra("Fjourney",(int)distance+"");
            intent.putExtra("Fconsumekcal", "");
            intent.putExtra("Fsteps", currentSteps);
            intent.putExtra("Fburnfat", "");
            intent.putExtra("Fremark", MainActivity.instance.getLocalMacAddress() + "_"+ UtilMethed.getCreatePhoneInfo());
            intent.putExtra("isSeven",false);
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
        } else {
            if (stepHint == 0){
                Tool.DisplayToast_Short(context, "您当前登录的账号不是今天第一次登录的账号，您的步数不会再上传");
            }
            stepHint++;
        }
    }




    /**
     * 获取7天数据
     *
     */
    public String getSevenDayData(){
        // The JSON text is joined by hand. Keys date, account, fremark and step are renamed to the
        // server names, and any other key keeps its raw name without quotes. Every value is
        // wrapped in quotes and not escaped, so a value holding a quote breaks the output.
        List<HashMap<String,Object>> hashMaps=store.getEveryDay();
        Log.e(TAG,"集合："+hashMaps.size());
        String stepCount="[";
        int j=0;
        for (Map<String,Object> m:hashMaps) {
              j++;
            // A comma goes before every record after the first. For two records this gives
            // [{...},{...}], and for an empty list it gives [].
            if(j>1){
                stepCount=stepCount+",{";
            }else{
                stepCount=stepCount+"{";
            }
            int i=0;
            for(String  k:m.keySet()){
                i++;
                // Every value in the step maps is cast to String. Any other type throws
                // ClassCastException.
                String  v=(String) m.get(k);
                if(k.trim().equals("date")){
                    k="\"Fexamtime\"";
                    // Date values are reformatted by Tool.date1 before they are written as
                    // Fexamtime.
                    v= Tool.date1(v);
                }else if(k.equals("account")){
                    k="\"Fpersonid\"";
                }else if(k.equals("fremark")){
                    k="\"Fremark\"";
                }else if(k.equals("step")){
                    k="\"Fsteps\"";
                }
                if(i>1){
                    stepCount=stepCount+","+k+":\""+v+"\"";
                }else{
                    stepCount=stepCount+k+":\""+v+"\"";
                }
            }
            stepCount=stepCount+"}";
        }
        stepCount=stepCount+"]";
        Log.e(TAG, "stepSevenCount:" + stepCount);
        return stepCount;
    }


    /**
     *  获取未读信息数量
     */
    public void getRedPointData() {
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
    public void parseGetRedPointData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            // A sign of "1" opens the re-login dialog, and parsing still goes on after it is
            // shown.
            if (signValue != null && signValue.equals("1")) {

                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if (jsonObject.getString("success").equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    String riskAssessmentRedCount = "0";
                    String fitnessAssessmentCount = "0";
                    String physicalTestReportCount = "0";
                    String asanasPostureCount = "0";
                    String bmiCount = "0";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject redPointObject = jsonArray.getJSONObject(i);
                        String code = redPointObject.getString("code").trim();
                        String count = redPointObject.getString("count").trim();
                        redPointObject.getString("name").trim();
                        // The codes 10, 40 and 601 to 605 pick which badge a count belongs to.
                        // Other codes are ignored.
                        if (code.equals("10")) {  //健康咨询
                            if (count.equals("0")) { //没有数据
                                tvConsultRedPoint.setVisibility(View.GONE);
                            } else {
                                tvConsultRedPoint.setVisibility(View.VISIBLE);
                            }
                            // Counts above 99 are shown as "99+". The count must be a decimal
                            // integer, or valueOf throws.
                            if (Integer.valueOf(count) > 99) {
                                tvConsultRedPointCount.setText("99+");
                            } else {
                                tvConsultRedPointCount.setText(count);
                            }
                        } else if (code.equals("40")) {  //问卷调查
                            if (count.equals("0")) { //没有数据
                                tvSurveyRedPoint.setVisibility(View.GONE);
                            } else {
                                tvSurveyRedPoint.setVisibility(View.VISIBLE);
                            }
                            if (Integer.valueOf(count) > 99) {
                                tvSurveyRedPoitCount.setText("99+");
                            } else {
                                tvSurveyRedPoitCount.setText(count);
                            }
                        } else if(code.equals("601")){
                            riskAssessmentRedCount = count;  //风险评估红点数
                        }else if(code.equals("602")){
                            fitnessAssessmentCount = count;  //健身评估红点数
                        }else if(code.equals("603")){
                            physicalTestReportCount = count;  //体测报告红点数
                        }else if(code.equals("604")){
                            asanasPostureCount = count;  //瑜伽体式评估红点数
                        }else if(code.equals("605")){
                            bmiCount = count;  //BMI红点数
                        }
                    }
                    // A report code (601 to 605) missing from the response counts as 0. Example:
                    // counts 1, 0, 2, 0, 0 give "3".
                    String myRepointCount = String.valueOf(Integer.valueOf(riskAssessmentRedCount) + Integer.valueOf(fitnessAssessmentCount)
                            + Integer.valueOf(physicalTestReportCount) + Integer.valueOf(asanasPostureCount) + Integer.valueOf(bmiCount));
                    Log.e("我的报告总红点数", myRepointCount);
                    if (myRepointCount.equals("0")) { //没有数据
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
     * 根据城市获取空气污染等级
     *
     * @param city 当前位置（如：长沙市）
     */
    private void getWeatherPollutionLevel(String city) {
        tvCity.setText(city);
        RequestParams params = new RequestParams();
        try {
            // The city is URL-decoded before it is sent, so a name that is already percent-encoded
            // goes out as plain text.
            params.put("city", URLDecoder.decode(city, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The waiting dialog cannot be cancelled, so every path of the callback must dismiss it.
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

    private void parseGetWeatherPollutionLevel(String result) {
        Log.e("HomeFragment", "GetWeatherPollutionLevel==" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // A non-zero errNum leaves the pollution views as they were.
            if (jsonObject.getString("errNum").equals("0")) {
                JSONObject retData = jsonObject.getJSONObject("retData");
                //污染指数
                String aqi = retData.getString("aqi");
                tvPollutionIndex.setText(aqi);
                //污染等级
                String level = retData.getString("level");
                tvPollutionLevel.setText(level);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取首页功能更新
     */
    private void functionUpdate(){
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
    private void parseFunctionData(String result){
		Log.e(TAG,"parseFunctionData:"+result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			String success =jsonObject.getString("success").trim();
			if (success.equals("true")) {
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
						HomeFunction homeFunction = new HomeFunction(fid,fname,fstatus,link,remark,readed,ywid);
						homeFunctions.add(homeFunction);
					}
					// The four function slots are matched by position: 0 store, 1 group buy, 2
					// benefit service, 3 service. A shorter list throws, and the inner catch
					// leaves the remaining buttons as they were.
					try {
						btnHandStore.setText(homeFunctions.get(0).getFname());
						// A readed value above 0 hides the badge, while 0 or less shows it.
						tvHandStoreRed.setVisibility(Integer.valueOf(homeFunctions.get(0).getReaded()) > 0 ? View.GONE : View.VISIBLE);
						btnGroupBuy.setText(homeFunctions.get(1).getFname());
						tvGroupBuyRed.setVisibility(Integer.valueOf(homeFunctions.get(1).getReaded()) > 0 ? View.GONE : View.VISIBLE);
						btnBenefitService.setText(homeFunctions.get(2).getFname());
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

    /**
     * 获取天气预报信息
     * @param city
     */
    private void getWeatherInfo(String city){

        RequestParams params = new RequestParams();
        try {
            params.put("city",new String(city.getBytes(),"UTF-8"));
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
     *  解析天气预报信息
     * @param result
     */
    private void parseGetWeatherInfo(String result){
        Log.e(TAG,"天气预报信息："+result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // The array key must match this name including its spaces. A missing key, or a missing
            // nested object, leaves the views as they were or throws a NullPointerException.
            if( !jsonObject.isNull("HeWeather data service 3.0")){
                JSONArray jsonArray = jsonObject.optJSONArray("HeWeather data service 3.0");
                if(jsonArray.length() > 0){
                    JSONObject aqiObject = jsonArray.optJSONObject(0);
                    JSONObject aqiDic = aqiObject.optJSONObject("aqi").optJSONObject("city");
                    JSONObject jsonWeather = aqiObject.optJSONObject("now");
                    JSONObject jsonWeatherr = jsonWeather.optJSONObject("cond");
                    tvTemperature.setText(jsonWeather.optString("tmp")+"°");
                    tvPollutionIndex.setText("空气" + aqiDic.optString("qlty"));
                    tvPollutionLevel.setText(aqiDic.optString("aqi"));
                    tvWeatherInfo.setText(jsonWeatherr.optString("jsonWeatherr"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from notices, surveys or reports with request code 10 fetches the badge counts
        // again.
        if (requestCode == 10) {
            getRedPointData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_birthday_reminder:
                Intent intent = new Intent();
                intent.setClass(context, NoticesBirthdayReminderInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.watchsteps_tv://跳转到，今日运动页面
                Intent intent2=new Intent();
                intent2.setClass(context,TodaySportActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_notice:
                Intent intentNotice = new Intent();
                intentNotice.setClass(context, InformationActivity.class);
                // Request code 10 is what onActivityResult looks for to refresh the unread badges.
                startActivityForResult(intentNotice, 10);
                break;
            case R.id.btn_encyclopedia:
                Intent intentEncyclopedia = new Intent();
                intentEncyclopedia.setClass(context, EncyclopediaActivity.class);
                startActivity(intentEncyclopedia);
                break;
            case R.id.btn_healthyCircle:
                Intent intentHealthyCircle = new Intent();
                intentHealthyCircle.setClass(context, Discovery_Ay.class);
                startActivity(intentHealthyCircle);
                break;
            case R.id.btn_questionnaire:
                Intent intentSurvey =  new Intent(context,SurveyChoiceActivity.class);
                intentSurvey.putExtra("servicetype", "");
                startActivityForResult(intentSurvey,10);
                break;
            case R.id.btn_my_point:
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), MyIntegralActivity2.class);
                break;
            case R.id.btn_myMedical:
                Intent intentMyMedical = new Intent();
                intentMyMedical.setClass(context, MyMedicalActivity.class);
                startActivity(intentMyMedical);
                break;
            case R.id.btn_myReport:
                Intent intentMyReport = new Intent();
                intentMyReport.setClass(context, MyReportActivity.class);
                startActivityForResult(intentMyReport,10);
                break;
            case R.id.btn_solicitOpinion:
                Bundle bundle=new Bundle();
                bundle.putBoolean("is_action", false);//true 投诉建议 false 意见征集
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), SolicitOpinionActivity.class,bundle);
                break;
            case R.id.btn_handStore:
                tvHandStoreRed.setVisibility(View.GONE);
                // The clicks below depend on exactly four functions. Any other count shows the
                // "coming soon" toast instead.
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(0).getYwid());
                    // A fstatus of "1" turns the entry on. Any other value shows the "coming soon"
                    // toast.
                    if (homeFunctions.get(0).getFstatus().trim().equals("1")) {
                        Tool.statisticsCollection("1.01", null);
                        Intent myIntent = new Intent("android.intent.action.VIEW",Uri.parse(homeFunctions.get(0).getLink()));
                        startActivity(myIntent);
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
                break;
            case R.id.btn_groupBuy:
                tvGroupBuyRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(1).getYwid());
                    if (homeFunctions.get(1).getFstatus().trim().equals("1")) {
                        Tool.statisticsCollection("1.02", null);
                        Intent intent1 = new Intent(getActivity(), AppLinkDetailsActivity.class);
                        // This reads the link from slot 1.
                        intent1.putExtra("url", homeFunctions.get(1).getLink());
                        startActivity(intent1);
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
                break;
            case R.id.btn_benefitService:
                Intent intentBenefitService = new Intent();
                intentBenefitService.setClass(context, HeShunActivity.class);  //跳转
                startActivity(intentBenefitService);
                break;
            case R.id.btn_service:
                tvServiceRed.setVisibility(View.GONE);
                if (homeFunctions.size() == 4) {
                    hideRedPoint(homeFunctions.get(3).getYwid());
                    if (homeFunctions.get(3).getFstatus().trim().equals("1")) {
                        Tool.statisticsCollection("1.04", null);
                        new AlertDialog.Builder(context)
                                .setMessage(homeFunctions.get(3).getRemark())
                                .setTitle("温馨提醒")
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), AppLinkDetailsActivity.class);
                                        // This uses slot 3's link, and it is read when OK is
                                        // pressed, so it sees any reload made while the dialog was
                                        // open.
                                        intent.putExtra("url", homeFunctions.get(3).getLink());
                                        startActivity(intent);
                                    }
                                }).show();
                    } else {
                        Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                    }
                } else {
                    Tool.DisplayToast_Long(context, "商务洽谈中，敬请期待……");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通知后台隐藏红点
     */
    private void hideRedPoint(String ywid){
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
     * 生日提醒
     */
    private void getBirthdayReminderData() {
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

    private void parseGetBirthdayReminderData(String result) {
        Log.e(TAG, result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {

                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
                }
            String flag = jsonObject.getString("flag");
            Log.e(TAG, "生日提醒flag：" + flag);
            try {
                // A flag of 1 shows the birthday banner. Any other number, or text that is not a
                // number, hides it.
                if (Integer.valueOf(flag) == 1) {
                    llBirthdayReminder.setVisibility(View.VISIBLE);
                } else {
                    llBirthdayReminder.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                llBirthdayReminder.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLocation(){
        //初始化client
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null location shows a failure toast. A location with an empty city is ignored, and
            // updates keep coming.
            if (null != loc) {
                String city = loc.getCity();
                if(!TextUtils.isEmpty(city)){
                    ELog.e(TAG, "city---->" + city);
                    String str = "";
                    // The suffix is cut off so the weather request gets a short city name. "长沙市"
                    // becomes "长沙", and "…地区" loses two characters. Other names leave str empty,
                    // so the default city is used.
                    if(city.contains("市")){
                        str = city.substring(0, city.length()-1);
                    }else if(city.contains("州")){
                        str = city.substring(0, city.length()-1);
                    }else if(city.contains("地区")){
                        str = city.substring(0, city.length()-2);
                    }
                    if(!TextUtils.isEmpty(str)){
                        Log.e(TAG, "str --->" + str);
                        getMyWeather(str);
                    }else {
                        getMyWeather("长沙");//默认长沙
                    }
                    // Location is stopped once a city has been found, so only the first good fix
                    // asks for weather. onResume starts it again.
                    stopLocation();
                }

            } else {
                Tool.DisplayToast_Short(getActivity(),"定位失败");
            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不优先使用gps
        mOption.setHttpTimeOut(10000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        // Location keeps updating every 2000 ms until stopLocation is called.
        mOption.setOnceLocation(false);//设置为持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // This sets the protocol through a static call, so it applies to every client and not just
        // this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        return mOption;
    }
    /**
     * 销毁定位
     */
    private void destroyLocation(){
        // Both the client and the option are cleared, so this is safe to call more than once.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    private boolean isFirst = true;

    /**
     * 开始定位
     */
    private void startLocation(){
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation(){
        // 停止定位
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stopLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyLocation();//销毁
    }

    //轮播
     // 轮播条目图片点击
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            // Clicks only open a link while cycling is on, and only when the ad's type field holds
            // a non-empty URI.
            if (cycleViewPager.isCycle()) {
                if(!TextUtils.isEmpty(info.getType())) {
                    Intent myIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse(info.getType()));
                    startActivity(myIntent);
                }
            }
        }

    };

}
