/*
 * Shows team-health categories whose labels and ids come from the server. initWidgetView binds the
 * two injected labels into items and calls GetCatalog, which requests the catalog with ftype 5. On
 * a successful result it rebuilds the static IDS map from the Data array, mapping position to
 * catalog id, and writes each non-empty name onto the label at the same position. Each click
 * handler starts TeamDetailActivity with the id for its fixed position and a label's text as
 * title, so ids match labels only when the server returns entries in display order.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamHealthActivity extends IBaseActivity {

    /**
     * Catalog ids by position, filled only after GetCatalog succeeds; empty until then, so the
     * click handlers below pass a null id if tapped before the first successful response.
     */
    public static SparseArray<String> IDS = new SparseArray<>();


    /**
     * Labels in catalog order: index 0 is activity and index 1 is culture, matching the positions
     * the response handler writes names into.
     */
    public TextView[] items = new TextView[2];
    @ViewInject(R.id.activity)
    private TextView activity;
    @ViewInject(R.id.culture)
    private TextView culture;


    @Override
    public int getStatusBarTintResource() {
        return R.drawable.team_hint;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_team_health;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        // Must come before GetCatalog, because the response handler indexes items by catalog
        // position.
        items[0] = activity;
        items[1] = culture;

        GetCatalog();
    }


    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }


    public void back(View v) {
        finish();
    }


    /**
     * Opens the detail screen for catalog position 0, titled with the activity label's current
     * text, which is either the layout text or the server name.
     */
    public void acticity(
            View v
    ) {
        Intent intent = new Intent(this, TeamDetailActivity.class);

        Bundle b = new Bundle();
        b.putString("id", IDS.get(0));
        b.putString("title", activity.getText().toString());

        intent.putExtras(b);
        startActivity(intent);
    }


    /**
     * Opens the detail screen for catalog position 1, titled with the culture label's current
     * text.
     */
    public void culture(
            View v
    ) {
        Intent intent = new Intent(this, TeamDetailActivity.class);

        Bundle b = new Bundle();
        b.putString("id", IDS.get(1));
        b.putString("title", culture.getText().toString());

        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Uses catalog entry 2 and the tapped label's text as its title; if the server returns fewer
     * than three entries, IDS.get(2) yields null.
     */
    public void honest(
            View v
    ) {
        Intent intent = new Intent(this, TeamDetailActivity.class);

        Bundle b = new Bundle();
        b.putString("id", IDS.get(2));
        b.putString("title", ((TextView) v).getText().toString());

        intent.putExtras(b);
        startActivity(intent);
    }


    /**
     * Asynchronous: the progress dialog opens here and both callbacks close it, and the labels
     * keep their layout text until onSuccess runs.
     */
    private void GetCatalog() {
        showProgressDialog(false);
        RequestParams params = new RequestParams();
        params.put("type", "InfoAPI");
        params.put("action", "GetCatalog");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("ftype", 5);

        HttpUtil.get1((params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                if (bytes != null) {
                    String result = new String(bytes);
                    Log.e(TAG, result);
                    try {
                        final JSONObject object = new JSONObject(result);

                        if (getResultState(object)) {

                            // A new map replaces the old one, so ids from an earlier, longer
                            // response do not survive at higher positions.
                            IDS = new SparseArray<>();

                            final JSONArray array = object.getJSONArray("Data");
                            for (int i = 0; i < array.length(); i++) {
                                final JSONObject o = array.getJSONObject(i);
                                // A missing id is stored as an empty string, so only positions
                                // past the end of the array read back as null.
                                final String id = o.optString("FCATALOGID", "");
                                IDS.put(i, id);

                                final String itemName = o.optString("FCATALOGNAME");
                                // Only the first two names reach labels; a third entry still gets
                                // an id in IDS, which honest uses. An empty name leaves the layout
                                // text in place.
                                if (!TextUtils.isEmpty(itemName) && i < items.length) {
                                    items[i].setText(itemName);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // If Data is missing or an entry is not an object, IDS stays the new map
                        // holding only the entries read before the error.
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // IDS and the labels are left as they were, and the request is not retried.
                ELog.e(TAG, "server error");
                closeProgressDialog();
            }
        });
    }


}
