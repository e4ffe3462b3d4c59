/*
 * Home screen for the health education sections. On setup it requests the catalog with type 4 and
 * stores each entry's FCATALOGID in the static IDS, keyed by its position in the reply. The
 * parenting guidance and quality family entries open only after IDS has been filled; until then a
 * tap just requests the catalog again. Tapping the third item fetches the family time photo list.
 * If the list is empty, it opens the add screen; otherwise it opens the family time screen for the
 * first entry. The screen registers itself in the app's task stack on setup and removes itself on
 * destroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.FamilyTimePhoto;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康宣教首页
 */

public class HomeHealthActivity extends IBaseActivity implements View.OnClickListener{
	/**
	 * Static, so it outlives this screen and is shared by all its instances. It stays null until a
	 * catalog reply reports success, and each later success replaces it with a new map.
	 */
	public static SparseArray<String>	IDS;

	@ViewInject(R.id.family_excellent)
	private LinearLayout family_excellent;
	@ViewInject(R.id.family_instructions)
	private LinearLayout family_instructions;
	@ViewInject(R.id.family_time)
	private LinearLayout family_time;
	@ViewInject(R.id.more)
	private LinearLayout more;

	@ViewInject(R.id.home_item1)
	private TextView item1;
	@ViewInject(R.id.home_item2)
	private TextView item2;
	@ViewInject(R.id.home_item3)
	private TextView item3;
	@ViewInject(R.id.home_item4)
	private TextView item4;
	@ViewInject(R.id.home_tip)
	private ImageView home_tip;
	private List<FamilyTimePhoto>	photoList;
	private TextView[]	items	= new TextView[4];

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return R.drawable.home_health_hint_new;
	}

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public int bindLayout() {
		return R.layout.activity_home_health;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		//入栈
		AppContext.getInstance().pushTask(new WeakReference<Activity>(HomeHealthActivity.this));

		family_excellent.setOnClickListener(this);
		family_instructions.setOnClickListener(this);
		family_time.setOnClickListener(this);
		more.setOnClickListener(this);
		home_tip.setOnClickListener(this);
		item3.setOnClickListener(this);

		photoList = new ArrayList<FamilyTimePhoto>();
		items[0] = item1;
		items[1] = item2;
		items[2] = item3;
		items[3] = item4;
		GetCatalog();
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		// 出栈
		AppContext.getInstance().removeTask(new WeakReference<Activity>(HomeHealthActivity.this));
	}

	public void back(View v) {
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.more:// 更多
				startActivity(new Intent(this, BringOldActivity.class));
				break;
			case R.id.family_time:// 家庭时光
				startActivity(new Intent(this, BrownBabyActivity.class));
				break;
			case R.id.family_instructions:// 家庭育儿指导
				// While the catalog is missing, the tap only starts a new fetch and opens nothing;
				// the user must tap again after it arrives.
				if(IDS == null){
					GetCatalog();
				} else{
					startActivity(new Intent(this, FamilyInstructionsActivity.class));
				}
				break;
			case R.id.family_excellent:// 爱婴质量达标家庭
				if(IDS == null){
					GetCatalog();
				} else{
					startActivity(new Intent(this, ExcellentFamilyActivity.class));
				}
				break;
			case R.id.home_item3:// 家庭时光
				getData();
				break;
			case R.id.home_tip:
				Intent mIntent = new Intent();
				mIntent.setClass(this, AppLinkDetailsActivity.class);
				mIntent.putExtra("url", "http://shiguangxiaowu.cn");
				startActivity(mIntent);
				break;
		}
	}

	private void showTip() {
		String url = "file:///android_asset/html/sy_1.html";
		startActivity(new Intent(this, ExploitDetailActivity.class).putExtra("url", url));
	}

	private void GetCatalog(){
		showProgressDialog(false);
		RequestParams params = new RequestParams();
		params.put("type", "InfoAPI");
		params.put("action", "GetCatalog");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("ftype", 4);// 目录类型
		HttpUtil.get1(params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes){
				closeProgressDialog();
				// A null body is ignored once the progress dialog is closed, and IDS keeps its
				// earlier value.
				if(bytes == null){
					return;
				}
				String result = new String(bytes);
				Log.e(TAG, result);
				try{
					JSONObject object = new JSONObject(result);
					if(getResultState(object)){
						// IDS is replaced only when getResultState accepts the reply, so a failed
						// reply leaves it null on the first run.
						IDS = new SparseArray<String>();
						JSONArray array = object.getJSONArray("Data");
						for (int i = 0; i < array.length(); i++) {
							object = array.getJSONObject(i);
							// Keys are the array positions. For example, a Data array of three
							// entries gives keys 0, 1 and 2; an entry without FCATALOGID is stored
							// as an empty string.
							IDS.put(i,object.optString("FCATALOGID"));
						}
					}
				}catch (JSONException e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable){
				ELog.e(TAG, "server error");
				closeProgressDialog();
			}
		});
	}

	// 获取时光图片
	private void getData(){
		RequestParams params = new RequestParams();
		params.put("type", "FourHealthAPI");
		params.put("action", "GetSGWList");
		params.put("authtoken", AppContext.getInstance().getUserToken());

		showProgressDialog(false,false);
		HttpUtil.get1(params, new MyHttpResponseHandler(this){
			@Override
			public void httpOnSuccess(int statusCode, Header[] headers, byte[] bytes){
				Logger.e("result=" + new String(bytes));
				closeProgressDialog();
				parseGetData(new String(bytes));
			}

			@Override
			public void httpOnFailure(int i, Header[] headers, byte[] bytes, Throwable throwable){
				closeProgressDialog();
			}
		});
	}

	private void parseGetData(String result){
		try{
			JSONObject jsonObject = new JSONObject(result.trim());
			// A missing success key gives an empty string, which parses as false and leads to the
			// msg toast.
			boolean isScuss = Boolean.parseBoolean(jsonObject.optString("success"));
			if(isScuss){
				// If Data is absent, optJSONArray returns null and calling toString on it throws.
				// The generic catch below takes that exception, and no screen opens.
				FamilyTimePhoto[] timePhotos = (FamilyTimePhoto[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), FamilyTimePhoto[].class);
				photoList.clear();
				photoList.addAll(Arrays.asList(timePhotos));
				// An empty photo list opens the add screen with both the isPhotoData and isData
				// flags set to false.
				if(photoList.size() == 0){
					Intent intent = new Intent();
					intent.setClass(HomeHealthActivity.this, AddFamilyTimeActivity.class);
					intent.putExtra("isPhotoData", false);
					intent.putExtra("isData", false);
					startActivity(intent);
				} else{
					Intent intent = new Intent();
					// Only the first entry's FSGWID is passed on, so the family time screen opens
					// on that entry.
					intent.putExtra("fid", photoList.get(0).getFSGWID());
					intent.setClass(HomeHealthActivity.this, FamilyTimeActivity.class);
					startActivity(intent);
				}
			} else{
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
			}
		} catch(JSONException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

}
