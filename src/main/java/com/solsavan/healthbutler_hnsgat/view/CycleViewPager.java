/*
 * A Fragment that builds, in onCreateView, a ViewPager with a row of dots over its bottom-right
 * corner. onCreateView must therefore have run before setData or setIndicatorCenter. setData takes
 * the page views and the ADInfo list in matching order, wires clicks to the listener, adds one dot
 * per real page and moves to the first real page. The page listener keeps currentPosition on the
 * real page shown, mapping the extra cycling views back, and recolours the dots. Auto-play is a
 * Runnable that advances one page and reposts itself while enabled.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Fragment;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavan.healthbutler_hnsgat.entity.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Name：CycleViewPager
 * Desc：广告轮播图，底部圆点指示当前页，可循环、可自动轮播。
 * For cycling the caller passes the views as [last, 1..n, first] and calls setCycle(true) before
 * setData; reaching either extra view jumps to the real one it copies.
 */
public class CycleViewPager extends Fragment {

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Starts empty so the auto-play Runnable's size check holds before setData runs.
     */
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<ADInfo> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private boolean isCycle = false;
    private boolean isWheel = false;
    private int time = 5000;
    /**
     * Pager index of the real page shown: 0..n-1 without cycling, 1..n with cycling.
     */
    private int currentPosition = 0;
    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops once the fragment is detached, auto-play is off, or there is at most
            // one view; setWheel(true) has to restart it.
            if (getActivity() != null && isWheel && imageViews.size() > 1) {
                // With cycling and n=3 (five views), page 3 moves to page 4, the copy of the first
                // page, which onPageSelected maps back to 1. Without cycling, page 2 wraps to 0.
                viewPager.setCurrentItem((currentPosition + 1) % imageViews.size());
                handler.postDelayed(runnable, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(getActivity());
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(dp(8), dp(8), dp(8), dp(8));
        root.addView(indicatorLayout, params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // max is the last pager index; with cycling, the extra view at 0 copies page max-1
                // and the one at max copies page 1.
                int max = imageViews.size() - 1;
                currentPosition = position;
                if (isCycle) {
                    // With n=3, max is 4: landing on 0 gives currentPosition 3 and dot 2, and
                    // landing on 4 gives currentPosition 1 and dot 0.
                    if (position == 0) {
                        currentPosition = max - 1;
                    } else if (position == max) {
                        currentPosition = 1;
                    }
                }
                setIndicator(getInfoIndex());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump from an extra view to its real one waits until the move has ended.
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
                    // false skips the animation, so the swap between two identical views is not
                    // seen.
                    viewPager.setCurrentItem(currentPosition, false);
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // Drops the pending auto-play post so the Runnable does not fire after the fragment is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int getInfoIndex() {
        // Turns the pager index into the ADInfo and dot index; with cycling, pages 1..n become
        // 0..n-1.
        return isCycle ? currentPosition - 1 : currentPosition;
    }

    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.mImageCycleViewListener = listener;
        this.infos = list;
        // Copied, so later changes to the caller's list do not change the page count. Each view
        // must be a distinct ImageView without a parent, because instantiateItem adds it to the
        // pager.
        this.imageViews = new ArrayList<ImageView>(views);
        for (ImageView imageView : imageViews) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mImageCycleViewListener != null) {
                        // Read at click time, so it is the index of the page shown, which also
                        // covers the extra cycling views. infos needs an entry for every real
                        // page.
                        int index = getInfoIndex();
                        mImageCycleViewListener.onImageClick(infos.get(index), index, v);
                    }
                }
            });
        }

        // The two extra views get no dot in cycle mode; for example, five views give three dots.
        int count = isCycle ? imageViews.size() - 2 : imageViews.size();
        // Cleared first so a second setData call does not pile up dots.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicatorLayout.addView(dot, params);
        }

        viewPager.setAdapter(new ViewPagerAdapter());
        // Starts on the first real page: index 1 when cycling, skipping the copy of the last page.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        setIndicator(getInfoIndex());
    }

    /**
     * selected is a dot index. Every dot gets a new oval drawable: opaque white when selected,
     * half-transparent white otherwise.
     */
    private void setIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x88FFFFFF);
            ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(dot);
        }
    }

    public boolean isCycle() {
        return isCycle;
    }

    /**
     * 设置是否循环，在 setData 之前调用
     */
    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    /**
     * 设置是否自动轮播
     */
    public void setWheel(boolean isWheel) {
        this.isWheel = isWheel;
        // Removing first keeps repeated calls from stacking several chains of posts.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 轮播间隔，毫秒
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * 指示圆点居中显示（默认靠右）
     */
    public void setIndicatorCenter() {
        // These are the params set in onCreateView, so this works only after the view exists.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.setLayoutParams(params);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = imageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view must leave the container because the same ImageView is added again when the
            // pager re-creates that page.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图点击监听
     */
    public interface ImageCycleViewListener {
        /**
         * position is the ADInfo index 0..n-1, not the pager index.
         */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
