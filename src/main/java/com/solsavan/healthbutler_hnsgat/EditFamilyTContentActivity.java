/*
 * Edits the title of one SgwInfo item that is held in FamilyTimeActivity's nested list. The caller
 * passes three indices and the item, and the text field starts with the item's current FTITLE.
 * Saving refuses empty text and posts UpdateSGWInfo with the new title; the item's other fields
 * are sent as they are. On success the new title is written into the item, the item is stored back
 * at its indices in FamilyTimeActivity.instance, that screen's adapter is refreshed and this
 * screen closes.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;
import com.solsavan.healthbutler_hnsgat.bean.SgwType;
import com.solsavan.healthbutler_hnsgat.ui.MyHttpResponseHandler;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditFamilyTContentActivity extends IBaseActivity implements
		View.OnClickListener {
    @ViewInject(R.id.tv_back)
	private TextView tv_back;
    @ViewInject(R.id.tv_save)
	private TextView tv_save;
    @ViewInject(R.id.edit_content)
	private EditText edit_content;
	/**
	 * The three indices locate the item: positionDate selects a timeBeanList entry, positionType
	 * selects an entry of its getSgwType(), and position selects an entry of that entry's
	 * getSgwInfo().
	 */
	private int position;
	private int positionType;
	private int positionDate;
    private SgwInfo sgwInfo;
	
	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return R.drawable.newhint;
	}

	@Override
	public void initParms(Bundle mbundle) {
		positionDate=mbundle.getInt("positionDate");
		positionType=mbundle.getInt("positionType");
		position=mbundle.getInt("position");
		sgwInfo = mbundle.getParcelable("SgwInfo");
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_edit_family_time_content;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {

		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		// The editor starts with the current title.
		edit_content.setText(sgwInfo.getFTITLE());
		
	}

	@Override
	public void actResume() {
		
	}

	@Override
	public void actDestroy() {
		
	}
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
        }
	}

	/**
	 * An empty field only shows a toast; text made only of spaces is not empty, so it is still
	 * sent.
	 */
	public void save() {
		String content = edit_content.getText().toString();
		if(TextUtils.isEmpty(content)){
			Tool.DisplayToast_Short(mContext, "您还没有输入内容!");
		}else{
			save(content);
		}
	}
	/**
	 * Only ftitle comes from the user. The id, category, image url and date are copied from
	 * sgwInfo, so the server record keeps them.
	 */
	private void save(final String content){
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("type", "FourHealthAPI");
		params.put("action", "UpdateSGWInfo");
		params.put("fid", sgwInfo.getFSGWID());
		params.put("fcid", sgwInfo.getFCID());
		params.put("ftitle", content);
		params.put("fimgurl", sgwInfo.getFIMGURL());
		params.put("fdate", sgwInfo.getFDATE());
		showProgressDialog(false, false);
		HttpUtil.post1(params, new MyHttpResponseHandler(this) {

			@Override
			public void httpOnSuccess(int i, Header[] header, byte[] bytes) {
				closeProgressDialog();
				parseSaveContent(new String(bytes), content);
			}

			@Override
			public void httpOnFailure(int i, Header[] header, byte[] bytes, Throwable throwable) {
				closeProgressDialog();
			}
		});
	}

	private void parseSaveContent(String result, String content) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// Boolean.parseBoolean treats a missing "success" or any value other than "true" (in
			// any letter case) as a failure; in that case only the message is shown and the screen
			// stays open.
			if (Boolean.parseBoolean(jsonObject.optString("success"))) {
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
				// The local title changes only after the server confirms. The updated item is then
				// written back at positionDate, positionType and position in
				// FamilyTimeActivity.instance.timeBeanList.
				sgwInfo.setFTITLE(content);
				((SgwType) FamilyTimeActivity.instance.timeBeanList.get(positionDate)
						.getSgwType().get(positionType)).getSgwInfo()
						.set(position, sgwInfo);
				// Refreshes FamilyTimeActivity's list so it shows the new title once this screen
				// closes.
				FamilyTimeActivity.instance.timeListAdapter
						.notifyDataSetChanged();
				finish();
			} else {
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			// A response that is not valid JSON is reported as a failed save, and nothing local is
			// changed.
			Tool.DisplayToast_Short(this, "保存数据失败");
			e.printStackTrace();
		}
	}
}
