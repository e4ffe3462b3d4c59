/*
 * Full-screen gallery that builds one page per link in the "links" extra, loads each image into
 * its page and opens the ViewPager at the "index" extra. The counter label shows "page/total" and
 * is updated from the page-change listener.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.adapter.ExpressionPagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EaseDisplayImgActivity extends Activity {

	private static final String TAG = "EaseDisplayImgActivity";
	
	private ViewPager pager;
	private List<View> views = new ArrayList<View>();
	private LayoutInflater inflater;
	private TextView num;
	/**
	 * Number of links, kept so the page listener can build the "n/total" label.
	 */
	private int total;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_display_img);
		
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		
		pager = (ViewPager) findViewById(R.id.ease_viewpager);
		num = (TextView) findViewById(R.id.display_num);
		inflater = LayoutInflater.from(this);
		
		List<String> links = getIntent().getStringArrayListExtra("links");			
		int index = getIntent().getIntExtra("index", 0);
		total = links.size();
		num.setText("1/" + total);
		
		for (int i = 0; i < links.size(); i++) {
			View v = inflater.inflate(R.layout.ease_pager_item, null);
			ImageView img = (ImageView) v.findViewById(R.id.display_img);
			
			// show the full-size image instead of the thumbnail
			String flink = links.get(i).replace("_small", "");			
			// Every "_small" occurrence in the link is removed, e.g. ".../p_small.jpg" becomes
			// ".../p.jpg".
			Tool.displayImage(this, flink, img);
			Log.e(TAG, "link-> " + flink);
			
			views.add(v);
		}
		pager.setAdapter(new ExpressionPagerAdapter(views));
		pager.setOnPageChangeListener(new OnPageChangeListener() {		
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the first of 5 pages shows "1/5".
				num.setText((position + 1) + "/" + total);
			}			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}		
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		// The listener is attached before this jump, so opening at a nonzero index updates the
		// initial "1/total" label through onPageSelected.
		pager.setCurrentItem(index);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));		
	}

	public void back(View v){
		finish();
	}
}
