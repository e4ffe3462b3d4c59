/*
 * Lists the device's photos grouped into albums and hands the chosen album's images to the
 * image-grid screen. loadBuckets queries the media store once in onCreate and fills `buckets`. The
 * adapter renders the same list, and the click handler indexes into it by position. The optional
 * "fid" extra is read on entry and passed on to the grid screen unchanged. This screen then
 * finishes, so going back from the grid skips the album list.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.bean.ImageBucket;
import com.solsavan.healthbutler_hnsgat.bean.ImageItem;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表：按相册列出手机中的图片，选中相册后进入选图界面；
 * 带"fid"时选中的图片上传到该时光轴
 */
public class TestPicActivity extends Activity {

	private ListView listView;
	/**
	 * Filled once by loadBuckets before the adapter is attached. The adapter holds this same list
	 * object, so click positions map straight onto it.
	 */
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private String fid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_test_pic);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		// Null when the caller supplied no timeline id; it is forwarded as-is either way.
		fid = getIntent().getStringExtra("fid");
		listView = (ListView) findViewById(R.id.listView);
		listView.setEmptyView(findViewById(R.id.tv_empty));
		// Runs synchronously on the main thread before setAdapter, so the list is already complete
		// and no notifyDataSetChanged is needed afterwards.
		loadBuckets();
		listView.setAdapter(new BucketAdapter(this, buckets));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TestPicActivity.this, ImgGridActivity.class);
				// The image list is stored as an ArrayList by loadBuckets, which is why the
				// Serializable cast succeeds.
				intent.putExtra(ImgGridActivity.EXTRA_IMAGE_LIST, (Serializable) buckets.get(position).imageList);
				intent.putExtra("fid", fid);
				startActivity(intent);
				// Closing here means returning from the grid does not land back on the album list.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	/**
	 * 从媒体库读取图片并按相册分组
	 */
	private void loadBuckets() {
		// Column order fixes the indices read below: 0 is the id, 1 the file path, 2 the album
		// name.
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		// Keeps albums in order of first appearance. Rows arrive newest-first, so the album
		// holding the latest photo comes first, and each album's first item is its newest image.
		// For example, rows A(Camera), B(no album), C(Camera) give Camera with 2 images and cover
		// A, then the default album with 1 image.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// The query can return a null cursor, which leaves the list empty and shows the empty
			// view.
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (path == null) {
					continue;
				}
				String name = cursor.getString(2);
				// Rows with no album name all share one fallback album label.
				if (name == null) {
					name = "图片";
				}
				ImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		buckets.addAll(map.values());
	}

	public void back(View v) {
		finish();
	}

	private static class BucketAdapter extends BaseListAdapter<ImageBucket> {

		BucketAdapter(Context context, List<ImageBucket> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused. Text is always rewritten, but the image is only set when the
				// album has images.
				convertView = View.inflate(context, R.layout.screen_test_pic_item, null);
			}
			ImageBucket bucket = list.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName + "(" + bucket.count + ")");
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			if (bucket.imageList.size() > 0) {
				// imagePath is a plain filesystem path from the DATA column, so it needs the file
				// scheme to be loaded as a URI.
				Tool.displayImage(context, "file://" + bucket.imageList.get(0).imagePath, img);
			}
			return convertView;
		}
	}
}
