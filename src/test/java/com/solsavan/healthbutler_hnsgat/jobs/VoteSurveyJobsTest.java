/*
 * Exercises the vote lists and questionnaires against the backend's seeded contests and surveys.
 * List rows are found through a text they show. Questionnaire pages are found through page, which
 * picks the ViewPager child whose position label matches the current item. The tall screen
 * qualifier gives room for rows and pages to be laid out, since the lookups find only shown views.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.VoteListActivity;
import com.solsavan.healthbutler_hnsgat.VoteRuleActivity;
import com.solsavan.healthbutler_hnsgat.survey.DoAnswerActivity;
import com.solsavan.healthbutler_hnsgat.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

/** Voting in a contest and answering a questionnaire. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class VoteSurveyJobsTest extends AppDriverTestBase {

    @Test
    public void voteOncePerItemAndReadTheRules() {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_right_vote);
        d.clickRow("“最美警嫂”评选（初赛）");
        d.current(VoteListActivity.class);
        View liu = d.row("刘芳");
        // 2 votes before, 3 after; a second vote is refused, and the refresh confirms the backend
        // kept 3.
        assertEquals("2", d.textOf(liu, R.id.vote_prise));
        d.click(liu.findViewById(R.id.vote_btn));
        assertEquals("投票成功", d.toast());
        // Fetched again after the vote, so the count is read from the list as it now shows.
        liu = d.row("刘芳");
        assertEquals("3", d.textOf(liu, R.id.vote_prise));
        assertEquals("您已投票", d.textOf(liu, R.id.vote_btn));
        d.click(liu.findViewById(R.id.vote_btn));
        assertEquals("您已经投过票了", d.toast());
        d.clickText("刷新");
        assertEquals("3", d.textOf(d.row("刘芳"), R.id.vote_prise));
        d.clickText("规则");
        WebView rule = d.current(VoteRuleActivity.class).findViewById(R.id.vote_rule_web);
        // The rules are loaded as HTML data, so the shadow's last loadDataWithBaseURL holds them.
        assertTrue(shadowOf(rule).getLastLoadDataWithBaseURL().data.contains("每位选手限投一票"));
    }

    @Test
    public void endedContestAndTheFinalsTakeNoFurtherVote() {
        d.loginAs("1002", "222222");
        d.click(R.id.view_menu_right_vote);
        d.clickRow("警营好声音");
        d.click(d.row("王强").findViewById(R.id.vote_btn));
        // An ended contest refuses the vote and its count stays at 1.
        assertEquals("比赛已结束,不能再进行投票", d.toast());
        d.clickText("刷新");
        assertEquals("1", d.textOf(d.row("王强"), R.id.vote_prise));
        d.clickText("返回");

        d.clickRow("“最美警嫂”评选（决赛）");
        // The finals take one vote per user per contest: after one contestant, a vote for another
        // is refused; both counts are 1 and the second button keeps its default label.
        d.click(d.row("刘芳").findViewById(R.id.vote_btn));
        assertEquals("投票成功", d.toast());
        d.click(d.row("陈静").findViewById(R.id.vote_btn));
        assertEquals("您已经投过票了", d.toast());
        d.clickText("刷新");
        assertEquals("1", d.textOf(d.row("刘芳"), R.id.vote_prise));
        assertEquals("1", d.textOf(d.row("陈静"), R.id.vote_prise));
        assertEquals("给我投票", d.textOf(d.row("陈静"), R.id.vote_btn));
    }

    @Test
    public void answerAQuestionnaireAndSeeTheResults() {
        d.loginAs("1001", "111111");
        d.clickText("问卷调查");
        d.current(SurveyChoiceActivity.class);
        d.clickText("民警健康状况调查");
        d.current(DoAnswerActivity.class);
        // Dismisses the explanation dialog that opens over the first page.
        closeExplanation("本问卷共3题，请如实填写。");
        // Choosing the single answer moves the pager on to question 2.
        d.clickText("1到2次");
        assertEquals("您常做哪些运动？(多选)", d.textOf(page(), R.id.quesname_tv));
        d.clickText("跑步");
        d.clickText("游泳");
        d.click(page().findViewById(R.id.next_ly));
        assertEquals("您对单位健康工作的建议(填空题)", d.textOf(page(), R.id.quesname_tv));
        // A submit with the fill-in blank empty is refused; the text is then set and the submit
        // confirmed.
        d.click(page().findViewById(R.id.answersubmit_bv));
        assertEquals("您的填空题未输入答案", d.toast());
        ((TextView) page().findViewById(R.id.edit_answer)).setText("多组织健步走");
        d.click(page().findViewById(R.id.answersubmit_bv));
        d.clickText("确定");
        d.current(SurveyChoiceActivity.class);

        d.clickText("民警健康状况调查");
        // Reopening an answered questionnaire shows its results; column index 1 holds a count of
        // 1.
        ColumnChartView chart = page().findViewById(R.id.chart);
        Column picked = chart.getColumnChartData().getColumns().get(1);
        assertEquals(1f, picked.getValues().get(0).getValue(), 0f);
    }

    @Test
    public void unansweredClosedAndScoredQuestionnaires() {
        d.loginAs("1001", "111111");
        d.clickText("问卷调查");
        d.clickText("年度体检意见征集");
        // Past its deadline, the questionnaire doesn't open.
        assertEquals("已过答题截止时间", d.toast());

        d.clickText("健康知识竞赛");
        closeExplanation("本竞赛共2题，每题50分。");
        d.click(page().findViewById(R.id.next_ly));
        // Next is refused while the question is unanswered.
        assertEquals("请完成题目", d.toast());
        d.clickText("1500到1700毫升");
        d.clickText("慢跑");
        d.clickText("游泳");
        d.click(page().findViewById(R.id.answersubmit_bv));
        d.clickText("确定");
        // Both answers right: 2 × 50 = 100 points.
        assertTrue(d.texts().toString(), d.texts().contains("100分"));
    }

    /** The questionnaire's explanation, shown over its first page (behind the loading dialog that came after it). */
    private void closeExplanation(String text) {
        // Taken from ShadowAlertDialog and not the front dialog, because a loading dialog shown
        // later sits in front of it.
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explain.isShowing());
        assertEquals(text, shadowOf(explain).getMessage());
        d.click(explain.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The page of the questionnaire that shows. */
    private View page() {
        ViewPager pager = d.current(DoAnswerActivity.class).findViewById(R.id.answer_noScrollViewp);
        // Pager children are not kept in page order and neighbouring pages stay attached, so the
        // page shown is the child whose 1-based position label equals currentItem + 1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (d.textOf(p, R.id.quescurpos_tv).equals(String.valueOf(pager.getCurrentItem() + 1))) {
                return p;
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }
}
