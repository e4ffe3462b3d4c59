/*
 * Pages through a fixed list of views, position i always being the i-th list element; the View
 * itself is the page key, which isViewFromObject compares by identity.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Holds the prebuilt views; instantiateItem and destroyItem only attach and detach them, never
 * recreate them.
 */
public class ExpressionPagerAdapter extends PagerAdapter {

	private List<View> urls;

	public ExpressionPagerAdapter(List<View> urls){
		this.urls = urls;
	}

    @Override  
    public Object instantiateItem(ViewGroup container,  
            int position) {   
        // addView needs the view to have no parent, so destroyItem must have removed this page
        // before its position is instantiated again.
        container.addView(urls.get(position));    
        return urls.get(position);  
    }   
      
    @Override  
    public int getCount() {   
        return urls.size();  
    }   

    @Override  
    public boolean isViewFromObject(View view, Object object) {   
        // The key object returned by instantiateItem is the view itself.
        return view==object;   
    }   
	
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		container.removeView(urls.get(position));
	}
}
