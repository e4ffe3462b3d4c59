/*
 * Backs a swipeable list of blood glucose records. Each row is inflated from
 * bloodglucose_swipelayout_item and shows only the record's check date. Each row also has a delete
 * area: tapping it sends a delete request for that record's Fmbsid, removes the row from the
 * shared list and redraws. Replies to that request appear as long toasts on the given activity. A
 * separate parameterless delete posts a fixed request and forwards the reply's success flag and
 * msg to the supplied Handler as message 100015.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthmeddle;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.entity.BloodGlucose;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.swipelayout.BaseSwipeAdapter;
import widget.swipelayout.SimpleSwipeListener;
import widget.swipelayout.SwipeLayout;

public class BloodGlucoseSwipeAdapter extends BaseSwipeAdapter {
    /**
     * The caller's own list object, not a copy, so removals here change it for the caller as well.
     * A null list makes getCount report 0.
     */
    private List<BloodGlucose> listdata;
    private Handler handler;
    private LayoutInflater minflater;
    /**
     * Reassigned on every generateView call, so it holds the last row inflated. fillValues reads
     * its own parameter of the same name instead.
     */
    private View convertView = null;
    private Activity mActivity = null;

    public BloodGlucoseSwipeAdapter(Activity activity, List<BloodGlucose> data, Handler handler) {
        super();
        this.listdata = data;
        this.handler = handler;
        this.mActivity = activity;
        this.minflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return listdata == null ? 0 : listdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check: the list must be non-null and the position in
        // range.
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id drops by one after any row above it is removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id is returned for every row; the swipe base class uses it to find the
        // SwipeLayout inside each row.
        return R.id.com_swipelv;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflated without a parent, so any layout_ attributes on the item's root view get no
        // parent to apply to.
        convertView = minflater.inflate(R.layout.bloodglucose_swipelayout_item, null);
        final SwipeLayout hissearchswipe_swipelv = (SwipeLayout) convertView.findViewById(R.id.com_swipelv);
        hissearchswipe_swipelv.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);
            }
        });
        // The listener keeps the position passed when this view was created and deletes that
        // index.
        hissearchswipe_swipelv.findViewById(R.id.deleteitem_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });
        return convertView;
    }

    private void removeItem(int position) {
        // Skips only an empty or null list; a position past the end still throws from List.remove.
        if (listdata != null && listdata.size() > 0)
            listdata.remove(position);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void deleteItem(int position) {
        if (listdata != null && listdata.size() > 0) {
            RequestParams params = new RequestParams();
            params.put("method", "Intermonitorbsopr");
            params.put("authtoken", AppContext.getInstance().getUserToken());
            params.put("type", "inter");
            params.put("oprtype", "delete");
            String mContent = "";
            // Builds a bare key/value pair without braces; for example, an id of 42 gives
            // "Fmbsid":"42".
            mContent = "\"Fmbsid\":\"" + listdata.get(position).getFmbsid() + "\"";
            params.put("content", mContent);
            HttpUtil.get(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    Log.e("删除数据是否成功：", new String(arg2));
                    try {
                        JSONObject jsonObject = new JSONObject(new String(arg2).trim());
                        // Both branches show the server's msg text. A reply that is not JSON, or
                        // lacks either key, only prints a stack trace.
                        if (jsonObject.getString("success").equals("true")) {
                            Tool.DisplayToast_Long(mActivity, jsonObject.getString("msg"));
                        } else {
                            Tool.DisplayToast_Long(mActivity, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                }
            });
            // The request is asynchronous, so this removal happens before any reply arrives, and
            // the row disappears whatever the server answers.
            listdata.remove(position);
        }
        // Runs even when nothing was removed.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void fillValues(final int position, View convertView) {
        TextView tv_checkDate = (TextView) convertView.findViewById(R.id.tv_checkDate);
        BloodGlucose tempmodel = listdata.get(position);
        // A null date shows as empty text; the item itself is not null-checked, so a null entry
        // throws here.
        tv_checkDate.setText(tempmodel.getCheckDate() != null ? tempmodel.getCheckDate() : "");
    }

        /**
         * Sends a fixed bbs request (returndata 1, pagemax 1, pagecount 5) with the user's token
         * and never touches the list.
         */
        private void deleteItem() {
            RequestParams params = new RequestParams();
            params.put("returndata", "1");
            params.put("pagemax", "1");
            params.put("pagecount", "5");
            params.put("authtoken", AppContext.getInstance().getUserToken());

            String url = AppConstant.BASE_URL + "?type=bbs&method=postspost";
            Client.mClient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String content = new String(arg2);
                    L.i("-----删除的结果->>" + content);
                    JSONObject jsonObject = null;
                    Map<String, Object> map = new HashMap<String, Object>();
                    try {
                        jsonObject = new JSONObject(content);
                        // The flag is kept as the raw string. Both values go into the map under
                        // the same keys the reply used.
                        String msg = jsonObject.getString("success");
                        String val = jsonObject.getString("msg");
                        map.put("success", msg);
                        map.put("msg", val);
                        if (Boolean.parseBoolean(msg)) {

                        }
                        // Reached only when both keys parse, so the Handler receives 100015 and
                        // the map only for a well-formed reply.
                        UtilMethed.SendHandlerMsg(handler, 100015, map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {//请求结束后调用
                    super.onFinish();
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // A failure is only logged through the throwable's message; the Handler gets
                    // nothing.
                    L.e("===服务器错误" + arg3.getMessage());
                }
            });
        }
}
