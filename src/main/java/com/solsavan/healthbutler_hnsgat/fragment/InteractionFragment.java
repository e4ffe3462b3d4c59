package com.solsavan.healthbutler_hnsgat.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.MainActivityB;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.DiscounTypeAdapter;
import com.solsavan.healthbutler_hnsgat.bean.FeeLocate;
import com.solsavan.healthbutler_hnsgat.bean.MarkerBean;
import com.solsavan.healthbutler_hnsgat.entity.DiscounType;
import com.solsavan.healthbutler_hnsgat.ui.ChatActivity;
import com.solsavan.healthbutler_hnsgat.ui.InteractionActivity;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.EaseUtil;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.Utils;
import com.solsavan.healthbutler_hnsgat.util.ViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.EaseImageView;
import widget.TelDialog;

public class InteractionFragment extends SimpleBaseFragment implements View.OnClickListener,
		LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
		PoiSearch.OnPoiSearchListener, AMap.OnMapLoadedListener,
        Inputtips.InputtipsListener,TextWatcher{

	private static final int MODE_NONE = 0;// 无
	private static final int MODE_CHAT = 1;// 聊天
	private static final int MODE_ADDR = 2;// 地址簿
	private static final int MODE_NOTICE = 3;// 公告
	private static final int MODE_DYNAMIC = 4;// 动态
	/**
	 * POI_MODE values (MODE_FRIEND, MODE_FEE, MODE_POI) are separate from the MODE_* values passed
	 * to loginHuanXin, even though some numbers coincide.
	 */
	private static final int MODE_POI = 2;
	private static final int MODE_FRIEND = 0;//附近好友
	private static final int MODE_FEE = 1;
	private static int MODE = MODE_NONE;
	/**
	 * This records which source last filled the list, so refresh and "下一页" re-query the same
	 * source.
	 */
	private static int POI_MODE = MODE_FRIEND;

    private static final int[] IMGS = new int[]{
            R.drawable.location_u1,R.drawable.location_u2,R.drawable.location_u3,R.drawable.location_u4,
            R.drawable.location_u5,R.drawable.location_u6,R.drawable.location_u7,R.drawable.location_u8,
            R.drawable.location_u9,R.drawable.location_u10};
    private static final int[] IMGSP = new int[]{
            R.drawable.location_1, R.drawable.location_2, R.drawable.location_3, R.drawable.location_4,
            R.drawable.location_5, R.drawable.location_6, R.drawable.location_7, R.drawable.location_8,
            R.drawable.location_9,R.drawable.location_10
    };

	private final String TAG = getClass().getSimpleName();

	/**
	 * This holds the last created fragment, set in onCreate.
	 */
	public static InteractionFragment instance;

	// 搜索框
	private AutoCompleteTextView search;
	private ImageView doSearch;
	private View clip;
	//功能列表
	private LinearLayout toogleLayout;
	// 布局
	private LinearLayout layout_buttom;// 下方
	private RelativeLayout layout_top;// 顶部

	private ImageView youhui;// 优惠
	private ImageView nearBy;// 附近好友
	private ImageView more;// toggle

	private TextView unRead_lt, unRead_gg, unRead_hy,unRead_dt;// 聊天未触及
	private RelativeLayout layout_lt, layout_gg, layout_hy,layout_dt;// 聊天列表

	private ImageButton locate; // 定位按钮

	private AMap aMap;
	private MapView mapView;
	private Marker mLTNMarker;
	private Bitmap btm;
	private String cityName;

	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// This is BTM_CHANGED, posted by addStartmark once the new avatar bitmap is
				// loaded. The flag is cleared before re-entering addStartmark, so the marker is
				// drawn instead of starting another load.
				case 18:
					btm = (Bitmap) msg.obj;
					AppContext.avatarChanged = false;
					addStartmark(mLatlng);
					break;

				default:
					break;
			}

		}
	};
	// 我的位置
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private LatLng mLatlng;
	private LatLng firstLatln;
	private EaseUtil easeUtil;
	private boolean isFirst = true;
	private View contentView;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;
	private boolean isParent = false;
	private DiscounType mDiscounType;
	private SwipeRefreshLayout refreshLayout;
	// poi
	private List<PoiItem> poiItems;
	private PoiResult poiResult;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private static final int BTM_CHANGED = 18;
	private LinearLayout listLayout;
	private ListView poiListView;
	private POIAdapter poiAdapter;
	private int currentPage = 0;
	private ImageView toogleList;
	private Marker oldMarker;
	private int oldIcon=-1;
	private View footView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//easemob
		easeUtil = EaseUtil.getInstance();
		if (!AppContext.huanxinLogined || !DemoHelper.getInstance().isLoggedIn()) {
			loginHuanXin(0);
		}
		easeUtil.initEaseUI(mContext);
		DemoHelper.getInstance().getGroup();
		DemoHelper.getInstance().getContentList();
		instance = this;
		btm = ViewFactory.getImageBtm(AppContext.getInstance().getAvatar());


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so the map and views are set up only
		// once. When the view is reused, the category list is fetched again only if it was never
		// filled.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_interaction, null);
			mapView = (MapView) contentView.findViewById(R.id.map_interact);
			mapView.onCreate(savedInstanceState);
			initView(contentView);
			setUpView(contentView);
		}else{
			if(discounTypeList ==null || discounTypeList.size() == 0){
				getData();
			}
		}
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

    /**
     * 初始化View
     */
	private void initView(View view) {
		search = (AutoCompleteTextView)view.findViewById(R.id.searchView);
		doSearch = (ImageView) view.findViewById(R.id.doSearch);
		clip =view.findViewById(R.id.clip);

		toogleLayout = (LinearLayout) view.findViewById(R.id.toogleLayout);

		layout_buttom = (LinearLayout) view.findViewById(R.id.layout_buttom);
		layout_top = (RelativeLayout) view.findViewById(R.id.layout_top);

		youhui = (ImageView) view.findViewById(R.id.youhui);
		nearBy = (ImageView) view.findViewById(R.id.fujin);
		more = (ImageView) view.findViewById(R.id.toggle);

		unRead_lt = (TextView) view.findViewById(R.id.unReadCount_lt);
		unRead_gg = (TextView) view.findViewById(R.id.unReadCount_gg);
		unRead_hy = (TextView) view.findViewById(R.id.unReadCount_hy);
		unRead_dt = (TextView) view.findViewById(R.id.unReadCount_dt);

		layout_lt = (RelativeLayout) view.findViewById(R.id.layout_lt);
		layout_gg = (RelativeLayout) view.findViewById(R.id.layout_gg);
		layout_hy = (RelativeLayout) view.findViewById(R.id.layout_hy);
		layout_dt = (RelativeLayout) view.findViewById(R.id.layout_dt);

		locate = (ImageButton) view.findViewById(R.id.locate);

		poiListView = (ListView) view.findViewById(R.id.poi_listView);
		footView = View.inflate(mContext, R.layout.ease_new_foot_item, null);
		TextView txt = (TextView) footView.findViewById(R.id.loading);
		txt.setText("下一页");
		listLayout = (LinearLayout) view.findViewById(R.id.listLayout);
		toogleList = (ImageView) view.findViewById(R.id.toogle_list);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefreshView);
		
	}

	/**
	 * 设置监听事件
	 */
	private void setUpView(View view) {
		search.addTextChangedListener(this);
		doSearch.setOnClickListener(this);
		more.setOnClickListener(this);
		youhui.setOnClickListener(this);
		nearBy.setOnClickListener(this);
		locate.setOnClickListener(this);

		layout_lt.setOnClickListener(this);
		layout_gg.setOnClickListener(this);
		layout_hy.setOnClickListener(this);
		layout_dt.setOnClickListener(this);

		poiListView.addFooterView(footView);
		poiAdapter = new POIAdapter(markers, mContext);
		poiAdapter.setCall(new OnCallClickListener() {
			@Override
			public void call(String tel) {
				TelDialog dialog = new TelDialog(mContext,tel);
				dialog.show();
			}
		});
		poiListView.setAdapter(poiAdapter);
		poiListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											final int position, long id) {

						poiAdapter.setIndex(position);
						poiAdapter.notifyDataSetChanged();
						// allMarkers is in the same order as markers and the adapter rows, because
						// addMarkers adds the options in list order.
						Marker marker = allMarkers.get(position);
						onMarkClick(marker);
						firstLatln=marker.getPosition();
						changeLocation(firstLatln);
					}
				});

		toogleList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This hides or shows the top bar, which leaves more room for the result list, and
				// swaps the arrow icon to match.
				if (layout_top.getVisibility()==View.VISIBLE) {
					layout_top.setVisibility(View.GONE);
					toogleList.setImageResource(R.drawable.btn_shrink);
				}else {
					layout_top.setVisibility(View.VISIBLE);
					toogleList.setImageResource(R.drawable.btn_expanded);
				}
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				switch (POI_MODE){
					case MODE_FRIEND:
						getFriendNearBy();
						break;
					case MODE_FEE:
						// Pull-to-refresh restarts paging. Fee pages start at 1 and POI pages
						// start at 0.
						currentPage = 1;
						getDiscountLocation(mDiscounType,isParent);
						break;
					case MODE_POI:
						currentPage = 0;
						searchPOI(search.getText().toString().trim());
						break;

				}

			}
		});

		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer advances the page before the request. Failure paths decrement
				// currentPage to undo this.
				currentPage ++;
				switch (POI_MODE){
					case MODE_FRIEND:
						getFriendNearBy();
						break;
					case MODE_FEE:
						getDiscountLocation(mDiscounType, isParent);
						break;
					case MODE_POI:
						searchPOI(search.getText().toString().trim());
						break;
				}
			}
		});
		// The list is created before getData, because parseGetData clears and fills it.
		discounTypeList =new ArrayList<>();
		getData();

		// When aMap already exists, the view is detached from its old parent so it can be returned
		// again from onCreateView.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		} else {
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
		}
	}

	private void getData(){
        RequestParams params = new RequestParams();
        params.put("type","InteractionAPI");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("action","GetDiscounTypeList");

        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parseGetData(new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
	}
	
	private List<DiscounType> discounTypeList;
	private void parseGetData(String result){
		Log.e(TAG, "result="+result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// "success" arrives as text and is parsed as a boolean. Anything other than "true"
			// (case-insensitive) shows the server message instead.
			if(Boolean.parseBoolean(jsonObject.optString("success"))){
				discounTypeList.clear();
				DiscounType[] discounTypes = JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString().trim(),DiscounType[].class);
				discounTypeList.addAll(Arrays.asList(discounTypes));
				updateWeight();
			}else{
				Tool.DisplayToast_Short(getActivity(),jsonObject.optString("msg"));
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 更新布局
	 */
	private void updateWeight() {

		// Only entries with a null PCODE get a button. Entries with a PCODE appear only inside
		// their parent's dropdown.
		if(discounTypeList.size() > 0){
			for(int i=0;i<discounTypeList.size();i++){
				final DiscounType discounType = discounTypeList.get(i);
				if(discounType.getPCODE() == null){
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_discoun_type, null);
					ImageView img_discoun_type = (ImageView) view.findViewById(R.id.img_discoun_type);
					final ListView  listView_discoun = (ListView) view.findViewById(R.id.listView_discoun);

					final List<DiscounType> tempDiscounTypes = getTempDiscountTypes(discounType);
					Tool.displayImage(getActivity(), discounType.getIMGURL(), img_discoun_type);
					// The tag holds the category, and hideChildListView uses it to recognise which
					// dropdown belongs to which button.
					view.setTag(discounType);
					// Each button is inserted at index 0, so buttons appear in reverse order and
					// before any children already in toogleLayout.
					toogleLayout.addView(view, 0);
					
					DiscounTypeAdapter typeAdapter = new DiscounTypeAdapter(getActivity(), tempDiscounTypes);
					listView_discoun.setAdapter(typeAdapter);
					img_discoun_type.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideChildListView(discounType);
							// A category without subcategories does nothing on tap, apart from
							// closing the other dropdowns.
							if(tempDiscounTypes.size()>0) {
								if (listView_discoun.getVisibility() == View.GONE) {
									listView_discoun.setVisibility(View.VISIBLE);
									// Opening a dropdown also loads that parent's locations.
									// mDiscounType and isParent are kept so refresh and paging
									// repeat the same query.
									currentPage = 1;
									getDiscountLocation(discounType, true);
									mDiscounType = discounType;
									isParent = true;
								} else {
									listView_discoun.setVisibility(View.GONE);
								}
							}

						}
					});
					
					listView_discoun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							currentPage = 1;
							getDiscountLocation(tempDiscounTypes.get(position),false);
							mDiscounType = tempDiscounTypes.get(position);
							isParent = false;
						}
					});
				}
			}
		}
	}

	/**
	 * 隐藏子列表布局
	 * @param discounType 点击的类别
	 */
	private void hideChildListView(DiscounType discounType){
		// With a null argument every dropdown is hidden. Otherwise all but the tapped category's
		// dropdown are hidden, and it is left as it was.
		int childSize = toogleLayout.getChildCount();
		for(int i=0;i<childSize;i++){
			 View view = toogleLayout.getChildAt(i);
			 DiscounType type = (DiscounType) view.getTag();
			ListView listView = (ListView) view.findViewById(R.id.listView_discoun);
			if(discounType != null){
				if(!type.equals(discounType)){
					listView.setVisibility(View.GONE);
				}
			}else{
				listView.setVisibility(View.GONE);
			}
		}
	}
	
	private ArrayList<MarkerBean> markers = new ArrayList<MarkerBean>();

	/**
	 * 获取发卡点
	 */
	private void getDiscountLocation(DiscounType discounType,boolean isPrennt){
		// Both the fee list and the friend list need a location fix. Without one a toast is shown
		// and no request is made.
		if(mLatlng ==null){
			Tool.DisplayToast_Short(mContext, "当前定位失败,请检查网络后再试");
		}else{
			footView.setVisibility(View.VISIBLE);
			POI_MODE = MODE_FEE;
			RequestParams params = new RequestParams();
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("type", "InteractionAPI");
			params.put("action", "GetDiscountList");
			params.put("fjd", String.valueOf(mLatlng.longitude));
			params.put("fwd", String.valueOf(mLatlng.latitude));
			params.put("pagesize", "10");
			// The fee list's pages start at 1, so 0 or a rolled-back negative page is sent as 1.
			params.put("curpage", currentPage < 1 ? "1":""+currentPage);
			//是否是父类处理
			params.put("fcode", isPrennt ? "": discounType.getCODE());
			params.put("ftype", isPrennt ? discounType.getCODE():"");
			params.put("fkey", "");
			// dialog is dismissed in both callbacks below.
			dialog.show();
			HttpUtil.get1(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dialog.dismiss();
					refreshLayout.setRefreshing(false);
					parseGetDiscountLocation(new String(responseBody));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dialog.dismiss();
					refreshLayout.setRefreshing(false);
					// The page counter is rolled back, so the next footer tap asks for the same
					// page again.
					currentPage -- ;
				}
			});
		}
	}
	
	private void parseGetDiscountLocation(String result){
		Log.e(TAG, "DiscountLocation="+result);

		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if(Boolean.parseBoolean(jsonObject.optString("success"))){
				FeeLocate[] feeLocates = JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString().trim(),FeeLocate[].class);
				// Each page replaces the markers instead of appending to them. The adapter shares
				// this list, so it shows only the current page.
				markers.clear();
				for(int i =0;i< feeLocates.length;i++){
					MarkerBean bean = new MarkerBean();
					bean.setTitle(feeLocates[i].getFNAME());
					bean.setSpnnit(feeLocates[i].getFADDRESS());
					bean.setPhone(feeLocates[i].getFLINKPHONE());
					bean.setFwd(feeLocates[i].getFLATITUDE());
					bean.setFjd(feeLocates[i].getFLONGITUDE());
					bean.setType(0);
					markers.add(bean);
				}
				Log.e(TAG, "addMarkers");
				addMarkers(markers);
			}else{
				// A failed response or unparsable JSON rolls back the page increment done by the
				// footer.
				currentPage --;
				Tool.DisplayToast_Short(getActivity(),jsonObject.optString("msg"));
			}
		} catch (JSONException e1) {
			currentPage --;
			e1.printStackTrace();
		}catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	 
	
	/**
	 * 根据大类获取小类
	 */
	private List<DiscounType> getTempDiscountTypes(DiscounType discounType){
		
		List<DiscounType> tempDiscounTypes = new ArrayList<>();
		for(int i=0;i<discounTypeList.size();i++){
			DiscounType tempDiscounType = discounTypeList.get(i);
			// Subcategories are the entries whose PCODE equals the parent's CODE, kept in server
			// order. Entries with a null PCODE never match.
			if(tempDiscounType.getPCODE() != null &&tempDiscounType.getPCODE().equals(discounType.getCODE())){
				tempDiscounTypes.add(tempDiscounType);
			}
		}
		return tempDiscounTypes;
		
	}



	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Fully transparent stroke and fill hide the accuracy circle around the user's location.
		MyLocationStyle myStyle = new MyLocationStyle();
		myStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationStyle(myStyle);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，默认是false
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		// This is a single fix that moves the view to the user. Repeated updates come from the
		// client set up in activate.
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 搜索
		case R.id.doSearch:
			String searchContent = search.getText().toString().trim();
			// A blank search is ignored. Otherwise the term is saved on the server and searched
			// locally.
			if(!TextUtils.isEmpty(searchContent)) {
				currentPage = 0;
				updateSearchAddress(searchContent);
				searchPOI(searchContent);
			}
			break;
		// 回复初始路径
		case R.id.locate:
			ELog.e(TAG, "getLocatoin");
			getLocatoin();
			break;
		// 显示/隐藏附近好友
		case R.id.fujin:
			// An open bottom menu is collapsed before the friend list loads.
			if (layout_buttom.getVisibility() == View.VISIBLE) {
				toggleLayout();
			}
			getFriendNearBy();
			break;
		// 显示隐藏控件
		case R.id.toggle:
			toggleLayout();
			break;
		// 点击聊天
		case R.id.layout_lt:
			Tool.statisticsCollection("7.10", null);
			if (!AppContext.huanxinLogined) {
				loginHuanXin(MODE_CHAT);
			} else {
				Intent intent_chat = new Intent(getActivity(), InteractionActivity.class);
				intent_chat.putExtra("index", 0);
				mContext.startActivity(intent_chat);
			}
			break;
		// 点击通告
		case R.id.layout_gg:
			Tool.statisticsCollection("7.20", null);
			if (!AppContext.huanxinLogined) {
				loginHuanXin(MODE_NOTICE);
			} else {
				Intent intent_notice = new Intent(getActivity(), InteractionActivity.class);
				intent_notice.putExtra("index", 1);
				mContext.startActivity(intent_notice);
			}
			break;
		// 点击好友
		case R.id.layout_hy:
			Tool.statisticsCollection("7.30", null);
			if (!AppContext.huanxinLogined) {
				loginHuanXin(MODE_ADDR);
			} else {
				Intent intent_friend = new Intent(getActivity(), InteractionActivity.class);
				intent_friend.putExtra("index", 2);
				mContext.startActivity(intent_friend);
			}
			break;
		// 点击动态
		case R.id.layout_dt:
			Tool.statisticsCollection("7.40", null);
			if (!AppContext.huanxinLogined) {
				loginHuanXin(MODE_DYNAMIC);
			} else {
				Intent intent_dynamic = new Intent(getActivity(), InteractionActivity.class);
				intent_dynamic.putExtra("index", 3);
				mContext.startActivity(intent_dynamic);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 进行关键字POI搜索
	 * @param key
	 */
	private void searchPOI(String key) {
		POI_MODE = MODE_POI;
		// Results are limited to the city from the last successful location fix. Before any fix
		// cityName is null.
		query = new PoiSearch.Query(key, "",cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
		query.setPageSize(10);
		// AMap POI pages here start at 0, so a rolled-back negative page is clamped to 0.
		query.setPageNum(currentPage < 0 ? 0:currentPage);// 设置查询当前页
		poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 更新搜索地址
	 */
	private void updateSearchAddress(String searchContent) {
		RequestParams params = new RequestParams();
		params.put("type", "InteractionAPI");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("action", "SetMapSearch");
		params.put("fcontent", searchContent);
		HttpUtil.post1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e(TAG, "保存搜索结果="+new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 获取坐标附近好友位置
	 */
	private void getFriendNearBy() {
		POI_MODE = MODE_FRIEND;
		footView.setVisibility(View.GONE);
		if (mLatlng == null) {
			// When there is no location fix, the first-load flag is dropped, so a later successful
			// load opens the result list.
			firstShowFriend = false;
			Tool.DisplayToast_Short(mContext, "定位失败,请检查您的网络设置!");
		} else {
			RequestParams params = new RequestParams();
			params.put("type", "InteractionAPI");
			params.put("action", "GetFriendLocationList");
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("fwd", mLatlng.latitude);
			params.put("fjd", mLatlng.longitude);
			HttpUtil.get1(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					refreshLayout.setRefreshing(false);
					// The current-position marker is redrawn before parsing. addMarkers clears the
					// map and redraws it again.
					addStartmark(mLatlng);
					String result = new String(responseBody);
					ELog.e(TAG, result);
					try {
						JSONObject object = new JSONObject(result);
						if (getResultState(object)) {
							markers.clear();
							JSONArray array = object.getJSONArray("Data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonItem = array.getJSONObject(i);
								jsonItem.optString("Fpersonid");
								String Fcode = jsonItem.optString("Fcode");
								String Fname = jsonItem.optString("Fname");
								String Fcompname = jsonItem.optString("Fcompname");

								String Fphone = jsonItem.optString("Fphone");
								double Fjd = jsonItem.optDouble("Fjd");
								double Fwd = jsonItem.optDouble("Fwd");
								jsonItem.optString("Fimg");
								String Fuid = jsonItem.optString("Fuid");
								String Fimgurl = jsonItem.optString("Fimgurl");
								MarkerBean bean = new MarkerBean();
								bean.setType(1);
								bean.setTitle(Fname);
								bean.setSpnnit(Fcompname);
								bean.setPhone(Fphone);
								bean.setAvatar(Fimgurl);
								bean.setFuid(Fuid);
								bean.setJh(Fcode);
								bean.setFwd(Fwd);
								bean.setFjd(Fjd);
								markers.add(bean);
							}
							addMarkers(markers);
						} else {
							Tool.DisplayToast_Short(mContext, "附近好友列表获取失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}
			});
		}

	}

	private ArrayList<Marker> allMarkers;

	private void chat(String username) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("userId", username);
		mContext.startActivity(intent);
	}

	/**
	 * 重新定位
	 */
	private void getLocatoin() {
		// The zoom is reset to 15 before recentering, so the view matches the start-up framing.
		if (mLatlng != null) {
			CameraUpdate cu = CameraUpdateFactory.changeLatLng(mLatlng);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			aMap.moveCamera(cu);
		}
	}


    /**
     * 改变定位
     */
	private void changeLocation(LatLng ltn) {
		if (ltn != null) {
			CameraUpdate cu = CameraUpdateFactory.changeLatLng(ltn);
			aMap.moveCamera(cu);
			Log.e(TAG, "changeLocation");

		}
	}

	private void toggleLayout() {
		// Opening the bottom menu closes every category dropdown and the result list, so only one
		// panel shows at a time.
		if (layout_buttom.getVisibility() == View.VISIBLE) {
			layout_buttom.setVisibility(View.GONE);
			more.setImageResource(R.drawable.new_zk);
		} else {
			// 隐藏所有子布局
			hideChildListView(null);
			layout_buttom.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			more.setImageResource(R.drawable.new_sx);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// This re-registers the listener and restarts updates that onStop paused.
		activate(mListener);
		if (mlocationClient != null) {
			mlocationClient.startLocation();
		}
		// Chat login is retried on every resume while either the app flag or the SDK reports
		// logged out. Mode 0 opens no screen afterwards.
		if (!AppContext.huanxinLogined || !DemoHelper.getInstance().isLoggedIn()) {
			loginHuanXin(0);
		}
		easeUtil.updateUnreadLabel(unRead_lt);
		easeUtil.updateUnreadAddressLable(unRead_hy);

		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.pushActivity(getActivity());
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		// Every screen entry is recorded under statistics id "7.0".
		first = false;
		Tool.statisticsCollection("7.0", null);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// amap
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		deactivate();

		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		DemoHelper sdkHelper = DemoHelper.getInstance();
		sdkHelper.popActivity(getActivity());
		// Pending BTM_CHANGED messages are dropped, so the handler does not touch the map after it
		// is destroyed.
		uiHandler.removeCallbacksAndMessages(null);

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Fixes are ignored while no listener is set, for example after deactivate.
		if (mListener != null) {
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
				mLatlng = Utils.getLocationLatLng(aMapLocation);
				cityName = aMapLocation.getCity();
				addStartmark(mLatlng);
				// The camera follows the user only on the first fix, so later fixes do not move a
				// view the user has panned.
				if (isFirst) {
					CameraUpdate cu = CameraUpdateFactory.changeLatLng(mLatlng);
					aMap.moveCamera(cu);
					isFirst = false;
				}
				Log.e(TAG, aMapLocation.getAddress());
			} else {
				String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}

	}

	/**
	 * The location client is created only once. Later calls, such as the one in onResume, only
	 * replace the listener.
	 */
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		mListener = onLocationChangedListener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getActivity());
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mLocationOption.setInterval(10000);
			mlocationClient.setLocationOption(mLocationOption);

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onMapLoaded() {
		ELog.e(TAG, "onMapLoaded");
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private static class POIHolder {
		TextView poi_addr_name;
		TextView poi_phone;
		TextView poi_name_addr;
		TextView poi_call;
		TextView poi_jh;
		TextView poi_navigation;
		ImageView poi_avatar;
		TextView poi_chat;
	}

	/**
	 * 登陆环信，成功后按mode跳转
	 * 
	 * @param mode
	 */
	private void loginHuanXin(final int mode) {
		final String chatUid = AppContext.getInstance().getChatUid();
		final String chatToken = AppContext.getInstance().getChatToken();
		// Login is attempted only when both the chat user id and token exist. Otherwise "互动用户不存在"
		// is shown.
		if (!TextUtils.isEmpty(chatUid) && !TextUtils.isEmpty(chatToken)) {
			ELog.e(TAG, chatUid);
			EMClient.getInstance().login(chatUid, chatToken, new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							AppContext.huanxinLogined = true;
							EaseUser user = EaseUserUtils.getUserInfo(chatUid);
							ELog.e(TAG, "--nick in easeclient--" + user.getNick());
							ELog.e(TAG, "--nick in APPContext--" + AppContext.currentUserNick);
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Tool.DisplayToast_Short(mContext, "互动组件加载完成");
										initEaseUI();
										// After login, the screen the user tapped is opened. The
										// chat, notice, address and dynamic modes map to tab index
										// 0, 1, 2 and 3.
										switch (mode) {
											case MODE_CHAT:
												Intent intent_chat = new Intent(getActivity(),
														InteractionActivity.class);
												intent_chat.putExtra("index", 0);
												mContext.startActivity(intent_chat);
												break;
											case MODE_NOTICE:
												Intent intent_notice = new Intent(getActivity(),
														InteractionActivity.class);
												intent_notice.putExtra("index", 1);
												mContext.startActivity(intent_notice);
												break;
											case MODE_ADDR:
												Intent intent_friend = new Intent(getActivity(),
														InteractionActivity.class);
												intent_friend.putExtra("index", 2);
												mContext.startActivity(intent_friend);
												break;
											case MODE_DYNAMIC:
												Intent intent_dynamic = new Intent(getActivity(),
														InteractionActivity.class);
												intent_dynamic.putExtra("index", 3);
												mContext.startActivity(intent_dynamic);
												break;

											default:
												break;
										}
									}
								});
							} else {

								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										Tool.DisplayToast_Short(mContext,
												"初始化失败");

									}
								});

							}

						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(final int code, final String error) {

							// Error toasts are shown only while the fragment is attached to an
							// activity.
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Tool.DisplayToast_Short(mContext,
												"登录失败" + error);

									}
								});
							}
						}
					});
		} else {
			Tool.DisplayToast_Short(getActivity(), "互动用户不存在");
		}
	}

	/**
	 * 注册联系人和群组变化的广播
	 */
	private void initEaseUI() {
		registerBroadcastReceiver();
	}

	/**
	 * Contact and group change broadcasts refresh the chat and friend unread badges.
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		intentFilter.addAction("action_group_changed");
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				easeUtil.updateUnreadLabel(unRead_lt);
				easeUtil.updateUnreadAddressLable(unRead_hy);

			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}


	public void refreshUIWithMessage() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					easeUtil.updateUnreadLabel(unRead_lt);
					((MainActivityB) getActivity()).upDateEaseUnread();
				}
			});
		}
	}

	private boolean first = true;
	EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// notify new message
			for (EMMessage message : messages) {
				// A notification is raised only when no chat screen exists or it is not in the
				// foreground.
				if (ChatActivity.activityInstance == null) {
					DemoHelper.getInstance().getNotifier().onNewMsg(message);
				} else if (!ChatActivity.resume) {
					DemoHelper.getInstance().getNotifier().onNewMsg(message);
				}
			}
			ELog.e(TAG, "comming new Message");
			refreshUIWithMessage();

		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			refreshUIWithMessage();

		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {

		}
	};
	private boolean firstShowFriend = true;

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		// The suggestions replace the search box's dropdown with the tip names, in the order
		// returned.
		if (rCode==1000) {
			List<String> listString=new ArrayList<String>();
			for (int i=0;i<tipList.size();i++){
				listString.add(tipList.get(i).getName());
			}
			ArrayAdapter<String> aAdapter=new ArrayAdapter<String>(mContext.getApplicationContext(),
					R.layout.route_inputs, listString);
			search.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		}else{
			Tool.DisplayToast_Short(mContext, "获取失败");
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String newText = s.toString().trim();
		// Every non-blank edit fires a new asynchronous tip request for the current city.
		if (!TextUtils.isEmpty(newText)) {
			InputtipsQuery inputquery = new InputtipsQuery(newText, cityName);
			Inputtips inputTips = new Inputtips(mContext, inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {

		// 1000 is the AMap success code, which onGetInputtips checks as well.
		if (rCode == 1000) {
			refreshLayout.setRefreshing(false);
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Only the result of the latest query is used. Responses from earlier searches
				// that arrive late are dropped.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得当前页的poiitem数据
					if (poiItems != null && poiItems.size() > 0) {
						aMap.clear();
						markers.clear();
						for(PoiItem item:poiItems){
							MarkerBean bean = new MarkerBean();
							bean.setTitle(item.getTitle());
							bean.setSpnnit(item.getSnippet());
							bean.setPhone(item.getTel());
							bean.setFwd(item.getLatLonPoint().getLatitude());
							bean.setFjd(item.getLatLonPoint().getLongitude());
							bean.setType(0);
							markers.add(bean);
						}
						addMarkers(markers);
					}else {
						// An empty page undoes the footer's page increment, and the previous
						// markers stay on the map.
						currentPage --;
						Tool.DisplayToast_Short(mContext, "没有搜索结果!");
					}
				}
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem result, int rCode) {

	}

	/**
	 * This builds a single toast listing each suggested city's name, area code and adcode, one per
	 * line.
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		Tool.DisplayToast_Short(mContext, infomation);

	}

	private int index = 0;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Clicks on the "当前位置" marker are ignored. Any other marker opens the result list and
		// collapses the bottom menu.
		if (TextUtils.isEmpty(marker.getTitle()) || !marker.getTitle().equals("当前位置")) {
			if (listLayout.getVisibility() == View.GONE) {
				listLayout.setVisibility(View.VISIBLE);
			}
			if (layout_buttom.getVisibility() == View.VISIBLE) {
				layout_buttom.setVisibility(View.GONE);
				more.setImageResource(R.drawable.new_sx);
			}
			MarkerBean bean = markers.get(index);
			if (bean.getType() != 1) {
				Log.e(TAG, "getPeriod-->" + marker.getPeriod());
				// Each marker's period was set to its list position plus 10 in addMarkers, so
				// subtracting 10 recovers the position in markers, in the list view and in
				// IMGS/IMGSP. For example, period 13 gives row 3.
				int index = marker.getPeriod()-10;
				// oldIcon is -1 right after addMarkers, meaning no marker is highlighted yet.
				// Otherwise the previously highlighted marker first gets its plain IMGS icon back,
				// so only one marker shows the IMGSP icon at a time.
				if (oldIcon == -1){
					oldMarker = marker;
					oldIcon = index;
				}else {
					oldMarker.setIcon(BitmapDescriptorFactory.fromResource(IMGS[oldIcon]));
					oldMarker = marker;
					oldIcon = index;
				}
				poiListView.setSelection(index);
				poiListView.smoothScrollToPosition(index);
				poiAdapter.setIndex(index);
				poiAdapter.notifyDataSetChanged();
				marker.setIcon(BitmapDescriptorFactory.fromResource(IMGSP[index]));
			}
		}
		// Returning false lets the map apply its default marker-click handling after this one.
		return false;
	}

	/**
	 * This runs when a list row is tapped. It swaps marker icons the same way onMarkerClick does,
	 * but leaves the list selection to the caller.
	 */
	public void onMarkClick(Marker marker) {
		MarkerBean bean = markers.get(index);
		if (bean.getType() != 1) {
			int index = marker.getPeriod() - 10;
			if (oldIcon == -1) {
				oldMarker = marker;
				oldIcon = index;
			} else {
				oldMarker.setIcon(BitmapDescriptorFactory.fromResource(IMGS[oldIcon]));
				oldMarker = marker;
				oldIcon = index;
			}
			marker.setIcon(BitmapDescriptorFactory.fromResource(IMGSP[index]));
		}
	}

	/**
	 * 添加覆盖物
	 * 
	 * @param markers
	 */
	private void addMarkers(ArrayList<MarkerBean> markers) {
		// The map's markers are about to be replaced, so any remembered highlighted marker no
		// longer applies.
		oldIcon = -1;
		// An empty result clears the map, restores only the current-position marker and recenters
		// the camera on it.
		if (markers == null || markers.size() == 0) {
			firstShowFriend = false;
			Tool.DisplayToast_Short(mContext, "暂无信息");
			listLayout.setVisibility(View.GONE);
			aMap.clear();
			addStartmark(mLatlng);
			getLocatoin();
		} else {
			ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
			for (int i = 0; i < markers.size(); i++) {
				MarkerBean item = markers.get(i);
				MarkerOptions option = new MarkerOptions();
				option.position(new LatLng(item.getFwd(), item.getFjd()));
				// The period stores the list position, offset by 10, so click handlers can map a
				// marker back to its row. The first marker gets 10, the fifth gets 14.
				option.period(i + 10);
				option.title(item.getTitle());
				if (item.getType() == 1) {
					Bitmap btm = ViewFactory.getImageBtm(item.getAvatar());
					BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
							.fromBitmap(btm);
					option.icon(bitmapDescriptor);
				} else {
					// Non-friend markers get a numbered drawable by position. IMGS has 10 entries,
					// which matches the page size of 10 requested from both the fee list and the
					// POI search.
					option.icon(BitmapDescriptorFactory
							.fromResource(IMGS[i]));
				}
				markerOptionlst.add(option);
			}
			// The map is cleared before the new batch is added, which also removes the
			// current-position marker. addStartmark therefore has to run after addMarkers to put
			// it back.
			aMap.clear();
			allMarkers = aMap.addMarkers(markerOptionlst, true);
			addStartmark(mLatlng);
			// 刷新listView位置
			poiListView.smoothScrollToPosition(0); // 刷新当前item到第一个位
			poiAdapter.setIndex(0);
			poiAdapter.notifyDataSetChanged();

			// The first successful load leaves the result list closed and only clears the flag.
			// Later loads hide the bottom menu and open the list.
			if (firstShowFriend) {
				firstShowFriend = false;
			} else {
				layout_buttom.setVisibility(View.GONE);
				more.setImageResource(R.drawable.new_sx);
				listLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 添加起位置
	 * 
	 * @param ll
	 */
	private synchronized void addStartmark(LatLng ll) {
		// Only one current-position marker exists at a time. The previous one is destroyed before
		// a new one is built.
		if (mLTNMarker != null) {
			mLTNMarker.destroy();
		}
		// When the avatar has changed, the bitmap is loaded on a worker thread and handed to
		// uiHandler as BTM_CHANGED. The handler stores it, clears the flag and calls this method
		// again, and that second call takes the else branch and adds the marker.
		if (AppContext.avatarChanged) {
			new Thread(new Runnable() {
				public void run() {
					Bitmap btm = ViewFactory.getImageBtm(AppContext
							.getInstance().getAvatar());
					Message msg = Message.obtain();
					msg.what = BTM_CHANGED;
					msg.obj = btm;
					uiHandler.sendMessage(msg);

				}
			}).start();
		} else {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(ll);
			// onMarkerClick recognises the current-position marker by this exact title and ignores
			// clicks on it.
			markerOptions.title("当前位置");
			markerOptions.visible(true);
			EaseImageView img = new EaseImageView(getActivity());
			img.setImageBitmap(btm);
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(img);
			markerOptions.icon(bitmapDescriptor);
			mLTNMarker = aMap.addMarker(markerOptions);
		}
	}
	
	public interface OnCallClickListener {
		public void call(String tel);
	}

	/**
	 * The adapter shares the fragment's markers list, so every clear and refill of markers changes
	 * what it shows after notifyDataSetChanged.
	 */
	public class POIAdapter extends BaseAdapter {
		private List<MarkerBean> items;
		private LayoutInflater inflater;
		private Context ctxt;
		private int index;
		private OnCallClickListener call;

		public void setCall(OnCallClickListener call) {
			this.call = call;
		}

		public POIAdapter(ArrayList<MarkerBean> markers,Context ctxt) {
			this.items = markers;
			this.ctxt = ctxt;
			this.inflater = LayoutInflater.from(ctxt);
			Log.e(TAG, "POIAdapter");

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			POIHolder holder = null;
			if (convertView == null) {
				holder = new POIHolder();
				convertView = inflater.inflate(R.layout.poi_list_item, null);
				holder.poi_addr_name = (TextView) convertView
						.findViewById(R.id.poi_addr_name);// poi名称
				holder.poi_phone = (TextView) convertView
						.findViewById(R.id.poi_phone);// poi电话
				holder.poi_name_addr = (TextView) convertView
						.findViewById(R.id.poi_name_addr);// poi地址
				holder.poi_call = (TextView) convertView
						.findViewById(R.id.poi_call);// poi拨打电话
				holder.poi_navigation = (TextView) convertView
						.findViewById(R.id.poi_navigation);// poi导航
				holder.poi_jh = (TextView) convertView.findViewById(R.id.poi_jh);// poi
																				// jh
				holder.poi_avatar = (ImageView) convertView
						.findViewById(R.id.poi_avatar);// poi头像
				holder.poi_chat = (TextView) convertView//聊天
						.findViewById(R.id.poi_chat);
				convertView.setTag(holder);
			} else {
				holder = (POIHolder) convertView.getTag();
			}

			// The row at the adapter's index is shaded to mark the marker that is currently
			// selected.
			if (position == index) {
				convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			}

			final MarkerBean item = items.get(position);

			holder.poi_addr_name.setText(item.getTitle());
			holder.poi_name_addr.setText(item.getSpnnit());
			String tel = item.getPhone();
			Log.e(TAG, "" + tel);
			if (TextUtils.isEmpty(tel)) {
				holder.poi_phone.setVisibility(View.GONE);
				holder.poi_call.setVisibility(View.GONE);
			} else {
				holder.poi_phone.setVisibility(View.VISIBLE);
				holder.poi_call.setVisibility(View.VISIBLE);
				// Several numbers separated by ';' are shown one per line. The trailing newline is
				// removed, so "a;b" is displayed as "a\nb".
				if (tel.contains(";")) {
					StringBuilder builder = new StringBuilder();
					String[] tels = tel.split(";");
					for (int i = 0; i < tels.length; i++) {
						builder.append(tels[i]);
						builder.append("\n");
					}
					builder.deleteCharAt(builder.length() - 1);
					tel = builder.toString();
				}

				holder.poi_phone.setText(tel);
				holder.poi_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The call button passes the raw stored phone string, with its ';'
						// separators, not the text shown in the row.
						call.call(item.getPhone());
					}
				});
			}

			String jh = item.getJh();
			if (TextUtils.isEmpty(jh)) {
				holder.poi_jh.setVisibility(View.GONE);
			} else {
				holder.poi_jh.setVisibility(View.VISIBLE);
				holder.poi_jh.setText(jh);
			}
			String avatar = item.getAvatar();
			if (TextUtils.isEmpty(avatar)) {
				holder.poi_avatar.setVisibility(View.GONE);
			} else {
				holder.poi_avatar.setVisibility(View.VISIBLE);
				Tool.displayImage(ctxt, item.getAvatar(), holder.poi_avatar);
			}
			// Type 1 rows are nearby friends and offer chat. Other rows are places and offer
			// navigation by address.
			if (item.getType() == 1) {
				holder.poi_chat.setVisibility(View.VISIBLE);
				holder.poi_navigation.setVisibility(View.GONE);
				holder.poi_chat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						chat(item.getFuid());
					}
				});
			} else {
				holder.poi_chat.setVisibility(View.GONE);
				holder.poi_navigation.setVisibility(View.VISIBLE);
				holder.poi_navigation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The address is passed as a geo: query, so any installed map app can
						// resolve it.
						Uri uri = Uri.parse("geo:?q=" + item.getSpnnit());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(it);
					}
				});

			}
			return convertView;
		}

		public void setIndex(int index) {
			this.index = index;
		}

	}

}
