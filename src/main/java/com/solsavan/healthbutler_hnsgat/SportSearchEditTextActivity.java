/*
 * Fetches the sport encyclopedia index from the server once when the screen opens, turns each
 * entry into a row grouped by the first letter of its pinyin spelling, and shows the rows in a
 * list that filters as the user types. onCreate binds the views, then init shows the waiting
 * dialog and starts the request. The response handler fills sportList and dataArr, and
 * initSortListView builds and sorts sourceDateList from them. filterData narrows that list on each
 * keystroke, and tapping a row opens the detail screen with the row's id.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.IndexSortSearchAdapter;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.EncyclopediaIdName;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.SCharacterParser;
import com.solsavan.healthbutler_hnsgat.view.SClearEditText;
import com.solsavan.healthbutler_hnsgat.view.SPinyinComparator;
import com.solsavan.healthbutler_hnsgat.view.SSortModel;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportSearchEditTextActivity extends BaseActivity {

    private static final String TAG = "SportSearchEditTextActivity";
    private SClearEditText mClearEditText;//搜索框输入
    private ListView sortListView; //展示数据listview
    private IndexSortSearchAdapter adapter;//listview展示数据适配器
    /**
     * Holds one "name_id" string per server row; it stays null until a response with at least one
     * row is parsed, and initSortListView checks it before building anything.
     */
    private String[] dataArr=null;

    /**
     * Rebuilt by each filledData call; it is the same list object that initSortListView then
     * stores in sourceDateList.
     */
    List<SSortModel> mSortList;
    private List<String> sportList;//保存后台返回的所有数据
    /**
     * Overwritten for every parsed row; only its name and id are read, right after it is created.
     */
    private EncyclopediaIdName symptom;
    private WaitingDialog waitingDialog; //等待框
    private ReLoginDialog reLoginDialog;


    /**
     * 汉字转换成拼音的类
     */
    private SCharacterParser characterParser;
    /**
     * The full, sorted row set that every filter starts from; when the box is empty, filterData
     * shows this very list.
     */
    private List<SSortModel> sourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SPinyinComparator pinyinComparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_edit_text);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        mClearEditText=(SClearEditText)findViewById(R.id.filter_edit);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
    }

    @Override
    public void init() {
        // Must be set before the dialogs and toasts below use it.
        context = this;
        sportList = new ArrayList<String>();

        waitingDialog=new WaitingDialog(context);
        waitingDialog.setMsg("请稍等...");

        // Runs asynchronously; the list is only filled later, in the response handler.
        getGroupData();

        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    //获取数据
    private void getGroupData(){
        RequestParams params = new RequestParams();
        // The method, type and ftype values select which index the server returns, and the auth
        // token identifies the logged-in user.
        params.put("authtoken",AppContext.getInstance().getUserToken());
        params.put("method", "firstjbbklist");
        params.put("type", "bitertanol");
        params.put("ftype", "5");
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                parseGetGroupData(result);
                // Runs even when parsing failed or returned no rows. In that case dataArr is still
                // null and the list stays empty; the waiting dialog is dismissed below either way.
                initSortListView();
                waitingDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure only the dialog is closed: there is no retry, the list stays empty
                // and the filter box gets no listener.
                waitingDialog.dismiss();
            }
        });
    }

    //解析数据
    private void parseGetGroupData(String result){
        Log.e(TAG,"运动索引数据："+result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // getString throws JSONException if "sign" is missing, and that skips all the parsing
            // below.
            String signValue = jsonObject.getString("sign").trim();
            // A sign of "1" shows the re-login dialog, but parsing goes on, so rows from the same
            // response can still appear.
            if (signValue!=null && signValue.equals("1")){
                reLoginDialog=new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            // Compared as trimmed text; any value other than "true" shows the server's msg as a
            // toast instead.
            if (jsonObject.getString("success").trim().equals("true")){
                JSONArray jsonArray = jsonObject.getJSONArray("data2");
                // An empty data2 array leaves sportList and dataArr as they were, which on the
                // first load means dataArr stays null.
                if (jsonArray.length()>0){
                    sportList.clear();
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject obj=null;
                        obj = jsonArray.getJSONObject(i);
                        String id = obj.getString("id");
                        String name = obj.getString("name");
                        symptom = new EncyclopediaIdName(id,name);
                        // Name and id are joined with an underscore, e.g. "Running" and "12" give
                        // "Running_12"; filledData splits on the same character.
                        sportList.add(symptom.getName()+"_"+symptom.getId());
                    }
                    Object[] objArr = sportList.toArray();
                    dataArr=new String[objArr.length];
                    for (int j=0;j<objArr.length;j++){
                        dataArr[j]=(String) objArr[j];
                    }
                    Log.e(TAG, Arrays.toString(dataArr));
                }
            }else{
                String msg = jsonObject.getString("msg");
                Tool.DisplayToast_Long(context,msg);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    //设置listview数据显示
    private void initSortListView(){
        characterParser= SCharacterParser.getInstance();
        pinyinComparator = new SPinyinComparator();
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                Intent intent = new Intent();
                // The row comes from the adapter, so position refers to the filtered list on
                // screen, not to sourceDateList.
                SSortModel ssortModel = (SSortModel) adapter.getItem(position);
                String childId = ssortModel.getId();
                Log.e(TAG, "childId:" + childId);
                intent.putExtra("id", childId);
                intent.setClass(context,SportEncyclopediaInfoActivity.class);
                startActivity(intent);
            }
        });

        // With no parsed rows, no adapter or text watcher is created, so typing in the box does
        // nothing.
        if (dataArr!=null){
            sourceDateList = filledData(dataArr);
            waitingDialog.dismiss();
            // Sorted once here; filterData sorts each filtered result again with the same
            // comparator.
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new IndexSortSearchAdapter(this, sourceDateList);
            sortListView.setAdapter(adapter);
            mClearEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters on every change, including deleting back to an empty box, which
                    // restores the full list.
                    filterData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    /**
     * 为ListView填充数据
     */
    private List<SSortModel> filledData(String[] date) {
        mSortList = new ArrayList<SSortModel>();

        for (int i = 0; i < date.length; i++) {
            SSortModel sortModel = new SSortModel();

            String[] dateSplit = date[i].split("_");
            // The name comes from the first segment and the id from the second: "Running_12" gives
            // name Running and id 12, and an entry with no underscore gets no id.
            for (int j=0;j<dateSplit.length;j++){
                if (j==0) {
                    sortModel.setName(dateSplit[0]);
                } else {
                    sortModel.setId(dateSplit[1]);
                }
            }
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SSortModel> filterDateList = new ArrayList<SSortModel>();

        // An empty filter reuses sourceDateList itself, so the sort below reorders that list in
        // place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (SSortModel sortModel : sourceDateList) {
                String name = sortModel.getName();
                // A row matches when its name contains the typed text anywhere, or when the
                // parser's spelling of the name begins with it; startsWith is case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // adapter is never null here, because the watcher that calls this is only added after the
        // adapter is created.
        adapter.updateListView(filterDateList);
    }

}
