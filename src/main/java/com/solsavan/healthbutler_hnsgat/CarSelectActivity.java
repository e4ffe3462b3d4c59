/*
 * Base screen for picking one item from a list for a car-use application. initParms reads the list
 * from the bundle under the subclass's extraKey, and initWidgetView shows it with the subclass's
 * title and adapter. A tap hands the item directly to a live form activity through that form's
 * static instance, then finishes. Nothing is returned through setResult, so the hand-off depends
 * on the form's static instance still being set when the tap happens.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;

import java.util.List;

/**
 * 申请单的列表选择界面（车牌号、用车分类）：列表来自 extra，选中的一项交回打开本界面的申请单
 */
public abstract class CarSelectActivity<T> extends IBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.listView)
    private ListView listView;

    /**
     * Set in initParms before initWidgetView builds the adapter. If the extra is missing, the
     * adapter receives null.
     */
    private List<T> items;

    /** extra 的键 */
    protected abstract String extraKey();

    protected abstract String title();

    protected abstract ListAdapter adapter(List<T> items);

    protected abstract void handBack(CarApplyActivity form, T item);

    protected abstract void handBack(CarApplyEditActivity form, T item);

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initParms(Bundle mbundle) {
        // Unchecked cast: the caller must have put a serializable List of T under this key.
        items = (List<T>) mbundle.getSerializable(extraKey());
    }

    @Override
    public int bindLayout() {
        return R.layout.screen_car_select;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        title_tv.setText(title());
        menu1_tv.setText("");
        back_ly.setOnClickListener(this);
        listView.setAdapter(adapter(items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
        }
    }

    /**
     * 新申请和编辑都会打开选择界面：编辑界面仍在栈中时选中项交给它，否则交给新申请
     */
    static boolean forEdit() {
        // An edit instance that is already finishing counts as gone, so a reference left over
        // during teardown does not receive the item.
        return CarApplyEditActivity.instance != null && !CarApplyEditActivity.instance.isFinishing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        T item = items.get(position);
        if (forEdit()) {
            handBack(CarApplyEditActivity.instance, item);
        } else if (CarApplyActivity.instance != null) {
            handBack(CarApplyActivity.instance, item);
        }
        finish();
    }
}
