/*
 * Shows a paged team ranking for one ftype and fvalue pair and lets the user step the rank level
 * between 1 and 3. initParms reads the shared level from AppContext.integralcurRank and turns
 * posValue into the fvalue sent to the server. getData posts rank, ftype, fvalue, page and page
 * size to the teamsort method, and the response reaches the Handler as message 100006. The Handler
 * appends the TeamRankModel rows to listdata, keeps the steps of rows whose frank equals the
 * current level, and binds those steps through a new TeamRankListAdapter. Level changes and
 * pull-down clear listdata and restart at page 1, while pull-up appends the next page.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.TeamRankListAdapter;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.StepModel;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.TeamRankModel;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralTeamRankActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralTeamRankFragment extends IBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, MyIntegralTeamRankActivity.OnTeamRankCallBack, View.OnClickListener {

    @ViewInject(R.id.rank_pullrlistv)
    private PullToRefreshListView rank_pullrlistv;

    private TeamRankListAdapter tradapter;

    @ViewInject(R.id.previous_ly)
    private LinearLayout previous_ly;
    @ViewInject(R.id.next_ly)
    private LinearLayout next_ly;
    private List<TeamRankModel> listdata;
    /**
     * Current rank level, kept between 1 and 3 by the buttons. getRankStr turns it into the rank
     * list sent to the server, and the Handler filters rows by it.
     */
    private int curRank = 1;
    /**
     * Sent as ftype. It defaults to 2, but onCreate overwrites it with 0 when the arguments exist
     * without this key.
     */
    public int curdateType = 2;
    /**
     * Static, so one page counter is shared by every instance of this fragment; pull-up increments
     * it and the other load paths reset it to 1.
     */
    private static int pageNow = 1;
    /**
     * Host activity, cast in initWidgetView. getData and its callbacks call it, so they need
     * initWidgetView to have run first.
     */
    private MyIntegralTeamRankActivity actInstance;
    /**
     * Raw position from the arguments; initParms adds one before it is sent as fvalue.
     */
    private int posValue = 0;

    /**
     * Shared instance, filled only by newInstance(Bundle).
     */
    public static MyIntegralTeamRankFragment instance;

    public static MyIntegralTeamRankFragment newInstance(int posValue, int curdateType) {
        MyIntegralTeamRankFragment fragment = null;
        fragment = new MyIntegralTeamRankFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("posValue", posValue);
        bundle.putInt("curdateType", curdateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            posValue = bundle.getInt("posValue", 0);
            // A missing key gives 0 here, not the field default of 2.
            curdateType = bundle.getInt("curdateType", 0);
        }
    }

    @Override
    public void initParms(Bundle mbundle) {
        listdata = new ArrayList<TeamRankModel>();
        // Converts the position into the value sent as fvalue; for example, position 0 is sent as
        // "1".
        posValue += 1;
        // The level is read from the app-wide field, so a level chosen through onClick carries
        // over to a newly created fragment.
        curRank = AppContext.integralcurRank;
    }

    @Override
    public int bindLayout() {
        return R.layout.teamrank_fragl;
    }

    /**
     * Returns the steps of all models whose frank equals filterfrank, page after page, or null when
     * nothing matches. Models that are null, or have a null frank or steps, are skipped.
     */
    private List<StepModel> fiterFrankData(List<TeamRankModel> templist, String filterfrank) {
        List<StepModel> steps = null;
        for (TeamRankModel tempmodel : templist) {
            if (tempmodel != null && tempmodel.getFrank() != null) {
                if (tempmodel.getFrank().equals(filterfrank) && tempmodel.getSteps() != null) {
                    if (steps == null) {
                        steps = new ArrayList<StepModel>();
                    }
                    steps.addAll(tempmodel.getSteps());
                }
            }
        }
        return steps;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        previous_ly.setOnClickListener(this);
        next_ly.setOnClickListener(this);
        rank_pullrlistv.setOnRefreshListener(this);

        // Must be set before the getData call below, which calls actInstance.isFinishing().
        actInstance = (MyIntegralTeamRankActivity) getActivity();
        // Registers this fragment with the activity, which can then call its OnTeamRankCallBack
        // methods.
        actInstance.setOnTeamRankCallBack(this);

        if (listdata != null) {
            // Loads only when the list is empty, so a view recreated while listdata still holds
            // rows does not fetch again.
            if (listdata.size() == 0) {
                getData(getRankStr(curRank), "" + curdateType, "" + posValue, "1", "50");
            }
        }

    }

    /**
     * Lazily creates one shared fragment through newInstance(0, 2), so without a bundle it has
     * position 0 and curdateType 2. A given bundle replaces its arguments on each call.
     */
    public static MyIntegralTeamRankFragment newInstance(Bundle mBundle) {
        if (instance == null) {
            instance = new MyIntegralTeamRankFragment();
            instance = MyIntegralTeamRankFragment.newInstance(0, 2);
        }
        if (mBundle != null) {
            instance.setArguments(mBundle);
        }
        return instance;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This code matches the one sent from getData's success callback.
                case 100006:
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    String msgstr = (String) map.get("msg");
                    String success = (String) map.get("success");
                    TeamRankModel[] tempModels = (TeamRankModel[]) map.get("model");
                    if (Boolean.parseBoolean(success)) {

                        // Rows accumulate across pages and the filter runs over the whole list, so
                        // page 2's steps are added after page 1's.
                        listdata.addAll(Arrays.asList(tempModels));
                        // For example, with curRank 2 the request asks for ranks "2,1", but only
                        // rows whose frank is "2" contribute steps. fiterFrankData returns null
                        // when no row matches.
                        List<StepModel> steplist = fiterFrankData(listdata, curRank + "");
                        if (MyIntegralTeamRankActivity.instance != null) {
                            // A new adapter is built for each successful response, but only while
                            // the activity's static instance is set; otherwise tradapter keeps its
                            // earlier value.
                            tradapter = new TeamRankListAdapter(MyIntegralTeamRankActivity.instance, steplist);
                            tradapter.setUnitType(1);
                            tradapter.notifyDataSetChanged();
                        }

                    } else {
                        if (MyIntegralTeamRankActivity.instance != null) {
                            UtilMethed.ShowToast(getActivity(), msgstr);
                        }
                        // On a failed response all accumulated pages are dropped, while the
                        // previous adapter, if there is one, is rebound below.
                        if (listdata != null) {
                            listdata.clear();
                        }
                    }
                    rank_pullrlistv.setAdapter(tradapter);
                    if (tradapter != null) {
                        tradapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger.w("onPullDownToRefresh,下拉刷新");

        if (listdata != null) {
            listdata.clear();
        }
        // Pull-down always restarts from page 1. pull-up advances pageNow and adds that page to the
        // list.
        pageNow = 1;
        getData(getRankStr(curRank), "" + curdateType, "" + posValue, "1", "50");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Logger.w("onPullUpToRefresh,上拉加载更多");
        // The page number is sent as pagemax with a page size of 50; for example, the second
        // pull-up after a reset requests page 3.
        pageNow += 1;
        getData(getRankStr(curRank), "" + curdateType, "" + posValue, pageNow + "", "50");

    }

    /**
     * pagemax carries the page number and pagecount the page size. All values are sent as strings,
     * together with the user token.
     */
    private void getData(String rank, String ftype, String fvalue, String pagemax, String pagecount) {
        RequestParams params = new RequestParams();
        params.put("rank", rank);
        params.put("ftype", ftype);// 值
        params.put("fvalue", fvalue);
        params.put("pagemax", pagemax);
        params.put("pagecount", pagecount);
        params.put("authtoken", AppContext.getInstance().getUserToken());

        String url = AppConstant.BASE_URL + "?type=eventcode&method=teamsort";
        Logger.e("---积分的团队排行的列表url------>>" + url);
        if (rank_pullrlistv != null) {
            // Starts the indicator only if a pull has not already started it.
            if (!rank_pullrlistv.isRefreshing()) {
                rank_pullrlistv.setRefreshing();
            }
        }
        // The dialog is skipped when the host is finishing, and the same check guards each close
        // below.
        if (!actInstance.isFinishing()) {
            actInstance.showProgressDialog(false);
        }

        Client.mClient.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);
                    if (Boolean.parseBoolean(success)) {
                        String data = jsonObject.getJSONArray("data").toString();
                        TeamRankModel[] tempModel = (TeamRankModel[]) JacksonJsonUtil.jsonToBean(data,
                                TeamRankModel[].class);
                        map.put("model", tempModel);
                    }
                    UtilMethed.SendHandlerMsg(handler, 100006, map);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (rank_pullrlistv.isRefreshing()) {
                        rank_pullrlistv.onRefreshComplete();
                    }
                    if (!actInstance.isFinishing()) {
                        actInstance.closeProgressDialog();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (rank_pullrlistv.isRefreshing()) {
                    rank_pullrlistv.onRefreshComplete();
                }
                if (!actInstance.isFinishing()) {
                    actInstance.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                if (rank_pullrlistv.isRefreshing()) {
                    rank_pullrlistv.onRefreshComplete();
                }
                if (!actInstance.isFinishing()) {
                    actInstance.closeProgressDialog();
                }
            }


        });

    }

    public void getDataByDateValue(String datevalue) {
    }

    @Override
    public void onDateCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Builds a descending comma list from mycurRank down to 1: 3 gives "3,2,1" and 1 gives "1". It
     * expects mycurRank of at least 1, because the last step strips one trailing comma.
     */
    private String getRankStr(int mycurRank) {
        StringBuffer result = new StringBuffer();
        for (int i = mycurRank; i > 0; i--) {
            result.append(i + ",");
        }
        return result.substring(0, result.length() - 1).toString();
    }

    /**
     * Activity callback for the level buttons. It changes only the local curRank, unlike onClick,
     * which also updates AppContext.integralcurRank, and it leaves the enabled state of next_ly
     * alone.
     */
    @Override
    public void onFrankListener(View v) {
        switch (v.getId()) {
            case R.id.previous_ly:
                Logger.e("积分curRank   previous_ly=" + curRank);
                // The lowest level is 1; at level 1 a toast is shown and nothing is fetched.
                if (curRank > 1) {
                    curRank -= 1;
                    pageNow = 1;
                    if (listdata != null) {
                        listdata.clear();
                    }
                    getData(getRankStr(curRank), "" + curdateType, "" + posValue, "1", "50");
                } else {
                    UtilMethed.ShowToast(getActivity(), "你已经没有上一级 单位了");
                }
                break;
            case R.id.next_ly:
                // The next button raises the rank by one. A value already at or above 3 is clamped
                // to 3.
                if (curRank >= 3) {
                    curRank = 3;
                } else {
                    curRank += 1;
                }
                pageNow = 1;
                if (listdata != null) {
                    listdata.clear();
                }
                // Next requests page 1 with a size of 10, while previous and the pull paths use
                // 50.
                getData(getRankStr(curRank), "" + curdateType, "" + posValue, "1", "10");
                Logger.e("积分curRank   next_ly=" + curRank);
                break;

            default:
                break;
        }
    }

    /**
     * Click handler for the level arrows. The level is stored in AppContext.integralcurRank so new
     * fragments read it in initParms, and curRank copies it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_ly:
                pageNow = 1;
                if (AppContext.integralcurRank > 1) {
                    AppContext.integralcurRank -= 1;
                    curRank = AppContext.integralcurRank;
                    if (listdata != null) {
                        listdata.clear();
                    }
                    getData(getRankStr(curRank), "" + curdateType, "" + posValue, "1", "50");
                } else {
                    UtilMethed.ShowToast(getActivity(), "你已经没有上一级 单位了");
                }
                // Re-enables next, which the next branch disables once the level reaches 3.
                next_ly.setEnabled(true);
                break;
            case R.id.next_ly:
                pageNow = 1;
                // For example, from level 2 next moves to 3, fetches ranks "3,2,1" and disables
                // the button; at 3 it stays at 3 and refetches.
                if (AppContext.integralcurRank >= 3) {
                    AppContext.integralcurRank = 3;
                } else {
                    AppContext.integralcurRank += 1;
                }
                curRank = AppContext.integralcurRank;
                if (listdata != null) {
                    listdata.clear();
                }
                getData(getRankStr(curRank), "" + curdateType, "" + posValue, "1", "10");
                // The next button is disabled once the level reaches 3.
                if (curRank == 3) {
                    next_ly.setEnabled(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

}
