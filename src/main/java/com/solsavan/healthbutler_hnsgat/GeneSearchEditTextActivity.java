/*
 * Loads the full list of encyclopedia entries once, shows them sorted by the pinyin initial of
 * their names, and filters the list as the user types. The response is first flattened into
 * "name_id" strings in dataArr. filledData then splits these back into SSortModel items with a
 * sort letter. The items are sorted with SPinyinComparator and handed to IndexSortSearchAdapter.
 * Tapping an item opens GeneEncyclopediaInfoActivity with that item's id.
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

/**
 * 百科的搜索的实现
 */
public class GeneSearchEditTextActivity extends BaseActivity {

    protected static final String TAG = "SearchEditTextActivity";

    /**
     * Rebuilt by each filledData call; the returned list becomes sourceDateList.
     */
    private List<SSortModel> mSortList;
    private ListView sortListView;
    private SClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private SCharacterParser characterParser;
    /**
     * The full sorted list; every filter result is taken from it, and an empty filter hands this
     * same list to the adapter.
     */
    private List<SSortModel> sourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SPinyinComparator pinyinComparator;

    private IndexSortSearchAdapter adapter;

    /**
     * Holds "name_id" strings; it is cleared only when a response brings a non-empty data2 array.
     */
    private List<String> geneList;
    /**
     * Stays null when the request yields no usable entries, and initSortListView then skips the
     * adapter and search setup.
     */
    private String dataArr[];
    private WaitingDialog waitingDialog;
    private EncyclopediaIdName symptom;
    private ReLoginDialog reLoginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_edit_text);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        mClearEditText =  (SClearEditText) findViewById(R.id.filter_edit);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
    }

    @Override
    public void init() {
        context = this;
        geneList = new ArrayList<>();
        waitingDialog = new WaitingDialog(context);
        // Shown by getGroupData and dismissed in onFailure or, after a response, in
        // initSortListView.
        waitingDialog.setMsg("请稍等...");

        getGroupData();
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    /**
     * 获取数据数据
     */
    private void getGroupData(){
        RequestParams params = new RequestParams();
        params.put("method", "firstjbbklist");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "bitertanol");
        params.put("ftype", "4");
        waitingDialog.show();
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Parsing fills dataArr, which initSortListView needs, so the two calls must stay
                // in this order.
                parseGetGroupData(new String(responseBody));
                // Runs even when parsing failed. In that case dataArr is null and only the
                // waiting dialog is closed.
                initSortListView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the dialog closes; no adapter or text watcher is installed, so the screen
                // stays empty and typing does nothing.
                waitingDialog.dismiss();
            }
        });
    }

    /**
     * 解析获取的数据
     * @param result
     */
    private void parseGetGroupData(String result) {
        Log.e(TAG, "IndexGene:" + result.trim());
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // A sign of "1" shows the re-login dialog, and parsing still goes on to the success
            // check. A missing key throws and ends parsing with dataArr unchanged.
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }
            if(jsonObject.getString("success").trim().equals("true")) {
                JSONArray stringArray = jsonObject.getJSONArray("data2");
                // An empty array leaves geneList and dataArr as they were.
                if(stringArray.length()>0){
                    geneList.clear();
                    for (int i = 0; i < stringArray.length(); i++) {
                        JSONObject successData = stringArray.getJSONObject(i);
                        String id = successData.getString("id");
                        String name = successData.getString("name");
                        symptom = new EncyclopediaIdName(id, name);
                        // The underscore joins name and id so filledData can split them apart. For
                        // example, name "A" with id "7" becomes "A_7".
                        geneList.add(symptom.getName() + "_" + symptom.getId());

                    }
                    // Copies the list into a typed String array, the form filledData takes.
                    Object[] objArr = geneList.toArray();
                    dataArr = new String[objArr.length];
                    for (int i = 0; i < objArr.length; i++) {
                        dataArr[i] = (String) objArr[i];
                    }
                    Log.e(TAG, Arrays.toString(dataArr));
                }
            }else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 初始化SortListView的
     */
    private void initSortListView() {
        // 实例化汉字转拼音类
        characterParser = SCharacterParser.getInstance();
        pinyinComparator = new SPinyinComparator();
        //设置ListView点击事件
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (parent.getId()) {
                    case R.id.country_lvcountry:
                        Intent intent = new Intent();
                        // The item is read from the adapter, so position refers to the list the
                        // adapter currently holds, filtered or not.
                        SSortModel ssortModel = (SSortModel) adapter.getItem(position);
                        String childId = ssortModel.getId();
                        Log.e(TAG, "基因索引的childId:" + childId);
                        intent.putExtra("id", childId);
                        intent.setClass(context, GeneEncyclopediaInfoActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

            }
        });

        waitingDialog.dismiss();
        if(dataArr != null) {
            sourceDateList = filledData(dataArr);

            // 根据a-z进行排序源数据
            Collections.sort(sourceDateList, pinyinComparator);
            adapter = new IndexSortSearchAdapter(this, sourceDateList);
            sortListView.setAdapter(adapter);

            // Added only when data exists, so the filter always has sourceDateList and adapter to
            // work on.
            mClearEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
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
     * @param data
     * @return
     */
    private List<SSortModel> filledData(String[] data) {
        mSortList = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            SSortModel sortModel = new SSortModel();

            // 每项为 "名称_id"
            String[] dataSplit = data[i].split("_");
            // Part 0 becomes the name and any later part sets the id from part 1. "A_7" splits
            // into ["A","7"], giving name "A" and id "7". A string without "_" gets only a name.
            for(int j = 0; j < dataSplit.length; j++) {
                if(j == 0){
                    sortModel.setName(dataSplit[0]);
                }else {
                    sortModel.setId(dataSplit[1]);
                }
            }

            //汉字转换成拼音
            String pinyin = characterParser.getSelling(data[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();;

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<SSortModel> filterDateList = new ArrayList<>();

        // An empty text restores the full list. Otherwise an entry is kept when its name contains
        // the text or the converted form of the name starts with it. Both checks are
        // case-sensitive.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = sourceDateList;
        }else{
            filterDateList.clear();
            for(SSortModel sortModel : sourceDateList){
                String name = sortModel.getName();
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }
}
