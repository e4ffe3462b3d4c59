/*
 * Shows reminders in swipeable rows whose hidden delete action removes the reminder on the server,
 * then from the device calendar and from the list. generateView inflates each row and binds its
 * delete click to that position. fillValues fills the title, the time, a type icon and an edit
 * button, and an edit tap is passed to an OnClickEditor callback as a position. Deleting runs
 * deleteItem, which posts an InteractionAPI ReminderDelete request behind a shared waiting dialog,
 * then parseDeleteItem, which reads the reply and updates the list. remindList is the caller's
 * list and is changed in place.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Remind;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.CalendarUtil;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.swipelayout.BaseSwipeAdapter;
import widget.swipelayout.SimpleSwipeListener;
import widget.swipelayout.SwipeLayout;

/**
 * 左滑提醒Adapter
 */
public class RemindSwipeAdapter extends BaseSwipeAdapter {

    private List<Remind> remindList;
    private Context context;
    /**
     * Created once in the constructor and reused for every delete request, so each adapter owns a
     * single waiting dialog.
     */
    private WaitingDialog waitingDialog;
    private OnClickEditor onClickEditor;

    public RemindSwipeAdapter(List<Remind> remindList, Context context) {
        this.remindList = remindList;
        this.context = context;
        waitingDialog = new WaitingDialog(context);
        waitingDialog.setMsg(context.getString(R.string.please_later));
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.com_swipelv;
    }

    /**
     * Holds the most recently generated row; each generateView call overwrites it before returning
     * it.
     */
    private View convertView = null;
    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Every call inflates a new row, and position is captured here, so the delete button
        // removes the entry at the index the row had when it was generated.
        convertView = LayoutInflater.from(context).inflate(R.layout.remind_swipelayout_item, null);
        final SwipeLayout hissearchswipe_swipelv = (SwipeLayout)convertView.findViewById(R.id.com_swipelv);
        hissearchswipe_swipelv.addSwipeListener(new SimpleSwipeListener(){
            @Override
            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);
            }
        });

        hissearchswipe_swipelv.findViewById(R.id.deleteitem_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position,hissearchswipe_swipelv);

            }
        });
        return convertView;
    }

    /**
     * Sends the reminder's FID together with the user's token. The dialog is dismissed on both
     * success and failure; on failure nothing else changes and no message is shown.
     */
    private void deleteItem(final int position, final SwipeLayout hissearchswipe_swipelv) {
        RequestParams params = new RequestParams();
        params.put("type","InteractionAPI");
        params.put("action","ReminderDelete");
        params.put("authtoken",AppContext.getInstance().getUserToken());
        params.put("fid",remindList.get(position).getFID());

        waitingDialog.show();

        HttpUtil.post1(params,new MyHttpResponseHandler(context){
            @Override
            public void httpOnSuccess(int i, Header[] headers, byte[] bytes) {
                waitingDialog.dismiss();
                parseDeleteItem(position,new String(bytes),hissearchswipe_swipelv);
            }

            @Override
            public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                waitingDialog.dismiss();
            }
        });

    }

    private void parseDeleteItem(final int position, String s, SwipeLayout hissearchswipe_swipelv) {

        try {
            // A reply counts as success only when its success field reads "true", ignoring case.
            // Boolean.parseBoolean turns anything else into false, including the empty string that
            // optString returns for a missing field.
            JSONObject jsonObject = new JSONObject(s.trim());
            if(Boolean.parseBoolean(jsonObject.optString("success"))){
                Tool.DisplayToast_Short(context,jsonObject.optString("msg"));

                // The calendar event is matched by the reminder's trimmed title. This step must
                // run before remove, because removing shifts the list so that position would point
                // at another reminder.
                CalendarUtil.deleteCalendarEvent(context, remindList.get(position).getFTITLE().toString().trim());//删除日历

                remindList.remove(position);
                hissearchswipe_swipelv.close();
            }else{
                Tool.DisplayToast_Short(context,jsonObject.optString("msg"));
            }

        } catch (JSONException e) {
            Tool.DisplayToast_Short(context,context.getString(R.string.on_failure_delete));
            e.printStackTrace();
        }

        // Runs for success, for a server refusal and for an unparsable reply alike, so the list is
        // redrawn after every reply that arrives.
        notifyDataSetChanged();
    }

    @Override
    public void fillValues(int position, View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_date_time = (TextView) view.findViewById(R.id.tv_date_time);
        Button btn_editor = (Button) view.findViewById(R.id.btn_editor);
        ImageView img = (ImageView) view.findViewById(R.id.img);

        Remind remind = remindList.get(position);
        if(remind != null){

            tv_title.setText(remind.getFTITLE());
            tv_date_time.setText(remind.getFTIME());
            btn_editor.setOnClickListener(getOnClickEditor(position));

            // FTYPE must be numeric, because Integer.valueOf throws on any other text. A number
            // outside these cases leaves the icon unchanged.
            switch (Integer.valueOf(remind.getFTYPE())){
                case 2://生活
                    img.setImageResource(R.drawable.life_select);
                    break;

                case 3://工作
                    img.setImageResource(R.drawable.work_select);
                    break;

                case 4://健康
                    img.setImageResource(R.drawable.health_select);
                    break;

                case 99://其他
                    img.setImageResource(R.drawable.other_select);
                    break;

            }
        }
    }

    @Override
    public int getCount() {
        return remindList == null ? 0 : remindList.size();
    }

    @Override
    public Object getItem(int position) {
        return remindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnClickEditor(OnClickEditor onClickEditor) {
        this.onClickEditor = onClickEditor;
    }

    public View.OnClickListener getOnClickEditor(final int position){
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Edit taps are ignored until setOnClickEditor has supplied a callback.
                if(onClickEditor != null){
                    onClickEditor.clickListener(position);
                }
            }
        };
    }

    public interface OnClickEditor{
        void clickListener(int position);
    }
}
