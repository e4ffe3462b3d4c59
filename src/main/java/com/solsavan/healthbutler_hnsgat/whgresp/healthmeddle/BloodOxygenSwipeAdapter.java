/*
 * Drives a swipe list of blood oxygen readings, showing each reading's oximetry value, pulse and
 * exam time in a row inflated from bloodoxygen_swipelayout_item. Tapping a row's delete area sends
 * an asynchronous delete request carrying that reading's Fmboid. The row is then removed
 * immediately from the list handed in by the caller, and a long toast later shows the server's
 * msg. The parameterless delete method posts a fixed request to the bbs endpoint and reports
 * success and msg to the supplied Handler as message 100017. The activity is used only for toasts,
 * and the Handler only by that second path.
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
import com.solsavan.healthbutler_hnsgat.entity.BloodOxygen;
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

public class BloodOxygenSwipeAdapter extends BaseSwipeAdapter {
    /**
     * Shared with the caller by reference: deleting a row here removes it from the caller's list
     * too. When null, the adapter reports zero rows.
     */
    private List<BloodOxygen> listdata;
    private Handler handler;
    private LayoutInflater minflater;
    /**
     * Overwritten each time a row is generated, so it ends up pointing at the most recently
     * inflated row.
     */
    private View convertView = null;
    private Activity mActivity = null;

    public BloodOxygenSwipeAdapter(Activity activity, List<BloodOxygen> data, Handler handler) {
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
        // No null or range check, unlike getCount; the caller must pass a valid position of a
        // non-null list.
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable once rows are removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row returns the same SwipeLayout id, which the base class uses to locate the swipe
        // container.
        return R.id.com_swipelv;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflated with a null parent, so the root view's layout_ attributes have no parent to
        // apply to.
        convertView = minflater.inflate(R.layout.bloodoxygen_swipelayout_item, null);
        final SwipeLayout hissearchswipe_swipelv = (SwipeLayout) convertView.findViewById(R.id.com_swipelv);
        hissearchswipe_swipelv.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);
            }
        });
        // The position is fixed when this view is inflated; the click deletes whatever item sits
        // at that index.
        hissearchswipe_swipelv.findViewById(R.id.deleteitem_lly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem(position);
            }
        });
        return convertView;
    }

    private void removeItem(int position) {
        // Guards only against a null or empty list; an index at or past the size still throws.
        if (listdata != null && listdata.size() > 0)
            listdata.remove(position);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void deleteItem(int position) {
        if (listdata != null && listdata.size() > 0) {
            RequestParams params = new RequestParams();
            params.put("authtoken", AppContext.getInstance().getUserToken());
            params.put("method", "Intermonitorboopr");
            params.put("type", "inter");
            params.put("oprtype", "delete");
            String mContent = "";
            // Produces a JSON pair without surrounding braces; an id of 7 becomes "Fmboid":"7".
            mContent = "\"Fmboid\":\"" + listdata.get(position).getFmboid() + "\"";
            params.put("content", mContent);
            HttpUtil.get(params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    Log.e("删除数据是否成功：", new String(arg2));
                    try {
                        JSONObject jsonObject = new JSONObject(new String(arg2).trim());
                        // Whatever the success value, the server's msg is toasted. Malformed JSON
                        // or a missing key only prints the exception.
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
            // Removed as soon as the request is queued, not in the callback, so the list shrinks
            // even if the server rejects or never answers.
            listdata.remove(position);
        }
        // Refreshes the list even when the guard skipped removal.
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void fillValues(final int position, View convertView) {
        TextView tv_foximetry = (TextView) convertView.findViewById(R.id.tv_foximetry);
        TextView tv_fpulse = (TextView) convertView.findViewById(R.id.tv_fpulse);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        BloodOxygen tempmodel = listdata.get(position);
        // A null entry leaves the row's text views unchanged; otherwise each null field is shown
        // as empty text.
        if (tempmodel != null) {
            tv_foximetry.setText(tempmodel.getFoximetry() != null ? tempmodel.getFoximetry() : "");
            tv_fpulse.setText(tempmodel.getFpulse() != null ? tempmodel.getFpulse() : "");
            tv_date.setText(tempmodel.getFexamtime() != null ? tempmodel.getFexamtime() : "");
        }
    }

        /**
         * Posts a fixed bbs request (returndata 1, pagemax 1, pagecount 5) with the user's token
         * and leaves the list and views untouched.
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
                        // The success value stays a string; it and msg are copied into the map
                        // under their original keys.
                        String msg = jsonObject.getString("success");
                        String val = jsonObject.getString("msg");
                        map.put("success", msg);
                        map.put("msg", val);
                        if (Boolean.parseBoolean(msg)) {

                        }
                        // Only a reply holding both keys reaches this point; the Handler then gets
                        // 100017 with the map.
                        UtilMethed.SendHandlerMsg(handler, 100017, map);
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
                    // On failure only the throwable's message is logged, and the Handler receives
                    // no message.
                    L.e("===服务器错误" + arg3.getMessage());
                }
            });
        }
}
