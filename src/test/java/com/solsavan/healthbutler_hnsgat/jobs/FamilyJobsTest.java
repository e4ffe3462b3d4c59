/*
 * Covers adding and approving family members, the family-time album and its photos, and the family
 * guide screens. Member tests log in, open the family screen from the left menu and verify a name
 * and ID number. An ID that matches an account opens a short form; any other ID opens a full form,
 * and submitShows checks each refusal of its submit in turn. Pull-to-refresh reloads the member
 * list so that a new member's status can be read. Album tests add files with Gallery and hand them
 * back to the screen as another app's result. The last test also starts AddBabyActivity directly
 * to check its form.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;

import com.solsavan.healthbutler_hnsgat.AddBabyActivity;
import com.solsavan.healthbutler_hnsgat.AddFamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.ChangeFamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.EditFamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.ExcellentFamilyActivity;
import com.solsavan.healthbutler_hnsgat.FamilyMemberAddMembersActivity;
import com.solsavan.healthbutler_hnsgat.FamilyMembersActivity;
import com.solsavan.healthbutler_hnsgat.FamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.FamilyTimeImgShowActivity;
import com.solsavan.healthbutler_hnsgat.HomeHealthActivity;
import com.solsavan.healthbutler_hnsgat.InformationInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.ShareBabyTextImgActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriver;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.testing.Gallery;
import com.solsavan.healthbutler_hnsgat.ui.ImgGridActivity;
import com.solsavan.healthbutler_hnsgat.ui.TestPicActivity;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Family members and their binding, the family-time album, the family guides. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest extends AppDriverTestBase {

    @Test
    public void familyMemberIsVerifiedAndAdded() {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_left_my_family);
        d.current(FamilyMembersActivity.class);
        assertTrue(d.texts().contains("张小伟"));
        d.click(R.id.btn_add_member);
        // Verification with an empty name is refused before the ID number is looked at.
        d.click(R.id.btn_verification);
        assertEquals("姓名不能为空！", d.toast());
        d.type(R.id.et_add_members_name, "李娜");
        // A 16-digit ID is refused as not real, and the 18-digit ID typed next passes.
        d.type(R.id.et_add_members_IDCard, "1101011990121600");
        d.click(R.id.btn_verification);
        assertEquals("请填入真实的身份证", d.toast());
        d.type(R.id.et_add_members_IDCard, "110101199012160047");
        d.click(R.id.btn_verification);
        d.current(FamilyMemberAddMembersActivity.class);
        // This ID belongs to an existing account, so the form opens with that account's login
        // name, "1002", already filled in.
        assertEquals("1002", d.textOf(R.id.et_add_members_register));
        d.click(R.id.btn_add_members_submit);
        // The relation check runs first, with no relation box ticked.
        assertTrue(d.toasted("关系只能单选，不能多选或不选"));
        ((CheckBox) d.view(R.id.cb_po)).setChecked(true);
        d.click(R.id.btn_add_members_submit);
        assertEquals("添加成功，请等待对方审核", d.toast());
        // Pulling down reloads the list, and the new member shows as unverified until the other
        // side approves.
        d.pullDown(d.current(FamilyMembersActivity.class).findViewById(R.id.pullToRefreshView));
        assertEquals("未审核", d.textOf(d.row("李娜"), R.id.tv_familyStatus));

        d.click(R.id.btn_add_member);
        d.type(R.id.et_add_members_name, "张伟");
        d.type(R.id.et_add_members_IDCard, "110101198503120035");
        d.click(R.id.btn_verification);
        // This person is refused at verification, and the app stays on the member list without
        // opening a form.
        assertEquals("不可添加为家庭成员", d.toast());
        d.current(FamilyMembersActivity.class);
    }

    @Test
    public void personWithoutAccountNeedsEveryFieldOfTheForm() {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_left_my_family);
        d.click(R.id.btn_add_member);
        d.type(R.id.et_add_members_name, "张小雨");
        d.type(R.id.et_add_members_IDCard, "110101201801010026");
        // An ID with no account opens the full form, and each empty or conflicting field below is
        // refused on its own.
        d.click(R.id.btn_verification);
        d.current(FamilyMemberAddMembersActivity.class);
        assertEquals("2018-01-01", d.textOf(R.id.et_add_members_date_birth));
        // The rules are checked in this order: login name, then gender, then phone, then relation.
        submitShows("登录名为空，请填写");
        d.type(R.id.et_add_members_register, "zhangxy");
        ((CheckBox) d.view(R.id.cb_man)).setChecked(true);
        ((CheckBox) d.view(R.id.cb_girl)).setChecked(true);
        // Ticking both gender boxes is refused just like ticking neither.
        submitShows("性别只能单选，不能双选或不选");
        ((CheckBox) d.view(R.id.cb_man)).setChecked(false);
        submitShows("联系电话为空，请填写");
        d.type(R.id.et_add_members_telephone, "13800001012");
        ((CheckBox) d.view(R.id.cb_zn)).setChecked(true);
        ((CheckBox) d.view(R.id.cb_fm)).setChecked(true);
        submitShows("关系只能单选，不能多选或不选");
        ((CheckBox) d.view(R.id.cb_fm)).setChecked(false);
        d.click(R.id.btn_add_members_submit);
        assertEquals("添加成功", d.toast());
        d.pullDown(d.current(FamilyMembersActivity.class).findViewById(R.id.pullToRefreshView));
        // A member added without an account shows as verified at once, unlike the member added
        // through an account.
        assertEquals("已审核", d.textOf(d.row("张小雨"), R.id.tv_familyStatus));
    }

    @Test
    public void bindingRequestIsApprovedAndJoinsTheFamily() {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_left_my_family);
        FamilyMembersActivity members = d.current(FamilyMembersActivity.class);
        assertFalse(d.texts().contains("王强"));
        d.clickText("未审核的家庭成员");
        // The screen holds two pull-to-refresh views. Index 1 serves the unverified tab and index
        // 0 the all-members tab, and each is pulled only while its tab is shown.
        List<PullToRefreshView> pulls = AppDriver.allOfType(members.getWindow().getDecorView(), PullToRefreshView.class);
        d.pullDown(pulls.get(1));
        d.clickRow("王强");
        // Approving the request shows a toast, and the member then appears as verified in the full
        // list.
        d.click(R.id.tv_audite_pass);
        assertEquals("审核通过", d.toast());
        d.clickText("所有家庭成员");
        d.pullDown(pulls.get(0));
        assertEquals("已审核", d.textOf(d.row("王强"), R.id.tv_familyStatus));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void familyTimeAlbumIsCreatedFilledAndRenamed() throws Exception {
        d.loginAs("1001", "111111");
        d.click(R.id.family);
        d.current(HomeHealthActivity.class);
        d.clickText("家庭时光");
        AddFamilyTimeActivity add = d.current(AddFamilyTimeActivity.class);
        // Saving is refused first for a missing name and then for a missing photo.
        d.clickText("保存");
        assertEquals("您尚未录入时光轴名称!", d.toast());
        d.type(R.id.name, "我家");
        d.clickText("保存");
        assertEquals("您尚未上传照片!", d.toast());
        d.click(R.id.addIcon);
        d.click(R.id.item_popupwindows_Photo);
        // The picked file returns to the add screen as the gallery's result, and saving then opens
        // the album.
        d.otherAppReturns(add, Gallery.add("home.jpg"));
        d.clickText("保存");
        FamilyTimeActivity time = d.current(FamilyTimeActivity.class);
        // The album title is the typed name followed by "时光轴".
        assertEquals("我家时光轴", time.tv_title.getText().toString());

        d.click(R.id.new_text);
        // The share screen refuses to send with no text before any picture is chosen.
        ShareBabyTextImgActivity share = d.current(ShareBabyTextImgActivity.class);
        d.click(R.id.activity_selectimg_send);
        assertEquals("您还没有输入文字内容，请输入", d.toast());
        d.type(R.id.words, "第一次全家出游");
        d.click(R.id.show_image);
        d.clickTextInNewestWindow("从相册中选择");
        d.otherAppReturns(share, Gallery.add("trip.jpg"));
        // the camera opened and left without a photo keeps the picked one
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        d.click(R.id.show_image);
        d.clickTextInNewestWindow("拍照");
        // The cancelled camera result goes back to the intent of the last external launch, and it
        // carries no data.
        shadowOf(share).receiveResult(d.lastExternal(), Activity.RESULT_CANCELED, null);
        d.click(R.id.activity_selectimg_send);
        d.current(FamilyTimeActivity.class);
        // The sent post shows its text on the album screen.
        assertTrue(d.texts().contains("第一次全家出游"));

        // Renaming goes through the right menu's manage entry, the album list and the edit screen.
        // After saving and going back, the album title shows the new name.
        d.click(R.id.img_right);
        d.clickTextInNewestWindow("管理宝宝");
        d.current(ChangeFamilyTimeActivity.class);
        d.clickRow("我家时光轴");
        d.current(EditFamilyTimeActivity.class);
        d.type(R.id.name, "我们家");
        d.clickText("保存");
        d.clickText("返回");
        assertEquals("我们家时光轴", d.current(FamilyTimeActivity.class).tv_title.getText().toString());
    }

    @Test
    public void familyTimePhotosAreAddedCaptionedAndDeleted() throws Exception {
        // The two files are added before login so that the picture picker lists one folder holding
        // both, shown as "Camera(2)".
        Gallery.add("kite1.jpg");
        Gallery.add("kite2.jpg");
        d.loginAs("1002", "222222");
        d.click(R.id.family);
        d.clickText("家庭时光");
        d.current(FamilyTimeActivity.class);
        assertTrue(d.texts().contains("今天一家人去公园放风筝。"));
        d.click(R.id.new_img);
        d.current(TestPicActivity.class);
        d.clickRow("Camera(2)");
        ImgGridActivity grid = d.current(ImgGridActivity.class);
        // Confirming with nothing selected is refused by toast.
        d.click(R.id.bt);
        assertEquals("请选择至少一张图片", d.toast());
        GridView cells = grid.findViewById(R.id.gridview);
        // Grid cells are reached by position through getChildAt, which only returns cells that are
        // laid out.
        d.click(cells.getChildAt(0).findViewById(R.id.image_grid_iv));
        d.click(cells.getChildAt(1).findViewById(R.id.image_grid_iv));
        d.click(R.id.bt);
        d.current(FamilyTimeActivity.class);
        GridView photos = d.current().findViewById(R.id.gridView_img);
        // Both selected pictures appear in the album grid.
        assertEquals(2, photos.getAdapter().getCount());

        d.click(photos.getChildAt(0).findViewById(R.id.img));
        d.current(FamilyTimeImgShowActivity.class);
        d.type(R.id.edit_content, "风筝飞得很高");
        d.click(R.id.btn_save);
        assertEquals("保存成功", d.toast());
        // Deleting asks for confirmation, and bnt2 confirms it.
        d.click(R.id.img_delete);
        d.click(R.id.bnt2);
        assertEquals("删除成功", d.toast());
        d.clickText("返回");
        photos = d.current(FamilyTimeActivity.class).findViewById(R.id.gridView_img);
        // After the delete and the return to the album, one of the two photos remains.
        assertEquals(1, photos.getAdapter().getCount());

        // Adding one picture again brings the grid back to two.
        d.click(R.id.new_img);
        d.clickRow("Camera(2)");
        cells = d.current(ImgGridActivity.class).findViewById(R.id.gridview);
        d.click(cells.getChildAt(0).findViewById(R.id.image_grid_iv));
        d.click(R.id.bt);
        photos = d.current(FamilyTimeActivity.class).findViewById(R.id.gridView_img);
        assertEquals(2, photos.getAdapter().getCount());
    }

    @Test
    public void familyGuidesListTheirArticles() {
        d.loginAs("1001", "111111");
        d.click(R.id.family);
        d.clickText("优秀家庭");
        d.current(ExcellentFamilyActivity.class);
        assertTrue(d.texts().contains("爱婴质量达标家庭"));
        d.clickRow("爱婴家庭：刘警官一家");
        d.current(InformationInfoActivity.class);
        d.click(R.id.btn_back);
        d.clickText("返回");
        d.clickText("家教家风");
        assertTrue(d.texts().contains("家庭小药箱怎么备"));
        d.clickText("返回");
        d.clickText("科学育儿");
        assertTrue(d.texts().contains("婴儿辅食添加顺序"));
        d.clickText("返回");
        d.clickText("更多");
        assertTrue(d.texts().contains("老人跌倒后怎么扶"));

        // AddBabyActivity is in the app but nothing starts it: opened here to check its form.
        d.current().startActivity(new Intent(d.current(), AddBabyActivity.class));
        d.settle();
        // The girl option is picked first, so the refusals below come only from the name and the
        // birthday.
        d.click(R.id.girl);
        d.clickText("保存");
        // Saving is refused for a missing child name and then, once a name is typed, for a missing
        // birthday.
        assertEquals("您尚未录入孩子姓名!", d.toast());
        d.type(R.id.name, "小雨");
        d.clickText("保存");
        assertEquals("您尚未录入孩子生日!", d.toast());
    }

    /**
     * Submits the add-member form and asserts that the given toast was shown. The message is also
     * the failure text, so a failed check names the rule it broke.
     */
    private void submitShows(String message) {
        d.click(R.id.btn_add_members_submit);
        assertTrue(message, d.toasted(message));
    }
}
