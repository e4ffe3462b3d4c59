/*
 * Shows an activity's introduction by rendering the HTML in the FCONTENT field of the SportsAction
 * passed in under "sportsAction", with a back button that closes the screen. initParms must run
 * before initWidgetView, since the latter reads the sportsAction field the former sets.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.SportsAction;

public class SportsActionInfoIntroduceActivity extends IBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ly)private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)private TextView title_tv;
    @ViewInject(R.id.menu1_tv)private TextView menu1_tv;
    @ViewInject(R.id.webView)private WebView webView;

    public SportsAction sportsAction;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle parms) {
        // Reads the object stored under the "sportsAction" key; the cast requires it to be a
        // SportsAction.
        sportsAction= (SportsAction) parms.getSerializable("sportsAction");
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sportsactioninfo_introduce;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        title_tv.setText(getString(R.string.sports_action_introduce));
        menu1_tv.setText("");
        back_ly.setOnClickListener(this);

        // The text is rendered as UTF-8 HTML; with a null base URL, relative links in it resolve
        // against about:blank.
        webView.loadDataWithBaseURL(null, sportsAction.getFCONTENT(),"text/html", "UTF-8", null);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View v) {
        // Only back_ly has this listener, so the back case is the only one handled.
        switch (v.getId()){
            case R.id.back_ly://返回
                finish();
                break;
        }
    }
}
