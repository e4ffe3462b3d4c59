/*
 * Covers account 1001's physical-exam features: booking step by step, a hospital gated by a
 * questionnaire, past bookings, a report and its indicator page, report comparison, and the
 * assessment report lists with their unread badges. Booking walks four screens, each with a
 * menu1_tv next button that toasts when nothing is ticked; check ticks the CheckBox of the row
 * found by its text. day turns an offset from today into the yyyy-MM-dd text shown in the date
 * list, so the chosen rows move with the clock. badge reads a list's red-dot count and treats a
 * hidden dot as an empty string.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.AsanasPostureInfoActivity;
import com.solsavan.healthbutler_hnsgat.DateExamActivity;
import com.solsavan.healthbutler_hnsgat.ExamProjectActivity;
import com.solsavan.healthbutler_hnsgat.ExamResultActivity;
import com.solsavan.healthbutler_hnsgat.MedicalExamActivity;
import com.solsavan.healthbutler_hnsgat.MyMedicalActivity;
import com.solsavan.healthbutler_hnsgat.MyReportActivity;
import com.solsavan.healthbutler_hnsgat.PackagesExamActivity;
import com.solsavan.healthbutler_hnsgat.PhysicalFitnessAndBenchmarkReportInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.ReportDuiBi_Ay;
import com.solsavan.healthbutler_hnsgat.ReportInfo_Ay;
import com.solsavan.healthbutler_hnsgat.Zbxq_Ay;
import com.solsavan.healthbutler_hnsgat.survey.DoAnswerActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriver;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import stubserver.EncyclopediaArea;
import stubserver.LikeArea;

/** Booking a physical exam, past bookings, exam reports, their comparison and the assessment reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ExamReportJobsTest extends AppDriverTestBase {

    @Test
    public void anExamIsBookedStepByStepAndShownAsTheUsers() {
        openMyMedical();
        d.click(R.id.view_medical_exam);
        d.current(MedicalExamActivity.class);
        // An explanation dialog opens first and is closed before the hospital list is used.
        assertTrue(d.texts().contains("体检说明"));
        d.clickText("关闭");
        d.click(R.id.menu1_tv);
        assertEquals("您没有选择体检医院", d.toast());
        // This hospital's booking has not started yet, so next is refused with a toast.
        check("市妇幼保健院");
        d.click(R.id.menu1_tv);
        assertEquals("预约还未开始", d.toast());
        check("市第一人民医院");
        d.click(R.id.menu1_tv);

        d.current(DateExamActivity.class);
        d.click(R.id.menu1_tv);
        assertEquals("您没有选择体检日期", d.toast());
        // The date eleven days ahead is fully booked; ten days ahead is accepted.
        check(day(11));
        d.click(R.id.menu1_tv);
        assertEquals("该日期预约人数已满，请选择其他日期", d.toast());
        check(day(10));
        d.click(R.id.menu1_tv);

        d.current(PackagesExamActivity.class);
        // Only the male package is offered to this account; the female one must not be listed.
        assertFalse(d.texts().contains("公务员套餐（女）"));
        d.click(R.id.menu1_tv);
        assertEquals("您没有选择体检套餐", d.toast());
        check("公务员套餐（男）");
        d.click(R.id.menu1_tv);

        d.current(ExamProjectActivity.class);
        // This package requires its elective items, so submitting before ticking them toasts.
        d.click(R.id.btn_submit);
        assertEquals("您还有公务员自选套餐没有选择！", d.toast());
        check("影像A组");
        check("心脏彩超");
        // The total shown after ticking both elective items is 730.00.
        assertEquals("730.00", d.textOf(R.id.tv_amount));
        d.click(R.id.btn_submit);
        // bnt2 confirms the booking dialog that submitting opens.
        d.click(R.id.bnt2);
        assertEquals("预约成功", d.toast());
        d.current(ExamResultActivity.class);
        // Only ticked items appear in the result; an item that was not ticked must be absent.
        assertTrue(d.texts().containsAll(Arrays.asList("影像A组", "胸部CT平扫", "心脏彩超")));
        assertFalse(d.texts().contains("甲状腺彩超"));

        // Four backs leave the result, items, packages and dates screens in turn, landing on
        // MedicalExamActivity again.
        for (int i = 0; i < 4; i++) {
            d.pressBack();
        }
        d.current(MedicalExamActivity.class);
        // With a booking already made, next on the hospital screen goes straight to its result.
        d.click(R.id.menu1_tv);
        d.current(ExamResultActivity.class);
        assertTrue(d.texts().contains("心脏彩超"));
    }

    @Test
    public void aHospitalWithAQuestionnaireAsksForItFirst() {
        openMyMedical();
        d.click(R.id.view_medical_exam);
        d.clickText("关闭");
        check("市人民医院东院");
        d.click(R.id.menu1_tv);
        // This hospital's booking is over, so next is refused with a toast.
        assertEquals("预约已经结束", d.toast());
        check("市中医院");
        // This hospital asks for a questionnaire first, so next opens DoAnswerActivity instead of
        // the date screen.
        d.click(R.id.menu1_tv);
        d.current(DoAnswerActivity.class);
        assertTrue(d.texts().contains("您每周运动几次？(单选)"));
    }

    @Test
    public void aPastBookingOpensItsResult() {
        openMyMedical();
        d.click(R.id.veiw_myReview);
        d.clickRow("市第一人民医院");
        d.current(ExamResultActivity.class);
        assertTrue(d.texts().containsAll(Arrays.asList("心电图", "骨密度")));
    }

    @Test
    public void aReportAndAnIndicatorAreReadLikedAndCorrected() {
        openMyMedical();
        d.click(R.id.view_medicalExaminationReport_view);
        d.clickRow("2025年05月体检报告");
        d.current(ReportInfo_Ay.class);
        // An abnormal value is shown with an upward arrow after its unit.
        assertTrue(d.texts().contains("6.3 mmol/L ↑"));
        boolean marked = false;
        // An abnormal row is marked by a left compound drawable; the loop scans every TextView
        // under the report content and needs one that has both the name and that drawable.
        for (TextView row : AppDriver.allOfType(d.view(R.id.bgxqContent_layout), TextView.class)) {
            marked |= "总胆固醇".equals(row.getText().toString()) && row.getCompoundDrawables()[0] != null;
        }
        assertTrue("the abnormal row is marked", marked);
        assertTrue(d.texts().contains("血压、血脂、血糖均偏高，建议到心血管内科和内分泌科就诊，一个月后复检。"));
        d.clickText("总胆固醇");
        d.current(Zbxq_Ay.class);
        assertTrue(d.texts().containsAll(Arrays.asList("TC", "指标解读", "甘油三酯")));
        d.click(R.id.iv_encyclopedia_thumb);
        assertEquals("点赞成功", d.toast());
        assertEquals("1", d.textOf(R.id.tv_thumb_count));
        d.click(R.id.iv_encyclopedia_thumb);
        assertEquals("您已经点过赞了", d.toast());
        // The server's tally for indicator zb6 must stay at one after the refused second tap.
        assertEquals(1, d.server.area(LikeArea.class).count("5", "zb6"));
        d.click(R.id.iv_encyclopedia_thumb_error);
        d.type(R.id.et_opinion, "参考范围写错了");
        d.click(R.id.tv_confirm_submit);
        assertEquals("提交成功，感谢您的纠错！", d.toast());
        // The error report is filed under the indicator's code ZB0401 in fbkid.
        assertEquals("ZB0401", d.server.area(EncyclopediaArea.class).errors().get(0).get("fbkid"));
    }

    @Test
    public void twoOrThreeReportsAreCompared() {
        openMyMedical();
        d.click(R.id.view_medicalExaminationReport_contrast);
        d.click(R.id.duiBi_layout);
        assertEquals("请选择至少两份报告", d.toast());
        // Ticking four reports is allowed, but comparing them is refused; unticking two leaves a
        // valid pair.
        for (String date : new String[] {"2022-05-18", "2023-05-22", "2024-05-20", "2025-05-16"}) {
            d.clickRow(date);
        }
        d.click(R.id.duiBi_layout);
        assertEquals("最多只支持三份报告的对比!", d.toast());
        d.clickRow("2022-05-18");
        d.clickRow("2023-05-22");
        d.click(R.id.duiBi_layout);
        d.current(ReportDuiBi_Ay.class);
        // The comparison puts the two remaining reports' values, each with its date and arrow, on
        // one line.
        assertTrue(d.texts().contains("2024-05-20：5.9 mmol/L ↑；2025-05-16：6.3 mmol/L ↑"));
    }

    @Test
    public void assessmentReportsShowTheirBadgesAndOpeningOneMarksItRead() {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_myReport);
        d.current(MyReportActivity.class);
        // The health-risk list starts with two unread reports.
        assertEquals("2", badge(R.id.tv_healthRiskAssessment_red_point));
        d.click(R.id.view_healthRiskAssessment);
        d.clickRow("2025-06-12");
        // Opening a report shows a download result, and cancel_ly closes it before going back.
        assertTrue(d.texts().contains("下载成功"));
        d.click(R.id.cancel_ly);
        d.pressBack();
        // Back on the report menu, the badge has dropped by the one report opened.
        assertEquals("1", badge(R.id.tv_healthRiskAssessment_red_point));

        d.click(R.id.view_fitnessAssessment);
        d.clickRow("2025-09-08");
        // The fitness report opens outside the app, so it is checked through the URI of the last
        // external intent.
        assertTrue(d.lastExternal().getDataString().endsWith("/report/fitness/fa2025.html"));
        d.pressBack();
        d.click(R.id.view_physicalTestReport);
        d.clickRow("2025年上半年体能测试");
        d.current(PhysicalFitnessAndBenchmarkReportInfoActivity.class);
        assertTrue(d.texts().containsAll(Arrays.asList("15分30秒", "25.8", "0.52")));
        d.pressBack();
        d.pressBack();
        d.click(R.id.view_asanasPosture);
        d.clickRow("2025-11-06");
        d.current(AsanasPostureInfoActivity.class);
        assertTrue(d.texts().contains("骨盆轻度前倾，建议加强腹肌和臀肌力量，做髋屈肌拉伸。"));
        d.pressBack();
        d.pressBack();
        d.click(R.id.view_BMI);
        assertTrue(d.texts().contains("BMI超重，腰高比偏高，注意腹部肥胖。"));
        // The badges are read only after these requests finish, or the BMI dot could still be
        // visible.
        d.settle(5000, 1000); // the screen marks each of its records read in a request of its own
        d.pressBack();
        assertEquals("1", badge(R.id.tv_fitnessAssessment_red_point));
        assertEquals("2", badge(R.id.tv_physicalTestReport_red_point));
        assertEquals("1", badge(R.id.tv_asanasPosture_red_point));
        // The BMI dot is hidden once the BMI screen has marked its records read.
        assertEquals("", badge(R.id.tv_bmi_red_point));
    }

    /** A red-dot count of the report list; "" when it is hidden. */
    private String badge(int id) {
        TextView t = d.view(id);
        // A hidden dot reads as "" whatever text it still holds.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private void openMyMedical() {
        d.loginAs("1001", "111111");
        d.click(R.id.btn_myMedical);
        d.current(MyMedicalActivity.class);
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // The offset is added to today's date in the default time zone and rolls into the next
        // month; an offset of 10 from the 25th gives the 5th.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Ticks the check box of the list row holding this text. */
    private void check(String text) {
        // Clicks the first CheckBox inside the row, not the row itself.
        d.click(AppDriver.firstOfType(d.row(text), CheckBox.class));
    }
}
