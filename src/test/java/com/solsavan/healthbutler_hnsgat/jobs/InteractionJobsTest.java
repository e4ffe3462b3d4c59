/*
 * Exercises the social screens: the nearby map with friends, merchants and place search,
 * one-to-one and group chat, group search and joining, friend remarks and deletion, dynamics with
 * likes, comments and visibility, group notices, and a location sent in a chat. FedGeocoder stands
 * in for the platform geocoder and is fed two places in setUp, and tests report a GPS position
 * when they need one. Most tests log in as 1001 and open a screen through the map tab's menu.
 * switchTo logs out and logs in as another user so the receiving side can be checked, and ImArea
 * on the server records place searches.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.solsavan.healthbutler_hnsgat.MainActivityB;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.testing.FedGeocoder;
import com.solsavan.healthbutler_hnsgat.ui.ChatActivity;
import com.solsavan.healthbutler_hnsgat.ui.EaseGroupDetailActivity;
import com.solsavan.healthbutler_hnsgat.ui.FriendDetailsActivity;
import com.solsavan.healthbutler_hnsgat.ui.GroupsActivity;
import com.solsavan.healthbutler_hnsgat.ui.InteractionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;

import stubserver.ImArea;

/** The map, chat, groups, friends, dynamics, group notices and a location sent in a chat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FedGeocoder.class)
public class InteractionJobsTest extends AppDriverTestBase {

    @Before
    public void setUp() {
        // The geocoder knows only these two places, so the place search and the nearby place list
        // can return nothing else.
        FedGeocoder.knowsOnly(place("人民公园", "金水区人民路1号", 34.7480, 113.6260),
                place("市体育场", "金水区体育路8号", 34.7440, 113.6230));
        // As on a phone, the connectivity state is a sticky broadcast that a screen gets when it registers for it.
        d.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Location access is granted before every test, so each test only needs to decide when a
        // position is reported.
        d.allowLocation();
    }

    @Test
    public void mapShowsNearbyFriendsMerchantsByCategoryAndPlaces() {
        d.loginAs("1001", "111111");
        d.clickText("互动");
        // No position has been reported yet, so locating fails with a toast about the network
        // settings.
        d.click(R.id.fujin);
        assertEquals("定位失败,请检查您的网络设置!", d.toast());

        // This position is near both fed places and near the friends expected as nearby.
        d.gpsReportsPosition(34.7466, 113.6253);
        d.click(R.id.fujin);
        List<String> shown = d.texts();
        assertTrue(shown.toString(), shown.contains("王强") && shown.contains("李娜"));
        // Nearby friends are listed. The friend whose account is 7 km away, as the assertion
        // message says, is not.
        assertFalse("a friend 7 km away is not nearby", shown.contains("统一账号"));

        // Each child of the category strip holds a type icon and its own list of kinds, and
        // clicking an icon shows that category's merchants.
        ViewGroup categories = d.view(R.id.toogleLayout);
        d.click(categories.getChildAt(0).findViewById(R.id.img_discoun_type));
        assertTrue(d.texts().contains("动力健身中心"));
        d.click(categories.getChildAt(1).findViewById(R.id.img_discoun_type));
        assertTrue(d.texts().contains("老家面馆"));
        AdapterView<?> kinds = (AdapterView<?>) categories.getChildAt(1).findViewById(R.id.listView_discoun);
        // Clicking position 1 with id 1 picks the second kind of the food category. Only that
        // kind's merchants remain, so the noodle shop is gone.
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        d.settle();
        assertTrue(d.texts().contains("快乐汉堡"));
        assertFalse(d.texts().contains("老家面馆"));

        // A search made only of spaces is never sent to the server. The real search that follows
        // is recorded once under user 1001.
        d.type(R.id.searchView, "  ");
        d.click(R.id.doSearch);
        assertTrue(d.server.area(ImArea.class).searches("1001").isEmpty());
        d.type(R.id.searchView, "人民公园");
        d.click(R.id.doSearch);
        assertEquals("[人民公园]", d.server.area(ImArea.class).searches("1001").toString());
        assertTrue(d.texts().contains("金水区人民路1号"));
    }

    @Test
    public void chatMessageReachesTheFriendUnreadUnderTheSendersNick() {
        openInteraction(R.id.layout_hy);
        d.clickRow("娜娜");
        d.clickText("发消息");
        d.current(ChatActivity.class);
        // Sending an empty message is refused by toast.
        d.click(R.id.btn_send);
        assertEquals("请输入消息内容", d.toast());
        d.type(R.id.edit_message, "周六一起跑步吗");
        d.click(R.id.btn_send);
        assertTrue(d.texts().contains("周六一起跑步吗"));

        d.click(R.id.btn_back);
        // The conversation list shows the friend's nick and the last message.
        d.click(R.id.image_msg);
        assertTrue(d.texts().containsAll(List.of("娜娜", "周六一起跑步吗")));

        // The receiver, 1002, sees the conversation under the sender's nick with one unread
        // message. Opening it and going back hides the unread count.
        switchTo("1002", "222222", R.id.layout_lt);
        View row = d.row("周六一起跑步吗");
        assertEquals("阿伟", d.textOf(row, R.id.name));
        assertEquals("1", d.textOf(row, R.id.unread_msg_number));
        d.clickRow("周六一起跑步吗");
        assertEquals("阿伟", d.textOf(R.id.title));
        d.click(R.id.btn_back);
        assertEquals(View.GONE, d.row("周六一起跑步吗").findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void groupChatReachesItsMembersAndTheGroupIsRenamedTransferredLeftAndDissolved() {
        openInteraction(R.id.layout_hy);
        d.clickText("群组");
        // A group is created with a name and an introduction, then one member is picked before the
        // group is confirmed.
        d.click(R.id.create_group);
        d.type(R.id.edit_group_name, "健身打卡群");
        d.type(R.id.edit_group_introduction, "每天打卡");
        d.clickText("保存");
        d.clickRow("强子");
        d.clickText("确定");
        assertEquals("创建群成功", d.toast());

        d.clickRow("健身打卡群");
        // The message is sent before the group is renamed. The member later sees it under the
        // group's latest name.
        d.type(R.id.edit_message, "今晚八点打卡");
        d.click(R.id.btn_send);
        d.click(R.id.btn_group_detail);
        d.current(EaseGroupDetailActivity.class);
        assertTrue(d.texts().containsAll(List.of("阿伟", "强子", "解散群聊")));
        d.clickText("修改群名称");
        d.type(R.id.edit_name, "健身打卡一群");
        d.clickText("保存");
        assertTrue(d.texts().contains("健身打卡一群"));
        d.clickText("转让群");
        // Ownership goes to account u1003 and is confirmed with bnt2; leaving the group then
        // removes it from 1001's group list.
        d.type(R.id.value_et, "u1003");
        d.click(R.id.bnt2);
        assertEquals("转让成功", d.toast());

        d.clickText("返回");
        assertEquals("健身打卡一群", d.textOf(R.id.title));
        d.click(R.id.btn_back);
        d.clickRow("健身打卡一群");
        d.click(R.id.btn_group_detail);
        d.clickText("退出群聊");
        d.click(R.id.btn_ok);
        assertEquals("退出成功", d.toast());
        d.current(GroupsActivity.class);
        assertFalse(d.texts().contains("健身打卡一群"));

        // As the new owner, 1003 sees the message with one unread under the renamed group and can
        // dissolve the group, which removes it from the list.
        switchTo("1003", "333333", R.id.layout_lt);
        View row = d.row("今晚八点打卡");
        assertEquals("健身打卡一群", d.textOf(row, R.id.name));
        assertEquals("1", d.textOf(row, R.id.unread_msg_number));
        d.click(R.id.image_addrList);
        d.clickText("群组");
        d.clickRow("健身打卡一群");
        d.click(R.id.btn_group_detail);
        d.clickText("解散群聊");
        d.click(R.id.btn_ok);
        d.current(GroupsActivity.class);
        assertFalse(d.texts().contains("健身打卡一群"));
    }

    @Test
    public void groupSearchNeedsAKeyAndOnlyOpenGroupsCanBeJoined() {
        openInteraction(R.id.layout_hy);
        d.clickText("群组");
        d.clickText("添加群");
        d.click(R.id.search);
        // A search with no key is refused by toast.
        assertEquals("请输入群号或群名称", d.toast());

        d.type(R.id.edit_note, "交警");
        d.click(R.id.search);
        d.clickRow("交警支队内部群");
        d.click(R.id.btn_add_to_group);
        // A private group found by search cannot be joined and is refused by toast. Only the open
        // group joined next shows up in the group list.
        assertEquals("该群为私有群,只能通过群内人员邀请才能进入!", d.toast());
        d.clickText("返回");

        d.type(R.id.edit_note, "晨跑");
        d.click(R.id.search);
        d.clickRow("晨跑交流群");
        d.click(R.id.btn_add_to_group);
        d.clickText("返回");
        d.clickText("返回");
        assertTrue(d.texts().contains("晨跑交流群"));
        assertFalse(d.texts().contains("交警支队内部群"));
    }

    @Test
    public void friendRemarkIsSavedTheFriendDeletedAndAddedAgainInBothLists() {
        openInteraction(R.id.layout_hy);
        d.clickRow("强子");
        d.clickText("更多");
        d.type(R.id.mark, "王队");
        d.click(R.id.allow_btn);
        d.clickText("保存");
        // The saved remark shows in brackets next to the friend.
        assertEquals("更新成功", d.toast());
        assertTrue(d.texts().contains("(王队)"));

        d.clickText("更多");
        d.clickText("删除好友");
        // After confirmation, the friend is deleted and the app returns to the interaction screen
        // without that friend.
        d.click(R.id.ex_dialog_ok);
        assertEquals("删除成功", d.toast());
        d.current(InteractionActivity.class);
        assertTrue(d.texts().contains("娜娜"));
        assertFalse(d.texts().contains("强子"));

        d.click(R.id.img_right);
        d.click(R.id.btn_search);
        // A friend search with no account is refused by toast.
        assertEquals("请输入要查找的账号", d.toast());
        d.type(R.id.edit_key, "u2002");
        d.click(R.id.btn_search);
        d.clickRow("孙浩");
        // A found account shows its name, nick, signature and an add-friend button.
        assertTrue(d.texts().containsAll(List.of("孙浩", "浩子", "骑行队", "加为好友")));
        d.clickText("返回");
        d.type(R.id.edit_key, "u1003");
        d.click(R.id.btn_search);
        // Adding u1003 again restores the friend in 1001's list. After switching users, 1003's
        // list shows 1001 too, so the friendship is restored on both sides.
        d.clickText("添加");
        assertEquals(d.app.getString(R.string.send_successful), d.toast());
        d.clickText("返回");
        assertTrue(d.texts().contains("强子"));

        switchTo("1003", "333333", R.id.layout_hy);
        assertTrue(d.texts().contains("阿伟"));
    }

    @Test
    public void dynamicsAreLikedCommentedAndAFriendsPageShown() {
        openInteraction(R.id.layout_dt);
        assertTrue(d.texts().contains("体检报告出来了，各项指标都正常。"));
        d.clickText("赞");
        assertTrue(d.texts().contains("♥ 阿伟"));
        // Liking adds the user's heart line, and the same spot then offers a cancel that removes
        // it.
        d.clickText("取消");
        assertFalse(d.texts().contains("♥ 阿伟"));
        d.clickText(d.app.getString(R.string.adapter_comment));
        d.click(R.id.commit_comment);
        assertEquals("说点儿什么吧!", d.toast());
        d.type(R.id.comment_content, "加油");
        d.click(R.id.commit_comment);
        assertTrue(d.texts().contains("阿伟：加油"));

        // Opening the author's page from the avatar shows the new comment there as well.
        d.click(d.row("体检报告出来了，各项指标都正常。").findViewById(R.id.dynamic_avatar_iv));
        assertTrue(d.texts().contains("阿伟：加油"));
    }

    @Test
    public void aCommentJustMadeOnMyOwnDynamicIsDeletedAlone() {
        d.loginAs("1003", "333333");
        openFromMapMenu(R.id.layout_dt);
        // User 1003 is the dynamic's author and comments on it from the own page. Clicking that
        // comment offers its deletion.
        d.click(d.row("体检报告出来了，各项指标都正常。").findViewById(R.id.dynamic_avatar_iv));
        d.clickText(d.app.getString(R.string.adapter_comment));
        d.type(R.id.comment_content, "谢谢关心");
        d.click(R.id.commit_comment);
        d.clickText("强子：谢谢关心");
        d.click(R.id.ex_dialog_ok);
        assertEquals("删除成功", d.toast());

        d.clickText("返回");
        // After reopening, the dynamic is still shown and only the deleted comment is gone.
        d.click(d.row("体检报告出来了，各项指标都正常。").findViewById(R.id.dynamic_avatar_iv));
        assertTrue(d.texts().contains("体检报告出来了，各项指标都正常。"));
        assertFalse(d.texts().contains("强子：谢谢关心"));
    }

    @Test
    public void dynamicPostedForMyselfOnlyIsEditedAndDeleted() {
        openInteraction(R.id.layout_dt);
        d.click(R.id.img_right);
        d.click(R.id.btn_send);
        // Sending with no text is refused by toast.
        assertEquals("说点儿什么吧...", d.toast());
        d.type(R.id.edit_words, "今天体重下降一公斤");
        d.click(R.id.tv_limit);
        // The visibility picker is set to "only me" before sending.
        d.click(R.id.only_self);
        d.clickText("保存");
        d.click(R.id.btn_send);
        assertEquals("发布成功", d.toast());
        assertTrue(d.texts().contains("今天体重下降一公斤"));

        d.clickText(d.app.getString(R.string.adapter_delete));
        d.clickRow("编辑");
        // Editing preselects the stored visibility in the spinner.
        assertEquals("仅自己可见", String.valueOf(((android.widget.Spinner) d.view(R.id.new_openState)).getSelectedItem()));
        // Clearing the text is refused again when the edit is sent.
        d.type(R.id.edit_words, "");
        d.clickText("发送");
        assertEquals("说点儿什么吧...", d.toast());
        d.type(R.id.edit_words, "今天体重下降两公斤");
        d.clickText("发送");
        assertEquals("修改成功", d.toast());
        assertTrue(d.texts().contains("今天体重下降两公斤"));

        d.click(d.row("今天体重下降两公斤").findViewById(R.id.dynamic_avatar_iv));
        assertEquals("暂无动态", d.toast());
        d.clickText("返回");
        d.clickText(d.app.getString(R.string.adapter_delete));
        d.clickRow("删除");
        assertEquals("删除成功", d.toast());
        assertFalse(d.texts().contains("今天体重下降两公斤"));

        d.click(R.id.img_right);
        d.type(R.id.edit_words, "周末加班");
        d.click(R.id.tv_limit);
        // With "hide from" chosen, a friend is picked, and the visibility label then names that
        // friend.
        d.click(R.id.some_not);
        d.clickRow("强子");
        d.clickText("确定");
        d.clickText("保存");
        assertEquals("不给谁看：强子", d.textOf(R.id.tv_limit));
        d.click(R.id.btn_send);
        assertEquals("发布成功", d.toast());
        d.clickText(d.app.getString(R.string.adapter_delete));
        d.clickRow("编辑");
        // the last state opens the member picker as the screen comes up
        d.clickRow("强子");
        d.clickText("确定");
        // After the friend is picked again, the spinner shows the "hide from" state that was
        // stored.
        assertEquals("不给谁看", String.valueOf(((android.widget.Spinner) d.view(R.id.new_openState)).getSelectedItem()));
        d.clickText("发送");
        assertEquals("修改成功", d.toast());
    }

    @Test
    public void groupNoticeIsReadSentToAChosenCircleForwardedAndDeleted() {
        openInteraction(R.id.layout_gg);
        d.clickRow("周六体检安排");
        d.click(R.id.view_bottom_btn1);
        // Reading a notice shows its content, a read count of 1 and the reader.
        assertTrue(d.texts().containsAll(List.of("本周六上午八点到市医院体检，请空腹前往。", "已读(1)", "张伟")));
        d.click(R.id.back_ly);

        d.click(R.id.img_right);
        d.type(R.id.edit_title, "周日骑行");
        d.type(R.id.edit_content, "周日上午九点出发");
        d.click(R.id.menu1_tv);
        d.click(R.id.menu1_tv);
        // Sending a notice with no circle ticked is refused by toast.
        assertEquals("您没有选择转发好友圈", d.toast());
        d.click(R.id.checkBox);
        // Once the circle is ticked, the send goes through after confirmation with bnt2, and the
        // list shows sender@circle.
        d.click(R.id.menu1_tv);
        d.click(R.id.bnt2);
        assertEquals("公告发送成功", d.toast());
        assertTrue(d.texts().contains("张伟@刑侦支队健康群"));

        d.clickRow("周日骑行");
        d.click(R.id.view_bottom_btn2);
        // Forwarding opens the form filled with the notice's content.
        assertEquals("周日上午九点出发", d.textOf(R.id.edit_content));
        d.click(R.id.menu1_tv);
        d.click(R.id.checkBox);
        d.click(R.id.menu1_tv);
        d.click(R.id.bnt2);
        assertEquals("公告发送成功", d.toast());

        d.clickRow("周日骑行");
        d.click(R.id.view_bottom_btn3);
        d.click(R.id.bnt2);
        assertEquals("删除成功", d.toast());
        // The forward made a second notice with the same title, so one delete still leaves one
        // listed. The second delete removes it.
        assertTrue(d.texts().contains("周日骑行"));
        d.clickRow("周日骑行");
        d.click(R.id.view_bottom_btn3);
        d.click(R.id.bnt2);
        assertFalse(d.texts().contains("周日骑行"));

        // With the login expired, opening a notice to read it shows a dialog with the relogin
        // message.
        d.expireTheLogin();
        d.clickRow("周六体检安排");
        d.click(R.id.view_bottom_btn1);
        assertNotNull(d.dialog());
        assertTrue(d.texts().contains("登录已过期，请重新登录"));
    }

    @Test
    public void myLocationIsChosenFromNearbyPlacesAndSentInAChat() {
        openInteraction(R.id.layout_hy);
        d.clickRow("娜娜");
        d.current(FriendDetailsActivity.class);
        d.clickText("发消息");
        d.click(R.id.btn_location);
        // The position is reported only after the location screen opens. The nearby list is built
        // from the two fed places.
        d.gpsReportsPosition(34.7466, 113.6253);
        assertTrue(d.texts().containsAll(List.of("人民公园", "金水区体育路8号")));
        d.clickRow("市体育场");
        d.current(ChatActivity.class);
        // The chat shows the chosen place as "[位置] ", then the locality, then the feature name.
        assertTrue(d.texts().contains("[位置] 郑州市市体育场"));
    }

    /** Logs in and opens one of the interaction screens from the map tab's menu. */
    private void openInteraction(int entry) {
        d.loginAs("1001", "111111");
        openFromMapMenu(entry);
    }

    /**
     * Expects a logged-in user on the main screen; it opens the map tab, its menu toggle and then
     * the given entry.
     */
    private void openFromMapMenu(int entry) {
        d.clickText("互动");
        d.click(R.id.toggle);
        d.click(entry);
    }

    /** Another user of the phone: back on the main screen the first one logs out in the settings, the other logs in. */
    private void switchTo(String userid, String pwd, int entry) {
        // Backs out of however many screens are open until the main screen is on top.
        while (!(d.current() instanceof MainActivityB)) {
            d.pressBack();
        }
        d.clickText("首页");
        d.openFromLeftDrawer(R.id.view_menu_left_setting);
        d.click(R.id.view_setting_logout);
        d.logInOnLoginScreen(userid, pwd);
        openFromMapMenu(entry);
    }

    /**
     * Builds a geocoder result with a name, one address line, coordinates and a fixed locality.
     * That locality is what the chat puts in front of a place name.
     */
    private static Address place(String name, String line, double lat, double lng) {
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, line);
        a.setLocality("郑州市");
        a.setLatitude(lat);
        a.setLongitude(lng);
        return a;
    }
}
