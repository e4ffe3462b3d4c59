/*
 * Hosts four tabs, each a label that swaps one of four fragments into the same container.
 * initWidgetView registers the activity with AppContext, wires the labels to onClick and calls
 * GetCatalog. GetCatalog requests the ftype 1 catalog, stores catalog ids by position in the
 * static IDS, renames the labels from the response and then opens tab 0. Tapping a tab restyles
 * the labels through resetTitle and calls showFragment, which creates each fragment on first use
 * and afterwards only shows or hides fragments already added.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.fragment.LearnCircleFragment;
import com.solsavan.healthbutler_hnsgat.fragment.MemorialFragment;
import com.solsavan.healthbutler_hnsgat.fragment.NAGBOXFragment;
import com.solsavan.healthbutler_hnsgat.fragment.PowerListFragment;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkHealthActivity extends IBaseFragmentAcitvity implements View.OnClickListener {

    /**
     * xutils 注入ID
     */
    @ViewInject(R.id.nls)
    private TextView text_nls;
    @ViewInject(R.id.jsc)
    private TextView text_jsc;
    @ViewInject(R.id.xxq)
    private TextView text_xxq;
    @ViewInject(R.id.jng)
    private TextView text_jlg;

    /**
     * Reassigned on every showFragment call and committed at the end of that call.
     */
    private FragmentTransaction t;
    private FragmentManager manager;


    private PowerListFragment powerF;
    private NAGBOXFragment nagboxF;
    private LearnCircleFragment lcF;
    private MemorialFragment memF;

    /**
     * Catalog ids by response position. It is null until the first successful GetCatalog, is
     * replaced on each success and, being static, outlives this activity.
     */
    public static SparseArray<String> IDS;


    /**
     * Tab labels, indexed the same way as fragments and the onClick cases 0 to 3.
     */
    private TextView[] items = new TextView[4];
    /**
     * Slot i stays null until tab i is first shown, so the show/hide loop skips fragments not yet
     * created.
     */
    private Fragment[] fragments = new Fragment[4];

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_think_health;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        // Paired with removeTask in actDestroy.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

        manager = getSupportFragmentManager();

        items[0] = text_nls;
        items[1] = text_jsc;
        items[2] = text_xxq;
        items[3] = text_jlg;

        // Every label routes to onClick, which tells the tabs apart by view id.
        for (int i = 0; i < items.length; i++) {
            items[i].setOnClickListener(this);
        }

        GetCatalog();
    }


    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void onClick(View v) {
        // Each case restyles the tabs before swapping the fragment; any other view id does
        // nothing.
        switch (v.getId()) {
            case R.id.nls:
                resetTitle(0);

                showFragment(0);
                break;
            case R.id.jsc:
                resetTitle(1);

                showFragment(1);
                break;
            case R.id.xxq:
                resetTitle(2);

                showFragment(2);
                break;
            case R.id.jng:
                resetTitle(3);
                showFragment(3);
                break;

            default:
                break;
        }
    }

    /**
     * Marks the tab at index as selected, with a highlighted background, main-color text and
     * disabled so it can't be tapped again. Every other tab gets no background, white text and is
     * enabled. An index outside 0 to 3 resets all four tabs.
     */
    private void resetTitle(int index) {
        for (int i = 0; i < items.length; i++) {
            if (i == index) {
                items[i].setBackgroundResource(R.drawable.think_title_text_bg);
                items[i].setTextColor(getResources().getColor(R.color.ex_main_color));
                items[i].setEnabled(false);
            } else {
                items[i].setBackgroundResource(0);
                items[i].setTextColor(Color.WHITE);
                items[i].setEnabled(true);
            }
        }
    }

    /**
     * Builds one transaction per call. For index 2 on first use, lcF is created, stored in
     * fragments[2] and added to R.id.container; the loop then shows it and hides every other
     * fragment already created. An index outside 0 to 3 adds nothing and hides every existing
     * fragment.
     */
    public void showFragment(int index) {
        t = manager.beginTransaction();
        switch (index) {
            case 0:
                // 首次显示时创建Fragment，记入fragments并加入容器，切换时用于显示或隐藏
                if (powerF == null) {
                    powerF = new PowerListFragment();
                    fragments[index] = powerF;

                    t.add(R.id.container, powerF);
                }
                break;
            case 1:
                if (nagboxF == null) {
                    nagboxF = new NAGBOXFragment();
                    fragments[index] = nagboxF;
                    t.add(R.id.container, nagboxF);
                }
                break;
            case 2:
                if (lcF == null) {
                    lcF = new LearnCircleFragment();
                    fragments[index] = lcF;
                    t.add(R.id.container, lcF);
                }
                break;
            case 3:
                if (memF == null) {
                    memF = new MemorialFragment();
                    fragments[index] = memF;

                    t.add(R.id.container, memF);
                }
                break;

            default:
                break;
        }


        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                if (index == i) {
                    t.show(fragments[i]);
                } else {
                    t.hide(fragments[i]);
                }
            }
        }
        // commit schedules the transaction, so the change is applied after this method returns.
        t.commit();
    }


    public void back(View v) {
        finish();
    }


    private void GetCatalog() {
        showProgressDialog(false);

        RequestParams params = new RequestParams();
        params.put("type", "InfoAPI");
        params.put("action", "GetCatalog");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("ftype", 1);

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

                            // A new map replaces the old one, so ids from an earlier response do
                            // not linger at higher positions.
                            IDS = new SparseArray<>();

                            final JSONArray array = object.getJSONArray("Data");
                            for (int i = 0; i < array.length(); i++) {
                                final JSONObject o = array.getJSONObject(i);
                                // A missing id becomes an empty string; positions beyond the
                                // response read back as null.
                                final String id = o.optString("FCATALOGID", "");
                                IDS.put(i, id);

                                final String name = o.optString("FCATALOGNAME");
                                // Only the first four names reach labels; extra entries still get
                                // an id in IDS.
                                if (!TextUtils.isEmpty(name) && i < items.length) {
                                    items[i].setText(name);
                                }

                            }

                            // Called without resetTitle, so tab styling stays as laid out until
                            // the user taps a tab. The first fragment appears only after a
                            // successful catalog load.
                            showFragment(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // The container stays empty after a failure, since showFragment(0) runs only on
                // success.
                ELog.e(TAG, "server error");

                closeProgressDialog();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // While the progress dialog is showing, Back only closes the dialog and the activity stays
        // open.
        if (mDialog != null && mDialog.isShowing()) {
            closeProgressDialog();
        } else {
            super.onBackPressed();
        }
    }
}
