/*
 * Loads a pageable list of team step rankings for the host TeamRankActivity2 and lets the user
 * move the unit level up and down. Each load goes through getData, which posts the rank chain,
 * date type, page value and paging to the teamsort endpoint. The response is parsed into
 * TeamRankModel arrays and passed as message 100006 to handler. The handler appends them to
 * listdata, keeps only the steps of models whose frank equals curRank, and shows them in a new
 * adapter. The level is shared with other code through AppContext.curRank, and the page number
 * through the static pageNow.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.fragment;

import android.annotation.SuppressLint;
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
import com.solsavan.healthbutler_hnsgat.personalstep.TeamRankActivity2;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.TeamRankListAdapter;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.StepModel;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.TeamRankModel;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队排名
 *
 */
@SuppressLint("HandlerLeak")
public class TeamRankFragment extends IBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, TeamRankActivity2.OnTeamRankCallBack, View.OnClickListener {


    @ViewInject(R.id.rank_pullrlistv)
    private PullToRefreshListView rank_pullrlistv;

    private List<TeamRankModel> listdata;
    private TeamRankListAdapter tradapter;
    /**
     * Only newInstance(Bundle) assigns this field, and it reuses the fragment once set;
     * newInstance(int,int) does not touch it.
     */
    public   static   TeamRankFragment instance;
    private List<StepModel> steplist;
    /**
     * Static, so all TeamRankFragment instances share one page number; it is reset to 1 on
     * pull-down and on unit change, and advanced on pull-up.
     */
    private static int pageNow = 1;
    /**
     * Unit level, copied from AppContext.curRank in initParms and on each previous/next click;
     * getRankStr turns it into the rank parameter.
     */
    private int curRank = 1;

    public int curdateType = 2;//时间分布的type
    /**
     * Page position from the arguments. initParms adds one to it, so page 0 sends fvalue "1" and
     * page 1 sends "2".
     */
    private int posValue=0;

    @ViewInject(R.id.previous_ly)
    private LinearLayout previous_ly;
    @ViewInject(R.id.next_ly)
    private LinearLayout next_ly;

    private TeamRankActivity2 actInstance;


