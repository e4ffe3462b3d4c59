package com.solsavan.healthbutler_hnsgat.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.AddBabyActivity;
import com.solsavan.healthbutler_hnsgat.AddFamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.ChangeFamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.EditFamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.ExcellentFamilyActivity;
import com.solsavan.healthbutler_hnsgat.FamilyMemberAddMembersActivity;
import com.solsavan.healthbutler_hnsgat.FamilyMemberAddMembersVerificationActivity;
import com.solsavan.healthbutler_hnsgat.FamilyMembersActivity;
import com.solsavan.healthbutler_hnsgat.FamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.FamilyTimeImgShowActivity;
import com.solsavan.healthbutler_hnsgat.HomeHealthActivity;
import com.solsavan.healthbutler_hnsgat.InformationInfoActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.ShareBabyTextImgActivity;
import com.solsavan.healthbutler_hnsgat.testing.AppDriver;
import com.solsavan.healthbutler_hnsgat.ui.ImgGridActivity;
import com.solsavan.healthbutler_hnsgat.ui.TestPicActivity;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 41–44: family members and their binding, the family-time album, the family guides. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /** The phone's gallery (the media provider): pictures written to external storage, in the bucket "Camera". */
    public static class Gallery extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        /** Puts a small photo into the gallery; returns its content Uri, as a picker hands it back. */
        public static Uri add(String name) throws Exception {
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
            file.getParentFile().mkdirs();
            Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(40 * paths.size(), 120, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getPath());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            String last = uri.getLastPathSegment();
            for (int i = 0; i < paths.size(); i++) {
                if (!last.matches("\\d+") || Integer.parseInt(last) == i + 1) {
                    List<Object> row = new ArrayList<>();
                    for (String column : projection) {
                        row.add(column.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
                                : column.equals(MediaStore.Images.Media.DATA) ? paths.get(i) : "Camera");
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    private AppDriver d;

    @Before
    public void setUp() {
        Gallery.paths.clear();
        d = AppDriver.start();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void familyMemberIsVerifiedAndAdded() {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_left_my_family);
        d.current(FamilyMembersActivity.class);
        assertTrue(d.texts().contains("张小伟"));
        d.click(R.id.btn_add_member);
        d.click(R.id.btn_verification);
        assertEquals("姓名不能为空！", d.toast());
        d.type(R.id.et_add_members_name, "李娜");
        d.type(R.id.et_add_members_IDCard, "1101011990121600");
        d.click(R.id.btn_verification);
        assertEquals("请填入真实的身份证", d.toast());
        d.type(R.id.et_add_members_IDCard, "110101199012160047");
        d.click(R.id.btn_verification);
        d.current(FamilyMemberAddMembersActivity.class);
        assertEquals("1002", ((TextView) d.view(R.id.et_add_members_register)).getText().toString());
        d.click(R.id.btn_add_members_submit);
        assertTrue(d.toasted("关系只能单选，不能多选或不选"));
        ((CheckBox) d.view(R.id.cb_po)).setChecked(true);
        d.click(R.id.btn_add_members_submit);
        assertEquals("添加成功，请等待对方审核", d.toast());
        pullDown(d.current(FamilyMembersActivity.class).findViewById(R.id.pullToRefreshView));
        assertEquals("未审核", text(row(d, "李娜"), R.id.tv_familyStatus));

        d.click(R.id.btn_add_member);
        d.type(R.id.et_add_members_name, "张伟");
        d.type(R.id.et_add_members_IDCard, "110101198503120035");
        d.click(R.id.btn_verification);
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
        d.click(R.id.btn_verification);
        d.current(FamilyMemberAddMembersActivity.class);
        assertEquals("2018-01-01", ((TextView) d.view(R.id.et_add_members_date_birth)).getText().toString());
        submitShows("登录名为空，请填写");
        d.type(R.id.et_add_members_register, "zhangxy");
        ((CheckBox) d.view(R.id.cb_man)).setChecked(true);
        ((CheckBox) d.view(R.id.cb_girl)).setChecked(true);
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
        pullDown(d.current(FamilyMembersActivity.class).findViewById(R.id.pullToRefreshView));
        assertEquals("已审核", text(row(d, "张小雨"), R.id.tv_familyStatus));
    }

    @Test
    public void bindingRequestIsApprovedAndJoinsTheFamily() {
        d.loginAs("1001", "111111");
        d.click(R.id.view_menu_left_my_family);
        FamilyMembersActivity members = d.current(FamilyMembersActivity.class);
        assertFalse(d.texts().contains("王强"));
        d.clickText("未审核的家庭成员");
        List<PullToRefreshView> pulls = all(members.getWindow().getDecorView(), PullToRefreshView.class);
        pullDown(pulls.get(1));
        clickRow(d, "王强");
        d.click(R.id.tv_audite_pass);
        assertEquals("审核通过", d.toast());
        d.clickText("所有家庭成员");
        pullDown(pulls.get(0));
        assertEquals("已审核", text(row(d, "王强"), R.id.tv_familyStatus));
    }

    @Test
    public void familyTimeAlbumIsCreatedFilledAndRenamed() throws Exception {
        d.loginAs("1001", "111111");
        d.click(R.id.family);
        d.current(HomeHealthActivity.class);
        d.clickText("家庭时光");
        AddFamilyTimeActivity add = d.current(AddFamilyTimeActivity.class);
        d.clickText("保存");
        assertEquals("您尚未录入时光轴名称!", d.toast());
        d.type(R.id.name, "我家");
        d.clickText("保存");
        assertEquals("您尚未上传照片!", d.toast());
        d.click(R.id.addIcon);
        d.click(R.id.item_popupwindows_Photo);
        pick(add, "home.jpg");
        d.clickText("保存");
        FamilyTimeActivity time = d.current(FamilyTimeActivity.class);
        assertEquals("我家时光轴", time.tv_title.getText().toString());

        d.click(R.id.new_text);
        ShareBabyTextImgActivity share = d.current(ShareBabyTextImgActivity.class);
        d.click(R.id.activity_selectimg_send);
        assertEquals("您还没有输入文字内容，请输入", d.toast());
        d.type(R.id.words, "第一次全家出游");
        d.click(R.id.show_image);
        clickInWindow("从相册中选择");
        pick(share, "trip.jpg");
        d.click(R.id.activity_selectimg_send);
        d.current(FamilyTimeActivity.class);
        assertTrue(d.texts().contains("第一次全家出游"));

        d.click(R.id.img_right);
        clickInWindow("管理宝宝");
        d.current(ChangeFamilyTimeActivity.class);
        clickRow(d, "我家时光轴");
        d.current(EditFamilyTimeActivity.class);
        d.type(R.id.name, "我们家");
        d.clickText("保存");
        d.clickText("返回");
        assertEquals("我们家时光轴", d.current(FamilyTimeActivity.class).tv_title.getText().toString());
    }

    @Test
    public void familyTimePhotosAreAddedCaptionedAndDeleted() throws Exception {
        Gallery.add("kite1.jpg");
        Gallery.add("kite2.jpg");
        d.loginAs("1002", "222222");
        d.click(R.id.family);
        d.clickText("家庭时光");
        d.current(FamilyTimeActivity.class);
        assertTrue(d.texts().contains("今天一家人去公园放风筝。"));
        d.click(R.id.new_img);
        d.current(TestPicActivity.class);
        clickRow(d, "Camera(2)");
        ImgGridActivity grid = d.current(ImgGridActivity.class);
        d.click(R.id.bt);
        assertEquals("请选择至少一张图片", d.toast());
        GridView cells = grid.findViewById(R.id.gridview);
        d.click(cells.getChildAt(0).findViewById(R.id.image_grid_iv));
        d.click(cells.getChildAt(1).findViewById(R.id.image_grid_iv));
        d.click(R.id.bt);
        d.current(FamilyTimeActivity.class);
        GridView photos = d.current().findViewById(R.id.gridView_img);
        assertEquals(2, photos.getAdapter().getCount());

        d.click(photos.getChildAt(0).findViewById(R.id.img));
        d.current(FamilyTimeImgShowActivity.class);
        d.type(R.id.edit_content, "风筝飞得很高");
        d.click(R.id.btn_save);
        assertEquals("保存成功", d.toast());
        d.click(R.id.img_delete);
        d.click(R.id.bnt2);
        assertEquals("删除成功", d.toast());
        d.clickText("返回");
        photos = d.current(FamilyTimeActivity.class).findViewById(R.id.gridView_img);
        assertEquals(1, photos.getAdapter().getCount());

        d.click(R.id.new_img);
        clickRow(d, "Camera(2)");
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
        clickRow(d, "爱婴家庭：刘警官一家");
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
        d.click(R.id.girl);
        d.clickText("保存");
        assertEquals("您尚未录入孩子姓名!", d.toast());
        d.type(R.id.name, "小雨");
        d.clickText("保存");
        assertEquals("您尚未录入孩子生日!", d.toast());
    }

    /** The gallery hands this new photo back to the screen that asked for one. */
    private void pick(Activity asker, String name) throws Exception {
        shadowOf(asker).receiveResult(d.external.get(d.external.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Gallery.add(name)));
        d.settle();
    }

    private void submitShows(String message) {
        d.click(R.id.btn_add_members_submit);
        assertTrue(message, d.toasted(message));
    }

    /** A finger pulls the list down and lets go. */
    private void pullDown(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 10, 80, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 10, 600, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
        d.settle();
    }

    /** Taps the text in the window in front (a popup window too). */
    @SuppressWarnings("unchecked")
    private void clickInWindow(String text) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field f = global.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> roots = (List<View>) f.get(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (TextView t : all(roots.get(i), TextView.class)) {
                if (text.equals(t.getText().toString())) {
                    d.click(t);
                    return;
                }
            }
        }
        throw new AssertionError("no window shows " + text);
    }

    private static <V extends View> List<V> all(View v, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return out;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list row holding this text. */
    static View row(AppDriver d, String text) {
        View v = d.withText(text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void clickRow(AppDriver d, String text) {
        View row = row(d, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        d.settle();
    }
}
