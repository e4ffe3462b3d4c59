/*
 * Shows one news category as a paged, pull-to-refresh list. newInstance stores a TabCode in the
 * fragment arguments, and onCreate reads it back. onCreateView inflates the layout once, then
 * setGui and init build the adapter around the shared informations list and load page 1. A header
 * pull resets page to 1 and replaces the list; a footer pull increments page and appends, and a
 * failed or empty load steps page back. Tapping an item opens a web page or a detail screen,
 * records statistics and posts a read mark; the returned result or the next onResume then marks
 * that item read.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
import com.solsavan.healthbutler_hnsgat.InformationInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.InformationAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：资讯信息
 * 
 */
public class InformationFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "InformationFragment";
    /**
     * The adapter holds this same list instance. It is nulled in onDestroy, and the load callback
     * checks for null before touching the views.
     */
    private List<Information> informations;
    private TabCode tabCode;
    private PullToRefreshView pullToRefreshView;
    private ListView listView;
    private InformationAdapter informationAdapter;
    /**
     * The 1-based page number last requested. onFooterRefresh increments it before the request,
     * and any failed or empty append decrements it again.
     */
    private int page = 1;
    private ReLoginDialog reLoginDialog;
    private ImageView imgTop;

    /**
     * init and getInformation call methods on tabCode, so the fragment must be created through
     * this factory with a non-null TabCode under the "tabCode" key.
     */
    public static InformationFragment newInstance(TabCode tabCode) {
        InformationFragment informationFragment = new InformationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabCode", tabCode);
        informationFragment.setArguments(bundle);
        return informationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabCode = (TabCode) bundle.getSerializable("tabCode");
            ELog.e(TAG, "code -->" + tabCode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so setGui and init run only the first
        // time. Later creations retry the load only if the list is still empty, using the current
        // page value.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_information_info, null);
            setGui();
            init();
        } else {
            if (informations != null && informations.size() == 0) {
                pullToRefreshView.mheaderRefreshing();
                getInformation(page, false);
            }
        }
        // The same view instance is returned again, so it is detached from its old parent first;
        // adding a view that still has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        listView = (ListView) rootView.findViewById(R.id.listView_information);
        imgTop = (ImageView) rootView.findViewById(R.id.img_top);
        pullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.pullToRefreshView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        informations = new ArrayList<Information>();
        // The adapter shares the informations list, so adding to it and then calling
        // notifyDataSetChanged is enough to refresh the rows.
        informationAdapter = new InformationAdapter(context, informations, tabCode.getId());
		listView.setAdapter(informationAdapter);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        getInformation(page, false);
    }

    /**
     * The page parameter shadows the field. The server receives it as pagemax, with 10 items per
     * page. When isAdd is true the results are appended; otherwise they replace the list. For
     * example, a third footer pull sends pagemax=3.
     */
    private void getInformation(int page, final boolean isAdd) {
        
        RequestParams params = new RequestParams();
        params.put("method", "infolist");
        params.put("type", "info");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("cid", tabCode.getId());
        params.put("pagemax", Integer.toString(page));
        params.put("pagecount", "10");
        
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // After onDestroy the list is null, so the response is dropped without touching
                // the views.
                if (arg2 != null && informations != null){
                    pullToRefreshView.onHeaderRefreshComplete();
                    pullToRefreshView.onFooterRefreshComplete();
                    parseGetInformation(new String(arg2), isAdd);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Undoes the increment from onFooterRefresh so that the next pull asks for the
                // same page again. The qualified name is needed because the page parameter hides
                // the field.
                if (isAdd) {
                    InformationFragment.this.page--;
                }
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    private void parseGetInformation(String result, boolean isAdd) {
        // Any missing key read with getString throws JSONException and ends in the catch block
        // below.
        Log.e(TAG, tabCode.getName() + ":" + tabCode.getId() + ";资讯信息:" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            // When sign is "1", a re-login dialog shows the server msg, but parsing continues, so
            // success and data are still read.
            if (signValue != null){
                if(signValue.equals("1")){
                    reLoginDialog = new ReLoginDialog(context);
                    reLoginDialog.setMsg(jsonObject.getString("msg"));
                    reLoginDialog.show();
                }
            }
            
            String successValue = jsonObject.getString("success").trim();
            if (successValue.equals("true")) {
                JSONArray infoJsonArray = jsonObject.getJSONArray("data");
                if (infoJsonArray.length() > 0) {
                    // The list is cleared only once new rows have arrived, so a refresh that
                    // returns nothing keeps the old items.
                    if (!isAdd) {
                        informations.clear();
                    }
                    for (int i = 0; i < infoJsonArray.length(); i++) {
                        JSONObject inforMationJsonObject = infoJsonArray.getJSONObject(i);
                        String id = inforMationJsonObject.getString("xxid");
                        String title = inforMationJsonObject.getString("xxmc");
                        String content = inforMationJsonObject.getString("xxnr");
                        String date = inforMationJsonObject.getString("xxsj");
                        String praiseAmount = inforMationJsonObject.getString("dzs");
                        // The collect and share counts are fixed at "1" and are not read from the
                        // response.
                        String collectAmount = "1";
                        String shareAmount = "1";
                        String imgTop = inforMationJsonObject.getString("ftp");
                        String senderId = inforMationJsonObject.getString("fbrid");
                        String senderName = inforMationJsonObject.getString("fbr");
                        String isPraise = inforMationJsonObject.getString("dzbs");
                        String commentAmount = inforMationJsonObject.getString("pls");
                        String readed = inforMationJsonObject.getString("readed");
                        String link = inforMationJsonObject.getString("link");
                        // optString returns "" for a missing istop key; every other field above
                        // uses getString, which throws if the key is absent.
                        String istop = inforMationJsonObject.optString("istop");
                        Information information = new Information(id, title, content, date, praiseAmount, collectAmount,
                                shareAmount, imgTop, senderId, senderName, isPraise, commentAmount, readed, link);
                        information.setIstop(istop);
                        informations.add(information);
                    }
                    
                    
                    // The first item's ftp value decides the top image. When it is non-blank, it
                    // is passed to Tool.displayImage for imgTop.
                    if (!informations.get(0).getImgTop().trim().equals("")
                            && informations.get(0).getImgTop().trim() != null) {
                        imgTop.setVisibility(View.GONE);
                        Log.e(TAG, "url=" + informations.get(0).getImgTop().trim());
                        Tool.displayImage(context, informations.get(0).getImgTop().trim(), imgTop);
                    } else {
                        imgTop.setVisibility(View.GONE);
                    }
                    informationAdapter.notifyDataSetChanged();
                    
                    // This runs after notifyDataSetChanged, so it sees the updated item count.
                    Tool.setListViewHeightBasedOnChildren(listView);
                } else {
                    // An empty page while appending rolls page back; for example, page 2 becomes 1
                    // again. An empty refresh hides the top image instead. Both cases show the
                    // no-more-data toast.
                    if (isAdd) {
                        page--;
                    } else {
                        imgTop.setVisibility(View.GONE);
                    }
                    Tool.DisplayToast_Long(context, getString(R.string.no_more_data));
                }
            } else {
                // When the server reports failure, page is rolled back for an append and the top
                // image is hidden for a refresh. The server msg is then shown as a toast.
                if (isAdd) {
                    page--;
                } else {
                    imgTop.setVisibility(View.GONE);
                }
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }

        } catch (JSONException e) {
            // Malformed JSON gets the same rollback as a failed request, but no toast is shown.
            if (isAdd) {
                page--;
            } else {
                imgTop.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Only the layout's pullToRefreshView triggers a load; refreshes from any other view id
        // are ignored.
        switch (view.getId()) {
        case R.id.pullToRefreshView:
            page++;
            getInformation(page, true);
            break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
        case R.id.pullToRefreshView:
            // A header pull always restarts at page 1 in replace mode.
            page = 1;
            getInformation(page, false);
            break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the index of the tapped item, so that onActivityResult or onResume can update that
     * entry later.
     */
    private int curentPosition;
    /**
     * Set when a web page is opened with plain startActivity, which returns no result. onResume
     * uses it to mark the item read.
     */
    private boolean goVedio = false;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as the index into informations.
        Information information = informations.get(position);
        switch (parent.getId()) {
        case R.id.listView_information:
            String fid = information.getId();
            Intent intent = new Intent();
            intent.putExtra("informaiton", information);
            // 视频栏目或栏目类别(lmlb)为2时跳转到网页，否则打开资讯详情
            if (tabCode.getId().trim().equals("video") || tabCode.getLmlb().equals("2")){
                Intent myIntent = new Intent(getActivity(),AppLinkDetailsActivity.class);
                myIntent.putExtra("url", information.getContent());
                this.startActivity(myIntent);
                goVedio = true;
                Log.e(TAG, "InformationVideoActivitystr==");
                curentPosition = position;
            } else {
                intent.setClass(context, InformationInfoActivity.class);
                curentPosition = position;
                // Request code 1000 is the one onActivityResult checks.
                startActivityForResult(intent, 1000);
                Log.e(TAG, "InformationInfoActivity==");
            }
            // Both branches record statistics with the tab's lmbm and post a read mark for the
            // item id.
            statisticsCollection(tabCode.getLmbm(), information.getId());
            submitRedPoint(fid);
            break;
        }
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000){
            // On RESULT_OK the item is marked read. If the isParise extra is true, the item is
            // also marked praised and its praise count is parsed as an int and incremented, so
            // "12" becomes "13". A non-numeric count throws NumberFormatException.
            if(getActivity().RESULT_OK == resultCode ){
                boolean isParise = data.getBooleanExtra("isParise",false);
                informations.get(curentPosition).setReaded("1");
                if(isParise){
                    informations.get(curentPosition).setIsPraise("1");
                    informations.get(curentPosition).setPraiseAmount(String.valueOf(Integer.valueOf(informations.get(curentPosition).getPraiseAmount())+1));
                }
                informationAdapter.notifyDataSetChanged();
            }
        }
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume but acts only once after a web page visit, because the flag is
        // reset here.
        if(goVedio){
            informations.get(curentPosition).setReaded("1");
            informationAdapter.notifyDataSetChanged();
            goVedio = false;
        }
    }
    
    /**
     * Posts a read mark for one item: method read, type abase, ftype 102, with the item id as fid,
     * sent from Android.
     */
    private void submitRedPoint(String fid) {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "read");
        params.put("type", "abase");
        params.put("ftype", "102");
        params.put("fid", fid);
        params.put("from", "Android");
        
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                parseSubmitRedPiont(new String(arg2));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Tool.DisplayToast_Long(context, getString(R.string.error_service));
            }
        });
    }

    /**
     * Only checks that the reply parses as JSON; its contents are ignored. A parse failure shows
     * the service error toast.
     */
    private void parseSubmitRedPiont(String result) {
        Log.e(TAG, result.trim());
        try {
            new JSONObject(result.trim());
        } catch (JSONException e) {
            Tool.DisplayToast_Long(context, getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    
    private void statisticsCollection(String lmbm, String id) {
        Tool.statisticsCollection(lmbm, id);
    }
    
    @Override
    public void onDestroy() {
        // Clearing and nulling the list also empties the adapter's data, and it tells a late load
        // callback to skip its work.
        super.onDestroy();
        if (informations != null) {
            informations.clear();
            informations = null;
        }
    }
}
