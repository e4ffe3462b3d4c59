/*
 * Tests the body-health records through add, open, edit and delete: blood pressure, glucose,
 * oxygen, weight, medication and doctor visits. It also covers the intervention programme, the
 * plan list, form validation, list paging and an expired login. Every test starts with open, which
 * logs in as 1001 and walks to one entry screen. add, edit and save share a loop over id/text
 * pairs, and delete swipes a row open and checks that the row is gone after a refresh. Records
 * with no distinct value are found by today's date.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.solsavan.healthbutler_hnsgat.BloodGlucoseAddActivity;
import com.solsavan.healthbutler_hnsgat.BloodPressureActivity;
import com.solsavan.healthbutler_hnsgat.BloodPressureInfoActivity;
import com.solsavan.healthbutler_hnsgat.DrugUsingRecordAddActivity;
import com.solsavan.healthbutler_hnsgat.InterveneMealInfoActivity;
import com.solsavan.healthbutler_hnsgat.InterventionActivity;
import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.MedicalRecordEditActivity;
import com.solsavan.healthbutler_hnsgat.MedicalRecordsAddActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.WeightInfoActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import widget.swipelayout.SwipeLayout;

/** The health records and interventions, from Home → body health → health intervention. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordJobsTest extends AppDriverTestBase {

    /**
     * The date in the lists' yyyy-MM-dd form, made once per test instance with the default time
     * zone; new records are dated today, so their rows are found by it.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Two readings are added and 142, the newer, must come before 131 in text order. Then 131 is
     * edited to 135 and 142 deleted, leaving 135.
     */
    @Test
    public void bloodPressureReadingsAreListedNewestFirstEditedAndDeleted() {
        open(R.id.view_blood_pressure);
        add(R.id.edit_fsbp, "131", R.id.edit_fdbp, "85", R.id.edit_fpulse, "77");
        add(R.id.edit_fsbp, "142", R.id.edit_fdbp, "91", R.id.edit_fpulse, "80");
        List<String> shown = d.texts();
        // contains is checked first because indexOf gives -1 for a missing text, which would
        // satisfy the order check on its own.
        assertTrue(shown.contains("142") && shown.indexOf("142") < shown.indexOf("131"));

        d.clickRow("131");
        d.current(BloodPressureInfoActivity.class);
        // btn_update on the detail screen opens the edit form, which save fills and submits.
        d.click(R.id.btn_update);
        save("修改成功", R.id.edit_fsbp, "135");
        d.current(BloodPressureActivity.class);
        assertTrue(d.texts().contains("135"));
        assertFalse(d.texts().contains("131"));

        delete("142");
        assertTrue(d.texts().contains("135"));
    }

    /**
     * Spinner position 1 is the type that the detail screen later shows as the two-hour after-meal
     * reading. The row has no unique value, so it is found by today's date.
     */
    @Test
    public void bloodGlucoseIsAddedOpenedEditedAndDeleted() {
        open(R.id.view_blood_sugar);
        d.click(R.id.btn_add);
        ((Spinner) d.view(R.id.spinner_bloodGlucose_type)).setSelection(1);
        save("添加成功", R.id.edit_bloodGlucose_value, "6.8");

        d.clickRow(today);
        assertEquals("餐后2小时血糖", d.textOf(R.id.tv_bloodGlucose_type));
        assertEquals("6.8", d.textOf(R.id.tv_bloodGlucose_value));
        d.click(R.id.btn_update);
        save("修改成功", R.id.edit_bloodGlucose_value, "7.2");
        d.clickRow(today);
        assertEquals("7.2", d.textOf(R.id.tv_bloodGlucose_value));
        // Back leaves the detail screen, so that delete looks for the row on the list.
        d.click(R.id.btn_back);
        delete(today);
    }

    /**
     * edit finds the row by its value, so once 97 becomes 95 the old text is gone and delete looks
     * up 95.
     */
    @Test
    public void bloodOxygenIsAddedEditedAndDeleted() {
        open(R.id.view_blood_oxygen);
        add(R.id.edit_foximetry, "97", R.id.edit_fpulse, "75");
        edit("97", R.id.edit_foximetry, "95");
        assertFalse(d.texts().contains("97"));
        delete("95");
    }

    /**
     * Only the weight is changed. The height of 175 is checked after the edit to show that the
     * other fields keep their values.
     */
    @Test
    public void weightIsAddedOpenedEditedAndDeleted() {
        open(R.id.view_weight);
        add(R.id.edit_fheight, "175", R.id.edit_fweight, "68.5", R.id.edit_fwaistline, "82");
        d.clickRow(today);
        d.current(WeightInfoActivity.class);
        assertEquals("68.5", d.textOf(R.id.tv_weight));
        d.click(R.id.btn_update);
        save("修改成功", R.id.edit_fweight, "67");
        d.clickRow(today);
        assertEquals("67", d.textOf(R.id.tv_weight));
        assertEquals("175", d.textOf(R.id.tv_stature));
        d.click(R.id.btn_back);
        delete(today);
    }

    /**
     * The focused-problem text is shown in the list row, so both its first value and the edited
     * one can be checked there.
     */
    @Test
    public void medicationRecordIsAddedEditedAndDeleted() {
        open(R.id.view_drug_records);
        add(R.id.edit_drugName, "阿司匹林肠溶片", R.id.edit_standard, "100mg*30片", R.id.edit_problemFocused, "预防血栓");
        assertTrue(d.texts().contains("预防血栓"));
        edit("阿司匹林肠溶片", R.id.edit_problemFocused, "冠心病二级预防");
        assertTrue(d.texts().contains("冠心病二级预防"));
        delete("阿司匹林肠溶片");
    }

    /**
     * The department is shown in the list, while the row is found and deleted by the institution,
     * which is never edited.
     */
    @Test
    public void doctorVisitIsAddedEditedAndDeleted() {
        open(R.id.view_medical_records);
        add(R.id.edit_doctorInstitution, "市中医院", R.id.edit_doctorDesk, "骨科", R.id.edit_chargeDoctor, "王医生");
        assertTrue(d.texts().contains("骨科"));
        edit("市中医院", R.id.edit_doctorDesk, "康复科");
        assertTrue(d.texts().contains("康复科"));
        delete("市中医院");
    }

    /**
     * Opening the meal entry marks it read on the server for 1001 and 52 under the screen's
     * interId. A score is refused until a rating is set. Reopening after the sport entry shows the
     * score button relabelled, so the rating was kept.
     */
    @Test
    public void interventionProgrammeShowsMealsAndSportIsRatedAndMarkedRead() {
        open(R.id.view_health_intervention);
        d.current(InterventionActivity.class);
        assertTrue(d.texts().containsAll(List.of("膳食", "低盐低脂膳食方案", "运动", "有氧运动处方")));

        d.clickRow("膳食");
        // The id is read from the screen's own intent, so the read check does not depend on which
        // id the list passed.
        String id = d.current(InterveneMealInfoActivity.class).getIntent().getStringExtra("interId");
        assertTrue(d.server.isRead("1001", "52", id));
        d.click(R.id.btn_meal_seeDetails);
        assertTrue(d.texts().contains("早餐：燕麦粥一碗，鸡蛋一个"));
        d.click(R.id.btn_back);

        d.click(R.id.btn_interMealSumbitScore);
        assertEquals("请先评分", d.toast());
        ((RatingBar) d.view(R.id.ratingBar_mealInfo)).setRating(4);
        d.click(R.id.btn_interMealSumbitScore);
        assertEquals("评分成功", d.toast());
        d.click(R.id.btn_back);

        d.clickRow("运动");
        // The sport screen shows its own prescription name rather than the list's title text.
        assertEquals("有氧快走处方", d.textOf(R.id.tv_sport_name));
        d.click(R.id.btn_sport_seeDetails);
        assertTrue(d.texts().contains("原地踏步"));
        d.click(R.id.btn_back);
        // Two backs: out of the sport screen, then out of the intervention list's detail chain,
        // back to the list.
        d.click(R.id.btn_back);
        d.clickRow("膳食");
        assertEquals("已评分", d.textOf(R.id.btn_interMealSumbitScore));
    }

    /**
     * Only open plans are listed; the third plan's text must be missing.
     */
    @Test
    public void healthPlansListTheOpenPlans() {
        open(R.id.veiw_health_plan);
        assertTrue(d.texts().containsAll(List.of("控制体重，低盐低脂饮食", "坚持有氧运动，增强心肺功能")));
        assertFalse(d.texts().contains("缓解工作压力"));
    }

    /**
     * Each form reports its first empty required field on submit and stays open. save is first
     * called with no pairs, to submit as is, then with one field filled at a time, so the next
     * missing field's message shows.
     */
    @Test
    public void emptyRequiredFieldsGiveTheirToastAndSendNothing() {
        open(R.id.view_blood_sugar);
        d.click(R.id.btn_add);
        save("请输入血糖值");
        d.current(BloodGlucoseAddActivity.class);
        d.click(R.id.btn_back);
        // Two backs leave the form and the list, returning to the entry menu, where the next entry
        // is clicked directly instead of calling open again.
        d.click(R.id.btn_back);

        d.click(R.id.view_drug_records);
        d.click(R.id.btn_add);
        save("药品名称未填写");
        save("规格未填写", R.id.edit_drugName, "维生素C");
        save("针对问题未填写", R.id.edit_standard, "100mg");
        d.current(DrugUsingRecordAddActivity.class);
        d.click(R.id.btn_back);
        d.click(R.id.btn_back);

        d.click(R.id.view_medical_records);
        d.click(R.id.btn_add);
        save("就医机构为空请填写");
        save("就医科室为空请填写", R.id.edit_doctorInstitution, "市人民医院");
        save("主治医生为空请填写", R.id.edit_doctorDesk, "内科");
        d.current(MedicalRecordsAddActivity.class);
        d.click(R.id.btn_back);

        // The edit screen of an existing visit keeps the same rule: clearing the doctor by typing
        // an empty string makes the save be refused.
        d.clickRow("市人民医院");
        d.click(R.id.btn_update);
        save("主治医生为空请填写", R.id.edit_chargeDoctor, "");
        d.current(MedicalRecordEditActivity.class);
    }

    /**
     * A pull-up at the end of the list toasts that there is no more data and keeps the rows
     * already loaded, 122 among them. Once the login is expired, a pull-down shows the relogin
     * prompt, and its confirm leads to the login screen.
     */
    @Test
    public void listSaysWhenNoMoreRowsAndAnExpiredTokenAsksToLogInAgain() {
        open(R.id.view_blood_pressure);
        d.pullUp(d.view(R.id.pullToRefreshView));
        assertEquals("没有更多数据了", d.toast());
        assertTrue(d.texts().contains("122"));

        d.expireTheLogin();
        d.pullDown(d.view(R.id.pullToRefreshView));
        assertEquals("登录已过期，请重新登录", d.textOf(R.id.tv_relogin_msg));
        d.click(R.id.btn_relogin_confirm);
        d.current(LoginActivity.class);
    }

    /** Opens the add screen, fills it and submits it. */
    private void add(Object... idsAndTexts) {
        d.click(R.id.btn_add);
        save("添加成功", idsAndTexts);
    }

    /** Opens the row's record, then its edit screen, changes it and submits it. */
    private void edit(String row, Object... idsAndTexts) {
        d.clickRow(row);
        d.click(R.id.btn_update);
        save("修改成功", idsAndTexts);
    }

    /** Types the texts into their fields, submits the form and checks the toast it gives. */
    private void save(String toast, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            d.type((Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
        }
        d.click(R.id.btn_submit);
        assertEquals(toast, d.toast());
    }

    /** Swipes the row open, taps delete, and checks that the row stays away when the list is pulled down to refresh. */
    private void delete(String row) {
        View v = d.withText(row);
        while (!(v instanceof SwipeLayout)) {
            v = (View) v.getParent();
        }
        // Drags along the row's middle from 10 px inside its right edge to its centre, a leftward
        // swipe of about half the width; for a row 1080 wide, that is from 1070 to 540. This
        // reveals the delete item.
        float y = v.getHeight() / 2f;
        d.drag(v, v.getWidth() - 10, y, v.getWidth() / 2f, y);
        d.click(v.findViewById(R.id.deleteitem_lly));
        assertEquals("删除成功", d.toast());
        d.pullDown(d.view(R.id.pullToRefreshView));
        assertFalse(d.texts().contains(row));
    }

    /** Logs in, opens Home → body health → health intervention, and taps one of its entries. */
    private void open(int entry) {
        d.loginAs("1001", "111111");
        d.click(R.id.body);
        d.click(R.id.view_health_intervention);
        d.click(entry);
    }
}
