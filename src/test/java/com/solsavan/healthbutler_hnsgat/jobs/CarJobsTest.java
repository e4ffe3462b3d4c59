/*
 * Drives the vehicle-entry screens through the shared driver d, asserting on toasts, the current
 * activity, row texts and the state icons of list rows. Every test starts in openCarScreens, which
 * logs in and walks from the legacy main screen's person tab to CarInOfficalActivity; later clicks
 * rely on that screen being current. The withdraw-and-approve test spans three logins through
 * switchTo, so each user's change must show up in the next user's lists. state compares a row's
 * icon by the resource id it was created from, not by its pixels.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.CarApplyActivity;
import com.solsavan.healthbutler_hnsgat.CarApplyEditActivity;
import com.solsavan.healthbutler_hnsgat.CarApplyHistoryActivity;
import com.solsavan.healthbutler_hnsgat.CarApplyInfoActivity;
import com.solsavan.healthbutler_hnsgat.CarInOfficalActivity;
import com.solsavan.healthbutler_hnsgat.CarVerifiedActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.util.LoginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Vehicle entry applications, their history, and their approval. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest extends AppDriverTestBase {

    @Test
    public void anApplicationIsFilledInSubmittedAndListedAsMine() {
        openCarScreens("1001", "111111");
        d.click(R.id.view_car_apply_new);
        d.current(CarApplyActivity.class);
        // Submitting the untouched form must only toast and leave CarApplyActivity open, so the
        // required fields are checked before anything is saved.
        d.click(R.id.menu1_tv);
        assertTrue(d.toasted("您还有信息未填写完成"));

        d.click(R.id.tv_car_number);
        d.clickRow("豫A·J1002");
        d.click(R.id.tv_car_in_type);
        d.click(R.id.tv_car_in_type);
        d.clickRow("执法勤务");
        // Each planned time is set by accepting the date dialog with its positive button, so the
        // value is whatever the dialog opened on.
        d.click(R.id.tv_jhccsj);
        d.click(((AlertDialog) d.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        d.click(R.id.tv_jhhcsj);
        d.click(((AlertDialog) d.dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        d.type(R.id.edit_ycsy, "去城关分局开会");
        d.type(R.id.edit_car_in_person_number, "3");
        // The person picker runs in a fixed order: organisation, then second-level unit, then
        // department, then the person; the last test shows the toasts when a step is skipped.
        d.click(R.id.tv_car_in_person);
        d.click(R.id.btn_select_pelease_szjg);
        d.clickRow("市公安局");
        d.click(R.id.btn_select_pelease_szejdw);
        d.clickRow("市局机关");
        d.clickRow("交警支队");
        d.clickRow("李娜");
        // Picking the person also fills the department field with the department chosen on the
        // way.
        assertEquals("李娜", d.textOf(R.id.tv_car_in_person));
        assertEquals("交警支队", d.textOf(R.id.tv_user_department));
        // A count holding a non-digit fails the same completeness check as the empty form, and the
        // screen stays open.
        d.type(R.id.edit_car_in_person_number, "3人");
        d.click(R.id.menu1_tv);
        assertTrue(d.toasted("您还有信息未填写完成"));
        d.current(CarApplyActivity.class);
        d.type(R.id.edit_car_in_person_number, "3");
        d.click(R.id.menu1_tv);
        // d.toast() is the assertion message, so a failure reports what was toasted instead.
        assertTrue(d.toast(), d.toasted("申请单已保存，请在待审核中提交审核"));
        // A successful save returns to the car menu, not the history, so the history is opened
        // explicitly next.
        d.current(CarInOfficalActivity.class);

        d.click(R.id.view_car_apply_history);
        d.current(CarApplyHistoryActivity.class);
        // The row is found by its plate text, and the following reads look only at views inside
        // that row.
        View row = d.row("豫A·J1002");
        assertEquals("李娜", d.textOf(row, R.id.tv_car_in_person));
        assertEquals("执法勤务", d.textOf(row, R.id.car_in_type));
    }

    @Test
    public void myApplicationsAreListedWithTheirDetails() {
        openCarScreens("1001", "111111");
        d.click(R.id.view_car_apply_history);
        // car_approve marks an approved application; the next test uses car_sumbit for submitted
        // and car_dont_sumbit for withdrawn.
        assertEquals(R.drawable.car_approve, state(d.row("豫A·J1001")));
        d.clickRow("豫A·J1001");
        d.current(CarApplyInfoActivity.class);
        assertEquals("到城关分局送文件", d.textOf(R.id.tv_ycsy));
        assertEquals("公务出行", d.textOf(R.id.tv_car_in_type));
        assertEquals("2", d.textOf(R.id.tv_car_in_person_number));
    }

    @Test
    public void anApplicationIsWithdrawnEditedResubmittedAndApprovedInBothLists() {
        // Account 1002's application starts as submitted; clicking its row offers withdrawal,
        // which the dialog's confirm text accepts.
        openCarScreens("1002", "222222");
        d.click(R.id.view_car_verified);
        d.current(CarVerifiedActivity.class);
        assertEquals(R.drawable.car_sumbit, state(d.row("豫A·J1002")));
        d.clickRow("豫A·J1002");
        d.clickText("确定");
        assertTrue(d.toasted("撤销成功"));
        assertEquals(R.drawable.car_dont_sumbit, state(d.row("豫A·J1002")));
        // Once withdrawn, the same row offers editing instead, and after the edit it offers
        // submission, which brings the icon back to submitted.
        d.clickRow("豫A·J1002");
        d.clickText("前往编辑");
        d.current(CarApplyEditActivity.class);
        d.type(R.id.edit_car_in_person_number, "4");
        d.click(R.id.menu1_tv);
        assertTrue(d.toasted("申请单已修改"));
        d.clickRow("豫A·J1002");
        d.clickText("提交审核");
        assertTrue(d.toasted("已提交审核"));
        assertEquals(R.drawable.car_sumbit, state(d.row("豫A·J1002")));

        // A second account reviews: its pending list holds the resubmitted application, and a
        // driver name is typed before approving.
        switchTo("1003", "333333");
        d.click(R.id.view_car_verified_my);
        d.clickRow("豫A·J1002");
        d.type(R.id.view_car_driver_et, "陈师傅");
        d.clickText("通过");
        assertTrue(d.toasted("审核通过"));
        d.click(R.id.back_ly);
        d.click(R.id.view_car_verified_history);
        d.clickRow("豫A·J1002");
        // The reviewer's history shows the edited count 4, so the edit made before resubmission is
        // what was approved.
        assertEquals("4", d.textOf(R.id.tv_car_in_person_number));

        // Back as the applicant, the history icon must now show approved.
        switchTo("1002", "222222");
        d.click(R.id.view_car_apply_history);
        assertEquals(R.drawable.car_approve, state(d.row("豫A·J1002")));
    }

    @Test
    public void withoutPlatesOrAnOrganisationTheFormSaysSo() {
        // Account 2002 has no plates and no organisation chosen, so each picker refuses with its
        // own toast and the form stays open.
        openCarScreens("2002", "555555");
        d.click(R.id.view_car_apply_new);
        d.click(R.id.tv_car_number);
        assertTrue(d.toasted("没有获取到车牌号码"));
        d.current(CarApplyActivity.class);
        d.click(R.id.tv_car_in_person);
        d.click(R.id.btn_select_pelease_szejdw);
        assertTrue(d.toasted("请选择所在机构"));
        d.click(R.id.btn_select_pelease_szbm);
        assertTrue(d.toasted("请选择所在二级单位"));
    }

    /** The state icon of an application's row. */
    private static int state(View row) {
        // Robolectric's drawable shadow keeps the resource id the drawable was loaded from, so
        // icons compare as plain ints against R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.img_state)).getDrawable()).getCreatedFromResId();
    }

    /** Logs in, opens the legacy main screen, its person tab and the car screens. */
    private void openCarScreens(String userid, String pwd) {
        d.loginAs(userid, pwd);
        d.openLegacyMainScreenAs(userid);
        d.clickText("我的");
        d.click(R.id.view_car_apply);
        // Every caller's next click assumes this screen is on top.
        d.current(CarInOfficalActivity.class);
    }

    /** Another user of the phone: the first one logged out (as the settings' logout does), the other logs in. */
    private void switchTo(String userid, String pwd) {
        // Logging out first means the next loginAs starts from a logged-out app and not from the
        // previous user's session.
        LoginService.userLogOut(d.app);
        openCarScreens(userid, pwd);
    }
}
