/*
 * Reads a QR code from a picture. The camera button has the camera app write a photo to a fixed
 * file on external storage, and the album button picks an image from the gallery. onActivityResult
 * loads either image through loadBitmap, decodes it with ZXing in decode, and returns the text.
 * photoPath is the state shared between the click and the result, so it is saved and restored with
 * the instance state in case the activity is recreated while the camera runs. A successful read
 * finishes with CAPTURE_BACK_ACTION_SIGN and the text under "data"; a failed one shows a toast and
 * stays open.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.ResultCodeConstant;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：拍照或从相册选取二维码图片并识别，识别结果以结果码 {@link ResultCodeConstant#CAPTURE_BACK_ACTION_SIGN}（1005）和"data"返回
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that tell onActivityResult which source the image came from.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM = 2;
	/**
	 * Upper bound in pixels that each side must fit within after loadBitmap picks its sample size.
	 */
	private static final int MAX_SIZE = 1024;

	private Button btnBack;
	private Button btnCamera;
	private Button btnAlbum;

	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo file chosen before the camera was launched, so a camera result that
		// arrives after recreation still knows which file to read.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.screen_capture);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnCamera = (Button) findViewById(R.id.btn_camera);
		btnAlbum = (Button) findViewById(R.id.btn_album);
	}

	@Override
	public void init() {
		context = this;
		btnBack.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnAlbum.setOnClickListener(this);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_camera:
			// The photo is written under external storage, so the camera path stops with a toast
			// when that storage is not mounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Tool.DisplayToast_Short(context, "SD卡不存在!");
				return;
			}
			File dir = new File(Environment.getExternalStorageDirectory() + "/jianKangGuanjia/Image/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file name is always the same, so each new photo overwrites the previous one.
			photoPath = dir.getPath() + "/qrcode.jpg";
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			startActivityForResult(camera, REQUEST_CODE_CAMERA);
			break;
		case R.id.btn_album:
			Intent album = new Intent(Intent.ACTION_PICK, null);
			album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(album, REQUEST_CODE_ALBUM);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album leaves the screen unchanged, with no toast.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_CODE_CAMERA) {
			// The image is read back from the file passed as EXTRA_OUTPUT rather than from data.
			bitmap = loadBitmap(Uri.fromFile(new File(photoPath)));
		} else if (requestCode == REQUEST_CODE_ALBUM && data != null && data.getData() != null) {
			bitmap = loadBitmap(data.getData());
		}
		// A missing image and an unreadable code both end in the same toast.
		String result = bitmap == null ? null : decode(bitmap);
		if (result == null) {
			Tool.DisplayToast_Short(context, "未识别到二维码，请重试");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("data", result);
		setResult(ResultCodeConstant.CAPTURE_BACK_ACTION_SIGN, intent);
		finish();
	}

	/**
	 * 按比例缩小读取，避免大图占用过多内存
	 */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions. It consumes the stream, which is why the
			// uri is opened a second time for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample size until both sides fit within MAX_SIZE. For example, a
			// 4000x3000 photo goes from 1 to 2 (2000x1500) to 4 (1000x750), so it is decoded at a
			// quarter of each side. Doubling keeps the value a power of two, which is what
			// inSampleSize honours exactly.
			while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Copies the ARGB pixels row by row (stride equals width) into one array, which
		// RGBLuminanceSource converts to luminance for the binarizer.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		// TRY_HARDER makes ZXing search more thoroughly at the cost of speed.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
