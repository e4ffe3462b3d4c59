/*
 * Shows a points ranking of the people in a unit, with the top three on a podium and the rest in a
 * list inside a pull-to-refresh scroll view. The intent supplies the ranking type ftype, the id
 * pid and the viewer's own rank record. initWidgetView requests page 1, the HTTP callback parses
 * the JSON into UnitMyStepModel rows and posts them to the handler, and the handler appends them
 * to listdata, the list the adapter shows. Only on page 1 does insertData fill the podium from the
 * first rows, remove them from the list and splice in the viewer's own row. Pull-down clears the
 * list and starts again at page 1, while pull-up asks for the next page and appends it.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.UnitMyStepRankAdapter;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.MyStepRankModel;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.UnitMyStepModel;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.CommomCS;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.Base64BitmapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak is silenced for the anonymous Handler field below, which holds a reference to this
 * activity for as long as its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class UnitMyIntegrlRankActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.back_tv)
    private TextView back_tv;
    @ViewInject(R.id.unitsteprank_pullrscrollv)
    private PullToRefreshScrollView unitsteprank_pullrscrollv;
    @ViewInject(R.id.unitmyrank_listv)
    private ListView unitmyrank_listv;

    @ViewInject(R.id.onevalue_tv)
    private TextView onevalue_tv;
    @ViewInject(R.id.onepos_tv)
    private TextView onepos_tv;
    @ViewInject(R.id.onename_tv)
    private TextView onename_tv;
    @ViewInject(R.id.avatar1_iv)
    private ImageView avatar1_iv;
    @ViewInject(R.id.twovalue_tv)
    private TextView twovalue_tv;
    @ViewInject(R.id.twopos_tv)
    private TextView twopos_tv;
    @ViewInject(R.id.twoname_tv)
    private TextView twoname_tv;
    @ViewInject(R.id.avatar2_iv)
    private ImageView avatar2_iv;
    @ViewInject(R.id.threevalue_tv)
    private TextView threevalue_tv;
    @ViewInject(R.id.threepos_tv)
    private TextView threepos_tv;
    @ViewInject(R.id.threename_tv)
    private TextView threename_tv;
    @ViewInject(R.id.avatar3_iv)
    private ImageView avatar3_iv;

    @ViewInject(R.id.title_tv)
    private TextView title_tv;

    /**
     * Read once from the intent and sent as pid with every ranking request.
     */
    private String pid;
    private UnitMyStepRankAdapter adapter;
    /**
     * The same list instance is given to the adapter, so rows added or removed here show up after
     * notifyDataSetChanged.
     */
    private List<UnitMyStepModel> listdata;
    /**
     * The viewer's own rank record from the intent. insertData uses its fsort to decide where the
     * viewer's row goes and copies its unit and value into that row.
     */
    private MyStepRankModel mystepmodel;
    /**
     * Ranking type from the intent, sent with each request. It must be a number, because it
     * indexes CommomCS.integralarr for the title and is compared with "0", "1" and "2" for visit
     * statistics.
     */
    private String ftype;

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        listdata = new ArrayList<UnitMyStepModel>();
        adapter = new UnitMyStepRankAdapter(this, listdata);
        adapter.setUnittype(1);
        // These extras are used later without null checks, so each must be present.
        mystepmodel = (MyStepRankModel) getIntent().getSerializableExtra("mystepmodel");
        ftype = getIntent().getStringExtra("ftype");
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    public int bindLayout() {
        return R.layout.unitmysteprank_actl;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        back_ly.setOnClickListener(this);

        back_tv.setText(getResources().getString(R.string.integralrank));
        // Integer.valueOf throws if ftype is not a number, and the value must be a valid index
        // into CommomCS.integralarr.
        title_tv.setText(CommomCS.integralarr[Integer.valueOf(ftype)] + getResources().getString(R.string.rankboard));
        unitsteprank_pullrscrollv.setOnRefreshListener(this);
        unitsteprank_pullrscrollv.getRefreshableView().smoothScrollTo(0, 0);
        unitmyrank_listv.setFocusable(false);
        unitmyrank_listv.setAdapter(adapter);
        // First load; it builds the podium because pageNow starts at 1.
        getData(ftype, pid, "1", "10");
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so the list and views are updated there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // 100021 is the code getData passes to UtilMethed.SendHandlerMsg. The map carries
                // success and msg as strings and, only on success, the parsed rows under model.
                case 100021://单位人员排名接口
                {
                    closeProgressDialog();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map1 = (Map<String, Object>) msg.obj;
                    String success = (String) map1.get("success");
                    String rmsg = (String) map1.get("msg");
                    UnitMyStepModel[] tempmodels = (UnitMyStepModel[]) map1.get("model");
                    // On failure the model key is absent, so tempmodels is null but never read,
                    // and the server's msg is shown instead.
                    if (Boolean.parseBoolean(success)) {
                        listdata.addAll(Arrays.asList(tempmodels));
                        // Only page 1 builds the podium; later pages are appended below the
                        // existing rows as they arrive.
                        if (pageNow == 1) {
                            insertData();
                        }
                    } else {
                        UtilMethed.ShowToast(UnitMyIntegrlRankActivity.this, rmsg);
                    }
                    // Runs after every response, success or not, before the adapter is told the
                    // data changed.
                    UtilMethed.setListViewHeightBasedOnChildren(unitmyrank_listv);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts one page request. The JSON answer is parsed in the callback and handed to the handler,
     * which makes every change to the list.
     */
    private void getData(final String ftype, String pid, String pagemax, String pagecount) {
        RequestParams params = new RequestParams();
        params.put("ftype", ftype);
        params.put("pid", pid);
        // pagemax carries the page number: "1" for the first load and for pull-down, pageNow for
        // pull-up.
        params.put("pagemax", pagemax);
        params.put("pagecount", "50");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        String url = AppConstant.BASE_URL + "?type=eventcode&method=personsort";
        showProgressDialog(false);
        // Shows the refresh header for every request, including the first load. Each callback
        // below hides it again only if it is still showing.
        unitsteprank_pullrscrollv.setRefreshing();
        Client.mClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String content = new String(responseBody);
                L.i("----单位人员积分->>" + content);
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException if success or msg is missing. That skips the
                    // handler message, so the list stays as it was and only the dialog and refresh
                    // header are closed.
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);
                    if (Boolean.parseBoolean(success)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // A Jackson failure here lands in the generic catch with the same result:
                        // no message and no list change.
                        UnitMyStepModel[] models1 = (UnitMyStepModel[]) JacksonJsonUtil
                                .jsonToBean(jsonArray.toString(), UnitMyStepModel[].class);
                        map.put("model", models1);
                    }
                    UtilMethed.SendHandlerMsg(handler, 100021, map);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally so the header and dialog close whether parsing succeeded or
                    // threw.
                    if (unitsteprank_pullrscrollv.isRefreshing()) {
                        unitsteprank_pullrscrollv.onRefreshComplete();
                    }
                    closeProgressDialog();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                closeProgressDialog();
                if (unitsteprank_pullrscrollv.isRefreshing()) {
                    unitsteprank_pullrscrollv.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                L.e("===服务器错误" + error.getMessage());
                closeProgressDialog();
                if (unitsteprank_pullrscrollv.isRefreshing()) {
                    unitsteprank_pullrscrollv.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Page counter shared by the pull callbacks and the handler; only the value 1 leads to
     * insertData.
     */
    private int pageNow = 1;

    /**
     * Splits the first page into the podium and the list and places the viewer's own row. It must
     * run after the page's rows are in listdata and before the adapter is notified.
     */
    private void insertData() {
        // The current user saved in shared preferences. If it is null, the viewer's row gets only
        // unit, rank and value.
        CurUserModel userModel = (CurUserModel) SharepreferenceUtil.getBean(this, "curusermodel",
                "curusermodel");
        // Integer.parseInt throws if fsort is null or not a number. A rank of 0 or below falls to
        // the else branch, like any rank above 3.
        int musortpos = Integer.parseInt(mystepmodel.getFsort());
        // Example, viewer ranked in the top three with fsort "2" and server rows [A, B, C, D]:
        // inserting at index 1 gives [A, viewer, B, C, D]. The podium gets A, viewer and B, and
        // the list keeps [C, D].
        if (musortpos >= 1 && musortpos <= 3) {
            UnitMyStepModel myunitmodel = new UnitMyStepModel();
            myunitmodel.setFdwid(mystepmodel.getFdwid());
            myunitmodel.setFdwmc(mystepmodel.getFdwmc());
            if (userModel != null) {
                myunitmodel.setFsex(userModel.getSex() != null ? userModel.getSex() : "");
                myunitmodel.setFuname(userModel.getXm() != null ? userModel.getXm() : "");
                myunitmodel.setFuid(userModel.getJybh() != null ? userModel.getJybh() : "");
                myunitmodel.setFimg(userModel.getHeadimage() != null ? userModel.getHeadimage() : "");
            }
            myunitmodel.setFsort(mystepmodel.getFsort());
            myunitmodel.setFvalue(mystepmodel.getFvalue());
            // add(index) throws IndexOutOfBoundsException if the page has fewer than musortpos - 1
            // rows, for example fsort "3" with only one row returned.
            listdata.add(musortpos - 1, myunitmodel);

            // Slots beyond the list's size stay null, and their podium views keep whatever they
            // already showed.
            UnitMyStepModel onemodel = null, twomodel = null, threemodel = null;
            if (listdata.size() > 0 && listdata.get(0) != null)
                onemodel = listdata.get(0);
            if (listdata.size() > 1 && listdata.get(1) != null)
                twomodel = listdata.get(1);
            if (listdata.size() > 2 && listdata.get(2) != null)
                threemodel = listdata.get(2);
            if (onemodel != null) {
                onevalue_tv.setText(!TextUtils.isEmpty(onemodel.getFvalue()) ? onemodel.getFvalue() : "0");
                onepos_tv.setText(onemodel.getFdwmc() != null ? onemodel.getFdwmc() : "");
                onename_tv.setText(onemodel.getFuname() != null ? onemodel.getFuname() : "");
                if (!TextUtils.isEmpty(onemodel.getFimg())) {
                    avatar1_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(onemodel.getFimg()));
                }
                // Removal is by object, not index, so removing the first row does not change which
                // rows twomodel and threemodel refer to.
                listdata.remove(onemodel);
            }

            // List index 2 fills the "two" text views and avatar3_iv.
            if (threemodel != null) {
                twovalue_tv.setText(!TextUtils.isEmpty(threemodel.getFvalue()) ? threemodel.getFvalue() : "0");
                twopos_tv.setText(threemodel.getFdwmc() != null ? threemodel.getFdwmc() : "");
                twoname_tv.setText(threemodel.getFuname() != null ? threemodel.getFuname() : "");
                if (!TextUtils.isEmpty(threemodel.getFimg())) {
                    avatar3_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(threemodel.getFimg()));
                }
                listdata.remove(threemodel);
            }

            // List index 1 fills the "three" text views and avatar2_iv.
            if (twomodel != null) {
                threevalue_tv.setText(!TextUtils.isEmpty(twomodel.getFvalue()) ? twomodel.getFvalue() : "0");
                threepos_tv.setText(twomodel.getFdwmc() != null ? twomodel.getFdwmc() : "");
                threename_tv.setText(twomodel.getFuname() != null ? twomodel.getFuname() : "");
                if (!TextUtils.isEmpty(twomodel.getFimg())) {
                    avatar2_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(twomodel.getFimg()));
                }
                listdata.remove(twomodel);
            }
        } else {
            UnitMyStepModel onemodel = null, twomodel = null, threemodel = null;
            if (listdata.size() > 0 && listdata.get(0) != null)
                onemodel = listdata.get(0);
            if (listdata.size() > 1 && listdata.get(1) != null)
                twomodel = listdata.get(1);
            if (listdata.size() > 2 && listdata.get(2) != null)
                threemodel = listdata.get(2);
            if (onemodel != null) {
                onevalue_tv.setText(!TextUtils.isEmpty(onemodel.getFvalue()) ? onemodel.getFvalue() : "0");
                onepos_tv.setText(onemodel.getFdwmc() != null ? onemodel.getFdwmc() : "");
                onename_tv.setText(onemodel.getFuname() != null ? onemodel.getFuname() : "");
                if (!TextUtils.isEmpty(onemodel.getFimg())) {
                    avatar1_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(onemodel.getFimg()));
                }
                listdata.remove(onemodel);
            }

            if (threemodel != null) {
                twovalue_tv.setText(!TextUtils.isEmpty(threemodel.getFvalue()) ? threemodel.getFvalue() : "0");
                twopos_tv.setText(threemodel.getFdwmc() != null ? threemodel.getFdwmc() : "");
                twoname_tv.setText(threemodel.getFuname() != null ? threemodel.getFuname() : "");
                if (!TextUtils.isEmpty(threemodel.getFimg())) {
                    avatar3_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(threemodel.getFimg()));
                }
                listdata.remove(threemodel);
            }

            if (twomodel != null) {
                threevalue_tv.setText(!TextUtils.isEmpty(twomodel.getFvalue()) ? twomodel.getFvalue() : "0");
                threepos_tv.setText(twomodel.getFdwmc() != null ? twomodel.getFdwmc() : "");
                threename_tv.setText(twomodel.getFuname() != null ? twomodel.getFuname() : "");
                if (!TextUtils.isEmpty(twomodel.getFimg())) {
                    avatar2_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(twomodel.getFimg()));
                }
                listdata.remove(twomodel);
            }
            // Built the same way as in the top-three branch. Name, id, sex and image come from the
            // stored user when there is one and are left unset otherwise.
            UnitMyStepModel myunitmodel = new UnitMyStepModel();
            myunitmodel.setFdwid(mystepmodel.getFdwid());
            myunitmodel.setFdwmc(mystepmodel.getFdwmc());
            if (userModel != null) {
                myunitmodel.setFsex(userModel.getSex() != null ? userModel.getSex() : "");
                myunitmodel.setFuname(userModel.getXm() != null ? userModel.getXm() : "");
                myunitmodel.setFuid(userModel.getJybh() != null ? userModel.getJybh() : "");
                myunitmodel.setFimg(userModel.getHeadimage() != null ? userModel.getHeadimage() : "");
            }
            myunitmodel.setFsort(mystepmodel.getFsort());
            myunitmodel.setFvalue(mystepmodel.getFvalue());
            // Index 0 puts the user's row above rank 4 in the list. Only the first page goes
            // through insertData, so this row is added once.
            listdata.add(0, myunitmodel);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clearing the list before reloading keeps the new page 1 from being appended after the
        // old rows. pageNow is reset here, so pull-up after a pull-down continues from page 2.
        if (listdata != null) {
            listdata.clear();
        }
        pageNow = 1;
        getData(ftype, pid, "1", "10");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The counter advances before the request. Because it is now above 1, the rows are
        // appended without touching the podium.
        pageNow++;
        getData(ftype, pid, pageNow + "", "10");
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        RequestParams params = new RequestParams();
        params.put("type", "visit");
        params.put("method", "android");
        // A ftype other than "0", "1" or "2" leaves module unset, and a null ftype throws here.
        if (ftype.equals("0")) {
            params.put("module", "4.221");
        } else if (ftype.equals("1")) {
            params.put("module", "4.222");
        } else if (ftype.equals("2")) {
            params.put("module", "4.223");
        }
        params.put("authtoken", AppContext.getInstance().getUserToken());
        return params;
    }
}
