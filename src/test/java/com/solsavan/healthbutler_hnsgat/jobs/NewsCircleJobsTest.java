/*
 * Drives the app through news, team sharing, article comments, health circles, the mental-health
 * and memorial sections, session expiry and moderation, checking toasts, row texts and stored
 * server counts after each step. Each test logs in first and then follows a fixed order of taps,
 * because every step expects a particular activity to be current. Some checks read a row again
 * after a tap rather than reusing the view they clicked. scrollToEnd is called before looking for
 * replies that may sit below the visible rows.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
import com.solsavan.healthbutler_hnsgat.CircleBBSInfoActivity;
import com.solsavan.healthbutler_hnsgat.CircleBBSRevertActivity;
import com.solsavan.healthbutler_hnsgat.CircleInfoActivity;
import com.solsavan.healthbutler_hnsgat.Discovery_Ay;
import com.solsavan.healthbutler_hnsgat.InformationActivity;
import com.solsavan.healthbutler_hnsgat.InformationInfoActivity;
import com.solsavan.healthbutler_hnsgat.InformationInfoCommentActivity;
import com.solsavan.healthbutler_hnsgat.MentalHealthActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.TeamDetailActivity;
import com.solsavan.healthbutler_hnsgat.TeamHealthActivity;
import com.solsavan.healthbutler_hnsgat.ThinkHealthActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.testing.Gallery;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.CirclePostMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LikeArea;

/** News by column, sharing, comments, health circles, posting to a circle, the themed sections. */
@RunWith(RobolectricTestRunner.class)
public class NewsCircleJobsTest extends AppDriverTestBase {

