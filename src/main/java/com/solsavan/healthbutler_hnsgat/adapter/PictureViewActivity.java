/*
 * Full-screen viewer that loads the image URL passed as the "picture_url" extra into a single
 * ImageView and closes itself when the image is tapped.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.Tool;

/**
 * 查看帖子图片：显示以"picture_url"传入的图片，点击关闭
 */
public class PictureViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_picture_view);
		ImageView imageView = (ImageView) findViewById(R.id.img_picture);
		Tool.displayImage(this, getIntent().getStringExtra("picture_url"), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
