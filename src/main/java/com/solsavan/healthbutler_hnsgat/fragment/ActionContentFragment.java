/*
 * Shows the detail page of one activity, which the hosting activity passes in the intent as an
 * Action, and lets the user register for it, rate it, sign in or out by scanning a QR code, and
 * view its participants. The intent is read once in init, which sets each button's state and label
 * from the tab code and the Action fields, then calls getData. getData queries the server, and
 * parseGetData fills the views and appends participants to the polices list that the grid adapter
 * shows. Registration, rating and scanning each send their own request and disable their button
 * when the server reports success. The progress dialogs, the Action, the tab code and the
 * participant list are fields shared by all these steps.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.ActionInfoActivity;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.CaptureActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.InvolvedAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.RequestCodeConstant;
import com.solsavan.healthbutler_hnsgat.constant.ResultCodeConstant;
import com.solsavan.healthbutler_hnsgat.entity.Action;
import com.solsavan.healthbutler_hnsgat.entity.Police;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.NoScrollGridView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页
 *
 */
public class ActionContentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ActionContentFragment";
    /**
     * Set to the latest fragment created in onCreate and never cleared here, so other classes
     * reach this fragment through it.
     */
    public static ActionContentFragment instance;
    /**
     * Progress dialog for the detail query, registration and rating requests; waitingDialog is
     * used for the QR scan request instead.
     */
    private WaitingDialog dialog;
    private ImageView imgIcon;//图片
    private TextView tvActionName;//名称
    private TextView tvWorkAddress;//主办单位
    private TextView tvDate;//活动时间
    private TextView tvActionAddress;//活动地点
    private NoScrollGridView gridView;//参与人员
    private View viewRegisterSign;//报名签到区域
    private RatingBar ratingBar;//评分
    private TextView tvInvolved;//参加人员数
    private TextView tvJoinNo;//成功报名人数
    private TextView tvAstrictNo;//报名人数限制
    private InvolvedAdapter involvedAdapter;
    private List<Police> polices;
    private WebView webView;
    private Button btnSignInOut;//签到  签出按钮
    private Button btnApplyScore;//  报名 评分
    public Button btnQuestion;//问卷调查
    /**
     * Read from the intent extra "tabCodeId" and defaults to 1 when the extra is absent; onClick
     * and onActivityResult branch on it.
     */
    private int tabCodeId;//1：当前活动  2：历史活动  3：报名记录
    private WaitingDialog waitingDialog;
    private ReLoginDialog reLoginDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Must be present in the intent and its fields must be non-null: init, getData and the scan
     * check dereference them without null checks.
     */
    private Action action;//活动行对象
    private TextView tv_apply_date;
    private TextView tv_point_participants;
    private TextView tv_point_my;
    private TextView tv_sponsors;

    private RatingBar ratingBarGrade; //评分星级
    private TextView tvEvaluate;// 评价信息
    private Button btnConfirm; //确定按钮
    private Button btnCancel; //取消按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later calls use context for dialogs and toasts, so it is taken here, before any view is
        // built.
        context = getActivity();
        instance = this;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so setGui and init, and with them the first network
        // request, run only once per fragment instance even if the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_action_content, null);
            setGui();
            init();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        tvActionName = (TextView) rootView
                .findViewById(R.id.tv_actionName);
        imgIcon = (ImageView) rootView.findViewById(R.id.img_bg);
        btnQuestion = (Button) rootView.findViewById(R.id.btnQuestion);
        tvWorkAddress = (TextView) rootView.findViewById(R.id.tv_workUnit);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        tvActionAddress = (TextView) rootView.findViewById(R.id.tv_address);
        tvJoinNo = (TextView) rootView.findViewById(R.id.tv_joinNo);
        tvAstrictNo = (TextView) rootView
                .findViewById(R.id.tv_astrictNo);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar_SI);
        tvInvolved = (TextView) rootView.findViewById(R.id.tv_personNo);
        gridView = (NoScrollGridView) rootView.findViewById(R.id.gridView);

        webView = (WebView) rootView.findViewById(R.id.webview);

        viewRegisterSign = rootView.findViewById(R.id.view_registerSign);
        btnApplyScore = (Button) rootView.findViewById(R.id.btn_apply_Score);
        btnSignInOut = (Button) rootView.findViewById(R.id.btn_sign_in_out);
        tv_apply_date = (TextView) rootView.findViewById(R.id.tv_apply_date);
        tv_point_participants = (TextView) rootView.findViewById(R.id.tv_point_participants);
        tv_point_my = (TextView) rootView.findViewById(R.id.tv_point_my);
        tv_sponsors = (TextView) rootView.findViewById(R.id.tv_sponsors);
        dialog = new WaitingDialog(context);
        confirmDialog = new ConfirmDialog(context);
        dialog.setMsg("请稍等……");

    }

    @Override
    public void init() {
        context=getActivity();
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setMsg("请稍等……");
        waitingDialog.setCanceledOnTouchOutside(false);
        gridView.setOnItemClickListener(this);


        action = (Action) getActivity().getIntent().getSerializableExtra("action");
        tabCodeId = getActivity().getIntent().getIntExtra("tabCodeId", 1);


        btnQuestion.setOnClickListener(this);

        // Tab 1 offers register and sign in, tab 2 relabels the same two buttons as rate and sign
        // out, and tab 3 hides the whole button area. Any other value leaves the default buttons
        // as they are.
        switch (tabCodeId) {
            case 1:
                //0是没报名 1是报名 现在是报名状态
                if (action.getfVARCHAR3().trim().equals("1")) {
                    btnApplyScore.setEnabled(false);
                }
                //0是没签到 1是签到 现在是签到状态
                if (action.getfVARCHAR4().trim().equals("1")) {
                    btnSignInOut.setEnabled(false);
                }
                // The registration button is hidden once the current time is past the date parsed
                // from FVARCHAR28; if that date cannot be parsed the exception is only printed and
                // the button stays visible.
                Date now = new Date();
                try {
                    if (now.after(UtilMethed.getDate(action.getFVARCHAR28()))) {
                        Logger.e("报名按钮隐藏");
                        btnApplyScore.setVisibility(View.GONE);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                //0是没签出 1是签出 现在是签出状态
                if (action.getfVARCHAR5().trim().equals("1")) {
                    btnSignInOut.setEnabled(false);
                }
                //-1是没评分 其余是评分 现在是评分状态
                if (!action.getfVARCHAR20().trim().equals("-1")) {
                    btnApplyScore.setEnabled(false);
                }
                btnApplyScore.setText("评分");
                btnSignInOut.setText("签出");
                break;
            case 3:
                //没有调查和评分
                viewRegisterSign.setVisibility(View.GONE);
                break;
        }

        // The adapter holds this same list object, so later additions in parseGetData appear once
        // notifyDataSetChanged is called.
        polices = new ArrayList<Police>();
        involvedAdapter = new InvolvedAdapter(context, polices);
        gridView.setAdapter(involvedAdapter);


        // Any failure while loading the image is caught and printed so that the text fields below
        // are still filled.
        try {
            Tool.displayImage(context, action.getfVARCHAR21(), imgIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_apply_date.setText(action.getFVARCHAR33());
        tv_point_participants.setText(action.getFVARCHAR29());
        tv_point_my.setText(action.getFVARCHAR34());
        tv_sponsors.setText(action.getFVARCHAR32());
        tvWorkAddress.setText(action.getfVARCHAR10());
        tvDate.setText(action.getfVARCHAR14());
        tvJoinNo.setText(action.getfVARCHAR18());
        tvAstrictNo.setText(action.getfVARCHAR17());

        btnApplyScore.setOnClickListener(this);
        btnSignInOut.setOnClickListener(this);
        // Listeners are attached before the request starts, so the buttons already respond while
        // the detail data is still loading.
        getData();

    }

    /**
     * 发送请求并获取数据
     */
    private void getData() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "eventappquery2");
        params.put("fpid", action.getfVARCHAR6());
        params.put("type", "eventcode");
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                String result = new String(responseBody);
                parseGetData(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }


        });
    }
    /**
     * 解析参与者
     *
     */
    private void parseGetData(String result) {
        Log.e(TAG, "详情=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            // A sign of "1" opens the re-login dialog with the server message, but parsing
            // continues, so the page may still be filled below.
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if (jsonObject.getString("success")
                    .trim().equals("true")) {
                JSONArray jsonData = null;
                jsonData = jsonObject.getJSONArray("data");

                // Only the first element of "data" is used; an empty array leaves the page as init
                // set it.
                if (jsonData.length() > 0) {
                    JSONObject jsonObject2 = jsonData.getJSONObject(0);
                    //判断签到签出按钮是否显示
                    btnSignInOut.setVisibility(jsonObject2.optString("FVARCHAR35").equals("1") ? View.VISIBLE : View.GONE);
                    // The HTML is loaded with a null base URL, so it is shown as given. The view
                    // is then hidden when the trimmed text is empty and shown otherwise.
                    webView.loadDataWithBaseURL(null,jsonObject2.getString("FVARCHAR22"), "text/html", "UTF-8", null);
                    if(TextUtils.isEmpty(jsonObject2.getString("FVARCHAR22").trim())){
                        webView.setVisibility(View.GONE);
                    }else {
                        webView.setVisibility(View.VISIBLE);
                    }
                    //详情界面地址和活动名称
                    tvActionAddress.setText(jsonObject2.getString("FVARCHAR25"));
                    tvActionName.setText(jsonObject2.getString("FVARCHAR7"));
                    tvDate.setText(jsonObject2.getString("FVARCHAR16"));
                    tv_point_my.setText(jsonObject2.getString("FVARCHAR34"));

                    // A non-numeric score is only printed and the rating bar keeps its earlier
                    // value.
                    try {
                        ratingBar.setRating(Float.parseFloat(jsonObject2.getString("FVARCHAR19")));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // When FVARCHAR27 equals FVARCHAR28 after trimming, for example both "30", the
                    // registration button is hidden, on top of the date check in init.
                    if (jsonObject2.optString("FVARCHAR27").trim().equals(jsonObject2.optString("FVARCHAR28").trim())) {
                        Logger.e("27=" + jsonObject2.optString("FVARCHAR27").trim());
                        Logger.e("28=" + jsonObject2.optString("FVARCHAR28").trim());
                        Logger.e("报名按钮隐藏");
                        btnApplyScore.setVisibility(View.GONE);
                    }
                    JSONArray FUSERSJsonArray = null;
                    // A missing or non-array FUSERS field is caught here, so the count and
                    // participant grid are simply left unchanged.
                    try {
                        FUSERSJsonArray = jsonObject2.getJSONArray("FUSERS");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (FUSERSJsonArray != null && FUSERSJsonArray.length() > 0) {
                        tvInvolved.setText(String.valueOf(FUSERSJsonArray.length()));
                        // Each entry must hold all five fields; one missing field throws and ends
                        // the parse at that entry, leaving the participants added so far in the
                        // list.
                        for (int i = 0; i < FUSERSJsonArray.length(); i++) {
                            JSONObject jsonObject3 = FUSERSJsonArray
                                    .getJSONObject(i);
                            String FVARCHAR1 = jsonObject3.getString("FVARCHAR1");
                            String FVARCHAR2 = jsonObject3.getString("FVARCHAR2");
                            String FVARCHAR3 = jsonObject3.getString("FVARCHAR3");
                            String FVARCHAR4 = jsonObject3.getString("FVARCHAR4");
                            String FVARCHAR5 = jsonObject3.getString("FVARCHAR5");

                            Police police = new Police(FVARCHAR1, FVARCHAR2, FVARCHAR3, FVARCHAR4, FVARCHAR5);
                            // Entries are appended to the shared list, which is never cleared
                            // here; getData runs only from init, once per inflated view.
                            polices.add(police);
                        }

                        involvedAdapter.notifyDataSetChanged();
                        if (polices.size() == 0) {
                            gridView.setVisibility(View.GONE);
                        }
                    }


                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_Score:
                switch (tabCodeId) {
                    case 1:
                        //报名按钮
                        if (isZeroPoints(tv_point_participants.getText().toString())) {
                            //无积分直接提交报名
                            confirmApply();
                        } else {
                            confirmDialog.setMessage("报名将扣除" + tv_point_participants.getText()
                                    + "积分，您现有" + tv_point_my.getText()
                                    + "积分，请确认是否报名？");
                            // The confirm button's listener is replaced on each click, so only the
                            // latest listener calls confirmApply.
                            confirmDialog.setButtonListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    confirmApply();
                                }
                            });
                            confirmDialog.show();
                        }
                        break;
                    case 2:
                        //评分
                        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setContentView(R.layout.dialog_grade);
                        confirmDialog.setCanceledOnTouchOutside(true);

                        ratingBarGrade = (RatingBar) confirmDialog.findViewById(R.id.ratingBar);
                        tvEvaluate = (TextView) confirmDialog.findViewById(R.id.tv_grade);
                        btnConfirm = (Button) confirmDialog.findViewById(R.id.bnt2);
                        btnCancel = (Button) confirmDialog.findViewById(R.id.bnt1);
                        ratingBarGrade.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating,
                                                        boolean fromUser) {

                                // Maps the selected stars to a text remark, for example 0 for the
                                // lowest remark, 4.0 for the satisfied remark and 5 for the
                                // highest; the remark is sent later as fmsg.
                                if (rating == 0) {
                                    tvEvaluate.setText("非常不满意");
                                } else if (rating > 0 && rating < 1.5) {
                                    tvEvaluate.setText("不满意");
                                } else if (rating > 1.5 && rating < 3.5) {
                                    tvEvaluate.setText("一般");
                                } else if (rating > 3.5 && rating < 5) {
                                    tvEvaluate.setText("满意");
                                } else if (rating == 5) {
                                    tvEvaluate.setText("非常满意");
                                }

                            }
                        });

                        btnConfirm.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Sends status 4 with the rating as a float string, for example
                                // 3.5 becomes "3.5", and the current remark text. The rating
                                // dialog closes before the request and the shared progress dialog
                                // covers it.
                                RequestParams params = new RequestParams();
                                params.put("method", "eventappcz");
                                params.put("type", "eventcode");
                                params.put("authtoken", AppContext.getInstance().getUserToken());
                                params.put("fpid", action.getfVARCHAR6());
                                params.put("status", "4");//评分
                                params.put("fvalue", String.valueOf(ratingBarGrade.getRating()));//分数
                                params.put("fmsg", tvEvaluate.getText().toString());//评语
                                params.put("ftype", "1");

                                confirmDialog.dismiss();
                                dialog.show();
                                HttpUtil.get(params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        dialog.dismiss();
                                        String result = new String(responseBody);
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            if (jsonObject.getString("success").trim()
                                                    .equals("true")) {
                                                Tool.DisplayToast_Long(context,
                                                        jsonObject.getString("msg"));
                                                // Disabling the button after a successful rating
                                                // stops a second submission from this page; a
                                                // failure only shows the server message.
                                                btnApplyScore.setEnabled(false);
                                            } else {
                                                Tool.DisplayToast_Long(context,
                                                        jsonObject.getString("msg"));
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
                        // Returning false leaves key handling to the dialog, so the back key still
                        // closes it.
                        confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return false;
                            }
                        });
                        confirmDialog.show();
                        break;


                }

                break;


            case R.id.btn_sign_in_out:

                // Both sign-in and sign-out open the scanner, and the request code tells
                // onActivityResult which one is running. Tab 3 has no case here, so nothing
                // starts.
                Intent intent = new Intent(context, CaptureActivity.class);
                switch (tabCodeId) {
                    case 1:
                        //签到
                        startActivityForResult(intent, RequestCodeConstant.ACTION_SIGN_IN_TO_CAPTURE);
                        break;
                    case 2:
                        //签出
                        startActivityForResult(intent, RequestCodeConstant.ACTION_SIGN_OUT_TO_CAPTURE);
                        break;
                }

                break;
            case R.id.btnQuestion:
                // The questionnaire check is handed to the hosting activity and does nothing when
                // no ActionInfoActivity instance exists.
                if (ActionInfoActivity.instance != null) {
                    ActionInfoActivity.instance.getQuestionIsFinish();
                }
                break;
        }
    }

    /**
     * Returns true only for text that parses to zero after trimming, for example " 0 ". Empty or
     * non-numeric text returns false, which makes the caller ask for confirmation.
     */
    private boolean isZeroPoints(String text) {
        try {
            return Integer.parseInt(text.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sends the registration request with status 1 for this activity. On success the button is
     * disabled; on a failed response only the server message is shown, and a network failure just
     * closes the dialog.
     */
    private void confirmApply() {
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("method", "eventappcz");
        params.put("type", "eventcode");
        params.put("fpid", action.getfVARCHAR6());
        params.put("status", "1");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike the rating handler, success is compared without trimming, so "true"
                    // must match exactly.
                    if (jsonObject.getString("success").equals("true")) {
                        Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                        btnApplyScore.setEnabled(false);
                    } else {
                        Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodeConstant.ACTION_SIGN_IN_TO_CAPTURE
                && resultCode == ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN) {
            Log.e("签到");
            String result = data.getStringExtra("data");
            parseResult(result);
            Log.e(TAG, result);

        } else if (requestCode == RequestCodeConstant.ACTION_SIGN_OUT_TO_CAPTURE
                && resultCode == ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN) {
            Log.e("签出");
            String result = data.getStringExtra("data");
            parseResult(result);
            Log.e(TAG, result);

        }
    }

    /**
     * Expects the scanned text to be JSON holding "title", "id" and "code"; any missing key throws
     * and is only printed, so nothing is sent.
     */
    private void parseResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // The title value is not used, but reading it makes a scan without a title fail here.
            jsonObject.getString("title");
            String id = jsonObject.getString("id");
            // A code is accepted only when its id equals this activity's id, the same value sent
            // as fpid in the other requests; otherwise an invalid-code toast is shown and no
            // request is sent.
            if (!action.getfVARCHAR6().equals(id)) {
                Tool.DisplayToast_Long(context, "此二维码无效！");
                return;
            }
            String code = jsonObject.getString("code");

            // The request carries the code and id but no sign-in or sign-out flag, so both scanner
            // paths send the same request.
            RequestParams params = new RequestParams();
            params.put("method", "scan");
            params.put("type", "qrcode");
            params.put("code", code);
            params.put("id", id);
            params.put("authtoken", AppContext.getInstance().getUserToken());
            waitingDialog.show();
            HttpUtil.get(params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    waitingDialog.dismiss();
                    String result = new String(responseBody);
                    parseScanPostData(result);

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    waitingDialog.dismiss();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析返回信息
     *
     */
    private void parseScanPostData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.getString("success").equals("true")) {

                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                btnSignInOut.setEnabled(false);
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {

            Tool.DisplayToast_Long(context, "服务器发现错误");
            e.printStackTrace();
        }

    }


    /**
     * Checks the scanned id like parseResult, then sends the operation request with the given
     * status for this activity. On success the sign button is disabled; on network failure the
     * error_service string is shown.
     */
    private void singInOut(String result, final String sign) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String id = jsonObject.getString("id");
            if (!action.getfVARCHAR6().equals(id)) {
                Tool.DisplayToast_Long(context, "此二维码无效！");
                return;
            }
            RequestParams params = new RequestParams();
            params.put("method", "eventappcz");
            params.put("authtoken", AppContext.getInstance().getUserToken());
            params.put("type", "eventcode");
            params.put("fpid", id);
            params.put("status", sign);

            dialog.show();
            HttpUtil.get(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    dialog.dismiss();
                    String result = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("success").trim()
                                .equals("true")) {
                            Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                            btnSignInOut.setEnabled(false);

                        } else {
                            Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    dialog.dismiss();
                    Tool.DisplayToast_Long(context, getString(R.string.error_service));

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {

            case R.id.gridView:
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setCanceledOnTouchOutside(true);
                // Hiding the first button leaves one button to close the dialog, and a tap outside
                // also closes it.
                confirmDialog.setBnt1Visibility(View.GONE);
                // The message holds the first two fields of the Police entry, labelled as unit and
                // name.
                confirmDialog.setMessage("单位：" + polices.get(position).getFVARCHAR1() + "\n姓名：" + polices.get(position).getFVARCHAR2());
                confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        return false;
                    }
                });
                confirmDialog.show();
                break;
        }

    }


}
