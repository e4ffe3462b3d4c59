/*
 * Checks the shop tab, the convenience service screen, and the home screen's pop-up advert,
 * banner, shortcut badges and weather. Pages shown in the app's web view are checked by the
 * WebView shadow's last loaded URL, built on d.server.url(). Intents sent to other apps are read
 * through d.lastExternal() and d.external. popup and tapAd find the advert dialog among
 * Robolectric's shown dialogs and tap a chosen page of an advert pager.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
import com.solsavan.healthbutler_hnsgat.HeShunActivity;
import com.solsavan.healthbutler_hnsgat.MainActivityB;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.VoteTypeActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriver;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.testing.FedGeocoder;
import com.solsavan.healthbutler_hnsgat.view.HomePagePopupAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/** The shop, the convenience services and the home screen's shortcuts, adverts and weather (jobs.md 71–73). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppDriverTestBase {

    // ---- 71. the police-benefit shop ---------------------------------------------------------------------------

    @Test
    public void theShopTabOpensAnItemsPage() {
        d.loginAs("1001", "111111");
        d.clickText("惠警");
        assertTrue(d.texts().containsAll(List.of("运动鞋服 警营专享八折", "体检套餐 家属同享优惠")));
        d.clickRow("体检套餐 家属同享优惠");
        d.current(AppLinkDetailsActivity.class);
        // Compared as the server base plus the item's path, so the item's link is resolved against
        // the server the test runs against.
        assertEquals(d.server.url() + "web/mall/exam.html", shadowOf((WebView) d.view(R.id.webView)).getLastLoadedUrl());
    }

    // ---- 72. convenience services ------------------------------------------------------------------------------

    @Test
    public void theConvenienceServiceShowsItsOfferAndCallsSupport() {
        // The call button first shows the number. Only confirming sends an ACTION_DIAL intent with
        // a tel: URI, which opens a dialer rather than placing the call. The details button loads
        // its page in the web view.
        d.loginAs("1001", "111111");
        d.click(R.id.btn_benefitService);
        d.current(HeShunActivity.class);
        assertTrue(d.texts().containsAll(List.of("贺顺汽车服务：洗车、保养、年检代办，凭警官证享受折扣。", "8折", "活动时间：每月1日至25日")));
        d.click(R.id.tv_call);
        assertTrue(d.texts().contains("0371-66661234"));
        d.clickText("呼叫");
        Intent dial = d.lastExternal();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0371-66661234", dial.getDataString());
        d.click(R.id.btn_show_info);
        assertEquals(d.server.url() + "web/heshun/detail.html", shadowOf((WebView) d.view(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aServiceWithoutPhoneOrPagesSaysSo() {
        // User 2001's service has no phone, history or detail page. Each button only toasts, the
        // screen stays on top, and no intent leaves the app.
        d.loginAs("2001", "444444");
        d.click(R.id.btn_benefitService);
        assertTrue(d.texts().contains("贺顺便民服务即将开通，敬请期待。"));
        d.click(R.id.tv_call);
        assertEquals("未获取到技术支持电话", d.toast());
        d.click(R.id.btn_history);
        assertEquals("没有历史记录", d.toast());
        d.click(R.id.btn_show_info);
        assertEquals("没有详情", d.toast());
        d.current(HeShunActivity.class);
        assertTrue(d.external.isEmpty());
    }

    // ---- 73. the home screen -----------------------------------------------------------------------------------

    @Test
    public void thePopUpAdAndTheBannerOpenTheirTargets() {
        // The pop-up shows on login, and its page 1 opens the vote screen, which is finished to
        // return. Banner page 1 opens a web page. After both screens finish, the pop-up is no
        // longer showing, and tapping banner page 2 shows it again.
        d.loginAs("1001", "111111");
        Dialog popup = popup();
        tapAd(popup.getWindow().getDecorView(), 1);
        d.current(VoteTypeActivity.class).finish();
        // finish and settle bring the main screen back before the banner is looked up.
        d.settle();

        tapAd(d.view(R.id.view_images), 1);
        d.current(AppLinkDetailsActivity.class);
        assertEquals(d.server.url() + "web/exam-season.html", shadowOf((WebView) d.view(R.id.webView)).getLastLoadedUrl());
        d.current().finish();
        d.settle();

        assertTrue(!popup.isShowing());
        tapAd(d.view(R.id.view_images), 2);
        assertTrue(popup.isShowing());
    }

    @Test
    public void aShortcutStaysMarkedUnreadUntilOpened() {
        // The first shortcut's badge is visible until it is opened. Opening it sends a view intent
        // to the browser. A second shortcut that only toasts also loses its badge. After relaunch
        // both badges are gone, while the untouched service badge stays.
        d.loginAs("1001", "111111");
        assertEquals(View.VISIBLE, d.view(R.id.tv_handStore_red).getVisibility());
        d.clickText("掌上警营");
        Intent browser = d.lastExternal();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(d.server.url() + "web/links/palm.html", browser.getDataString());
        d.clickText("优惠团购");
        assertEquals("商务洽谈中，敬请期待……", d.toast());

        // launch brings up a new main screen, so the badge visibilities are read from it rather
        // than from the views already shown.
        d.launch();
        d.current(MainActivityB.class);
        assertEquals(View.GONE, d.view(R.id.tv_handStore_red).getVisibility());
        assertEquals(View.GONE, d.view(R.id.tv_groupBuy_red).getVisibility());
        assertEquals(View.VISIBLE, d.view(R.id.tv_service_red).getVisibility());
    }

    /**
     * Before any GPS fix the city shown is the starting one. FedGeocoder knows only one address,
     * so the fix at 39.9, 116.4 resolves to it. The screen drops the city suffix, turning 北京市 into
     * 北京, and shows that city's weather.
     */
    @Test
    @Config(shadows = FedGeocoder.class)
    public void theWeatherIsOfTheCityOfTheLocationFix() {
        d.allowLocation();
        d.loginAs("1001", "111111");
        assertEquals("长沙", d.textOf(R.id.tv_city));
        Address beijing = new Address(Locale.CHINA);
        beijing.setLocality("北京市");
        FedGeocoder.knowsOnly(beijing);
        d.gpsReportsPosition(39.9, 116.4);
        assertEquals("北京", d.textOf(R.id.tv_city));
        assertEquals("晴", d.textOf(R.id.tv_weatherInfo));
        assertEquals("12℃", d.textOf(R.id.tv_temperature));
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    /** The pop-up advert over the main screen. */
    private static Dialog popup() {
        // Scans every dialog shown so far and returns the first pop-up advert still showing. If
        // there is none, the test fails with an AssertionError.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HomePagePopupAdDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no pop-up advert showing");
    }

    /** Swipes an advert pager to the nth advert (1-based, the pager cycles) and taps it. */
    private void tapAd(View within, int n) {
        ViewPager pager = AppDriver.firstOfType(within, ViewPager.class);
        // No animation, so settle alone brings the pager to item n before its first child view is
        // tapped.
        pager.setCurrentItem(n, false);
        d.settle();
        d.click(pager.getChildAt(0));
    }
}
