/*
 * Lets the user pick a nearby place. An AMap location client gets a fix with a city, which starts
 * a POI search within 500 m of that point. Result pages fill a list whose header row means "no
 * location", and choosing a result returns the city and the item's title via setResult. Location
 * starts from onResume or a connectivity broadcast only while the list is still empty, and stops
 * after the first fix that has a city. A clickable footer loads the next page by raising currPage,
 * and an empty page rolls the counter back.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EaseLocationActivit extends Activity implements PoiSearch.OnPoiSearchListener{
	
	/**
	 * 地理位置选取
	 */
	private static final String TAG = "EaseLocationActivit";
	private Context mContext;
	
	private AMapLocationClient locationClient = null; 
	private AMapLocationClientOption locationOption = new AMapLocationClientOption(); 
	
	private View footView;
	private LinearLayout load_more;
	private TextView loading;
	private TextView showNetWork;
	
	private ListView location_listView;
	private LocationAdapter mAdapter;
	private int currPage = 0;
	
	private PoiResult poiResult; // poi返回的结果
	private List<PoiItem> poiItems;// poi数据
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private String city;
	private AMapLocation mLoc;
	private ConnectionReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_location);
		// The task is pushed here and removed in onDestroy with a fresh WeakReference wrapping the
		// same activity.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		mContext = this;
		initLocation();
		// init must run before registerReceivers because ConnectionReceiver touches showNetWork
		// and poiItems, and a connectivity broadcast can arrive right after registration.
		init();
		registerReceivers();
	}
	
	
	private void init() {
		showNetWork = (TextView)findViewById(R.id.show_error);
		location_listView = (ListView)findViewById(R.id.location_list);
		View heed = View.inflate(mContext, R.layout.fire_list_item, null);
		TextView h = (TextView)heed.findViewById(R.id.ex_fire_item);
		h.setText("不显示位置");
		// The header takes list position 0, so position 1 maps to poiItems index 0 through
		// getItemAtPosition.
		location_listView.addHeaderView(heed);
		location_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header row finishes without calling setResult, so the caller gets the
				// default cancelled result.
				if(position == 0){
					finish();
				}else{
					PoiItem item = (PoiItem)location_listView.getItemAtPosition(position);
					EaseLocationActivit.this.setResult(RESULT_OK, new Intent()
					.putExtra("city", city)
					.putExtra("addr", item.getTitle()));
					finish();
				}
				
			}
			
		});
		footView = View.inflate(mContext,R.layout.ease_new_foot_item, null);
		load_more = (LinearLayout)footView.findViewById(R.id.load_more);
		loading = (TextView)footView.findViewById(R.id.loading);
		footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// currPage is raised before the search is built, because doPoiSearch reads it;
				// pages therefore go 0, 1, 2 and so on.
				currPage++;
				doPoiSearch(city, mLoc);
				// Swaps the footer's two views while the next page is requested; onPoiSearched
				// swaps them back.
				loading.setVisibility(View.GONE);
				load_more.setVisibility(View.VISIBLE);
			}
		});
		// The footer stays hidden until the first non-empty page arrives.
		footView.setVisibility(View.GONE);
		location_listView.addFooterView(footView);
		// The adapter holds this same list, so addAll followed by notifyDataSetChanged is enough
		// to show new items.
		poiItems = new ArrayList<PoiItem>();
		mAdapter = new LocationAdapter(poiItems,this);
		location_listView.setAdapter(mAdapter);
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * The POI type filter is a "|"-separated category list, passed as the query's type with an
	 * empty keyword.
	 */
	String key = "地方地址信息|交通设施服务|政府机构及社会团体|商务住宅|道路附属设施|电影院";
	@Override
	protected void onResume() {
		super.onResume();
		if(UtilMethed.isNetWorkConnected(this)){
			 showNetWork.setVisibility(View.GONE);
			 // Restarts location only when nothing has been loaded yet, so returning to a filled
			 // list does not search again.
			 if(poiItems!=null && poiItems.size() == 0){
				 startLocation();
			 }
		}else{
			 showNetWork.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Any code other than 1000 is dropped with no message to the user.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) { // 搜索poi的结果
				// Each doPoiSearch replaces query, so a late response to an earlier query fails
				// this check and is ignored.
				if (result.getQuery().equals(query)) { // 是否是同一条
					poiResult = result;
					List<PoiItem> temp = poiResult.getPois();
					if (temp != null && temp.size() > 0) {
						footView.setVisibility(View.VISIBLE);
						poiItems.addAll(temp);
						loading.setVisibility(View.VISIBLE);
						load_more.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					} else {
						loading.setVisibility(View.VISIBLE);
						load_more.setVisibility(View.GONE);
						Tool.DisplayToast_Short(mContext, "最后一页了");
						// Example: after page 2 loads, a footer click sets currPage to 3; if page
						// 3 is empty it goes back to 2, so the next click asks for page 3 again.
						currPage--;
					}
				}
			}
		}
	}
	
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}
	
	private void doPoiSearch(String city,AMapLocation loc){
		// Every call builds a new query and PoiSearch with 10 items per page, limited to the city
		// and to a 500 m circle around loc; loc must not be null.
		query = new PoiSearch.Query("", key, city);
		query.setPageSize(10);
		query.setPageNum(currPage);
		poiSearch = new PoiSearch(mContext,query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(loc.getLatitude(), loc.getLongitude()), 500));
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	AMapLocationListener locationListener  = new AMapLocationListener() {
		
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// An error code of 0 means the fix succeeded; otherwise a toast is shown and the
			// client keeps trying at its interval.
			if(loc!=null && loc.getErrorCode()==0){
				mLoc = loc;
				city = loc.getCity();
				ELog.e(TAG,city+loc.getAddress());
				// The city comes from reverse geocoding, which needs setNeedAddress(true). If it
				// is empty, location keeps running and the next fix tries again.
				if(!TextUtils.isEmpty(city)){
					doPoiSearch(city, loc);
					// Stopping after the first search keeps later fixes from replacing query and
					// resetting the results.
					stopLocation();
				}
			}else{
				Tool.DisplayToast_Short(mContext, "定位失败");
			}
		}
	};
	
	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		locationClient.setLocationListener(locationListener);
	}
	
	/**
	 * Continuous mode (onceLocation false) repeats every 2000 ms until stopLocation, with a 10000
	 * ms network timeout.
	 */
	private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(10000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is static, so it applies to every AMapLocationClient in the process,
        // not only this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        return mOption;
    }
	
	private void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // After this, startLocation becomes a no-op because of its null check; stopLocation
            // has no such check.
            locationClient = null;
            locationOption = null;
        }
    }
	
	private void startLocation() {
        if(locationClient != null){
        	locationClient.startLocation();
        }
    }

    private void stopLocation() {
        locationClient.stopLocation();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyLocation();
		// The receiver is unregistered only if registerReceivers created it.
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	/**
	 * Displays poiItems by title and snippet; it reads the activity's list directly and copies
	 * nothing.
	 */
	class LocationAdapter extends BaseAdapter{
		private List<PoiItem> items;
		private Context ctxt;
		private LayoutInflater inflater;
		public LocationAdapter(List<PoiItem> items,Context ctxt) {
			super();
			this.items = items;
			this.ctxt = ctxt;
			this.inflater = LayoutInflater.from(ctxt);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position within poiItems, without the header offset.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LocationViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
			// row is first inflated.
			if(null == convertView){
				holder = new LocationViewHolder();
				convertView = inflater.inflate(R.layout.location_list_item,null);
				holder.addr = (TextView)convertView.findViewById(R.id.address);
				holder.addr_detail = (TextView)convertView.findViewById(R.id.address_detail);
				convertView.setTag(holder);
			}else{
				holder = (LocationViewHolder)convertView.getTag();
			}
			PoiItem item = items.get(position);
			holder.addr.setText(item.getTitle());
			holder.addr_detail.setText(item.getSnippet());
			return convertView;
		}
		class LocationViewHolder{
			TextView addr;
			TextView addr_detail;
		}
	}
	
	
	private void registerReceivers() {
		   receiver = new ConnectionReceiver();  
		   IntentFilter filter = new IntentFilter();  
		   filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		   registerReceiver(receiver, filter);  
		 }  
		 
		 /**
		  * Runs the same network check as onResume on every connectivity change, so a list that is
		  * still empty starts location once the network returns.
		  */
		 class ConnectionReceiver extends BroadcastReceiver{  
			 @Override  
		  public void onReceive(Context context, Intent intent) { 
			 ELog.e(TAG,intent.getAction());
			 if(UtilMethed.isNetWorkConnected(mContext)){
				 showNetWork.setVisibility(View.GONE);
				 if(poiItems!=null && poiItems.size() == 0){
					 startLocation(); 
				 }
			 }else{
				 showNetWork.setVisibility(View.VISIBLE);
			 }
		  } 
	  } 

}
