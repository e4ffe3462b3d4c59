/*
 * Drives the account screens end to end through the app's own views. The tests check both what the
 * user sees (toasts, texts, the screen in front) and what the server recorded. Each test begins
 * with its own login or launch, and accounts() reaches the server's account area, where sent
 * mails, suggestions and version data are read and set. The assertions rely on the seeded users:
 * 1001 has a bound mail and password 111111, 1002 has no bound mail and password 222222, and 1003
 * holds the profile data.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.GuidePagerActivity;
import com.solsavan.healthbutler_hnsgat.Grxx_Ay;
import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.MainActivityB;
import com.solsavan.healthbutler_hnsgat.OnLineHelpActivity;
import com.solsavan.healthbutler_hnsgat.OnLineHelpAllActivity;
import com.solsavan.healthbutler_hnsgat.OnLineHelpInfoActivity;
import com.solsavan.healthbutler_hnsgat.QRCodeActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.SettingActivity;
import com.solsavan.healthbutler_hnsgat.SharedThinkChangeActivity;
import com.solsavan.healthbutler_hnsgat.UpdatePassWordActivity;
import com.solsavan.healthbutler_hnsgat.entity.OnLineHelp;
import com.solsavan.healthbutler_hnsgat.testing.AppDriver;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.SolicitOpinionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.AccountArea;

/** The account jobs (jobs.md 1–13): login, password, update, settings, profile, QR code, sharing, help, suggestions. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppDriverTestBase {

    private AccountArea accounts() {
        // Looks up the account area on the server each time it is called.
        return d.server.area(AccountArea.class);
    }

    private void openLoginScreen() {
        // A plain launch on a fresh start opens GuidePagerActivity first, as the guide test shows;
        // this path goes to the login screen.
        d.launchAsReturningUser();
        d.current(LoginActivity.class);
    }

    // ---- 1. log in --------------------------------------------------------------------------------------------

    @Test
    public void logInShowsTheMainScreenWithTheUsersProfile() {
        d.loginAs("1001", "111111");
        d.current(MainActivityB.class);
        // The name is read from the app-wide user model, so login must store the profile there and
        // not only display it.
        assertEquals("张伟", AppContext.getInstance().getUsermodel().getXm());
        ImageView avatar = d.view(R.id.img_user_icon);
        // The avatar is identified by the resource it was created from, so the test passes only
        // when R.drawable.cpolice was used.
        assertEquals(R.drawable.cpolice, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loginChecksTheFieldsAndThePassword() {
        openLoginScreen();
        // Empty fields are refused first. The forgotten-password link stays GONE until a wrong
        // password for an existing user makes it VISIBLE, and an unknown user gets its own message
        // and stays on LoginActivity.
        d.logInOnLoginScreen("", "111111");
        assertTrue(d.toasted("用户名不能为空!"));
        d.logInOnLoginScreen("1001", "");
        assertTrue(d.toasted("密码不能为空!"));
        assertEquals(View.GONE, d.view(R.id.wjmm_tv).getVisibility());
        d.logInOnLoginScreen("1001", "999999");
        assertEquals("密码错误！", d.toast());
        assertEquals(View.VISIBLE, d.view(R.id.wjmm_tv).getVisibility());
        d.logInOnLoginScreen("7777", "111111");
        assertEquals("用户不存在！", d.toast());
        d.current(LoginActivity.class);
    }

    @Test
    public void withAutoLoginTheNextStartGoesStraightIn() {
        openLoginScreen();
        // The checkbox is ticked before logging in, so zddl is stored as yes. After the main
        // screen is finished, the next launch must reach MainActivityB without any login, with the
        // stored userName being the one that logged in.
        d.click(R.id.zddl_cb);
        d.logInOnLoginScreen("1002", "222222");
        d.current(MainActivityB.class);
        assertEquals("yes", d.app.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("zddl", ""));
        d.current().finish();
        d.settle();
        d.launch();
        d.current(MainActivityB.class);
        assertEquals("1002", d.app.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("userName", ""));
    }

    @Test
    public void theSharedAccountLinkLogsInAs001() {
        openLoginScreen();
        // No field is typed; the link alone must produce the main screen, the profile name and the
        // stored userName 001.
        d.clickText("统一账号登录");
        d.current(MainActivityB.class);
        assertEquals("统一账号", AppContext.getInstance().getUsermodel().getXm());
        assertEquals("001", d.app.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("userName", ""));
    }

    @Test
    public void anExpiredTokenAsksToLogInAgain() {
        d.loginAs("1001", "111111");
        // Once the login is expired, opening the QR code must raise the relogin dialog with its
        // message, and confirming it must lead back to login.
        d.expireTheLogin();
        d.openFromRightDrawer(R.id.view_menu_right_ewm);
        Dialog relogin = d.dialog();
        assertNotNull(relogin);
        assertEquals("登录已过期，请重新登录", d.textOf(R.id.tv_relogin_msg));
        d.click(R.id.btn_relogin_confirm);
        d.current(LoginActivity.class);
    }

    // ---- 2. forgotten password ----------------------------------------------------------------------------------

    @Test
    public void aForgottenPasswordIsMailedToTheBoundAddress() {
        openLoginScreen();
        // A wrong password makes wjmm_tv visible first. The toast shows the bound address masked,
        // while the recorded mail goes to the full address and its text contains the current
        // password 111111.
        d.logInOnLoginScreen("1001", "000000");
        d.click(R.id.wjmm_tv);
        assertEquals("密码已发送到您绑定的邮箱z***@example.com，请查收", d.toast());
        Map<String, Object> mail = accounts().mails().get(0);
        assertEquals("zhangwei@example.com", mail.get("to"));
        assertTrue(String.valueOf(mail.get("text")).contains("111111"));
    }

    @Test
    public void forgottenPasswordNeedsTheUserNameAndABoundAddress() {
        openLoginScreen();
        d.logInOnLoginScreen("1002", "000000");
        d.click(R.id.wjmm_tv);
        // For 1002 the reset is refused because no mail is bound. A user name of a single space is
        // treated as no user name, and neither attempt sends any mail.
        assertEquals("该账号还没有绑定邮箱，请联系管理员重置密码", d.toast());
        d.type(R.id.userName_et, " ");
        d.click(R.id.wjmm_tv);
        assertEquals("没有输入用户名", d.toast());
        assertTrue(accounts().mails().isEmpty());
    }

    // ---- 3. free registration → online help ---------------------------------------------------------------------

    @Test
    public void theFreeRegistrationLinkOpensOnlineHelp() {
        openLoginScreen();
        d.clickText("免费注册");
        d.current(OnLineHelpActivity.class);
        // The registration link leads to the help screen, whose texts include the
        // forgotten-password question.
        assertTrue(d.texts().contains("忘记密码怎么办？"));
    }

    // ---- 4. first-run guide -------------------------------------------------------------------------------------

    @Test
    public void aFirstRunShowsTheGuideThenTheLoginScreen() {
        d.launch();
        d.current(GuidePagerActivity.class);
        ViewPager pager = AppDriver.firstOfType(d.current().getWindow().getDecorView(), ViewPager.class);
        // A fresh start shows five guide pages; from index 4, 立即体验 leads to login. The second
        // launch skips the guide, so finishing it must be remembered.
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        d.settle();
        d.clickText("立即体验");
        d.current(LoginActivity.class);
        d.launch();
        d.current(LoginActivity.class);
    }

    // ---- 5. update check ----------------------------------------------------------------------------------------

    @Test
    public void theUpdateCheckOffersANewerVersion() {
        d.loginAs("1001", "111111");
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_updateapk);
        // The first check finds nothing newer. After the server's version is raised to 1.1 with a
        // change text, the next check shows the number and the text as one string joined by a line
        // break.
        assertEquals("已经是最新的版本", d.toast());

        accounts().version().put("version", "1.1");
        accounts().version().put("updatecontent", "新增体检预约提醒");
        d.click(R.id.view_setting_updateapk);
        assertTrue(d.texts().contains("版本号：1.1\n新增体检预约提醒"));

        // A new launch shows the same offer without any check being tapped, and 更新 starts the
        // update.
        d.launch();
        assertTrue(d.texts().contains("版本号：1.1\n新增体检预约提醒"));
        d.clickText("更新");
        assertEquals("开始更新", d.toast());
    }

    // ---- 6. bind an e-mail --------------------------------------------------------------------------------------

    @Test
    public void anEmailIsBoundAndReadBackInSettings() {
        d.loginAs("1002", "222222");
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_email);
        d.type(R.id.edit_email, "lina@example.com");
        d.click(R.id.btn_bindEmail);
        assertEquals("邮箱绑定成功", d.toast());
        // The email form lives in UpdatePassWordActivity. It and SettingActivity are both
        // finished, so the value read afterwards comes from freshly opened screens and must have
        // been saved.
        d.current(UpdatePassWordActivity.class).finish();
        d.settle();
        d.current(SettingActivity.class).finish();
        d.settle();
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_email);
        assertEquals("lina@example.com", d.textOf(R.id.edit_email));
    }

    // ---- 7. change the password --------------------------------------------------------------------------------

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() {
        d.loginAs("1001", "111111");
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_passwordUpdate);
        d.type(R.id.edit_old_password, "111111");
        d.type(R.id.edit_new_password, "abc123");
        d.type(R.id.edit_confirm_password, "abc123");
        d.click(R.id.btn_confirm);
        assertEquals("密码修改成功，请重新登录", d.toast());
        d.current(LoginActivity.class);
        // After a successful change the user is logged out; the old password is then refused and
        // only abc123 opens MainActivityB.
        d.logInOnLoginScreen("1001", "111111");
        assertEquals("密码错误！", d.toast());
        d.logInOnLoginScreen("1001", "abc123");
        d.current(MainActivityB.class);
    }

    @Test
    public void emailAndPasswordFormsCheckTheirInput() {
        d.loginAs("1002", "222222");
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_passwordUpdate);
        // Without a bound mail the password form is refused, and the toast leaves SettingActivity
        // in front.
        assertEquals("您还没有绑定邮箱，请先绑定邮箱再修改密码！", d.toast());
        d.current(SettingActivity.class);

        d.click(R.id.view_setting_email);
        d.click(R.id.btn_bindEmail);
        // The empty check comes before the format check, and a refused address leaves the stored
        // email empty on the server.
        assertEquals("请输入您想要绑定的邮箱", d.toast());
        d.type(R.id.edit_email, "lina@example");
        d.click(R.id.btn_bindEmail);
        assertEquals("请输入正确格式的邮箱", d.toast());
        assertEquals("", d.server.user("1002").get("email"));
        d.type(R.id.edit_email, "lina@example.com");
        d.click(R.id.btn_bindEmail);

        // A successful bind moves straight to the password form.
        d.current(UpdatePassWordActivity.class);
        // The password checks come in this order: old password missing, confirmation missing,
        // confirmation differing (abc124 against abc123), then a wrong old password. None of them
        // changes the stored pwd, which stays 222222.
        d.click(R.id.btn_confirm);
        assertEquals("您未输入旧密码", d.toast());
        d.type(R.id.edit_old_password, "222222");
        d.type(R.id.edit_new_password, "abc123");
        d.click(R.id.btn_confirm);
        assertEquals("您未输入确认新密码", d.toast());
        d.type(R.id.edit_confirm_password, "abc124");
        d.click(R.id.btn_confirm);
        assertEquals("您输入的新密码和确认新密码不一样，请重新输入", d.toast());
        d.type(R.id.edit_old_password, "000000");
        d.type(R.id.edit_confirm_password, "abc123");
        d.click(R.id.btn_confirm);
        assertEquals("旧密码不正确", d.toast());
        d.current(UpdatePassWordActivity.class);
        assertEquals("222222", d.server.user("1002").get("pwd"));
    }

    // ---- 8. log out and clear the cache ---------------------------------------------------------------------------

    @Test
    public void logOutReturnsToTheLoginScreenAndEndsAutoLogin() {
        MainActivityB main = (MainActivityB) d.loginAs("1001", "111111");
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_cacheClear);
        // Clearing the cache is confirmed by a toast. Logout finishes MainActivityB, starts
        // LoginActivity and sets zddl to no, so a later launch opens login with the password field
        // empty.
        assertEquals("清除完成", d.toast());
        d.click(R.id.view_setting_logout);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("no", d.app.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("zddl", ""));
        d.launch();
        d.current(LoginActivity.class);
        assertEquals("", d.textOf(R.id.password_et));
    }

    // ---- 9. the profile -----------------------------------------------------------------------------------------

    @Test
    public void profileEditsAreShownAfterReopening() throws Exception {
        d.loginAs("1003", "333333");
        d.openFromLeftDrawer(R.id.view_menu_left_person_center);
        Grxx_Ay profile = d.current(Grxx_Ay.class);
        assertTrue(d.texts().contains("王强"));
        // Each value goes through edit(), and only some of the toasts are checked.
        edit(R.id.nc_layout, "老王");
        assertEquals("昵称修改成功", d.toast());
        edit(R.id.gxqm_layout, "每天走一万步");
        edit(R.id.view_phoneNumber1, "13900001003");
        edit(R.id.view_phoneNumber2, "13700001003");
        assertEquals("电话号码2修改成功", d.toast());
        edit(R.id.view_carNumber, "豫A11111");

        d.click(R.id.tx_layout);
        d.clickTextInNewestWindow("从相册中选择");
        // The avatar is chosen through an ACTION_PICK intent, which the test answers with a 40 by
        // 40 PNG written to the app's files directory.
        assertEquals(Intent.ACTION_PICK, d.lastExternal().getAction());
        File picture = new File(d.app.getFilesDir(), "picked.png");
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        d.otherAppReturns(profile, Uri.fromFile(picture));
        assertEquals("头像修改成功", d.toast());

        d.click(R.id.back_layout);
        // Reopening through back_layout and the drawer shows the values that were kept. The bitmap
        // width of 40 means the chosen picture itself was stored and shown again.
        d.openFromLeftDrawer(R.id.view_menu_left_person_center);
        List<String> shown = d.texts();
        assertTrue(shown.toString(), shown.containsAll(List.of("老王", "每天走一万步", "13900001003", "13700001003", "豫A11111")));
        assertEquals(40, ((BitmapDrawable) ((ImageView) d.view(R.id.tx_iv)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void profileEditsCheckTheirInput() {
        d.loginAs("1003", "333333");
        d.openFromLeftDrawer(R.id.view_menu_left_person_center);
        // A blank nickname, a phone number of seven digits and an empty plate are each refused,
        // and bnt1 is tapped after each refusal before the next row is opened.
        edit(R.id.nc_layout, " ");
        assertEquals("昵称不能为空!", d.toast());
        d.click(R.id.bnt1);
        edit(R.id.view_phoneNumber1, "1390000");
        assertEquals("请输入正确的手机号码", d.toast());
        d.click(R.id.bnt1);
        edit(R.id.view_carNumber, "");
        assertEquals("车牌号不能为空!", d.toast());
        d.click(R.id.bnt1);
        d.click(R.id.tx_layout);
        d.clickTextInNewestWindow("拍照");
        // Taking a photo fails because no SD card is present. The server still holds the old
        // nickname and phone number afterwards.
        assertEquals("SD卡不存在!", d.toast());
        assertEquals("强子", d.server.user("1003").get("nc"));
        assertEquals("13800001003", d.server.user("1003").get("lxfs"));
    }

    /** Taps a row of the profile and enters a value in its input dialog. */
    private void edit(int row, String value) {
        // bnt2 confirms the entered value; tests that expect a refusal tap bnt1 afterwards.
        d.click(row);
        d.type(R.id.value_et, value);
        d.click(R.id.bnt2);
    }

    // ---- 10. my QR code -----------------------------------------------------------------------------------------

    @Test
    public void myQrCodeShowsTheUsersCard() throws Exception {
        d.loginAs("1001", "111111");
        d.openFromRightDrawer(R.id.view_menu_right_ewm);
        QRCodeActivity qr = d.current(QRCodeActivity.class);
        assertTrue(d.texts().containsAll(List.of("张伟", "市公安局交警支队")));
        BufferedImage image;
        // The QR image is fetched from the URL passed to QRCodeActivity as extra ewm and decoded,
        // so the check covers the generated picture itself, not just the texts shown.
        try (InputStream in = new URL(qr.getIntent().getStringExtra("ewm")).openStream()) {
            image = ImageIO.read(in);
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        // RGBLuminanceSource takes packed ARGB ints, which getRGB returns row by row because the
        // scan width equals the image width.
        String card = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals("{\"ftype\":\"act_person_info\",\"uid\":\"u1001\"}", card);
    }

    // ---- 11. share the app --------------------------------------------------------------------------------------

    @Test
    public void theAppIsSharedWithItsDownloadLink() {
        d.loginAs("1001", "111111");
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_qrcode);
        d.current(SharedThinkChangeActivity.class);
        d.click(R.id.more_share);
        Intent send = d.lastShared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("张伟邀请您使用健康管家"));
        // The shared text must start with the user's invitation and end with the download URL kept
        // in AppContext.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppContext.getInstance().getAndappdownurl()));
    }

    // ---- 12. online help ----------------------------------------------------------------------------------------

    @Test
    public void helpAnswersAreReadAndTheMostUsefulRiseInTheHotList() {
        d.loginAs("1001", "111111");
        d.openFromLeftDrawer(R.id.view_menu_left_on_line_help);
        d.current(OnLineHelpActivity.class);
        // Opening an answer must raise it in the hot list: at first the forgotten-password
        // question is on top.
        assertEquals("忘记密码怎么办？", hotTop());
        d.click(R.id.btn_help_all);
        d.current(OnLineHelpAllActivity.class);
        d.clickRow("运动与计步");
        d.clickRow("为什么步数不上传？");
        d.current(OnLineHelpInfoActivity.class);
        assertTrue(d.texts().contains("为什么步数不上传？"));
        d.current().finish();
        d.settle();
        d.current().finish();
        d.settle();
        // The info, all and help screens are all finished, so a new help screen is opened and
        // builds the list afresh; after that the question just read must come first.
        d.current(OnLineHelpActivity.class).finish();
        d.settle();
        d.openFromLeftDrawer(R.id.view_menu_left_on_line_help);
        assertEquals("为什么步数不上传？", hotTop());
    }

    /** The first row of the hot list. */
    private String hotTop() {
        // Row 0 is read from the adapter, so the check does not depend on that row having been
        // laid out.
        return ((OnLineHelp) ((ListView) d.view(R.id.listView)).getAdapter().getItem(0)).getName();
    }

    // ---- 13. suggestions ----------------------------------------------------------------------------------------

    @Test
    public void aSuggestionWithTypeAndTextIsSent() {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_solicitOpinion);
        d.current(SolicitOpinionActivity.class);
        d.click(R.id.advicetype_ly);
        d.clickText("食堂餐饮");
        d.click(R.id.sure_bv);
        d.type(R.id.content_ev, "建议食堂晚餐增加低脂低盐的菜品。");
        d.click(R.id.submit_bv);
        assertEquals("提交成功，感谢您的宝贵意见", d.toast());
        d.current(MainActivityB.class);
        Map<String, Object> sent = accounts().suggestions().get(0);
        assertEquals("建议食堂晚餐增加低脂低盐的菜品。", sent.get("content"));
        // The type chosen as 食堂餐饮 reaches the server as the single value 3 together with the text,
        // and the app returns to MainActivityB.
        assertEquals(List.of("3"), sent.get("types"));
    }

    @Test
    public void aSuggestionNeedsTextOfElevenCharactersAndAType() {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_solicitOpinion);
        d.click(R.id.submit_bv);
        // The checks run in order: empty text, then length, then type. 食堂菜品太少了，希望 is 10 characters
        // counting the comma and is refused, while the 12-character text passes the length check
        // and stops at the missing type, so no suggestion reaches the server.
        assertEquals("意见内容不能为空", d.toast());
        d.type(R.id.content_ev, "食堂菜品太少了，希望");
        d.click(R.id.submit_bv);
        assertEquals("内容请输入10个字以上", d.toast());
        d.type(R.id.content_ev, "食堂菜品太少了，希望增加");
        d.click(R.id.submit_bv);
        assertEquals("意见类型不能为空", d.toast());
        d.current(SolicitOpinionActivity.class);
        assertTrue(accounts().suggestions().isEmpty());
    }
}
