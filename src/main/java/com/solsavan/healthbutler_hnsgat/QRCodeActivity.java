package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

import widget.EaseImageView;

/**
 * Shows a person's QR card from Intent extras: name, work address, a sex icon, a Base64 avatar and
 * a QR image that Glide loads from the "ewm" extra. It extends plain Activity but still joins
 * AppContext's task stack. initViews must run before setUpView, which writes into the views it
 * finds.
 */
public class QRCodeActivity extends Activity{
	private TextView name,addr;  //姓名、工作地点
	private ImageView sex,qrImg;  //性别、二维码
	private EaseImageView  avatar;  //头像
	private String str_name,str_sex,str_addr;
	private String str_avatar;
	private String str_ewm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		initViews();
		setUpView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	private void setUpView() {
		// getExtras is used without a null check, so the caller must pass these extras.
		Bundle b = getIntent().getExtras();
		str_name=b.getString("name");
		str_sex=b.getString("sex");
		str_avatar=b.getString("avatar");
		str_addr=b.getString("addr");
		str_ewm=b.getString("ewm");
		// Decoded only when the value is neither empty nor the text "null"; otherwise the layout's
		// default avatar stays. If the bytes are not an image, decodeStream returns null.
		if(!TextUtils.isEmpty(str_avatar)&&!str_avatar.equals("null")) {
			byte[] gzipBuff= Base64.decode(str_avatar, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(gzipBuff, 0 ,gzipBuff.length);
			Bitmap bmp=BitmapFactory.decodeStream(bais);
			avatar.setImageBitmap(bmp);
		}
		// Any value other than "男" gets the woman icon.
		if(str_sex.equals("男")) {
			sex.setImageResource(R.drawable.qr_man);
		}else {
			sex.setImageResource(R.drawable.qr_woman);
		}
		name.setText(str_name);
		addr.setText(str_addr);
		// Glide is given the application context, so the load is not tied to this activity's
		// lifecycle.
		Glide.with(getApplicationContext()).load(str_ewm).into(qrImg);
	}

	private void initViews() {
		avatar=(EaseImageView) findViewById(R.id.qr_avatar);
		name=(TextView) findViewById(R.id.qr_name);
		sex=(ImageView) findViewById(R.id.qr_sex);
		addr=(TextView) findViewById(R.id.qr_addr);
		qrImg=(ImageView) findViewById(R.id.qr_img);
	}

	/**
	 * Public and taking a View, which is the signature a layout's android:onClick attribute needs.
	 */
	public void back(View v) {
		finish();
	}
}
