/*
 * Displays a swipeable pager of family-time images passed in through the launch bundle. For the
 * image on screen it shows a counter, a date and an editable caption, and lets the user delete
 * that image or save a new caption on the server. The shared index field ties this together: the
 * page listener updates it, setContent reads it to fill the date and caption, and both server
 * requests act on the item at that index. A successful delete shrinks the list and the adapter's
 * views, recomputes the counter and index, and asks FamilyTimeActivity to reload its data. A
 * successful save only rewrites the local item's title.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyTimeImgShowActivity extends IBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.display_num)
    private TextView num;
    @ViewInject(R.id.ease_viewpager)
    private ViewPager pager;

    /**
     * Filled from the bundle in initParms and shrunk by parseDelete; initWidgetView reads entry
     * index before the pager exists, so it must hold at least one item when the screen opens.
     */
    private List<SgwInfo> infoBeanList;
    /**
     * Position of the item on screen. It starts from the bundle value (default 0) and is kept in
     * step by onPageSelected and parseDelete.
     */
    private int index;
    @ViewInject(R.id.btn_edit)
    private Button btn_edit;
    @ViewInject(R.id.view_edit)
    private RelativeLayout view_edit;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.btn_save)
    private Button btn_save;
    @ViewInject(R.id.edit_content)
    private EditText edit_content;
    @ViewInject(R.id.img_delete)
    private ImageView img_delete;
    private FamilyTimeImgShowAdapter showAdapter;
    /**
     * Number shown after the slash in the counter. It is set at start and after each successful
     * delete, and read by onPageSelected.
     */
    private int total;

    private ConfirmDialog dialogDelete;

    public void back(View v) {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                // Covers the state after every image has been deleted: the pager is hidden then,
                // but the delete icon still takes taps.
                if (infoBeanList.size() == 0) {
                    Tool.DisplayToast_Short(FamilyTimeImgShowActivity.this, "所有图片已经全部删除");
                    return;
                }
                deleteConfirmShow();

                break;
            case R.id.btn_edit:
                // The cursor was hidden in initWidgetView, so the caption only looks editable once
                // edit is tapped.
                edit_content.setCursorVisible(true);
            /**
             * 获取焦点
             */
                edit_content.requestFocus();
                InputMethodManager imm = (InputMethodManager) edit_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            /**
             * 点击button时弹出键盘
             */
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.btn_save:
                String pingluncontent = edit_content.getText().toString().trim();
                // Trimmed first, so whitespace-only input counts as empty and nothing is sent.
                if (TextUtils.isEmpty(pingluncontent)) {
                    Tool.DisplayToast_Short(FamilyTimeImgShowActivity.this, "请输入编辑内容再提交");
                    return;
                }
                // Hiding the cursor returns the caption to its non-editing look.
                edit_content.setCursorVisible(false);
                /*隐藏键盘*/
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //第一个参数就是activity中隐藏输入法的参数，也就是就那phonewindow的token
                imm2.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);//隐藏输入法
                saveContent(edit_content.getText().toString().trim());
                break;
        }
    }


    /**
     * Sends the delete for the item at index when the confirm button is tapped, with fdid and fcid
     * identifying it. The progress dialog is closed on both success and failure, and a failure
     * shows nothing else.
     */
    private void delete() {
        RequestParams params = new RequestParams();
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "FourHealthAPI");
        params.put("action", "DeleteSGWInfo");
        params.put("fdid", infoBeanList.get(index).getFDID());
        params.put("fcid", infoBeanList.get(index).getFCID());
        showProgressDialog(false, false);
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                closeProgressDialog();
                // Passes the field index as the position to remove from both lists.
                parseDelete(new String(responseBody), index);
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();

            }
        });

    }


    /**
     * The "success" value is read as a string and passed to Boolean.parseBoolean, so only "true"
     * in any letter case counts; a missing key gives "" and takes the failure toast. Malformed
     * JSON is only printed.
     */
    private void parseDelete(String result, int position) {
        Logger.e("result=" + result);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
                infoBeanList.remove(position);//从List中移除第index条索引数据
                // The adapter's views list is kept in the same order as infoBeanList, so the same
                // position is removed from both before notifyDataSetChanged.
                showAdapter.views.remove(position);//从List中移除第index条索引数据
                total = infoBeanList.size();


                if (infoBeanList.size() > 0) {
                    if (index > infoBeanList.size()) {
                        // Example: with three images and the last one (page 2) deleted, the list
                        // drops to two, and min(2, 1) + 1 shows "2/2".
                        num.setText(Math.min(pager.getCurrentItem(), infoBeanList.size() - 1) + 1 + "/" + total);
                    } else
                        num.setText(Math.min(pager.getCurrentItem(), infoBeanList.size() - 1) + 1 + "/" + total);
                } else {
                    num.setText("0/0");
                }

                if (infoBeanList.size() == 0) {
                    pager.setVisibility(View.GONE);
                    view_edit.setVisibility(View.GONE);

                }
                // Clamps index into the new range. With size 2 and current item 2 it becomes 1; on
                // an empty list, min gives -1 and max turns that into 0, and setContent then
                // returns early.
                index = Math.max(0, Math.min(pager.getCurrentItem(), infoBeanList.size() - 1));//获取当前被选择的图片图片，则将index赋值为当前选中的item
                showAdapter.notifyDataSetChanged();
                // Reloads the parent list through its static instance, so that activity must still
                // exist when the delete succeeds.
                FamilyTimeActivity.instance.getData(false);
                setContent();
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The current item is captured before the request, so the reply updates that item even if the
     * user swipes meanwhile. Its other fields are sent unchanged alongside the new title.
     */
    private void saveContent(String content) {

        SgwInfo sgwInfo = infoBeanList.get(index);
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
            public void httpOnSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                closeProgressDialog();
                parseSaveContent(new String(responseBody), sgwInfo);
            }

            @Override
            public void httpOnFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });
    }


    private void parseSaveContent(String result, SgwInfo sgwInfo) {
        Logger.e("result=" + result);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                // The title is taken from the editor again when the reply arrives, not from the
                // content that was sent.
                sgwInfo.setFTITLE(edit_content.getText().toString().trim());
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
                FamilyTimeActivity.instance.getData(false);
            } else {
                Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns early on an empty list, which keeps get(index) in range after the last image is
     * deleted.
     */
    private void setContent() {
        if (infoBeanList.size() == 0) {
            return;
        } else {
            edit_content.setText(infoBeanList.get(index).getFTITLE());
            tv_date.setText(infoBeanList.get(index).getFDATE());
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // Both keys come from the launching screen; a missing index falls back to the first image.
        infoBeanList = mbundle.getParcelableArrayList("infoBeanList");
        index = mbundle.getInt("index", 0);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_family_time_img_show;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        edit_content.setCursorVisible(false);

        dialogDelete = new ConfirmDialog(this);
        dialogDelete.setMessage("确认是否删除？");
        dialogDelete.setCancelable(true);
        btn_save.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        total = infoBeanList.size();
        // The counter always starts at 1. If index is not 0, setCurrentItem below fires
        // onPageSelected and rewrites it with the real position.
        num.setText(1 + "/" + total);
        tv_date.setText(infoBeanList.get(index).getFDATE());
        edit_content.setText(infoBeanList.get(index).getFTITLE());

        showAdapter = new FamilyTimeImgShowAdapter(this, infoBeanList);

        pager.setAdapter(showAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is 0-based, so page 0 of 5 shows "1/5".
                num.setText((position + 1) + "/" + total);
                index = position;
                setContent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after the listener is attached, so a nonzero starting index runs onPageSelected
        // and loads that item's date and caption.
        pager.setCurrentItem(index);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    /**
     * The listeners are attached each time the dialog opens; only the confirm button leads to
     * delete().
     */
    private void deleteConfirmShow() {
        dialogDelete.show();
        dialogDelete.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
                delete();
            }
        });
        dialogDelete.setButtonCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismiss();
            }
        });
    }
}