    @Test
    public void newsArticleIsLikedOnceAndItsCountGoesUp() {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_notice);
        d.clickRow("夏季防暑降温小常识");
        d.current(InformationInfoActivity.class);
        // The first tap must succeed and the second must be refused with a different toast, which
        // is how the test shows a like counts once per user.
        d.click(R.id.view_dz);
        assertEquals("点赞成功", d.toast());
        d.click(R.id.view_dz);
        assertEquals("您已经点赞过", d.toast());
        // Back on the list, the row must show one like and no red point, so opening the article
        // also cleared its unread mark.
        d.click(R.id.btn_back);
        d.current(InformationActivity.class);
        assertEquals("1", d.textOf(d.row("夏季防暑降温小常识"), R.id.tv_dzAmount));
        assertFalse(d.row("夏季防暑降温小常识").findViewById(R.id.tv_red_point).isShown());
        // The stored count under the keys "2" and "N101" must be exactly 1; a stored second like
        // would make it 2.
        assertEquals(1, d.server.area(LikeArea.class).count("2", "N101"));
    }

    @Test
    public void sharedTeamArticleIsCountedByTheServer() {
        d.loginAs("1001", "111111");
        d.click(R.id.team);
        d.current(TeamHealthActivity.class);
        d.clickText("团队活动");
        d.clickRow("晨跑队周末十公里拉练");
        d.click(R.id.btn_share);
        // The shared Intent's text must contain the article's page address, which is the server
        // base plus news/N601.html.
        Intent send = d.lastShared();
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(d.server.url() + "news/N601.html"));
        d.click(R.id.btn_back);
        // Finishing the detail screen returns to the team screen, and reopening the tab makes the
        // list show the share count the server now holds.
        d.current(TeamDetailActivity.class).finish();
        d.settle();
        d.clickText("团队活动");
        assertEquals("1", d.textOf(d.row("晨跑队周末十公里拉练"), R.id.shareCount));
        // The themed section opened by its label must show that same label as its title.
        d.clickText("返回");
        d.clickText("廉洁");
        assertEquals("廉洁", d.textOf(R.id.title));
    }

    @Test
    public void articleCommentIsLikedAndAnswered() {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_notice);
        d.clickRow("夏季防暑降温小常识");
        d.click(R.id.btn_comment);
        d.current(InformationInfoCommentActivity.class);
        // The comment row is kept so its praise and reply buttons can be clicked, but the count is
        // read from a fresh lookup of the row.
        View comment = d.row("很实用，已经转给同事了。");
        d.click(comment.findViewById(R.id.view_circlePraise));
        assertEquals("1", d.textOf(d.row("很实用，已经转给同事了。"), R.id.tv_circlePraiseNo));
        d.click(comment.findViewById(R.id.view_circleComment));
        d.current(CircleBBSRevertActivity.class);
        // Submitting with empty content must be refused with a toast before any real text is
        // typed.
        d.click(R.id.btn_submit);
        assertEquals("说点儿什么吧", d.toast());
        d.type(R.id.edit_content, "谢谢分享");
        d.click(R.id.btn_submit);
        d.current(InformationInfoCommentActivity.class);
        // The new reply must be listed under the article's comments and addressed to the author of
        // the comment it answers.
        assertEquals("@娜娜:", d.textOf(d.row("谢谢分享"), R.id.toCommen));
    }

    @Test
    public void circlePostIsLikedAndAnswered() {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_healthyCircle);
        d.current(Discovery_Ay.class);
        d.clickRow("健步走");
        d.current(CircleInfoActivity.class);
        // Joining must switch the join button's label to the quit text, which is read from the
        // current activity's whole window.
        d.click(R.id.btn_join);
        assertEquals("退出圈子", d.textOf(d.current().getWindow().getDecorView(), R.id.btn_join));
        View post = d.row("今天走了一万五千步");
        d.click(post.findViewById(R.id.view_circlePraise));
        assertEquals("1", d.textOf(d.row("今天走了一万五千步"), R.id.tv_circlePraiseNo));
        d.clickRow("今天走了一万五千步");
        d.current(CircleBBSInfoActivity.class);
        // Replies further down may be off screen, so the list is moved to its last row before they
        // are looked for.
        scrollToEnd();
        assertTrue(d.texts().contains("明天一起走。"));
        d.click(R.id.btn_bbsInfo_revertLord);
        d.type(R.id.edit_content, "周末我也来");
        d.click(R.id.btn_submit);
        d.current(CircleBBSInfoActivity.class);
        scrollToEnd();
        // Floor 4 together with the count 回复(3) means the post itself takes floor 1, so the third
        // reply lands on floor 4.
        assertEquals("4楼", d.textOf(d.row("周末我也来"), R.id.tv_bbsInfoComment_no));
        d.click(R.id.btn_back);
        d.current(CircleInfoActivity.class);
        assertEquals("回复(3)", d.textOf(d.row("今天走了一万五千步"), R.id.tv_circleInfoBBS_revertAmount));
    }

    @Test
    public void circlePostWithAPictureIsPublished() throws Exception {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_healthyCircle);
        d.clickRow("养生保健");
        d.click(R.id.btn_post);
        CirclePostMessageActivity compose = d.current(CirclePostMessageActivity.class);
        d.type(R.id.postmsgtitle_ev, "晨练打卡");
        // With only a title filled in, publishing must be refused, so both title and content are
        // required.
        d.click(R.id.menu1_tv);
        assertEquals("标题和内容不能为空", d.toast());
        GridView pictures = compose.findViewById(R.id.picup_choicepic_gridv);
        // Clicking the first grid cell and then the add-file layout starts an outside request for
        // a picture.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        d.settle();
        d.click(R.id.picupload_addffile_ly);
        // That request is answered as if the gallery returned the added morning.jpg with
        // RESULT_OK, and the activity is then restarted as it would be on returning from another
        // app.
        shadowOf(compose).receiveResult(d.lastExternal(), Activity.RESULT_OK, new Intent().setData(Gallery.add("morning.jpg")));
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(compose);
        d.settle();
        d.type(R.id.postmsgcontent_ev, "今天打了一套太极拳");
        d.click(R.id.menu1_tv);
        d.current(CircleInfoActivity.class);
        // The published post must show exactly one picture, and its address must lie under the
        // server's files/ path.
        GridView shown = d.row("晨练打卡").findViewById(R.id.gridView_pictures);
        assertEquals(1, shown.getAdapter().getCount());
        String url = (String) shown.getAdapter().getItem(0);
        assertTrue(url.startsWith(d.server.url() + "files/"));
    }

    @Test
    public void mentalHealthLinksOpenOnlyWhenTheServerAllows() {
        d.loginAs("1001", "111111");
        d.click(R.id.mental);
        d.current(MentalHealthActivity.class);
        assertTrue(d.texts().contains("和孩子沟通的四个技巧"));
        // The second article appears only after the change button is tapped.
        assertFalse(d.texts().contains("认识职业倦怠"));
        d.click(R.id.change);
        assertTrue(d.texts().contains("认识职业倦怠"));
        d.clickRow("认识职业倦怠");
        d.current(InformationInfoActivity.class);
        // Opening the article must record it as read for user 1001 under the keys "102" and
        // "N305".
        assertTrue(d.server.isRead("1001", "102", "N305"));
        d.click(R.id.btn_back);
        d.click(R.id.zixun);
        // The consultation entry must only show a toast.
        assertEquals("正在努力建设中,敬请期待!", d.toast());
        d.click(R.id.go_wenjuan);
        AppLinkDetailsActivity page = d.current(AppLinkDetailsActivity.class);
        // The questionnaire must open an in-app page whose url extra is the server base plus
        // xl/test.html.
        assertEquals(d.server.url() + "xl/test.html", page.getIntent().getStringExtra("url"));
    }

    @Test
    public void memorialIsSearchedAndGetsFlowersOnce() {
        d.loginAs("1001", "111111");
        d.click(R.id.mind);
        d.current(ThinkHealthActivity.class);
        d.clickText("纪念馆");
        // A one-character search must leave out every name that does not contain that character.
        d.type(R.id.search_key, "王");
        d.click(R.id.search_commit);
        assertFalse(d.texts().contains("李建国"));
        d.clickRow("王卫东");
        d.current(InformationInfoActivity.class);
        d.click(R.id.view_dz);
        assertEquals("送花成功", d.toast());
        d.click(R.id.view_dz);
        assertEquals("您已经送过花了", d.toast());
        // As with likes, a second flower is refused, and the stored count under "2" and "N405"
        // stays 1.
        assertEquals(1, d.server.area(LikeArea.class).count("2", "N405"));
        d.click(R.id.btn_back);
        // The study-circle tab must list an article that opens in the article screen.
        d.clickText("学习圈");
        d.clickRow("新修订的道路交通安全法要点");
        d.current(InformationInfoActivity.class);
    }

    @Test
    public void anExpiredSessionAsksToLogInAgain() {
        d.loginAs("1001", "111111");
        // Once the login has expired, the next tap that needs the server must bring up the
        // re-login dialog.
        d.expireTheLogin();
        d.click(R.id.btn_healthyCircle);
        assertTrue(d.dialog() instanceof ReLoginDialog);
    }

    @Test
    public void theModeratorDeletesAPost() {
        // This test logs in as the moderator account, which reaches the delete prompt by a long
        // press on a post.
        d.loginAs("superadmin", "admin888");
        d.click(R.id.btn_healthyCircle);
        d.clickRow("健步走");
        ListView posts = d.view(R.id.listView_circleInfoBBS_all);
        View post = d.row("今天走了一万五千步");
        // The list's long-click listener is called directly, with the row's position passed as
        // both position and id.
        int position = posts.getPositionForView(post);
        posts.getOnItemLongClickListener().onItemLongClick(posts, post, position, position);
        d.clickText("确定");
        d.current(CircleInfoActivity.class);
        // After confirming, the post must be gone from the circle list.
        assertFalse(d.texts().contains("今天走了一万五千步"));
    }

    /** The user scrolls the list to its end. */
    private void scrollToEnd() {
        // Selecting the index count minus one brings the final rows into view before the caller
        // searches them.
        ListView list = d.view(R.id.listView);
        list.setSelection(list.getCount() - 1);
        d.settle();
    }
}
