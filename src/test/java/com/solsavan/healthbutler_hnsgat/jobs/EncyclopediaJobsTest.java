/*
 * Exercises the encyclopedia sections (diseases, symptoms, drugs, genes, sports), exam items and
 * their related items, abnormal results, and the error report on an entry. Every test calls open,
 * which logs in as user 1002, enters the encyclopedia from the home screen and then the given
 * section; rows are then picked by their visible text. Likes and error reports are checked both on
 * screen and in the server's LikeArea and EncyclopediaArea records, so each test shows that an
 * action reached the server only when it was valid. The tall 400 by 1400 dp qualifier lets more
 * list rows be laid out at once.
 */
package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.DiseaseEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.DrugEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.DrugSearchEditTextActivity;
import com.solsavan.healthbutler_hnsgat.EncyclopediaActivity;
import com.solsavan.healthbutler_hnsgat.GeneEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.GeneSearchEditTextActivity;
import com.solsavan.healthbutler_hnsgat.PhysicalExceptionReadInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.SportEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.SymptomEncyclopediaInfoActivity;
import com.solsavan.healthbutler_hnsgat.Zbxq_Ay;
import com.solsavan.healthbutler_hnsgat.testing.AppDriverTestBase;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.EncyclopediaArea;
import stubserver.LikeArea;

