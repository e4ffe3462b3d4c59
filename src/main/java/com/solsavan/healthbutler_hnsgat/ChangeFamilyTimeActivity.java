/*
 * Lists the user's timeline albums for management. initWidgetView registers the screen, publishes
 * it as the static instance, and calls getData to fetch the albums. parseGetData replaces the
 * contents of photoList, which PhotoAdapter shares, and refreshes the list. Tapping an album opens
 * EditFamilyTimeActivity with the album and its position. setData, reachable through instance,
 * writes an updated album back at that position and forwards it to FamilyTimeActivity. The add
 * link opens AddFamilyTimeActivity.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.FamilyTimePhoto;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理时光轴：列出全部时光轴相册，点击进入编辑，右上角新增
 */
public class ChangeFamilyTimeActivity extends IBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Static handle other screens use to push updated albums back through setData. It is null
	 * whenever this screen is not alive.
	 */
	public static ChangeFamilyTimeActivity instance;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_add)
	private TextView tv_add;
	@ViewInject(R.id.listView)
	private ListView listView;

	/**
	 * Shared by reference with the adapter, so it is changed in place with clear, addAll and set,
	 * and is never reassigned after setup.
	 */
	private List<FamilyTimePhoto> photoList;
	private PhotoAdapter adapter;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return R.drawable.newhint;
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public int bindLayout() {
		return R.layout.screen_change_family_time;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		instance = this;
		tv_title.setText("管理时光轴");
		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, AddFamilyTimeActivity.class).putExtra("isData", true).putExtra("isPhotoData", true));
			}
		});
		photoList = new ArrayList<>();
		adapter = new PhotoAdapter(this, photoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		getData();
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
		// The handle is cleared only if it still points here, so destroying an older screen does
		// not wipe a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 获取时光轴相册列表
	 */
	public void getData() {
		RequestParams params = new RequestParams();
		params.put("type", "FourHealthAPI");
		params.put("action", "GetSGWList");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// Blocking progress dialog; both callbacks close it before doing anything else.
		showProgressDialog(false, false);
		HttpUtil.get1(params, new MyHttpResponseHandler(this) {
			@Override
			public void httpOnSuccess(int statusCode, Header[] headers, byte[] response) {
				closeProgressDialog();
				parseGetData(new String(response));
			}

			@Override
			public void httpOnFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				closeProgressDialog();
				Tool.DisplayToast_Short(mContext, "获取时光轴失败");
			}
		});
	}

	private void parseGetData(String result) {
		Logger.e("result=" + result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// success arrives as a string. parseBoolean treats anything other than "true" (in any
			// case), including a missing field, as failure and shows the server's msg.
			if (Boolean.parseBoolean(jsonObject.optString("success"))) {
				FamilyTimePhoto[] timePhotos = JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data")
						.toString(), FamilyTimePhoto[].class);
				photoList.clear();
				photoList.addAll(Arrays.asList(timePhotos));
				adapter.notifyDataSetChanged();
			} else {
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 编辑界面保存成功后更新对应的相册，时光轴界面的同一相册也一并更新
	 */
	public void setData(int position, FamilyTimePhoto familyTimePhoto) {
		// Positions outside the list skip the local update but are still forwarded to
		// FamilyTimeActivity.
		if (position >= 0 && position < photoList.size()) {
			photoList.set(position, familyTimePhoto);
			adapter.notifyDataSetChanged();
		}
		if (FamilyTimeActivity.instance != null) {
			FamilyTimeActivity.instance.setData(position, familyTimePhoto);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, EditFamilyTimeActivity.class);
		// The album travels as an intent extra. The position lets the edit screen address this
		// same row later through setData.
		intent.putExtra("FamilyTimePhoto", photoList.get(position));
		intent.putExtra("position", position);
		startActivity(intent);
	}

	private static class PhotoAdapter extends BaseListAdapter<FamilyTimePhoto> {

		PhotoAdapter(Context context, List<FamilyTimePhoto> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView but looks up the child views on every call.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.screen_change_family_time_item, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			FamilyTimePhoto photo = list.get(position);
			name.setText(photo.getFTITLE() + "时光轴");
			// Only a non-null FIMGURL is loaded; otherwise the ImageView is left untouched.
			if (photo.getFIMGURL() != null) {
				Tool.displayImage(context, photo.getFIMGURL().toString(), img);
			}
			return convertView;
		}
	}
}
