/*
 * Screen for entering a baby's name and birthday and picking a sex and a parent relation from icon
 * groups. Taps routed to onClick write a fixed label into the in-memory BabyInfoBean and call
 * changeSex or changeParent, which swap drawables so one icon per group shows as selected. save
 * only checks that the two text fields are filled and then closes the screen. The activity is
 * added to AppContext's task list in initWidgetView and removed again in actDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.BabyInfoBean;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

/**
 * 添加宝宝
 *
 */
public class AddBabyActivity extends IBaseActivity implements
        View.OnClickListener {

    @ViewInject(R.id.addIcon)
    private ImageView addIcon;

    @ViewInject(R.id.name)
    private EditText name;

    @ViewInject(R.id.birthDay)
    private EditText birthDay;

    @ViewInject(R.id.dad)
    private ImageView dad;

    @ViewInject(R.id.mom)
    private ImageView mom;

    @ViewInject(R.id.other)
    private ImageView other;

    @ViewInject(R.id.boy)
    private ImageView boy;

    @ViewInject(R.id.girl)
    private ImageView girl;

    /**
     * Holds the sex and parent choices made on this screen; it is created with the activity, so
     * each opening starts with nothing chosen.
     */
    private BabyInfoBean baby = new BabyInfoBean();

    // 家长
    private static final int PARENT_MOM = 0;
    /**
     * The parent constants are keys that onClick passes to changeParent, not values stored in
     * baby; baby gets the matching Chinese label instead.
     */
    private static final int PARENT_DAD = 1;
    private static final int PATENT_OTH = 2;

    // 性别
    private static final int SEX_BOY = 0;
    /**
     * Same pattern for sex: onClick pairs each constant with its label, and changeSex switches on
     * the constant.
     */
    private static final int SEX_GIRL = 1;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_baby;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // Pairs with removeTask in actDestroy, which passes a new WeakReference to this same
        // activity.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    /**
     * The View argument is not read; any call simply closes the screen.
     */
    public void back(View v) {
        finish();
    }

    /**
     * 保存
     *
     * @param v
     */
    public void save(View v) {

        // Both fields are read before any check, but the name is checked first, so only one toast
        // shows per tap; text of spaces alone passes, because TextUtils.isEmpty tests only for
        // null or zero length.
        String babyName = name.getText().toString();
        String babyBirthday = birthDay.getText().toString();
        if (TextUtils.isEmpty(babyName)) {
            Tool.DisplayToast_Short(mContext, "您尚未录入孩子姓名!");
        } else if (TextUtils.isEmpty(babyBirthday)) {
            Tool.DisplayToast_Short(mContext, "您尚未录入孩子生日!");
        } else {
            // When both fields are filled, this branch shows the success toast and finishes the
            // activity.
            Tool.DisplayToast_Short(mContext, "保存成功");
            finish();
        }

    }

    /**
     * 插入图片头像
     *
     * @param v
     */
    public void addIcon(View v) {

    }

    @Override
    public void onClick(View v) {
        // Each choice writes a fixed Chinese label into baby and marks its icon as selected.
        switch (v.getId()) {

            case R.id.girl:
                baby.setSex("女");
                changeSex(SEX_GIRL);
                break;
            case R.id.boy:
                baby.setSex("男");
                changeSex(SEX_BOY);
                break;
            case R.id.mom:
                baby.setParent("妈妈");
                changeParent(PARENT_MOM);
                break;
            case R.id.dad:
                baby.setParent("爸爸");
                changeParent(PARENT_DAD);
                break;
            case R.id.other:
                baby.setParent("其他");
                changeParent(PATENT_OTH);
                break;
            default:
                break;
        }
    }

    /**
     * Sets one of the three parent icons to its _sel drawable and the other two to _normal; for
     * example changeParent(PARENT_MOM), that is 0, shows mom_sel with dad_normal and other_normal,
     * while a value outside 0 to 2 changes no icon.
     */
    private void changeParent(int parent) {
        switch (parent) {
            case PARENT_DAD:
                dad.setImageResource(R.drawable.dad_sel);
                mom.setImageResource(R.drawable.mom_normal);
                other.setImageResource(R.drawable.other_normal);
                break;
            case PARENT_MOM:
                dad.setImageResource(R.drawable.dad_normal);
                mom.setImageResource(R.drawable.mom_sel);
                other.setImageResource(R.drawable.other_normal);
                break;
            case PATENT_OTH:
                dad.setImageResource(R.drawable.dad_normal);
                mom.setImageResource(R.drawable.mom_normal);
                other.setImageResource(R.drawable.other_sel);
                break;
            default:
                break;
        }
    }

    /**
     * Works like changeParent for two icons: SEX_BOY (0) shows boy_sel and girl_normal, SEX_GIRL
     * (1) the reverse, and any other value leaves both as they are.
     */
    private void changeSex(int sex) {
        switch (sex) {
            case SEX_BOY:
                boy.setImageResource(R.drawable.boy_sel);
                girl.setImageResource(R.drawable.girl_normal);
                break;
            case SEX_GIRL:
                girl.setImageResource(R.drawable.girl_sel);
                boy.setImageResource(R.drawable.boy_normal);
                break;

            default:
                break;
        }
    }
}