/** The encyclopedias, the exam items explained, abnormal results, and error reports on an entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class EncyclopediaJobsTest extends AppDriverTestBase {

    @Test
    public void aDiseaseIsFoundByItsCategoryAndLikedOnce() {
        // Disease entries are reached in two levels of the same expandable list: first the
        // department, then the disease.
        open(R.id.diseaseEncyclopedia_layout);
        d.clickRowIn(R.id.expandableListView, "心血管内科");
        d.clickRowIn(R.id.expandableListView, "高血压");
        d.current(DiseaseEncyclopediaInfoActivity.class);
        assertTrue(d.texts().containsAll(Arrays.asList("高血压", "心血管内科", "头痛、头晕、心悸")));
        // The like count starts at "0" for this entry, so the first like must raise it to exactly
        // "1".
        assertEquals("0", d.textOf(R.id.tv_thumb_count));
        d.click(R.id.iv_encyclopedia_thumb);
        assertEquals("点赞成功", d.toast());
        assertEquals("1", d.textOf(R.id.tv_thumb_count));
        // A second like is refused by toast. The server still counts one like under the keys "5"
        // and "jb1", so a duplicate like is never recorded.
        d.click(R.id.iv_encyclopedia_thumb);
        assertEquals("您已经点过赞了", d.toast());
        assertEquals(1, d.server.area(LikeArea.class).count("5", "jb1"));
    }

    @Test
    public void aSymptomIsPickedFromTheList() {
        open(R.id.symptomEncyclopedia_layout);
        d.clickRowIn(R.id.country_lvcountry, "失眠");
        d.current(SymptomEncyclopediaInfoActivity.class);
        assertEquals("失眠", d.textOf(R.id.tv_title));
        // The overview text is shown only after its tab is clicked.
        d.clickText("概述");
        assertTrue(d.texts().contains("入睡困难、易醒或早醒，影响白天状态。"));
    }

    @Test
    public void aDrugIsFoundByCategoryByIndexAndBySearch() {
        open(R.id.drugEncyclopedia_layout);
        d.clickRowIn(R.id.expandableListView, "抗感染药");
        d.clickRowIn(R.id.expandableListView, "阿莫西林胶囊");
        d.current(DrugEncyclopediaInfoActivity.class);
        assertTrue(d.texts().containsAll(Arrays.asList("阿莫西林胶囊", "抗感染药", "国药准字H00000003")));
        // Back returns from the detail screen to the category list, so the index tab can be used
        // next.
        d.pressBack();
        d.clickText("索引找药");
        d.clickRowIn(R.id.country_lvcountry, "多潘立酮片");
        assertEquals("多潘立酮片", d.textOf(R.id.tv_name));
        d.pressBack();
        // Clicking the filter field opens a separate search screen, and that screen's own filter
        // field takes the typed text.
        d.click(R.id.filter_edit);
        d.current(DrugSearchEditTextActivity.class);
        d.type(R.id.filter_edit, "头孢");
        // Settling after the typing lets the search results fill the list before a row is clicked
        // by its text.
        d.settle();
        d.clickRowIn(R.id.country_lvcountry, "头孢克肟分散片");
        d.current(DrugEncyclopediaInfoActivity.class);
        assertEquals("头孢克肟分散片", d.textOf(R.id.tv_name));
    }

    @Test
    public void aGeneIsFoundBySearch() {
        open(R.id.geneEncyclopedia_layout);
        d.click(R.id.filter_edit);
        d.type(R.id.filter_edit, "ALDH2");
        d.settle();
        d.clickRowIn(R.id.country_lvcountry, "ALDH2基因");
        d.current(GeneEncyclopediaInfoActivity.class);
        d.clickText("基因与疾病关系");
        assertTrue(d.texts().contains("突变型对酒精代谢能力弱，饮酒后易脸红。"));
    }

    @Test
    public void theGeneSearchStopsWaitingWhenItsListIsRefused() {
        open(R.id.geneEncyclopedia_layout);
        // The login is expired before the gene search opens. The search's list request is
        // therefore refused, and the screen must show the relogin message.
        d.expireTheLogin();
        d.click(R.id.filter_edit);
        d.current(GeneSearchEditTextActivity.class);
        assertEquals("登录已过期，请重新登录", d.textOf(R.id.tv_relogin_msg));
        // Every dialog shown during the test is checked, because a waiting dialog may have been
        // shown and must have been dismissed by now.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof WaitingDialog && shown.isShowing());
        }
    }

    @Test
    public void aSportIsFoundBySearchWithItsPicture() {
        open(R.id.sportEncyclopedia_layout);
        d.click(R.id.filter_edit);
        d.type(R.id.filter_edit, "深");
        d.settle();
        d.clickRowIn(R.id.country_lvcountry, "深蹲");
        d.current(SportEncyclopediaInfoActivity.class);
        assertTrue(d.texts().containsAll(Arrays.asList("深蹲", "膝盖不超过脚尖，背部挺直。")));
        // A non-null drawable proves that the sport's picture was loaded into the image view.
        assertNotNull(d.<ImageView>view(R.id.iv_sport_image).getDrawable());
    }

    @Test
    public void anExamItemIsExplainedWithItsRelatedItems() {
        open(R.id.physicalProjectRead_layout);
        // Exam items also sit in two levels: first the group, then the item inside it.
        d.clickRowIn(R.id.tjxm_ev, "血脂");
        d.clickRowIn(R.id.tjxm_ev, "总胆固醇");
        d.current(Zbxq_Ay.class);
        assertTrue(d.texts().containsAll(Arrays.asList("总胆固醇", "TC", "指标解读", "异常处理")));
        // Clicking a related item on the detail screen replaces the content with that item's data,
        // shown here by its abbreviation.
        d.clickText("甘油三酯");
        assertTrue(d.texts().contains("TG"));
    }

    @Test
    public void anAbnormalResultTellsWhatToDo() {
        open(R.id.exceptionProjectRead_layout);
        d.clickRowIn(R.id.expandableListView, "血脂偏高");
        d.clickRowIn(R.id.expandableListView, "甘油三酯偏高");
        d.current(PhysicalExceptionReadInfoActivity.class);
        assertEquals("甘油三酯偏高", d.textOf(R.id.tv_name));
    }

    @Test
    public void anErrorInAnEntryIsReported() {
        open(R.id.symptomEncyclopedia_layout);
        d.clickRowIn(R.id.country_lvcountry, "头痛");
        d.click(R.id.iv_encyclopedia_thumb_error);
        // An empty opinion is refused by toast, and nothing is recorded on the server.
        d.click(R.id.tv_confirm_submit);
        assertEquals("请输入您对我们的意见！", d.toast());
        assertTrue(d.server.area(EncyclopediaArea.class).errors().isEmpty());
        d.type(R.id.et_opinion, "病因里少了颈椎病");
        d.click(R.id.tv_confirm_submit);
        assertEquals("提交成功，感谢您的纠错！", d.toast());
        // The first recorded report carries the entry's id under "fbkid" and the typed text under
        // "fcontent".
        assertEquals("zz1", d.server.area(EncyclopediaArea.class).errors().get(0).get("fbkid"));
        assertEquals("病因里少了颈椎病", d.server.area(EncyclopediaArea.class).errors().get(0).get("fcontent"));
    }

    /** Logs in, opens the encyclopedia from the home screen and one of its sections. */
    private void open(int section) {
        // Every encyclopedia test runs as user 1002.
        d.loginAs("1002", "222222");
        d.click(R.id.btn_encyclopedia);
        d.current(EncyclopediaActivity.class);
        d.click(section);
    }
}
