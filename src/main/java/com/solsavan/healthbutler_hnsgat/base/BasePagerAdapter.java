/*
 * Wraps PagerAdapter in a getView-style contract that can recycle one page view. destroyItem keeps
 * the view it removes. The next instantiateItem passes that view to getView as convertView, adds
 * the result to the container and returns it as the page key.
 */
package com.solsavan.healthbutler_hnsgat.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * Holds at most one recycled page, and is null when nothing has been destroyed since the last
     * instantiateItem.
     */
    private View convertView;

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, convertView, container);
        container.addView(view);
        // Cleared so the same recycled view is never offered to two pages; if getView built a new
        // view instead, the old one is dropped here.
        convertView = null;
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        convertView = (View) object;
        // the page position is not the child index inside the container
        container.removeView((View) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, so an identity comparison is enough.
        return view == object;
    }
}
