/*
 * Loads a list of drug names from the server, turns it into sortable list items, shows them in a
 * ListView and filters them live as the user types. Tapping an item opens
 * DrugEncyclopediaInfoActivity with that item's id. Control runs from onCreate through setGui and
 * init to getGroupData, whose asynchronous callback calls parseGetGroupData to fill drugList and
 * then initSortListView to build sourceDateList, the adapter and both listeners. The waiting
 * dialog shown before the request is closed either by onFailure or by either branch of
 * initSortListView. The text and click listeners are attached only when drugList is non-empty, so
 * filterData never runs before adapter and sourceDateList exist.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品关键词搜索的实现
 */
public class DrugSearchEditTextActivity extends BaseActivity {

    private final static String TAG = DrugSearchEditTextActivity.class
            .getSimpleName();

    private SClearEditText mClearEditText;
    private ListView sortListView;
    private String[] dataArr;
    private List<EncyclopediaIdName> drugList;
    /**
     * The full sorted list built from drugList; filterData always filters from this list, never
     * from the list currently shown.
     */
    private List<SSortModel> sourceDateList;
    private WaitingDialog waitingDialog;
    private ReLoginDialog reLoginDialog;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SPinyinComparator pinyinComparator;

    private IndexSortSearchAdapter adapter;
    private SCharacterParser characterParser;
    /**
     * Scratch field reused by the parse loop and by filledData; each pass overwrites it.
     */
    private EncyclopediaIdName encyclopediaIdName;
    private SSortModel sortModel;
    /**
     * Set again on every filledData call, and is the same list object that becomes sourceDateList.
     */
    List<SSortModel> mSortList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_edit_text);

        setGui();
        init();

    }

    @Override
    public void setGui() {
        mClearEditText = (SClearEditText)this.findViewById(R.id.filter_edit);
        sortListView = (ListView) this.findViewById(R.id.country_lvcountry);
    }

    @Override
    public void init() {

        // Must be set before the WaitingDialog below, which is built from it.
        context = this;
        drugList = new ArrayList<EncyclopediaIdName>();

        // 等待提示
        waitingDialog = new WaitingDialog(context);
        // The dialog cannot be dismissed by the user, so it stays until a callback or
        // initSortListView closes it.
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setMsg("请稍等...");

        // 获取数据
        getGroupData();
        // Registers this activity with AppContext; onDestroy makes the matching removeTask call.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    // 获得分组数据
    private void getGroupData() {

        RequestParams params = new RequestParams();
        // Every request carries the current user's token; the other three values are passed to the
        // server exactly as written.
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("method", "firstjbbklist");
        params.put("type", "bitertanol");
        params.put("ftype", "7");

        waitingDialog.show();

        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                // Decodes the body with the platform default charset.
                String response = new String(responseBody);
                parseGetGroupData(response);
                // Runs even when parsing failed or returned nothing, so the empty-list branch
                // still closes the waiting dialog.
                initSortListView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                // Only the dialog closes here; drugList stays empty and no listeners are attached,
                // so typing does nothing.
                waitingDialog.dismiss();
            }
        });
    }

    // 解析获得分组数据
    private void parseGetGroupData(String content) {

        try {
            JSONObject jsonObject = new JSONObject(content.trim());

            // A missing "sign" key throws JSONException, which skips the rest of parsing and
            // leaves drugList unchanged.
            String signValue = jsonObject.getString("sign").trim();
            // Showing the re-login dialog does not stop parsing; the success check below still
            // runs.
            if(signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(context);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }

            String success = jsonObject.getString("success").trim();
            if (success.equals("true")) {
                // data是array， 处理
                JSONArray jsonObject2 = jsonObject.getJSONArray("data2");

                if (jsonObject2.length() > 0) {

                    // The old list is cleared only when the new "data2" array has entries, so an
                    // empty array keeps any previous items.
                    drugList.clear();

                    for (int i = 0; i < jsonObject2.length(); i++) {

                        JSONObject jsonObject3 = jsonObject2.getJSONObject(i);

                        String id = jsonObject3.getString("id");
                        String name = jsonObject3.getString("name");

                        encyclopediaIdName = new EncyclopediaIdName(id, name);

                        drugList.add(encyclopediaIdName);
                    }
                }
            } else {
                Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initSortListView() {

        characterParser = SCharacterParser.getInstance();

        pinyinComparator = new SPinyinComparator();

        if (drugList.size() > 0) {

            sourceDateList = filledData(drugList);

            waitingDialog.dismiss();
            // Sorts the models in place with pinyinComparator before the adapter receives them.
            Collections.sort(sourceDateList, pinyinComparator);

            adapter = new IndexSortSearchAdapter(this, sourceDateList);
            sortListView.setAdapter(adapter);

            // Added once per successful load; each keystroke calls filterData with the whole
            // current text.
            mClearEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                    filterData(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = null;
                    // Checks that the click came from the drug list before building the intent.
                    switch (parent.getId()) {
                        case R.id.country_lvcountry:

                            intent = new Intent();
                            // The item is read through the adapter, not from sourceDateList, so
                            // the id belongs to the row the user tapped.
                            SSortModel ssortModel = (SSortModel) adapter.getItem(position);
                            String childId = ssortModel.getId();
                            intent.putExtra("id", childId);
                            intent.setClass(context, DrugEncyclopediaInfoActivity.class);
                            startActivity(intent);

                            break;

                        default:
                            break;
                    }
                }
            });
        } else {
            waitingDialog.dismiss();
        }
    }


    /**
     * 为ListView填充数据
     */
    private List<SSortModel> filledData(List<EncyclopediaIdName> mobileArray){

        mSortList = new ArrayList<SSortModel>();

        for(int i=0; i<mobileArray.size(); i++){
            sortModel = new SSortModel();


            encyclopediaIdName = mobileArray.get(i);
            String name = encyclopediaIdName.getName();

            sortModel.setName(name);

            sortModel.setId(encyclopediaIdName.getId());

            // Every model gets the same sort letter "#".
            sortModel.setSortLetters("#");

            mSortList.add(sortModel);
        }

        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        List<SSortModel> filterDateList = new ArrayList<>();

        if(TextUtils.isEmpty(filterStr)){
            // An empty filter reuses sourceDateList itself, so the sort below reorders the full
            // list in place rather than a copy.
            filterDateList = sourceDateList;
        }else{
            filterDateList.clear();
            for(SSortModel sortModel : sourceDateList){
                String name = sortModel.getName();
                // A name matches if it contains the typed text anywhere or if its getSelling
                // result starts with it; for example, "ab" matches "xaby" through the first test.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Hands the filtered, sorted list to the adapter to refresh the rows.
        adapter.updateListView(filterDateList);
    }

}
