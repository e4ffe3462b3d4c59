/*
 * Pages through large photos. It inflates one view per item up front and loads each item's big
 * image URL into it, so views stays aligned by position with the caller's list.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 时光记录大图浏览：每张图一页；views 与图片列表按位置对应，删除时两边一起移除
 */
public class FamilyTimeImgShowAdapter extends PagerAdapter {

    /**
     * Public so a caller can remove a page; after notifyDataSetChanged, getItemPosition tells the
     * pager what moved.
     */
    public List<View> views = new ArrayList<View>();

    public FamilyTimeImgShowAdapter(Context context, List<SgwInfo> infoBeanList) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (SgwInfo info : infoBeanList) {
            View view = inflater.inflate(R.layout.ease_pager_item, null);
            Tool.displayImage(context, info.getFIMGURLBIG(), (ImageView) view.findViewById(R.id.display_img));
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are built in the constructor, so paging only attaches and detaches them and never
        // inflates again.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A removed view is no longer in the list and returns POSITION_NONE, so the pager drops
        // it; the others report their new index, e.g. after removing page 1 of 3, old page 2
        // reports 1.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
