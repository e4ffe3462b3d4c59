/*
 * Shows one report's detail, fetched from the server by the id passed in the launching Intent,
 * across two tabs. The first tab lists abnormal indicators with a conclusion and a suggestion; the
 * second holds the full detail grouped by section. onCreate looks up the views, then
 * ask_reportInfo posts the request on an AsyncTask; on success onPostExecute fills both tabs
 * through addTjzj and addBgxq, and then initKxdh binds the section-name grid built from kxdhData.
 * A grid position, a section header's view id and its kxdhData index all share one number, which
 * lets a grid tap scroll the detail view to that section. The grid overlay kxdh_layout is toggled
 * by the detail tab button and is hidden by other clicks or vertical drags, with the content's top
 * padding changed to match.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpPostServer;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.MyGridView;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings for calls such as Resources.getDrawable(int) and AsyncTask used
 * below.
 */
@SuppressWarnings("deprecation")
public class ReportInfo_Ay extends BaseActivity {
	private LinearLayout back_layout, duiBi_layout, tjzjMenu_layout, bgxqMenu_layout;
	private TextView title_tv, tjzj_tv, bgxq_tv;
	private View tjzj_v, bgxq_v;
	private ImageView arr_down;
	private ScrollView tjzj_sv, bgxq_sv;
	private LinearLayout tjzj_layout, bgxqContent_layout;
	private RelativeLayout bgxq_layout, kxdh_layout;
	/**
	 * Holds one map per detail section, keyed "kxmc" to the section name, in the order addBgxq
	 * reads them; index i matches grid position i and the header view whose id is i.
	 */
	private List<Map<String, Object>> kxdhData = new ArrayList<Map<String, Object>>();
	private MyGridView gridView;
	private WaitingDialog waitingDialog;
	private ReLoginDialog reLoginDialog;
	/**
	 * yc_icon is drawn left of an indicator name to mark it abnormal.
	 */
	private Drawable yc_icon, arr_up_icon, arr_down_icon;
	private LayoutInflater inflater;
	/**
	 * Both come from Intent extras; reportId is sent to the server as "fcjid" and reportName
	 * becomes the title.
	 */
	private String reportId, reportName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportinfo_ay);
		inflater = LayoutInflater.from(this);
		reportId = getIntent().getStringExtra("reportId");
		reportName = getIntent().getStringExtra("reportName");
		// initView must run before the request, because ask_reportInfo shows waitingDialog and the
		// result handlers fill views that are created or looked up there.
		initView();
		ask_reportInfo(reportId);
		// A weak reference to this activity is handed to AppContext here and another is passed to
		// removeTask in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	public void setGui() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public void init() {
		
	}
	private void initView(){
		back_layout = (LinearLayout)findViewById(R.id.back_layout);
		back_layout.setOnClickListener(onClick);
		title_tv = (TextView)findViewById(R.id.title_tv);
		title_tv.setText(reportName);
		duiBi_layout = (LinearLayout)findViewById(R.id.duiBi_layout);
		duiBi_layout.setOnClickListener(onClick);
		tjzjMenu_layout = (LinearLayout)findViewById(R.id.tjzjMenu_layout);
		tjzjMenu_layout.setOnClickListener(onClick);
		tjzj_tv = (TextView)findViewById(R.id.tjzj_tv);
		tjzj_v = findViewById(R.id.tjzj_v);
		bgxqMenu_layout = (LinearLayout)findViewById(R.id.bgxqMenu_layout);
		bgxqMenu_layout.setOnClickListener(onClick);
		bgxq_tv = (TextView)findViewById(R.id.bgxq_tv);
		arr_down = (ImageView)findViewById(R.id.add_down);
		bgxq_v = findViewById(R.id.bgxq_v);
		// The dialog cannot be cancelled by touch or back, so it stays up until onPostExecute
		// dismisses it.
		waitingDialog = new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("正在加载...");
		tjzj_sv = (ScrollView)findViewById(R.id.tjzj_sv);
		tjzj_layout = (LinearLayout)findViewById(R.id.tjzj_layout);
		bgxq_layout = (RelativeLayout)findViewById(R.id.bgxq_layout);
		bgxq_sv = (ScrollView)findViewById(R.id.bgxq_sv);
		// Drags on the detail scroll view are watched so they can close the section overlay.
		bgxq_sv.setOnTouchListener(onTouchLis);
		bgxqContent_layout = (LinearLayout)findViewById(R.id.bgxqContent_layout);
		kxdh_layout = (RelativeLayout)findViewById(R.id.kxdh_layout);
		gridView = (MyGridView)findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.GRAY));
		Resources res = this.getResources();
		yc_icon = res.getDrawable(R.drawable.syi);
		arr_up_icon = res.getDrawable(R.drawable.jb_arr_u);
	}
	
	private void initKxdh(){
		// Each grid cell shows the "kxmc" value of one kxdhData map in R.id.textView; on failure
		// kxdhData is empty, so the grid shows nothing.
		SimpleAdapter adapter = new SimpleAdapter(this, kxdhData, R.layout.griditem, new String[]{"kxmc"}, new int[]{R.id.textView});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClick);
	}
	/**
	 * 切换显示
	 * @param index
	 */
	private void switchTab(int index){
		// Index 1 highlights the summary label and shows its scroll view; index 2 does the same
		// for the detail tab and swaps the arrow image. Any other value changes nothing.
		switch (index) {
		case 1:
			tjzj_tv.setTextColor(0xff089ec3);
			tjzj_v.setVisibility(View.VISIBLE);
			bgxq_tv.setTextColor(0xff666666);
			arr_down.setImageResource(R.drawable.arr_down_u);
			bgxq_v.setVisibility(View.GONE);
			tjzj_sv.setVisibility(View.VISIBLE);
			bgxq_layout.setVisibility(View.GONE);
			break;
		case 2:
			tjzj_tv.setTextColor(0xff666666);
			tjzj_v.setVisibility(View.GONE);
			bgxq_tv.setTextColor(0xff089ec3);
			arr_down.setImageResource(R.drawable.arr_down_d);
			bgxq_v.setVisibility(View.VISIBLE);
			tjzj_sv.setVisibility(View.GONE);
			bgxq_layout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private View.OnClickListener onClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Any click except the detail tab button closes the overlay and restores the default 5
			// px padding on all sides.
			if(v.getId()!=R.id.bgxqMenu_layout){
				kxdh_layout.setVisibility(View.GONE);
				bgxqContent_layout.setPadding(5, 5, 5, 5);
			}
			switch(v.getId()){
			case R.id.back_layout:
				finish();
				break;
			case R.id.duiBi_layout:
				Intent intent = new Intent(ReportInfo_Ay.this, DuiBiSelect_Ay.class);
				startActivity(intent);
				break;
			case R.id.tjzjMenu_layout:
				switchTab(1);
				break;
			case R.id.bgxqMenu_layout:
				// Showing the overlay and then measuring it with UNSPECIFIED specs gives its
				// natural height before layout, and that height becomes the content's top padding
				// so the first rows start below it.
				if(bgxq_layout.getVisibility()==View.VISIBLE && kxdh_layout.getVisibility()==View.GONE){
					kxdh_layout.setVisibility(View.VISIBLE);
					int w = View.MeasureSpec.makeMeasureSpec(0,  
	                        View.MeasureSpec.UNSPECIFIED);  
	                int h = View.MeasureSpec.makeMeasureSpec(0,  
	                        View.MeasureSpec.UNSPECIFIED);  
					kxdh_layout.measure(w, h);
					bgxqContent_layout.setPadding(5, kxdh_layout.getMeasuredHeight(), 5, 5);
				}else if(bgxq_layout.getVisibility()==View.VISIBLE){
					kxdh_layout.setVisibility(View.GONE);
					bgxqContent_layout.setPadding(5, 5, 5, 5);
				}
				switchTab(2);
				break;
			}
		}
		
	};
	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the "pushbh" value that addTjzj and addBgxq set only on items whose
			// "ispush" is true, so this listener is attached only to tagged rows.
			String id = (String)v.getTag();
			Intent intent = new Intent(ReportInfo_Ay.this, Zbxq_Ay.class);
			intent.putExtra("zbId", id);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	};
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each visible grid child is reset to white and the tapped cell turned gray, so only
			// one cell stays highlighted.
			int size = gridView.getChildCount();
			Log.i("print1", "size="+size);
			for(int i=0; i<size; i++){
				((LinearLayout)gridView.getChildAt(i)).setBackgroundColor(0xffffffff);
			}
			view.setBackgroundColor(0xffbababa);
			// Works because addBgxq gave the header of section i the view id i; the scroll keeps
			// it 100 px below the top, so a header at top 640 scrolls to 540.
			LinearLayout kxmc = (LinearLayout)bgxqContent_layout.findViewById(position);
			int top = kxmc.getTop();
			bgxq_sv.smoothScrollTo(0, top-100);
			Log.i("print1", "top="+top);
		}
		
	};
	
	View.OnTouchListener onTouchLis = new View.OnTouchListener() {
		
		// Y position of the last ACTION_DOWN; moves are measured from it.
		int startY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			 
	        case MotionEvent.ACTION_DOWN:
	            startY = (int) event.getY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	            int tempY = (int) event.getY();
	            // A move more than 5 px from the touch-down point closes the overlay; returning
	            // false lets the ScrollView still scroll.
	            if(Math.abs(tempY-startY)>5 && kxdh_layout.getVisibility()==View.VISIBLE){
	            	kxdh_layout.setVisibility(View.GONE);
					bgxqContent_layout.setPadding(5, 5, 5, 5);
	            }
	            break;
	        }
			return false;
		}
	};

	private void ask_reportInfo(final String reportId){
		// Guards against calling show again when the dialog is already visible.
		if(!waitingDialog.isShowing()){
			waitingDialog.show();
		}
		new AsyncTask<Void, Void, Boolean>(){
			JSONObject json;
			String info = "";
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess = false;
				try{
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("fcjid", reportId));
					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));
					// Posts the report id and the user token; a null reply counts as failure and
					// info keeps its initial value for the toast.
					String data = HttpPostServer.send("mereport", "mygetreportdetail", 15, param);
					if(data!=null){
						JSONObject tempJson = new JSONObject(data);
						// Success needs the "success" field to be the string "true"; then the
						// "data" object is kept for onPostExecute, and "msg" is read either way
						// for the toast.
						if("true".equals(tempJson.getString("success"))){
							isSuccess = true;
							json = tempJson.getJSONObject("data");
						}
						info = tempJson.getString("msg");
					}else{
						isSuccess = false;
					}
				}catch (Exception e) {
					isSuccess = false;
					info = Tool.exceptionParse(e.toString());
					e.printStackTrace();
				}
				return isSuccess;
			}
			
			@Override
			protected void onPostExecute(Boolean isSuccess){
				// Runs on the UI thread, so both tabs are filled here before the dialog is
				// dismissed.
				if(isSuccess){
					addTjzj(json);
					addBgxq(json);
					waitingDialog.dismiss();
				}else{
					waitingDialog.dismiss();
					Toast.makeText(ReportInfo_Ay.this, info, Toast.LENGTH_LONG).show();
				}
				initKxdh();
			}
		}.execute();
	}
	private void addTjzj(JSONObject json){
		try {
			// A missing "exceptionreport" or "details" key throws JSONException, which skips every
			// later step, including the conclusion and suggestion.
			JSONObject yczbJson = json.getJSONObject("exceptionreport");
			if(!yczbJson.isNull("details")){
				yczbJson = yczbJson.getJSONObject("details");
				Iterator<String> it = yczbJson.keys();
				// Each key under "details" is a group title whose array lists abnormal items; a
				// title row is added before that group's items.
				while(it.hasNext()){
					String title = it.next();
					Log.i("print1", title);
					LinearLayout title_layout = (LinearLayout)inflater.inflate(R.layout.tjzj_title, null);
					TextView ycxxTitle_tv = (TextView)title_layout.findViewById(R.id.title_tv);
					ycxxTitle_tv.setText(title);
					tjzj_layout.addView(title_layout);
					JSONArray jsonArray = yczbJson.getJSONArray(title);
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject ycjbJosn = jsonArray.getJSONObject(i);
						LinearLayout tjzj_item;
						// Values longer than 20 characters use tjzj_item and others use
						// tjzj_item1, so a 25-character value gets tjzj_item and a 20-character
						// one gets tjzj_item1.
						if(ycjbJosn.getString("valueunit").length()>20){
							tjzj_item = (LinearLayout)inflater.inflate(R.layout.tjzj_item, null);
						}else{
							tjzj_item = (LinearLayout)inflater.inflate(R.layout.tjzj_item1, null);
						}
						TextView jbmc_tv = (TextView)tjzj_item.findViewById(R.id.jbmc_tv);
						jbmc_tv.setCompoundDrawablesWithIntrinsicBounds(yc_icon, null, null, null);//设置异常指标icon
						jbmc_tv.setText(ycjbJosn.getString("name"));
						TextView value_tv = (TextView)tjzj_item.findViewById(R.id.value_tv);
						value_tv.setText(ycjbJosn.getString("valueunit"));
						String rang = ycjbJosn.getString("rang");
						// The range row stays hidden unless "rang" has text.
						if(!"".equals(rang)){
							TextView rang_tv = (TextView)tjzj_item.findViewById(R.id.rang_tv);
							rang_tv.setText(rang);
							rang_tv.setVisibility(View.VISIBLE);
						}
						boolean push = ycjbJosn.getBoolean("ispush");
						// Only items with "ispush" true show the arrow and open Zbxq_Ay when
						// tapped.
						if(push){
							ImageView arr_right_iv = (ImageView)tjzj_item.findViewById(R.id.arr_right_iv);
							arr_right_iv.setVisibility(View.VISIBLE);
							tjzj_item.setTag(ycjbJosn.getString("pushbh"));
							tjzj_item.setOnClickListener(itemOnClick);
						}
						tjzj_layout.addView(tjzj_item);
					}
				}
			}
			
			JSONObject tjjlJson = json.getJSONObject("healthresult");
			if(!tjjlJson.isNull("description")){
				TextView tjjl_tv = (TextView)findViewById(R.id.tjjl_tv);
				tjjl_tv.setText(tjjlJson.getString("description"));
			}
			if(!json.isNull("suggestcontent")){
				TextView tjjy_tv = (TextView)findViewById(R.id.tjjy_tv);
				String tjjy = json.getString("suggestcontent");
				tjjy_tv.setText(tjjy);
				// The alert row is shown only when the suggestion text contains 复检.
				if(tjjy.contains("复检")){
					TextView alert_tv = (TextView)findViewById(R.id.alert_tv);
					alert_tv.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void addBgxq(JSONObject json) {
		try {
			JSONObject bgxqJson = json.getJSONObject("healthdetail");
			Iterator<String> it = bgxqJson.keys();
			int i=0;
			while(it.hasNext()){
				String kxmc = it.next();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("kxmc", kxmc);
				// The section is recorded in kxdhData and its header added before its contents are
				// parsed, so a JSONException partway still leaves that header and grid entry in
				// place.
				kxdhData.add(map);
				
				LinearLayout kx_layout = (LinearLayout)inflater.inflate(R.layout.bgxq_kx, null);
				// i is raised only after setId, so sections A and B get ids 0 and 1, the same as
				// their grid positions.
				kx_layout.setId(i);
				TextView kxmc_tv = (TextView)kx_layout.findViewById(R.id.kxmc_tv);
				kxmc_tv.setText(kxmc);
				bgxqContent_layout.addView(kx_layout);
				i++;
				JSONObject jcmcJson = bgxqJson.getJSONObject(kxmc);
				Iterator<String> it2 = jcmcJson.keys();
				while(it2.hasNext()){
					String jcxmc = it2.next();
					LinearLayout title_layout = (LinearLayout)inflater.inflate(R.layout.bgxq_title, null);
					TextView title_tv = (TextView)title_layout.findViewById(R.id.title_tv);
					title_tv.setText(jcxmc);
					bgxqContent_layout.addView(title_layout);
					JSONArray jczb = jcmcJson.getJSONArray(jcxmc);
					for(int j=0; j<jczb.length(); j++){
						JSONObject jbxxJson = jczb.getJSONObject(j);
						LinearLayout tjzb_item;
						if(jbxxJson.getString("valueunit").length()>20){
							tjzb_item = (LinearLayout)inflater.inflate(R.layout.tjzj_item, null);
						}else{
							tjzb_item = (LinearLayout)inflater.inflate(R.layout.tjzj_item1, null);
						}
						TextView jbmc_tv = (TextView)tjzb_item.findViewById(R.id.jbmc_tv);
						jbmc_tv.setText(jbxxJson.getString("name"));
						// The icon is set only when "isexception" is true, marking items the
						// server flags as abnormal.
						if(jbxxJson.getBoolean("isexception")){
							jbmc_tv.setCompoundDrawablesWithIntrinsicBounds(yc_icon, null, null, null);//设置异常指标icon
						}
						TextView value_tv = (TextView)tjzb_item.findViewById(R.id.value_tv);
						value_tv.setText(jbxxJson.getString("valueunit"));
						String rang = jbxxJson.getString("rang");
						if(!"".equals(rang)){
							TextView rang_tv = (TextView)tjzb_item.findViewById(R.id.rang_tv);
							rang_tv.setText(rang);
							rang_tv.setVisibility(View.VISIBLE);
						}
						boolean push = jbxxJson.getBoolean("ispush");
						if(push){
							ImageView arr_right_iv = (ImageView)tjzb_item.findViewById(R.id.arr_right_iv);
							arr_right_iv.setVisibility(View.VISIBLE);
							tjzb_item.setTag(jbxxJson.getString("pushbh"));
							tjzb_item.setOnClickListener(itemOnClick);
						}
						bgxqContent_layout.addView(tjzb_item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
