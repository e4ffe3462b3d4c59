/*
 * Drives the consultation flows of the app end to end under Robolectric: a free consultation
 * checked field by field, a consultation that fails when the server is stopped, and a
 * consultation's messages exchanged and then rated. Each test first logs in as user 1001 and
 * reaches the intervention tab through openHealthIntervention. For every test a daemon watcher
 * runs between setUp and tearDown and renames the message screen's UDP listener thread, so that
 * waiting for the screens to settle is not held up by that listener.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsavan.healthbutler_hnsgat.MyConsultationActivity;
import com.solsavan.healthbutler_hnsgat.MyConsultationMessageActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.ui.ChatActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.ConsultEsitmateActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.ChatConetntModel;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin.Loading2Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A free consultation, my consultations, a consultation's messages (over UDP) and its rating. */
@RunWith(RobolectricTestRunner.class)
public class ConsultJobsTest extends AppDriverTestBase {

    /**
     * Started in setUp and interrupted in tearDown, so each test gets its own watcher.
     */
    private Thread watcher;

    @Before
    public void setUp() {
        // The message screen's UDP listener waits on its socket for the doctor's messages all the while; the driver
        // counts a running "Thread-" as work in progress, so the listener is named apart.
        watcher = new Thread(() -> {
            // Polls the stacks of every live thread every 5 ms for the whole test, because the
            // listener can start at any moment after the message screen opens.
            while (!Thread.currentThread().isInterrupted()) {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    for (StackTraceElement e : t.getStackTrace()) {
                        // Only a thread that still has a default "Thread-" name and is running
                        // code of the anonymous class UdpClientThread2$2 is renamed. After
                        // renaming, the prefix check no longer matches, so the rename happens once
                        // per thread.
                        if (t.getName().startsWith("Thread-") && e.getClassName().contains("UdpClientThread2$2")) {
                            t.setName("udp-listener");
                        }
                    }
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt that arrives during the sleep clears the interrupted flag, so
                    // the loop must end here rather than at its condition.
                    return;
                }
            }
        }, "udp-watcher");
        // A daemon thread cannot keep the JVM alive if tearDown never runs.
        watcher.setDaemon(true);
        watcher.start();
    }

    @After
    public void tearDown() {
        watcher.interrupt();
    }

    @Test
    public void freeConsultationIsCheckedAndOpensTheDoctorsChat() {
        openHealthIntervention();
        // The first submit has an empty description and must be refused with a toast before
        // anything else is checked.
        d.click(R.id.iv_info_top_1);
        d.click(R.id.menu1_tv);
        assertEquals("请输入问题描述", d.toast());
        d.type(R.id.edit_freeConsultation_problem, "最近睡眠不好，经常半夜醒");
        // Turning the report switch on makes a report choice required, so the next submit is
        // refused until a report row is picked.
        d.click(R.id.forreport_switchv);
        d.click(R.id.menu1_tv);
        assertEquals("你还没有选择体检报告", d.toast());
        d.click(R.id.choicereport_bv);
        d.clickRow("2024年05月体检报告");
        // After a report is picked, the choice button shows the report's hospital rather than the
        // report's title.
        assertEquals("市中医院", d.textOf(R.id.choicereport_bv));
        d.click(R.id.menu1_tv);
        // A valid submit opens the chat screen, and its window title names the assigned doctor.
        assertEquals("陈医生", d.textOf(d.current(ChatActivity.class).getWindow().getDecorView(), R.id.title));

        d.click(R.id.btn_back);
        // The record tab must list the new consultation with its description and its counsellor
        // line.
        d.click(R.id.iv_record_top_2);
        assertTrue(d.texts().contains("最近睡眠不好，经常半夜醒"));
        assertTrue(d.texts().contains("咨询师：陈医生"));
    }

    @Test
    public void aConsultationThatCannotBeSentSaysSoAndStopsWaiting() {
        openHealthIntervention();
        d.click(R.id.iv_info_top_1);
        d.type(R.id.edit_freeConsultation_problem, "最近睡眠不好，经常半夜醒");
        // With the server stopped, every connection the submit tries is refused.
        d.server.stop();
        d.click(R.id.menu1_tv);
        // the client tries a refused connection again five times, 1.5 s apart
        d.settle(0, 9000);
        assertEquals(d.app.getString(R.string.error_service), d.toast());
        // Once the error toast is shown, the loading dialog must no longer be the current dialog,
        // so the screen stops waiting.
        assertFalse(d.dialog() instanceof Loading2Dialog);
    }

    @Test
    public void consultationMessagesAreExchangedAndTheConsultationRated() {
        openHealthIntervention();
        d.click(R.id.iv_record_top_2);
        d.click(d.row("最近血压偏高怎么办").findViewById(R.id.consult_record_tv));
        d.current(MyConsultationMessageActivity.class);
        d.settle(5000, 1000);
        assertTrue(d.texts().contains("您好，请连续一周早晚各测一次血压并记录，少盐饮食。"));
        d.type(R.id.editText_myConsultation_message, "血压已经降到130了");
        d.click(R.id.send_tv);
        d.settle(5000, 500);
        // The list is read through its adapter because the sent message is a ChatConetntModel
        // item. Every item is checked, and one match is enough.
        ListView messages = ((PullToRefreshListView) d.view(R.id.chat_pullrlistv)).getRefreshableView();
        boolean shown = false;
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object m = messages.getAdapter().getItem(i);
            shown |= m instanceof ChatConetntModel && "血压已经降到130了".equals(((ChatConetntModel) m).getMessage());
        }
        assertTrue("the sent message is in the list once the channel confirms it", shown);

        // Leaving an unrated consultation asks for confirmation, and confirming opens the rating
        // screen.
        d.click(R.id.back_ly);
        d.click(R.id.sure_ly);
        d.current(ConsultEsitmateActivity.class);
        d.click(R.id.submitestimate_bv);
        // Submitting without a rating or comment is refused by toast.
        assertEquals("请输入评价", d.toast());
        ((RatingBar) d.view(R.id.statisfed_ratingbv)).setRating(4);
        d.type(R.id.advice_ev, "医生很耐心");
        d.click(R.id.submitestimate_bv);
        assertEquals("评价成功", d.toast());

        // A successful rating returns to the consultation list, where the same consultation is
        // opened again.
        d.current(MyConsultationActivity.class);
        d.click(d.row("最近血压偏高怎么办").findViewById(R.id.consult_record_tv));
        d.click(R.id.back_ly);
        // a rated consultation is not asked to be rated again: the screen closes at once
        d.current(MyConsultationActivity.class);
    }

    /** Logs in and opens the legacy main screen on its intervention tab. */
    private void openHealthIntervention() {
        d.loginAs("1001", "111111");
        d.openLegacyMainScreenAs("1001");
        d.clickText("健康干预");
    }
}