    /**
     * Both values go into the arguments so onCreate can read them back, including after the system
     * recreates the fragment.
     */
    public static TeamRankFragment newInstance(int posValue,int curdateType) {
        TeamRankFragment teamRankFragment = new TeamRankFragment();

                Bundle bundle = new Bundle();
                bundle.putInt("posValue", posValue);
                bundle.putInt("curdateType", curdateType);

        teamRankFragment.setArguments(bundle);
        return teamRankFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            posValue = bundle.getInt("posValue", 0);
            // A bundle lacking the key yields 0 here, replacing the field default of 2. The
            // default is kept only when there are no arguments at all.
            curdateType = bundle.getInt("curdateType", 0);
        }
    }


    @Override
    public void initParms(Bundle mbundle) {
        listdata = new ArrayList<>();
        steplist = new ArrayList<>();

        posValue=posValue+1;
        curRank=AppContext.curRank;
        // The cast requires the host activity to be a TeamRankActivity2, otherwise it throws
        // ClassCastException. The fragment then registers as that activity's OnTeamRankCallBack.
        actInstance = (TeamRankActivity2) getActivity();


        actInstance.setOnTeamRankCallBack(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.teamrank_fragl;
    }

    @Override
    public View bindView() {
        return null;
    }


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        rank_pullrlistv.setOnRefreshListener(this);

        previous_ly.setOnClickListener(this);
        next_ly.setOnClickListener(this);

        // The initial load always asks for page 1 with 50 rows, whatever pageNow currently holds.
        getData(getRankStr(curRank), "" + curdateType, posValue+"", "1", "50");
    }

    /**
     * Reuses the shared instance once it exists; the first assignment is replaced at once by
     * newInstance(0,2). A non-null mBundle replaces those arguments, so onCreate reads posValue
     * and curdateType from it or falls back to 0.
     */
    public static TeamRankFragment newInstance(Bundle mBundle) {
        if(instance==null){
            instance = new TeamRankFragment();
            instance=TeamRankFragment.newInstance(0,2);
        }

        if (mBundle != null) {
            instance.setArguments(mBundle);
        }

        return instance;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {

        if (listdata != null) {
            // Clearing first makes the page-1 response replace the rows rather than append to
            // them.
            listdata.clear();
        }

        pageNow = 1;

        getData(getRankStr(curRank), "" + curdateType, posValue+"", "1", "50");
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {

        // Pull-up keeps the rows and adds the next page to them.
        pageNow++;
        getData(getRankStr(curRank), "" + curdateType, posValue+"", pageNow + "", "50");
    }



    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 100006:

                    Map<String, Object> map1 = (Map<String, Object>) msg.obj;
                    String msgstr = (String) map1.get("msg");
                    String success = (String) map1.get("success");
                    // The model entry is present only when success is true, which matches the
                    // branch below that reads it.
                    TeamRankModel[] tempModels = (TeamRankModel[]) map1.get("model");


                    if (Boolean.parseBoolean(success)) {

                        // Appending lets pull-up pages accumulate. The filter then runs over all
                        // rows loaded so far, not only the new page.
                        listdata.addAll(Arrays.asList(tempModels));

                            // Only the entries whose frank equals the current rank are shown; if
                            // none matches, steplist becomes null.
                            steplist =  fiterFrankData(listdata,""+curRank);

                              if(TeamRankActivity2.instance!=null){

                                  // A new adapter is created on each response with the filtered
                                  // list, which may be null when no frank matches.
                                  tradapter=new TeamRankListAdapter(TeamRankActivity2.instance,steplist);
                                  rank_pullrlistv.setAdapter(tradapter);
                                  tradapter.notifyDataSetChanged();
                            }

                    } else {

                        if(TeamRankActivity2.instance!=null){
                            UtilMethed.ShowToast(getActivity(), msgstr);
                          }
                        // On failure the loaded rows are dropped, but the adapter keeps the
                        // steplist it was given. The visible list therefore changes only when a
                        // later success rebuilds it.
                        if(listdata!=null){
                            listdata.clear();
                        }

                    }

                    if(tradapter!=null){
                        tradapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    /**
     * 过滤掉 不需要的层级数据
     */
     private  List<StepModel> fiterFrankData(List<TeamRankModel>templist,String filterfrank){
            // Joins the steps of every match, page after page; models with null steps are skipped.
            List<StepModel> steps = null;
            // Example: with curRank 2 and rows whose frank is "1", "2" and "2", only the steps of
            // the two "2" rows are returned, in list order.
            for(TeamRankModel tempmodel:templist){
                if(tempmodel!=null&&tempmodel.getFrank()!=null&&tempmodel.getFrank().equals(filterfrank)&&tempmodel.getSteps()!=null){
                    if(steps==null){
                        steps = new ArrayList<StepModel>();
                    }
                    steps.addAll(tempmodel.getSteps());
                }
            }
         return steps;
     }



    /**
     * pagemax carries the page number and pagecount the page size. rank is the comma chain from
     * getRankStr, e.g. "2,1" for level 2.
     */
    private void getData(String rank, String ftype, String fvalue, String pagemax, String pagecount) {

        RequestParams params = new RequestParams();
        params.put("rank", rank);
        params.put("ftype", ftype);
        params.put("fvalue", fvalue);
        params.put("pagemax", pagemax);
        params.put("pagecount", pagecount);
        params.put("authtoken", AppContext.getInstance().getUserToken());

        String url = AppConstant.BASE_URL+ "?type=inter&method=teamsort" ;


        // Shows the pull spinner for loads not started by a pull, such as the first load or a
        // level change.
        if (rank_pullrlistv != null && !rank_pullrlistv.isRefreshing()) {
            rank_pullrlistv.setRefreshing();
        }
        if(!actInstance.isFinishing()){
          actInstance.showProgressDialog(false);
        }

        Logger.e("---请求团队排行的列表url------>>" + url);

        Client.mClient.post(url, params, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String content = new String(arg2);

                L.i("-----团队排名的内容->>" + content);

                Map<String, Object> map = new HashMap<String, Object>();

                // A JSON error is only printed, and no handler message is sent, so the list is
                // left as it is; onFinish still closes the spinner and the dialog.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    map.put("success", success);
                    map.put("msg", msg);

                    if (Boolean.parseBoolean(success)) {
                        // data is turned back into a string so JacksonJsonUtil can map it to
                        // TeamRankModel[].
                        String data = jsonObject.getJSONArray("data").toString();

                        TeamRankModel[] tempModel = (TeamRankModel[]) JacksonJsonUtil.jsonToBean(data,
                                TeamRankModel[].class);
                        map.put("model", tempModel);

                    }

                    // The map is sent to handler as message 100006 both on success and when the
                    // success flag is false; the handler chooses its branch from the success
                    // string.
                    UtilMethed.SendHandlerMsg(handler,
                            100006, map);
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();

                    // A non-JSON exception, such as a mapping error, also sends no message. The
                    // spinner and dialog are closed here as well as in onFinish.
                    if (rank_pullrlistv.isRefreshing()) {
                        rank_pullrlistv.onRefreshComplete();
                    }

                if(!actInstance.isFinishing()){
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
                if(!actInstance.isFinishing()){
                    actInstance.closeProgressDialog();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

                // A network or HTTP failure only ends the spinner and dialog; listdata and the
                // shown list stay as they were.
                if (rank_pullrlistv.isRefreshing()) {
                    rank_pullrlistv.onRefreshComplete();
                }
                if(!actInstance.isFinishing()){
                    actInstance.closeProgressDialog();
                }

            }
        });


    }

    public  void getDataByDateValue(String datevalue){

    }


    @Override
    public void onDateCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Builds the level chain from mycurRank down to 1, e.g. 3 gives "3,2,1". mycurRank must be at
     * least 1, because an empty buffer makes substring(0, -1) throw.
     */
    private String getRankStr(int mycurRank) {
        StringBuffer result = new StringBuffer();
        for (int i = mycurRank; i > 0; i--) {

            result.append(i + ",");

        }

        return result.substring(0, result.length() - 1).toString();
    }

    @Override
    public void onFrankListener(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_ly://上一页

                // Both buttons restart paging at 1, because the list is cleared and reloaded for
                // the new level.
                pageNow = 1;

                if (AppContext.curRank > 1) {

                    // The level lives in AppContext, so fragments whose initParms runs later start
                    // from the changed level.
                    AppContext.curRank--;
                    curRank = AppContext.curRank;
                    if (listdata != null) {
                        listdata.clear();
                    }
                    getData(getRankStr( curRank), "" + curdateType, posValue+"", "1", "50");
                } else {
                    UtilMethed.ShowToast(getActivity(), "你已经没有上一级 单位了");
                }


                // Going back re-enables next, which is disabled once the level reaches the cap of
                // 3.
                next_ly.setEnabled(true);

                break;

            case R.id.next_ly://下一页

                Logger.w("AppContext.curRank=" + AppContext.curRank);
                pageNow = 1;

                // Caps the rank at 3; a value already at or above 3 is set to 3 instead of
                // being incremented.
                if (AppContext.curRank >= 3) {
                    AppContext.curRank = 3;
                } else {
                    AppContext.curRank++;
                }


                curRank = AppContext.curRank;


                if (listdata != null) {
                    listdata.clear();
                }
                getData( getRankStr(curRank), "" + curdateType, posValue+"", "1", "50");

                if (AppContext.curRank == 3) {
                    next_ly.setEnabled(false);
                }

                break;
        }
    }
}
