package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solsavan.healthbutler_hnsgat.util.Tool;

/**
 * 转发公告：带入原公告的标题、内容和图片，可修改后选择好友圈转发
 */
public class InteractionNoticeEditActivity extends InteractionNoticeAddActivity {

	public static InteractionNoticeEditActivity instance;

	private String title;
	private String content;

	@Override
	public void initParms(Bundle parms) {
		state = parms.getInt("state", 2);
		pid = parms.getString("pid");
		title = parms.getString("title");
		content = parms.getString("content");
		urlPhoto = parms.getString("urlPhoto");
		if (urlPhoto == null) {
			urlPhoto = "";
		}
	}

	@Override
	public void initWidgetView(View view) {
		super.initWidgetView(view);
		title_tv.setText("转发公告");
		edit_title.setText(title);
		edit_content.setText(content);
		if (!TextUtils.isEmpty(urlPhoto)) {
			Tool.displayImage(mContext, urlPhoto, img_photo);
		}
	}

	@Override
	protected void keepInstance() {
		instance = this;
	}
}
