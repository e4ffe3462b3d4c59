/*
 * Shows one album's timeline of entries, chosen from the user's albums, and lets the user page
 * through, edit or delete those entries. Start-up loads the album list with GetSGWList. The first
 * album becomes the current one (fid and title), and its entries are then fetched 20 per page with
 * GetSGWInfoList into timeBeanList, which the adapter renders. Pull-down reloads page 1, and
 * pull-up appends the next page; currentPage is rolled back whenever an append fails or returns
 * nothing. Tapping an entry opens a bottom sheet for editing its title (UpdateSGWInfo) or deleting
 * it (DeleteSGWInfo), and on success the local nested list is patched in place instead of
 * reloaded. A popup from the top-right icon leads to adding, managing or switching albums, and
 * creating new content first needs at least one album.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.adapter.FamilyTimeListAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.FamilyTimeBean;
import com.solsavan.healthbutler_hnsgat.bean.FamilyTimePhoto;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;
import com.solsavan.healthbutler_hnsgat.bean.SgwType;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.ui.TestPicActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.Utils;
import com.solsavan.healthbutler_hnsgat.view.BottomDialog;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialogChangePhoto;
import com.solsavan.healthbutler_hnsgat.view.InputDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyTimeActivity extends IBaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, FamilyTimeListAdapter.ContentCallback {
    /**
     * These views are filled from the layout by annotation-driven injection, so that injection
     * must have run before initWidgetView uses them.
     */
    @ViewInject(R.id.tv_title)
    public TextView tv_title;
    @ViewInject(R.id.img_right)
    private ImageView img_right;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView refreshView;
    @ViewInject(R.id.exploit_list)
    private ListView ftbListView;
    @ViewInject(R.id.new_text)
    private LinearLayout new_text;
    @ViewInject(R.id.new_img)
    private LinearLayout new_img;

    /**
     * One bean per date group, each holding types that each hold SgwInfo items; the
     * positionDate/positionType/position triples used below index this nesting. The adapter shares
     * this exact list, so it is only mutated in place and then followed by notifyDataSetChanged.
     */
    public List<FamilyTimeBean> timeBeanList;
    /**
     * Albums from GetSGWList; when it is empty the user has no album, and new-content actions
     * divert to the add-album prompt instead.
     */
    private List<FamilyTimePhoto> photoList;
    public FamilyTimeListAdapter timeListAdapter;

    /**
     * Current album id: the "1" default is replaced by initParms, then by the first album on load,
     * by a pick in changePhoto, or by "" when the user has no albums.
     */
    public String fid = "1";//时光轴id
    /**
     * Created lazily on the first addBabyInfo call and reused afterwards; several touch and click
     * paths dismiss it.
     */
    private PopupWindow window;
    private InputDialog inputDialog;
    /**
     * dialog asks to create an album when none exists; dialogDelete confirms entry deletion.
     */
    private ConfirmDialog dialog, contentdialog, dialogDelete;
    private ConfirmDialogChangePhoto dialogChangePhoto;

    /**
     * The album selected by parseGetPhotoData; null when the album list came back empty.
     */
    private FamilyTimePhoto timePhoto;
    /**
     * Points at the most recently initialized instance, set in initWidgetView.
     */
    public static FamilyTimeActivity instance;
    /**
     * 1-based page of the last entries request; onFooterRefresh increments it before requesting,
     * and every failed or empty append decrements it again.
     */
    public int currentPage = 1;
    private BottomDialog bottomDialog;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void initParms(Bundle parms) {
        // Bundle.getString returns null for a missing key, which replaces the "1" default; a
        // successful album load overwrites it anyway.
        fid = parms.getString("fid");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_family_time;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View parentView) {
        // Registers this screen in the app-wide task list; actDestroy removes it again.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
        instance = this;
        photoList = new ArrayList<>();
        dialog = new ConfirmDialog(this);
        dialog.setMessage("您还没有时光轴相册，请确认是否添加");
        dialog.setCancelable(true);
        dialogDelete = new ConfirmDialog(this);
        dialogDelete.setMessage("确认是否删除？");
        dialogDelete.setCancelable(true);
        dialogChangePhoto = new ConfirmDialogChangePhoto(this);
        dialogChangePhoto.setCancelable(true);
        contentdialog = new ConfirmDialog(this);
        contentdialog.setCancelable(true);
        contentdialog.setMessage("请选择操作");
        contentdialog.setBnt1Name("编辑");
        contentdialog.setBnt2Name("删除");

        bottomDialog = new BottomDialog(this);
        bottomDialog.setBtn2Text(getString(R.string.edit));
        bottomDialog.setBtn3Text(getString(R.string.delete));
        inputDialog = new InputDialog(this);

        // The edit/delete sheet is pinned to the bottom of the screen, spans the full display
        // width and wraps its content height.
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.x = 0; // 新位置X坐标
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);

        img_right.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        new_text.setOnClickListener(this);
        new_img.setOnClickListener(this);
        timeBeanList = new ArrayList<>();
        timeListAdapter = new FamilyTimeListAdapter(this, timeBeanList);
        timeListAdapter.setContentCallback(this);
        ftbListView.setAdapter(timeListAdapter);
        // Starts the load chain: album list, then first album, then its entries; no entries
        // request is made here directly.
        getPhotoData(false);
        // Touching the list closes the popup; returning false leaves the touch for the list, so
        // scrolling and item clicks still work.
        ftbListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * isAdd true appends the next page (the caller has already incremented currentPage); false
     * replaces the list.
     */
    public void getData(final boolean isAdd) {
        // A fresh (non-add) load replaces the list, so it always starts again from the first page.
        if (!isAdd) {
            currentPage = 1;
        }
        // Example: after two pull-ups currentPage is 3, so the request asks for curpage "3" with
        // pagesize "20".
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "FourHealthAPI");
        params.put("action", "GetSGWInfoList");
        params.put("fid", fid);
        params.put("pagesize", "20");
        params.put("curpage", String.valueOf(currentPage));
        // Only fresh loads show the header spinner; the footer shows its own indicator during a
        // pull-up.
        if (!isAdd) {
            refreshView.mheaderRefreshing();
        }
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] response) {
                hideRefreshView();
                String result = new String(response);
                parseGetData(result, isAdd);
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                hideRefreshView();
                // Undoes the increment from onFooterRefresh, so the next pull-up retries the same
                // page: page 3 fails, currentPage returns to 2, and the next pull-up asks for 3
                // again.
                if (isAdd) {
                    currentPage--;
                }
                Logger.e("OnFailure=" + e.toString());
            }
        });
    }

    private void hideRefreshView() {
        // Both indicators are completed regardless of which one started the request.
        refreshView.onHeaderRefreshComplete();                                         //头部刷新完成
        refreshView.onFooterRefreshComplete();
    }

    /**
     * Expects success plus Data.SgwDate as an array of date groups; Boolean.parseBoolean counts
     * only a case-insensitive "true", so a missing or other value takes the failure branch.
     */
    private void parseGetData(String result, boolean isAdd) {
        Logger.e("result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success").trim())) {
                if (!isAdd) {
                    // Clearing happens only after a successful response, so a failed refresh keeps
                    // the old entries on screen.
                    timeBeanList.clear();
                }
                // If Data or SgwDate is absent, the opt call yields null and the resulting
                // exception lands in the generic catch below, which rolls back the page for
                // appends.
                FamilyTimeBean[] familyTimeBeens = (FamilyTimeBean[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONObject("Data")
                        .optJSONArray("SgwDate").toString().trim(),
                        FamilyTimeBean[].class);
                // An empty page on append means there is nothing further: with currentPage 4
                // returning zero items it goes back to 3, so the next pull-up asks for page 4
                // again.
                if (isAdd && familyTimeBeens.length == 0) {
                    currentPage--;
                }
                timeBeanList.addAll(Arrays.asList(familyTimeBeens));
                timeListAdapter.notifyDataSetChanged();
            } else {
                // Server-reported failure: the page is rolled back for appends and the server's
                // msg is shown.
                if (isAdd) {
                    currentPage--;
                }
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            // Any parse or mapping failure leaves the list as it was and, for appends, restores
            // the previous page number.
            if (isAdd) {
                currentPage--;
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (isAdd) {
                currentPage--;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        // Pairs with the pushTask call in initWidgetView.
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Increments before the request because getData reads currentPage for curpage; each
        // failure path in getData and parseGetData decrements it.
        currentPage++;
        getData(true);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        currentPage = 1;
        getData(false);
    }

    @Override
    public void onClick(View v) {
        // A click on the icon is left to addBabyInfo, which toggles the popup; dismissing it here
        // first would make that toggle reopen it at once.
        if (v.getId() != R.id.img_right && window != null && window.isShowing()) {
            window.dismiss();
        }
        switch (v.getId()) {
            case R.id.img_right:
                addBabyInfo();
                break;
            // New text or image content needs an album: with no albums the create prompt is shown,
            // otherwise the editor opens with the current fid.
            case R.id.new_text:
                if (photoList.size() == 0) {
                    configAddPhotoTime();
                } else {
                    startActivity(new Intent(mContext, ShareBabyTextImgActivity.class).putExtra("fid", fid));
                }
                break;
            case R.id.new_img:
                if (photoList.size() == 0) {
                    configAddPhotoTime();
                } else {
                    startActivity(new Intent(mContext, TestPicActivity.class).putExtra("fid", fid));
                }
                break;
            // The three popup items route back here because addBabyInfo registers this activity as
            // their listener.
            case R.id.add_baby:
                startActivity(new Intent(mContext, AddFamilyTimeActivity.class).putExtra("isData", true).putExtra("isPhotoData", false));
                break;
            case R.id.operation_baby:
                startActivity(new Intent(mContext, ChangeFamilyTimeActivity.class));
                break;
            case R.id.change_baby:
                changePhoto();
                break;
        }
    }

    /**
     * Lists the albums; picking one switches the title and fid and reloads that album's entries
     * from page 1.
     */
    private void changePhoto() {
        if (photoList.size() == 0) {
            configAddPhotoTime();
        } else {
            dialogChangePhoto.setPhotoData(photoList);
            dialogChangePhoto.setListViewOnItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialogChangePhoto.dismiss();
                    // position indexes photoList, the same list that was handed to the dialog.
                    tv_title.setText(photoList.get(position).getFTITLE() + "时光轴");
                    fid = photoList.get(position).getFSGWID();
                    getData(false);
                }
            });
            dialogChangePhoto.show();
        }
    }

    /**
     * Both listeners are set again on every call; confirming opens the add-album screen with the
     * same extras as the popup's add item.
     */
    private void configAddPhotoTime() {
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddFamilyTimeActivity.class).putExtra("isData", true).putExtra("isPhotoData", false));
                dialog.dismiss();
            }
        });
        dialog.setButtonCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Toggles the popup: a second tap on the icon closes it. The view is inflated only once and
     * shown 15dp below img_right.
     */
    private void addBabyInfo() {
        Log.e(TAG, "addBabyInfo");
        if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            if (window == null) {
                window = new PopupWindow(mContext);
                View view = View.inflate(mContext, R.layout.pop_add_baby, null);
                TextView add = (TextView) view.findViewById(R.id.add_baby);
                TextView operation_baby = (TextView) view.findViewById(R.id.operation_baby);
                TextView change = (TextView) view.findViewById(R.id.change_baby);
                operation_baby.setOnClickListener(this);
                add.setOnClickListener(this);
                change.setOnClickListener(this);
                window.setWidth((int) getResources().getDimension(R.dimen.popup_his));
                window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setContentView(view);
            }
            window.showAsDropDown(img_right, 0, Utils.dp2px(mContext, 15));
            Log.e(TAG, "show window");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumed also close the popup.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Finishes the screen; it is public with a single View parameter, the signature a layout
     * onClick attribute needs.
     */
    public void back(View v) {
        finish();
    }

    public void getPhotoData(final boolean isChange) {
        RequestParams params = new RequestParams();
        params.put("type", "FourHealthAPI");
        params.put("action", "GetSGWList");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // Shows the progress dialog; both callbacks close it again.
        showProgressDialog(false, false);
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] response) {
                String result = new String(response);
                Logger.e("result=" + result);
                closeProgressDialog();
                hideRefreshView();
                parseGetPhotoData(result, isChange);
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // On failure photoList, fid and the title stay as they were.
                hideRefreshView();
                closeProgressDialog();
            }
        });
    }

    private void parseGetPhotoData(String result, boolean isChange) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                FamilyTimePhoto[] timePhotos = (FamilyTimePhoto[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data")
                        .toString(), FamilyTimePhoto[].class);
                // The album list is replaced wholesale, never merged.
                photoList.clear();
                photoList.addAll(Arrays.asList(timePhotos));
                // No albums: the current selection is cleared, fid becomes "", the title falls
                // back to the plain label and the entries are emptied without any entries request.
                if (photoList.size() == 0) {
                    timePhoto = null;
                    fid = "";
                    tv_title.setText("时光轴");
                    timeBeanList.clear();
                    timeListAdapter.notifyDataSetChanged();
                } else {
                    // The first album returned becomes the current one, and its entries are
                    // fetched with a fresh (non-add) load.
                    timePhoto = photoList.get(0);
                    fid = timePhoto.getFSGWID();
                    tv_title.setText(timePhoto.getFTITLE() + "时光轴");
                    getData(false);
                }
            } else {
                // Server-reported failure only shows msg; the current album and entries stay
                // unchanged.
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickContent(final int positionDate, final int positionType, final int position) {
        bottomDialog.show();
        bottomDialog.setBtn2Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                updateCurrenPhoto(positionDate, positionType, position);
            }
        });
        bottomDialog.setBtn3Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                deleteConfirmShow(positionDate, positionType, position);
            }
        });
    }

    private void updateCurrenPhoto(final int positionDate, final int positionType, final int position) {
        // Prefills the input with the entry's current title.
        inputDialog.setMessage("", timeBeanList.get(positionDate).getSgwType().get(positionType).getSgwInfo().get(position).getFTITLE());
        inputDialog.setLines(3, 30);
        inputDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputDialog.getValue();
                // Only an exactly empty string is rejected, and the dialog then stays open; text
                // containing only spaces is still saved.
                if ("".equals(content)) {
                    Toast.makeText(FamilyTimeActivity.this, "文字内容不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    save(content, positionDate, positionType, position);
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Confirming runs the delete request; cancelling just closes the dialog.
     */
    private void deleteConfirmShow(final int positionDate, final int positionType, final int position) {
        dialogDelete.show();
        dialogDelete.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
                deleteCurrenContent(positionDate, positionType, position);
            }
        });
        dialogDelete.setButtonCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
            }
        });
    }

    /**
     * The entry is identified to the server by its FDID and FCID. The same indexes are reused
     * after the response to remove it locally, so timeBeanList must not change in between.
     */
    private void deleteCurrenContent(final int positionDate, final int positionType, final int position) {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "FourHealthAPI");
        params.put("action", "DeleteSGWInfo");
        params.put("fdid", timeBeanList.get(positionDate).getSgwType().get(positionType).getSgwInfo().get(position).getFDID());
        params.put("fcid", timeBeanList.get(positionDate).getSgwType().get(positionType).getSgwInfo().get(position).getFCID());
        showProgressDialog(false, false);
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] response) {
                closeProgressDialog();
                String result = new String(response);
                parseDelete(result, positionDate, positionType, position);
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                closeProgressDialog();
            }
        });
    }

    /**
     * Deletes locally by index instead of reloading; the date and type groups stay in place even
     * when they become empty. Only JSONException is caught here.
     */
    private void parseDelete(String result, int positionDate, int positionType, int position) {
        Logger.e("result=" + result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
                timeBeanList.get(positionDate).getSgwType().get(positionType).getSgwInfo().remove(position);
                timeListAdapter.notifyDataSetChanged();
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void save(final String content, final int positionDate, final int positionType, final int position) {
        // The update resends the entry's existing album id, FCID, image url and date, with only
        // the title replaced by the new text.
        SgwInfo sgwInfo = timeBeanList.get(positionDate).getSgwType().get(positionType).getSgwInfo().get(position);
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "FourHealthAPI");
        params.put("action", "UpdateSGWInfo");
        params.put("fid", sgwInfo.getFSGWID());
        params.put("fcid", sgwInfo.getFCID());
        params.put("ftitle", content);
        params.put("fimgurl", sgwInfo.getFIMGURL());
        params.put("fdate", sgwInfo.getFDATE());
        showProgressDialog(false, false);
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] response) {
                closeProgressDialog();
                String result = new String(response);
                parseSaveContent(result, content, positionDate, positionType, position);
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                closeProgressDialog();
            }
        });
    }

    private void parseSaveContent(String result, String content, int positionDate, int positionType, int position) {
        // The entry is read before parsing; on success its title is changed on that same object,
        // which is then set back at its index so the adapter redraws it.
        SgwInfo sgwInfo = timeBeanList.get(positionDate).getSgwType().get(positionType).getSgwInfo().get(position);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
                sgwInfo.setFTITLE(content);
                timeBeanList.get(positionDate).getSgwType().get(positionType).getSgwInfo().set(position, sgwInfo);
                timeListAdapter.notifyDataSetChanged();
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            // A malformed response shows a save-failed toast and leaves the local title unchanged.
            Tool.DisplayToast_Short(this, "保存数据失败");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the album at position, which must be a valid index in photoList. The title is
     * updated only when the replaced album is the current one, compared by the old entry's id
     * before the replacement.
     */
    public void setData(int position, FamilyTimePhoto familyTimePhoto) {
        if (fid.equals(photoList.get(position).getFSGWID())) {
            tv_title.setText(familyTimePhoto.getFTITLE() + "时光轴");
        }
        photoList.set(position, familyTimePhoto);
    }
}
