/*
 * Shows the user's reminders fetched from the server, filtered by a category code, and lets each
 * entry be opened, edited or deleted. initWidgetView wires every listener, builds the adapter over
 * remindList and starts the first fetch; getRemindList sends the current remindType and
 * parseGetRemindList refills remindList. That list is shared state: the adapter reads it, the
 * bottom dialog and swipe-edit callbacks index into it by position, deleteItem removes from it,
 * and RemindEditActivity writes back into it through the static instance and setData. The device
 * calendar's events are also read into calendarEvents and logged.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.adapter.RemindSwipeAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.CalendarEvent;
import com.solsavan.healthbutler_hnsgat.entity.Remind;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.CalendarUtil;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.BottomDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//备忘提醒
public class RemindActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener,RemindSwipeAdapter.OnClickEditor {

    /**
     * Assigned in initWidgetView; RemindEditActivity reaches this screen through it to call
     * setData after a successful edit.
     */
    public static RemindActivity instance;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView pullToRefreshView;
    @ViewInject(R.id.view_all)
    private LinearLayout view_all;
    @ViewInject(R.id.view_life)
    private LinearLayout view_life;
    @ViewInject(R.id.view_work)
    private LinearLayout view_work;
    @ViewInject(R.id.view_health)
    private LinearLayout view_health;
    @ViewInject(R.id.view_other)
    private LinearLayout view_other;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Changed in place by parseGetRemindList, setData and parseDeleteItem, each followed by
     * notifyDataSetChanged; positions handed to the dialog, edit and delete code are indexes into
     * this list.
     */
    private List<Remind> remindList;
    private RemindSwipeAdapter remindSwipeAdapter;
    private BottomDialog bottomDialog;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.view_remind_new_create)
    private LinearLayout view_remind_new_create;

    /**
     * The same reference is pushed onto the AppContext task list in initWidgetView and removed in
     * actDestroy, so both calls must use this one object.
     */
    private WeakReference<Activity> activityWeakReference = null;

    /**
     * Category code sent as ftype: "" for all, "2", "3", "4" or "99" for the other category views,
     * set in onClick before each reload.
     */
    private String remindType = "";

    @Override
    public int bindLayout() {
        return R.layout.activity_remind;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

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
    public void initWidgetView(View view) {
        // Set first so the edit screen can find this activity as soon as it exists.
        instance = this;
        activityWeakReference = new WeakReference<>(this);
        AppContext.getInstance().pushTask(activityWeakReference);
        menu1_tv.setText("");
        title_tv.setText("备忘提醒");
        back_ly.setOnClickListener(this);
        view_remind_new_create.setOnClickListener(this);

        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        view_all.setOnClickListener(this);
        view_life.setOnClickListener(this);
        view_work.setOnClickListener(this);
        view_health.setOnClickListener(this);
        view_other.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // The list and adapter must exist before getRemindList, whose response fills the list and
        // notifies the adapter.
        remindList = new ArrayList<Remind>();
        remindSwipeAdapter = new RemindSwipeAdapter(remindList, this);
        listView.setAdapter(remindSwipeAdapter);

        remindSwipeAdapter.setOnClickEditor(this);

        getRemindList();

        // Created before getLocalContentResolver, which appends to it.
        calendarEvents = new ArrayList<CalendarEvent>();
        getLocalContentResolver();
        bottomDialog = new BottomDialog(RemindActivity.this);
        bottomDialog.setBtn1Text(getString(R.string.go_into));
        bottomDialog.setBtn1Visibility(View.VISIBLE);
        bottomDialog.setBtn2Text(getString(R.string.edit));
        bottomDialog.setBtn3Text(getString(R.string.delete));

        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        // The dialog spans the full display width in pixels and wraps its content height, anchored
        // to the bottom.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20; // 新位置Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
    }


    /**
     * Events table of the Android calendar content provider.
     */
    private static String CALANDER_EVENT_URL = "content://com.android.calendar/events";

    private List<CalendarEvent> calendarEvents;
    /**
     * 查询本地日历数据
     */
    private void getLocalContentResolver(){
        // Rows are copied into calendarEvents; on a SecurityException (no calendar read
        // permission) or a null cursor the method returns and the list stays empty.
        ContentResolver cr = getContentResolver();
        Uri uri = Uri.parse(CALANDER_EVENT_URL);
        //uri, String[] projection,String selection,String[] selectionArgs,String sortOrder
        Cursor cursor;
        try {
            cursor = cr.query(uri,null,null,null,null);
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        if (cursor == null) {
            return;
        }
        // Each row's columns are looked up by name and read as strings, so numeric times such as
        // dtstart arrive as their text form.
        while(cursor.moveToNext()){
            CalendarEvent cde = new CalendarEvent();
            cde. setCalendar_id(cursor.getString(cursor.getColumnIndex("calendar_id")));
            cde.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            cde.setDtstart(cursor.getString(cursor.getColumnIndex("dtstart")));
            cde.setDtend(cursor.getString(cursor.getColumnIndex("dtend")));
            cde.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            cde.setRrule(cursor.getString(cursor.getColumnIndex("rrule")));
            cde.setEventTimezone(cursor.getString(cursor.getColumnIndex("eventTimezone")));
            //将数据封装到对象中
            calendarEvents.add(cde);
        }
        // Closed only after the loop; the early returns above happen before any cursor is held.
        cursor.close();
        Logger.e("calendarEvents.size()="+String.valueOf(calendarEvents.size()));

        if(calendarEvents != null && calendarEvents.size() > 0){
            for (int i = 0; i < calendarEvents.size(); i++) {
                CalendarEvent event = calendarEvents.get(i);
                Logger.e("CalendarEvent="+event.toString());
            }
        }
    }

    /**
     * Sends a GET with the current remindType and shows the header spinner; both success and
     * failure stop the header and footer indicators, and a failure leaves the list as it was.
     */
    public void getRemindList() {

        RequestParams params = new RequestParams();
        params.put("type", "InteractionAPI");
        params.put("action", "GetReminderList");
        params.put("ftype", remindType);
        params.put("authtoken", AppContext.getInstance().getUserToken());

        pullToRefreshView.mheaderRefreshing();
        HttpUtil.get1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                hidePullToRefshView();
                parseGetRemindList(new String(bytes));
            }


            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hidePullToRefshView();
            }
        });
    }

    /**
     * Completes both indicators because either a header or a footer pull may be in progress.
     */
    private void hidePullToRefshView() {
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
    }

    /**
     * The "success" value is read as a string and parsed, so only "true" (in any case) counts as
     * success; otherwise the server's msg is toasted and the list is kept.
     */
    private void parseGetRemindList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                // Cleared before mapping; a missing Data array then throws, and the generic catch
                // below shows the error_service toast.
                remindList.clear();
                Remind[] reminds = (Remind[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), Remind[].class);
                remindList.addAll(Arrays.asList(reminds));
                remindSwipeAdapter.notifyDataSetChanged();
            } else {
                Tool.DisplayToast_Short(RemindActivity.this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            Tool.DisplayToast_Short(RemindActivity.this, getString(R.string.error_service));
            e.printStackTrace();
        } catch (Exception e) {
            Tool.DisplayToast_Short(RemindActivity.this, getString(R.string.error_service));
            e.printStackTrace();
        }
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(activityWeakReference);
    }

    /**
     * Each category view sets remindType and reloads, so later pulls and the create button use
     * that category.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.view_all:
                remindType = "";
                getRemindList();
                break;
            case R.id.view_life:
                remindType = "2";
                getRemindList();
                break;
            case R.id.view_work:
                remindType = "3";
                getRemindList();
                break;
            case R.id.view_health:
                remindType = "4";
                getRemindList();
                break;
            case R.id.view_other:
                remindType = "99";
                getRemindList();
                break;
            case R.id.view_remind_new_create:
                Intent intent = new Intent();
                // With no category chosen the new reminder defaults to code 2; otherwise the
                // current code is passed on.
                if(remindType.equals("")){
                    intent.putExtra("remindType",2);
                }else{
                    intent.putExtra("remindType",remindType);
                }
                intent.setClass(RemindActivity.this, RemindNewCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.back_ly:
                finish();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                getRemindList();
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        switch (view.getId()) {
            case R.id.pullToRefreshView:
                hidePullToRefshView();
                break;
        }
    }

    /**
     * @Description: 列表项点击，弹出底部操作框
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.listView:

                // All three button listeners are re-registered on every click so they capture this
                // click's position; button 1 opens the read-only view, 2 the editor, 3 deletes.
                bottomDialog.show();
                bottomDialog.setBtn1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("remind", remindList.get(position));
                        intent.setClass(RemindActivity.this, RemindQueryActivity.class);
                        startActivity(intent);

                    }
                });
                bottomDialog.setBtn2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("remind", remindList.get(position));
                        intent.putExtra("position", position);
                        intent.setClass(RemindActivity.this, RemindEditActivity.class);
                        startActivity(intent);
                    }
                });
                bottomDialog.setBtn3Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        deleteItem(position);
                    }
                });

                break;
        }

    }

    /**
     * @Description: 侧滑栏编辑按钮点击事件
     * @Param: [position]
     */
    @Override
    public void clickListener(int position) {
        // Same as the dialog's edit button; the position travels with the intent so the editor can
        // hand the changed item back to setData at the same index.
        Intent intent = new Intent();
        intent.putExtra("remind", remindList.get(position));
        intent.putExtra("position", position);
        intent.setClass(RemindActivity.this, RemindEditActivity.class);
        startActivity(intent);
    }


    /**
     * @Description: 编辑数据修改后,进行数据交换
     * @Param: [position, remind]
     */
    public void setData(int position, Remind remind) {
        // The position must still be valid: if the list was reloaded or shortened meanwhile, it
        // replaces whatever now sits there or throws IndexOutOfBoundsException.
        remindList.set(position, remind);
        remindSwipeAdapter.notifyDataSetChanged();
    }

    /**
     * @param [position]
     * @Description: 删除点击事件
     */
    private void deleteItem(final int position) {

        // Posts ReminderDelete with the FID of the item at position; the captured position is
        // reused by parseDeleteItem to remove that entry.
        RequestParams params = new RequestParams();
        params.put("type", "InteractionAPI");
        params.put("action", "ReminderDelete");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("fid", remindList.get(position).getFID());

        showProgressDialog(false, false);
        HttpUtil.post1(params, new MyHttpResponseHandler(this) {
            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                parseDeleteItem(position, new String(bytes));
            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    /**
     * @param [position, result]
     * @Description: 解析删除结果
     */
    private void parseDeleteItem(int position, String result) {
        try {
            // On success the calendar event matched by the reminder's trimmed title is also
            // deleted, then the entry is removed, so deleting position 1 from [A, B, C] leaves [A,
            // C].
            JSONObject jsonObject = new JSONObject(result.trim());
            if (Boolean.parseBoolean(jsonObject.optString("success"))) {
                Tool.DisplayToast_Short(RemindActivity.this, jsonObject.optString("msg"));

                CalendarUtil.deleteCalendarEvent(this,
                        remindList.get(position).getFTITLE().toString().trim());

                remindList.remove(position);
            } else {
                Tool.DisplayToast_Short(RemindActivity.this, jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            Tool.DisplayToast_Short(RemindActivity.this, getString(R.string.on_failure_delete));
            e.printStackTrace();
        }
        // Runs on every path, including failure and parse errors, so the adapter always redraws
        // after a delete attempt.
        remindSwipeAdapter.notifyDataSetChanged();

    }
}
