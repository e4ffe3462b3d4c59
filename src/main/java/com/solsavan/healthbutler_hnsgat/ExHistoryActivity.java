/*
 * Shows a user's monthly exercise statistics for one of three modes: walking, running or cycling.
 * onCreate picks the starting mode from the intent's "type" extra, shows a waiting dialog and
 * sends one network request. parseData turns the reply into up to three RunHis records in
 * his_foot, his_run and his_bikc, then renders the current mode. showLable fills the totals and
 * rebuilds the ViewPager with one ExHisFragment per month in the record's FMONTHS, labelled by the
 * PagerSlidingTabStrip. The popup opened from the mode icon switches modes by re-rendering from
 * the stored records, without a new request.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.bean.RunHis;
import com.solsavan.healthbutler_hnsgat.fragment.ExHisFragment;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.SystemBarTintManager;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExHistoryActivity extends FragmentActivity{
	private DisplayMetrics dm;
	private Context mContext;
	private LinearLayout content;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	
	private TextView title;
	private TextView totalDis, totalTime, totalTimes;
	private ImageView check;
	private RunHis his_foot, his_run, his_bikc;
	
	
	/**
	 * The same list object is passed to every MyPagerAdapter, and showLable empties and refills it
	 * in place, so it must be rebuilt before a new adapter is set.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PopupWindow window;
	
	private static final int WAY_FOOT = 1;
	private static final int WAY_RUN = 2;
	private static final int WAY_BIKE = 3;
	/**
	 * WAY is read only once, in parseData, to choose the first mode rendered; popup selections
	 * call showWayDatas directly and leave WAY unchanged.
	 */
	private int WAY = 2;
	
	private static final String TAG = "ExHistoryActivity";

	private WaitingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.drawable.immersivebg);

		setContentView(R.layout.activity_ex_history);

		dm = getResources().getDisplayMetrics();
		dialog = new WaitingDialog(this);
		dialog.setMsg("加载中...");
		// The dialog stays up until onFailure or parseData dismisses it.
		dialog.show();
		initView();
		// The extra is compared against three single-character markers; any other value keeps WAY
		// at WAY_RUN and leaves the icon and title as the layout defines them.
		String type = getIntent().getStringExtra("type");
		if (type.equals("跑")) {
			WAY = WAY_RUN;
			check.setImageResource(R.drawable.ex_w_run);
			title.setText("运动统计(跑步)");
		} else if (type.equals("走")) {
			WAY = WAY_FOOT;
			check.setImageResource(R.drawable.ex_w_foot);
			title.setText("运动统计(健走)");
		} else if (type.equals("骑")) {
			WAY = WAY_BIKE;
			check.setImageResource(R.drawable.ex_w_bick);
			title.setText("运动统计(骑行)");
		}
		// Set before the request starts, because parseData and setTabsValue read it when the reply
		// arrives.
		mContext = this;
		getHttpData();
	}
	
	private void initView(){
		totalDis = (TextView) findViewById(R.id.ex_total_km);
		totalTime = (TextView) findViewById(R.id.ex_his_time);
		totalTimes = (TextView) findViewById(R.id.ex_his_times);
		check = (ImageView) findViewById(R.id.ex_check);
		content = (LinearLayout) findViewById(R.id.content);
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		title = (TextView) findViewById(R.id.title);
	}
	
	/**
	 * Click handler for the mode icon that toggles the popup. The popup is built once on first use
	 * and then reused; each item renders its mode, closes the popup and updates the icon and
	 * title. The popup is shown 10 px below the icon and shifted 10 px left.
	 */
	public void checkWay(View v){
		if (window!=null && window.isShowing()) {
			window.dismiss();
		}else {
			if (window == null) {
				window = new PopupWindow(this);
				View contentView = View.inflate(this, R.layout.layout_pop1, null);
				LinearLayout run = (LinearLayout)contentView.findViewById(R.id.ex_run);
				LinearLayout bick = (LinearLayout)contentView.findViewById(R.id.ex_bick);
				LinearLayout foot = (LinearLayout)contentView.findViewById(R.id.ex_foot);
				
				foot.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showWayDatas(WAY_FOOT);
						window.dismiss();
						check.setImageResource(R.drawable.ex_w_foot);
						title.setText("运动统计(健走)");
					}
				});
				
				run.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showWayDatas(WAY_RUN);
						window.dismiss();
						check.setImageResource(R.drawable.ex_w_run);
						title.setText("运动统计(跑步)");
					}
				});
				
				bick.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showWayDatas(WAY_BIKE);
						window.dismiss();
						check.setImageResource(R.drawable.ex_w_bick);
						title.setText("运动统计(骑行)");
					}
				});
				int width = (int) getResources().getDimension(R.dimen.popup_his);
				window.setWidth(width);
				window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setContentView(contentView);
				window.setBackgroundDrawable(getResources().getDrawable(R.drawable.touming));
			}
			window.showAsDropDown(check, -10, 10);
		}
	}

	public void hideWindow(){
		if (window!=null && window.isShowing()) {
			window.dismiss();
		}
	}
	
	/**
	 * A touch that reaches the activity itself closes an open popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideWindow();
		return super.onTouchEvent(event);
	}
	
	/**
	 * The matching his_* field stays null until parseData has stored a record with that FMTYPE.
	 * showLable shows empty totals and no month tabs for a null record.
	 */
	private void showWayDatas(int way){
		switch (way) {
		case WAY_FOOT:
			showLable(his_foot);
			break;
		case WAY_RUN:
			showLable(his_run);
			break;
		case WAY_BIKE:
			showLable(his_bikc);
			break;

		default:
			break;
		}
	}
	
	private void showLable(RunHis his){
		// Old fragments are removed, and the transaction runs synchronously, before the list is
		// cleared. FragmentPagerAdapter looks for an existing fragment by view id and position, so
		// a fragment left in place would be reattached to the new mode's page instead of getItem
		// being called.
		FragmentManager fm = getSupportFragmentManager();
		if (fragments.size() > 0) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		fragments.clear();
		// With no record, an adapter with a zero-length title array gives the pager no pages, and
		// the totals are blanked.
		if (his == null) {
			totalDis.setText("");
			totalTime.setText("");
			totalTimes.setText("");
			pager.setAdapter(new MyPagerAdapter(
					getSupportFragmentManager(), new String[0], fragments));
			tabs.setViewPager(pager);
			return;
		}
		totalDis.setText(his.FTLC);
		totalTime.setText("总时间"+his.FTSJ+"小时");
		totalTimes.setText("总次数"+his.FTJLS+"次");
	
		// A FMONTHS value of "a,b" gives two tabs and two fragments, each with its month entry as
		// "ym" and the record's FMTYPE as "type". An empty FMONTHS still splits to one empty
		// entry, which gives one tab.
		String[] dates = his.FMONTHS.split(",");
		tabs.setOnClickRange(dates.length);
		for (int i = 0; i < dates.length; i++) {
			ExHisFragment fragment = new ExHisFragment();
			Bundle bundle = new Bundle();
			bundle.putString("ym", dates[i]);
			bundle.putString("type", his.FMTYPE);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager(), dates, fragments);
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
		tabs.setCurrPage(0);
		// Tab styling is applied after the pager is attached to the strip.
		setTabsValue();

	}
	
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// Converts dp and sp to pixels; at a density of 2, the 1 dp underline becomes 2 px and the
		// 4 dp indicator becomes 8 px.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(mContext.getResources().getColor(R.color.mainColor));
		tabs.setSelectedTextColor(mContext.getResources().getColor(R.color.mainColor));
		tabs.setTabBackground(0);
	}
	
	/**
	 * Requests every mode's month data for the logged-in user's token; the reply is handled in
	 * parseData.
	 */
	private void getHttpData(){
		RequestParams params = new RequestParams();
	  	  params.put("type", "MotionStatAPI");
	  	  params.put("action", "GetPersonMonthData");
	  	  params.put("authtoken", AppContext.getInstance().getUserToken());
	  	  HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset before JSON parsing.
				String result = new String(responseBody);
				ELog.e(TAG, result);
				parseData(result);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dialog.dismiss();
			}
		});
	}
	
	private void parseData(String result){
		try {
			JSONObject object = new JSONObject(result);
			// "success" is compared as the string "true"; any other value shows a failure toast
			// and leaves the totals untouched.
			if (object.getString("success").equals("true")) {
				
				JSONArray data = object.getJSONArray("Data");
				for (int i = 0; i < data.length(); i++) {
					RunHis his = new RunHis();
					JSONObject info = data.getJSONObject(i);
					String FMONTHS = info.optString("FMONTHS");
					String FMTYPE = info.optString("FMTYPE");
					String FTJLS = info.optString("FTJLS");
					String FTLC = info.optString("FTLC");
					String FTSJ = info.optString("FTSJ");
					his.FMONTHS = FMONTHS;
					his.FMTYPE = FMTYPE;
					his.FTJLS = FTJLS;
					his.FTLC = FTLC;
					his.FTSJ = FTSJ;
					// FMTYPE "1", "2" and "3" map to walk, run and bike; other types are ignored,
					// and a later entry with the same type replaces an earlier one.
					if (FMTYPE.equals("1")) {
						his_foot = his;
					}else if (FMTYPE.equals("2")) {
						his_run = his;
					}else if (FMTYPE.equals("3")) {
						his_bikc = his;
					}
				}
				ELog.e(TAG, "showWayDatas");
				// Rendering waits until every entry in Data has been stored.
				showWayDatas(WAY);
				dialog.dismiss();
			}else {
				Tool.DisplayToast_Short(mContext, "加载失败");
				dialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * The title array sets the page count and the tab labels, and the shared fragments list
	 * supplies the page at each position.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter{

		private String[] title;
		private List<Fragment> fragments;
		private FragmentManager fm;
		
		public MyPagerAdapter(FragmentManager fm, String[] title,
				List<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.title = title;
			this.fragments = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Guards against an empty title array, which occurs when the null-record branch of
			// showLable sets the adapter.
			return title.length > 0?title[position]:"";
		}

		@Override
		public int getCount() {
			return title.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.size()>0?fragments.get(position):null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		// always report pages as changed so they are rebuilt on refresh
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Drops the three parsed records when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (his_foot != null) {
			his_foot = null;
		}
		if (his_run != null) {
			his_run = null;
		}
		if (his_bikc != null) {
			his_bikc = null;
		}
	}
}
