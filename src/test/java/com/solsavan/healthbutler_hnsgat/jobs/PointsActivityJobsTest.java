/*
 * Tests points, rankings and activities, including signing up and signing in and out by QR code,
 * on a tall w400dp-h1400dp screen. Native graphics mode is used so that Bitmap.setPixel and PNG
 * compression give real image data, which the scan helper needs. scan encodes text with ZXing into
 * a 300 by 300 bitmap, saves it as a PNG temp file and returns its file URI to the capture screen
 * as the album pick. scanOnWalk first opens the walk from a chosen activity list and taps its
 * sign-in/out button. openActivities handles the navigation to that list.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RatingBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solsavan.healthbutler_hnsgat.ActionActivity;
import com.solsavan.healthbutler_hnsgat.ActionInfoActivity;
import com.solsavan.healthbutler_hnsgat.CaptureActivity;
import com.solsavan.healthbutler_hnsgat.EasePersonDetailsActivity;
import com.solsavan.healthbutler_hnsgat.InformationVideoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.survey.DoAnswerActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralActivity2;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralRankActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralRuleActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralTeamRankActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.UnitMyIntegrlRankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/** Points and their rules, rankings, activities, signing up, in and out by QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1400dp")
public class PointsActivityJobsTest extends AppDriverTestBase {

    @Test
    public void myPointsFromWhatIDidAndTheRules() {
        d.loginAs("1001", "111111");
        d.clickText("活动中心");
        d.clickRow("积分管理");
        d.clickRow("我的积分");
        d.current(MyIntegralActivity2.class);
        // The points shown must be 2, a daily-login entry must be listed, and the rules page must
        // list the questionnaire item.
        assertEquals("2", d.textOf(R.id.integralvalue_tv));
        assertTrue(d.texts().toString(), d.texts().contains("类型：每日登录"));
        d.click(R.id.menu1_iv);
        d.current(MyIntegralRuleActivity.class);
        assertTrue(d.texts().toString(), d.texts().contains("完成问卷"));
    }

    @Test
    public void rankingsByUnitPersonAndTeam() {
        d.loginAs("1001", "111111");
        d.clickText("活动中心");
        d.clickRow("积分管理");
        d.clickRow("我的排行榜");
        d.current(MyIntegralRankActivity.class);
        d.clickRow("交警支队");
        d.current(UnitMyIntegrlRankActivity.class);
        assertEquals("李娜", d.textOf(R.id.onename_tv));
        assertEquals("6", d.textOf(R.id.onevalue_tv));
        assertEquals("张伟", d.textOf(R.id.threename_tv));
        // Pull-up refresh is triggered directly with a null view, and afterwards the first and
        // third names must not change.
        d.current(UnitMyIntegrlRankActivity.class).onPullUpToRefresh(null);
        d.settle();
        assertEquals("李娜", d.textOf(R.id.onename_tv));
        assertEquals("张伟", d.textOf(R.id.threename_tv));
        d.click(R.id.back_ly);
        d.click(R.id.back_ly);
        d.clickRow("积分管理");
        d.clickRow("团体排行榜");
        d.current(MyIntegralTeamRankActivity.class);
        assertTrue(d.texts().toString(), d.texts().contains("城关分局"));
    }

    @Test
    public void browseAnActivitySignUpWatchItsVideoAndReadItsNews() {
        d.loginAs("1001", "111111");
        openActivities("待参加活动");
        d.clickRow("春季健步走");
        d.current(ActionInfoActivity.class);
        assertEquals("人民公园东门", d.textOf(R.id.tv_address));
        // Signing up must succeed and then disable the sign-up button.
        d.click(R.id.btn_apply_Score);
        assertEquals("报名成功", d.toast());
        assertFalse(d.view(R.id.btn_apply_Score).isEnabled());
        d.clickText("视频列表");
        d.clickRow("健步走的正确姿势");
        d.current(InformationVideoActivity.class);
        // Going back from the video must return to the activity detail, where the news tab is
        // opened.
        d.pressBack();
        d.clickText("活动资讯");
        assertTrue(d.texts().toString(), d.texts().contains("春季健步走活动通知"));
    }

    @Test
    public void signUpInAndOutByQrCodeThenRateAndAnswer() throws Exception {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_right_scan);
        // An act_sign_up code asks for confirmation, and continuing must sign the user up for
        // activity A1.
        scan("{\"ftype\":\"act_sign_up\",\"title\":\"报名春季健步走？\",\"id\":\"A1\",\"code\":\"A1-UP-7315\"}");
        d.clickText("继续");
        assertEquals("报名成功", d.toast());

        // Codes scanned from the activity's own button carry no ftype. Sign-in is done from the
        // to-join list and sign-out from the joined list.
        scanOnWalk("待参加活动", "{\"title\":\"签到\",\"id\":\"A1\",\"code\":\"A1-IN-2846\"}");
        assertEquals("签到成功", d.toast());
        d.click(R.id.btn_back);
        d.click(R.id.btn_back);

        scanOnWalk("已参加活动", "{\"title\":\"签退\",\"id\":\"A1\",\"code\":\"A1-OUT-5093\"}");
        // Signing out must award 10 points and then change the button's label to 签出.
        assertEquals("签退成功，获得10积分", d.toast());
        assertEquals("签出", d.textOf(R.id.btn_sign_in_out));
        // After sign-out the sign-up button leads to rating, and a 5-star rating is submitted with
        // bnt2.
        d.click(R.id.btn_apply_Score);
        ((RatingBar) d.view(R.id.ratingBar)).setRating(5);
        d.click(R.id.bnt2);
        assertEquals("评分成功", d.toast());
        d.click(R.id.btn_question);
        d.current(DoAnswerActivity.class);
        assertTrue(d.texts().toString(), d.texts().contains("您对本次活动满意吗？(单选)"));
    }

    @Test
    public void invalidAndPersonQrCodes() throws Exception {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_right_scan);
        // A sign-in code carrying the code A1-OLD must be rejected after continuing.
        scan("{\"ftype\":\"act_sign_in\",\"title\":\"签到\",\"id\":\"A1\",\"code\":\"A1-OLD\"}");
        d.clickText("继续");
        assertEquals("此二维码无效！", d.toast());

        // A code for activity A2, scanned on the A1 walk, must be rejected as well.
        scanOnWalk("待参加活动", "{\"title\":\"签到\",\"id\":\"A2\",\"code\":\"A2-IN-9921\"}");
        assertEquals("此二维码无效！", d.toast());
        d.click(R.id.btn_back);
        d.click(R.id.btn_back);

        d.click(R.id.view_menu_right_scan);
        // A person code carrying a uid must open that person's details page directly.
        scan("{\"ftype\":\"act_person_info\",\"uid\":\"u1002\"}");
        d.current(EasePersonDetailsActivity.class);
    }

    private void openActivities(String list) {
        // This leaves ActionActivity as the current screen, where callers then look for a row.
        d.clickText("活动中心");
        d.clickRow("全部活动");
        d.clickRow(list);
        d.current(ActionActivity.class);
    }

    /** Opens the walk (春季健步走) from a list of activities and scans a code with its sign-in/sign-out button. */
    private void scanOnWalk(String list, String content) throws Exception {
        openActivities(list);
        d.clickRow("春季健步走");
        d.click(R.id.btn_sign_in_out);
        scan(content);
    }

    /** On the scanner: picks from the album a picture of a QR code holding this text. */
    private void scan(String content) throws Exception {
        d.click(R.id.btn_album);
        // The album button must start an ACTION_PICK request, and the picture is returned as the
        // result of that request.
        assertEquals(Intent.ACTION_PICK, d.lastExternal().getAction());
        // The UTF-8 hint makes ZXing encode the Chinese text correctly. The matrix is then copied
        // cell by cell, black for set bits and white otherwise.
        BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The image is written as a lossless PNG to a temp file, so the picture read back holds
        // exactly the pixels drawn above.
        File png = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is handed back to the capture screen as the picked picture.
        d.otherAppReturns(d.current(CaptureActivity.class), Uri.fromFile(png));
    }
}
