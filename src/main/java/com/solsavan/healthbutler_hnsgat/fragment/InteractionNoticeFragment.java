/*
 * Shows a paged list of interaction notices fetched from the InteractionAPI and lets the user
 * open, forward or delete a notice from a bottom dialog. Header pull, refreshData and a successful
 * delete each reload page 1 and replace the list, while a footer pull requests the next page and
 * appends to it. The shared page counter is raised before a footer request and lowered again
 * whenever that request fails or returns nothing, so it stays on the last page really loaded. The
 * list that backs the adapter is one instance changed in place, and every change ends with
 * notifyDataSetChanged.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.InteractionNoticeEditActivity;
import com.solsavan.healthbutler_hnsgat.InteractionNoticeInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.InteractionNoticeAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.InteractionNotice;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.BottomDialog;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractionNoticeFragment extends IBaseFragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;
    private List<InteractionNotice> interactionNoticeList;//通知提醒实体类集合
    private InteractionNoticeAdapter noticeAdapter;//通知提醒适配器
    /**
     * 1-based page last requested; the one field is shared by every load path.
     */
    private int page = 1;
    private BottomDialog bottomDialog;//弹出框
    private WaitingDialog waitingDialog;//提示框
    private ConfirmDialog dialogDelete;//删除提示框
    /**
     * Static reference to the fragment most recently set up by initWidgetView.
     */
    public static InteractionNoticeFragment instance;

    @Override
    public int bindLayout() {
        return R.layout.fragment_interaction_notice;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public void initWidgetView(View view) {
        // Assigned here, so the static reference stays null until the widgets are set up.
        instance = this;
        waitingDialog = new WaitingDialog(getActivity());
        dialogDelete = new ConfirmDialog(getActivity());
        dialogDelete.setMessage("确认是否删除？");
        dialogDelete.setCancelable(true);
        listView.setOnItemClickListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // The adapter keeps this same list, so later loads clear and refill it instead of
        // assigning a new one.
        interactionNoticeList = new ArrayList<InteractionNotice>();
        noticeAdapter = new InteractionNoticeAdapter(interactionNoticeList, getActivity());
        listView.setAdapter(noticeAdapter);
        // The first load runs as a refresh of page 1, which replaces the list rather than
        // appending to it.
        getData(page, false);
        bottomDialog = new BottomDialog(getActivity());
        bottomDialog.setBtn1Text(getString(R.string.go_into));
        bottomDialog.setBtn2Text(getString(R.string.transmit));
        bottomDialog.setBtn3Text(getString(R.string.delete));
        bottomDialog.setBtn1Visibility(View.VISIBLE);
        // Anchors the action dialog at the bottom edge with the full screen width and wrapped
        // height.
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 9.0f;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public RequestParams appVisitStatisticsParms(){ return null;}

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Raised before the request; the failure paths in getData and parseGetData lower it again.
        page++;
        getData(page, true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Going back to page 1 with isAdd false makes parseGetData clear the list before
        // refilling.
        page = 1;
        getData(page, false);
    }

    /**
     * 获取通知提醒数据
     */
    private void getData(int page, final boolean isAdd) {
        // Fetches one page of 20 notices; isAdd picks between appending (footer pull) and
        // replacing (refresh).
        RequestParams params = new RequestParams();
        params.put("type", "InteractionAPI");
        params.put("action", "GetNoticeList");
        params.put("pagesize", "20");
        params.put("curpage", page);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // Shows the header spinner for every load, including footer loads and reloads after a
        // delete.
        pullToRefreshView.mheaderRefreshing();
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Both refresh indicators are stopped whatever the outcome, since the caller may
                // have been either pull.
                pullToRefreshComplete();
                parseGetData(new String(bytes), isAdd);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                pullToRefreshComplete();
                if (isAdd) {
                    // Written with the outer this because the page parameter shadows the field;
                    // only footer loads roll back, for example a failed request for page 4 leaves
                    // the field at 3.
                    InteractionNoticeFragment.this.page--;
                }
            }
        });
    }

    /**
     * 下拉刷新，上拉加载完成
     */
    private void pullToRefreshComplete() {
        // Both calls are made because a single completion routine serves header and footer loads.
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * 解析通知提醒数据
     *
     * @param result
     * @param isAdd  判断是不是上拉加载
     */
    private void parseGetData(String result, boolean isAdd) {
        Log.e(TAG, "result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Boolean.parseBoolean is true only for the text "true" in any case, so a missing or
            // different success value takes the error branch.
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                // When Data is absent, optJSONArray returns null and the toString call throws; the
                // generic catch below then rolls the page back for footer loads.
                InteractionNotice[] interactionNotices = (InteractionNotice[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), InteractionNotice[].class);
                if (isAdd) {
                    // An empty next page undoes the raise: page 3 loaded, footer asks for 4,
                    // nothing comes back, page returns to 3 and the next pull asks for 4 again.
                    if (interactionNotices.length == 0) {
                        page--;
                    }
                } else {
                    // Cleared only on the replace path, and only after a successful parse, so a
                    // failed refresh leaves the old rows in place.
                    interactionNoticeList.clear();
                }
                interactionNoticeList.addAll(Arrays.asList(interactionNotices));
                noticeAdapter.notifyDataSetChanged();
            } else {
                if (isAdd) {
                    page--;
                }
                // Shows the server's msg text; a footer load also gives back its page raise in
                // this branch.
                Tool.DisplayToast_Short(getActivity(), jsonObject.optString("msg"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            if (isAdd) {
                page--;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            if (isAdd) {
                page--;
            }
        }
    }

    /**
     * 点击事件
     *
     * @param parent   AdapterView
     * @param view     View
     * @param position 位置
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Decides whether the delete button shows before the dialog opens; only notices whose
        // trimmed FTYPE is "1" get it.
        if (interactionNoticeList.get(position).getFTYPE().trim().equals("1")) {//只有类型为1的消息才可以删除
            bottomDialog.setBtn3Visibility(View.VISIBLE);
        } else {
            bottomDialog.setBtn3Visibility(View.GONE);//如果是其他类型的提醒则不允许被删除
        }
        switch (parent.getId()) {
            case R.id.listView:
                bottomDialog.show();
                // The three button listeners are set again on each click so they capture this
                // row's position.
                bottomDialog.setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), InteractionNoticeInfoActivity.class);
                        intent.putExtra("InteractionNotice", (Serializable) interactionNoticeList.get(position));
                        startActivity(intent);
                        // The read flag is changed only locally, from "0" to "1", so the row
                        // redraws as read without another request.
                        if (interactionNoticeList.get(position).getFREADED().trim().equals("0")) {
                            interactionNoticeList.get(position).setFREADED("1");
                            noticeAdapter.notifyDataSetChanged();
                        }
                    }
                });
                bottomDialog.setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), InteractionNoticeEditActivity.class);
                        // Forwarding opens the edit screen with state 2 and the notice's id,
                        // title, content, image URL and group id.
                        intent.putExtra("state", 2);
                        intent.putExtra("pid", interactionNoticeList.get(position).getFNID());
                        intent.putExtra("title", interactionNoticeList.get(position).getFTITLE());
                        intent.putExtra("content", interactionNoticeList.get(position).getFCONTENT());
                        intent.putExtra("urlPhoto", interactionNoticeList.get(position).getFIMGURL());
                        intent.putExtra("groupid",interactionNoticeList.get(position).getFGROUPID());
                        startActivity(intent);
                    }
                });
                bottomDialog.setBtn3Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        // Deleting takes two steps: the bottom dialog hands off to the confirm
                        // dialog, and only its confirm button calls delete.
                        dialogDelete.show();
                        dialogDelete.setButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDelete.dismiss();
                                delete(position);
                            }
                        });
                        dialogDelete.setButtonCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDelete.dismiss();
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * 删除
     */
    private void delete(final int position) {
        // Posts a NoticeDelete request for the notice at this position, with the waiting dialog
        // shown from start to finish.
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "InteractionAPI");
        params.put("action", "NoticeDelete");
        // The position is read into fid when the request is built, so the request names the notice
        // that was tapped.
        params.put("fid", interactionNoticeList.get(position).getFNID());
        HttpUtil.post1(params, new MyHttpResponseHandler(getActivity()) {
            @Override
            public void onStart() {
                super.onStart();
                waitingDialog.show();
            }

            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] bytes) {
                parseDelete(position, new String(bytes));
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                Tool.DisplayToast_Short(getActivity(), "删除数据失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish closes the waiting dialog after the success or failure callback has
                // run.
                waitingDialog.dismiss();
            }
        });
    }

    /**
     * 解析删除数据
     *
     * @param position
     * @param result
     */
    private void parseDelete(final int position, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                // On success the list is not edited locally; page 1 is fetched again and replaces
                // the whole list.
                page = 1;
                getData(page, false);
                Tool.DisplayToast_Short(getActivity(), jsonObject.optString("msg"));
            } else {
                Tool.DisplayToast_Short(getActivity(), jsonObject.optString("msg"));
            }
        } catch(JSONException e){
            // A body that is not JSON is reported with the same message as a failed request.
            Tool.DisplayToast_Short(getActivity(), "删除数据失败");
            e.printStackTrace();
        }

    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        pullToRefreshView.mheaderRefreshing();
        page = 1;
        getData(page, false);
    }

    /**
     * 长按事件
     *
     * @param parent   AdapterView
     * @param view     View
     * @param position 位置
     * @param id       id
     * @return boolean
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // A long press offers to forward to the friends circle; the extras match the bottom
        // dialog's forward button except that no group id is sent.
        switch (parent.getId()) {
            case R.id.listView:
                final ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setMessage("转发到好友圈");
                dialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), InteractionNoticeEditActivity.class);
                        intent.putExtra("state", 2);
                        intent.putExtra("pid", interactionNoticeList.get(position).getFNID());
                        intent.putExtra("title", interactionNoticeList.get(position).getFTITLE());
                        intent.putExtra("content", interactionNoticeList.get(position).getFCONTENT());
                        intent.putExtra("urlPhoto", interactionNoticeList.get(position).getFIMGURL());
                        startActivity(intent);
                    }
                });
                dialog.show();
                break;
        }
        // Returning true consumes the long press, so a normal click is not also fired.
        return true;
    }
}
