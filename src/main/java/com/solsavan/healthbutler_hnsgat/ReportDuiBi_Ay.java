/*
 * Shows a side-by-side comparison of several reports whose ids arrive in the launching intent.
 * Those ids are posted with the user token to the server on a background thread while a waiting
 * dialog blocks the screen. On success, the returned "data" object fills two scrollable panels:
 * the "examItem" part becomes grouped item rows and the "healthresult" part becomes one entry per
 * key. Two tab headers switch which panel is visible, and rows flagged "ispush" open Zbxq_Ay. The
 * activity registers itself with AppContext in onCreate and removes itself in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpPostServer;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDuiBi_Ay extends BaseActivity {
	protected static final String TAG = "ReportDuiBi_Ay";

	private LinearLayout back_layout;
	private LinearLayout tjxmMenu_layout;
	private TextView tjxm_tv;
	private View tjxm_v;
	private LinearLayout tjzjMenu_layout;
	private TextView tjzj_tv;
	private View tjzj_v;
	
	private LayoutInflater inflater;
	private Drawable yc_icon;
	private Drawable arr_up_icon;
	private Drawable arr_down_icon;
	
	private WaitingDialog waitingDialog;
	/**
	 * Report ids from the "ids" extra; the list size picks the server method and each id becomes
	 * one numbered request parameter.
	 */
	private ArrayList<String> ids;
	/**
	 * Written only inside doInBackground and read in onPostExecute, which touches it only when the
	 * request succeeded.
	 */
	private JSONObject reportListData;
	
	private ScrollView tjxm_sv;
	private LinearLayout tjxm_layout;
	private ScrollView tjzj_sv;
	private LinearLayout tjzj_layout;

	private View.OnClickListener onClick=new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_layout:
				finish();
				break;
			case R.id.tjxmMenu_layout:
				switchTab(1);
				break;
			case R.id.tjzjMenu_layout:
				switchTab(2);
				break;
			}
		}
	};
	
	/**
	 * The tag read here is the "pushbh" string that addTjxm sets on clickable rows; it is
	 * forwarded to Zbxq_Ay as "zbId".
	 */
	private View.OnClickListener itemOnClick=new View.OnClickListener(){
		public void onClick(View v) {
			String id=(String)v.getTag();
			Intent intent=new Intent(ReportDuiBi_Ay.this, Zbxq_Ay.class); 
			intent.putExtra("zbId", id);
			startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_duibi_ay);
		// If the extra is absent, ids is null, ids.size() throws inside doInBackground's try, and
		// the user sees the no_data toast instead of results.
		ids = (ArrayList<String>) getIntent().getSerializableExtra("ids");
		inflater = LayoutInflater.from(this);
		// initView must run before ask_reports, because ask_reports shows the waitingDialog that
		// initView creates.
		initView();
		ask_reports(ids);
    	AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		Tool.statisticsCollection("1.34", null);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(onClick);
		tjxmMenu_layout = (LinearLayout) findViewById(R.id.tjxmMenu_layout);
		tjxmMenu_layout.setOnClickListener(onClick);
		tjxm_tv = (TextView) findViewById(R.id.tjxm_tv);
		tjxm_v = findViewById(R.id.tjxm_v);
		tjzjMenu_layout = (LinearLayout) findViewById(R.id.tjzjMenu_layout);
		tjzjMenu_layout.setOnClickListener(onClick);
		tjzj_tv = (TextView) findViewById(R.id.tjzj_tv);
		tjzj_v = findViewById(R.id.tjzj_v);
		waitingDialog=new WaitingDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		waitingDialog.setMsg("正在加载...");
		tjxm_sv = (ScrollView) findViewById(R.id.tjxm_sv);
		tjxm_layout = (LinearLayout) findViewById(R.id.tjxm_layout);
		Resources resources=getResources();
		yc_icon = resources.getDrawable(R.drawable.syi);
		arr_up_icon = resources.getDrawable(R.drawable.jb_arr_u);
		tjzj_sv = (ScrollView) findViewById(R.id.tjzj_sv);
		tjzj_layout = (LinearLayout) findViewById(R.id.tjzj_layout);
	}

	@Override
	public void setGui() {
	}

	@Override
	public void init() {
	}
	
	/**
	 * Index 1 highlights the first header and shows tjxm_sv; index 2 does the same for the second
	 * header and tjzj_sv; any other index leaves the views unchanged.
	 */
	private void switchTab(int index){
		switch(index){
		case 1:
			tjxm_tv.setTextColor(0xff089ec3);
			tjxm_v.setVisibility(View.VISIBLE);
			tjzj_tv.setTextColor(0xff666666);
			tjzj_v.setVisibility(View.GONE);
			tjxm_sv.setVisibility(View.VISIBLE);
			tjzj_sv.setVisibility(View.GONE);
			break;
		case 2:
			tjxm_tv.setTextColor(0xff666666);
			tjxm_v.setVisibility(View.GONE);
			tjzj_tv.setTextColor(0xff089ec3);
			tjzj_v.setVisibility(View.VISIBLE);
			tjxm_sv.setVisibility(View.GONE);
			tjzj_sv.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void ask_reports(final ArrayList<String> ids){
		// The dialog is not cancelable, so it stays until onPostExecute dismisses it on either
		// branch.
		waitingDialog.show();
		new AsyncTask<Void, Void, Boolean>() {
			// Toast text for failures; it stays empty when the server returns null, and becomes
			// no_data when an exception is caught.
			String info = "";
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean isSuccess;
				try {
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("authtoken", AppContext.getInstance().getUserToken()));
					// For example, ids ["a","b"] yields authtoken, fcjid1=a and fcjid2=b, and a
					// size of 2 sends to myreportcompare2; every other size goes to
					// myreportcompare3.
					for (int i=0; i<ids.size(); i++){
						param.add(new BasicNameValuePair("fcjid"+(i+1), ids.get(i)));
					}
					String data = null;
					if (ids.size() == 2){
						data =HttpPostServer.send("mereport", "myreportcompare2", 15,param);
					}else{
						data =HttpPostServer.send("mereport", "myreportcompare3", 15,param);
					}
					
					Log.e(TAG,"体检对比数据："+data);
					if(data !=null){
						JSONObject json=new JSONObject(data);
						// The success flag is compared as text, so a JSON boolean true also
						// matches, because getString converts it to "true".
						if("true".equals(json.getString("success"))){
							isSuccess=true;
							reportListData = json.getJSONObject("data");
						}else{
							isSuccess=false;
						}
						// "msg" is read after the data; if it is missing, the JSONException is
						// caught and the whole call counts as failed even when "success" was true.
						info = json.getString("msg");
					}else{
						isSuccess=false;
					}
				} catch (Exception e) {
					isSuccess=false;
					info = getString(R.string.no_data);
					e.printStackTrace();
				}
				return isSuccess;
			}
			protected void onPostExecute(Boolean isSuccess) {
				if(isSuccess){
					// onPostExecute runs on the UI thread, so the panels can be filled here
					// directly.
					addTjxm(reportListData);
					addTjzj(reportListData);
					waitingDialog.dismiss();
				}else{
					waitingDialog.dismiss();
					Toast.makeText(ReportDuiBi_Ay.this, info, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}
	
	/**
	 * Walks three levels: each key of "examItem" adds a section header, each key inside it adds a
	 * title row, and each object in that key's array adds an item row. All rows go into
	 * tjxm_layout in iteration order, so the nesting appears as one flat list.
	 */
	private void addTjxm(JSONObject json){
		try {
			JSONObject jsonData = json.getJSONObject("examItem");
			@SuppressWarnings("unchecked")
			Iterator<String> it = jsonData.keys();
			while(it.hasNext()){
				String kxmc = (String)it.next();
				LinearLayout kx_layout = (LinearLayout) inflater.inflate(R.layout.bgxq_kx, null);
				TextView kxmc_tv = (TextView) kx_layout.findViewById(R.id.kxmc_tv);
				kxmc_tv.setText(kxmc);
				tjxm_layout.addView(kx_layout);
				
				JSONObject jcmcJson = jsonData.getJSONObject(kxmc);
				@SuppressWarnings("unchecked")
				Iterator<String> it1 = jcmcJson.keys();
				while(it1.hasNext()){
					String jcxmc = (String)it1.next();
					LinearLayout title_layout = (LinearLayout) inflater.inflate(R.layout.bgxq_title, null);
					TextView title_tv = (TextView) title_layout.findViewById(R.id.title_tv);
					title_tv.setText(jcxmc);
					tjxm_layout.addView(title_layout);
					
					JSONArray jczb = jcmcJson.getJSONArray(jcxmc);
					for(int j=0; j<jczb.length(); j++){
						LinearLayout tjzb_item;
						JSONObject jbxxJson = jczb.getJSONObject(j);
						// Values longer than 20 characters use tjzj_item and shorter ones use
						// tjzj_item1; for example, "12.5 mmol/L" has 11 characters and gets
						// tjzj_item1.
						if (jbxxJson.getString("valueunit").length() > 20){
							tjzb_item = (LinearLayout) inflater.inflate(R.layout.tjzj_item, null);
						}else{
							tjzb_item = (LinearLayout) inflater.inflate(R.layout.tjzj_item1, null);
						}
						TextView jbmc_tv = (TextView) tjzb_item.findViewById(R.id.jbmc_tv);
						jbmc_tv.setText(jbxxJson.getString("name"));
						// The yc_icon is attached only when isexception is true.
						if(jbxxJson.getBoolean("isexception")){
							jbmc_tv.setCompoundDrawablesWithIntrinsicBounds(yc_icon, null, null, null);
						}
						TextView value_tv = (TextView) tjzb_item.findViewById(R.id.value_tv);
						value_tv.setText(jbxxJson.getString("valueunit"));
						// The range view appears only when "rang" is non-empty; otherwise it keeps
						// the visibility set in its layout.
						String rang = jbxxJson.getString("rang");
						if(!"".equals(rang)){
							TextView rang_tv = (TextView) tjzb_item.findViewById(R.id.rang_tv);
							rang_tv.setText(rang);
							rang_tv.setVisibility(View.VISIBLE);
						}
						// Only rows flagged ispush get the arrow, the pushbh tag and the click
						// handler, so other rows are not clickable.
						boolean push = jbxxJson.getBoolean("ispush");
						if(push){
							ImageView arr_right_iv = (ImageView) tjzb_item.findViewById(R.id.arr_right_iv);
							arr_right_iv.setVisibility(View.VISIBLE);
							tjzb_item.setTag(jbxxJson.getString("pushbh"));
							tjzb_item.setOnClickListener(itemOnClick);
						}
						tjxm_layout.addView(tjzb_item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one report_duibi_item per key of "healthresult", showing the key in tjrq_tv and its
	 * string value in tjjl_tv, in the order the keys iterate.
	 */
	private void addTjzj(JSONObject json){
		try {
			JSONObject jsonData = json.getJSONObject("healthresult");
			@SuppressWarnings("unchecked")
			Iterator<String> it = jsonData.keys();
			while(it.hasNext()){
				String tjrq = (String)it.next();
				LinearLayout tjzjView = (LinearLayout) inflater.inflate(R.layout.report_duibi_item, null);
				TextView tjrq_tv = (TextView) tjzjView.findViewById(R.id.tjrq_tv);
				tjrq_tv.setText(tjrq);
				TextView tjjl_tv = (TextView) tjzjView.findViewById(R.id.tjjl_tv);
				tjjl_tv.setText(jsonData.getString(tjrq));
				tjzj_layout.addView(tjzjView);
				// the last entry gets no divider line
				if(!it.hasNext()){
					tjzjView.findViewById(R.id.line_v).setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
