/*
 * Shows the pictures chosen for a post at full size in a swipeable pager, opened at the tapped
 * index and labelled with the current position. The pager and the delete button both read and
 * change the static lists in UploadBmpListModel directly. A deletion here therefore changes the
 * shared selection itself, not a copy.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * 发帖已选图片的大图浏览，可删除当前图片
 */
public class PicShowDetActivity extends Activity implements View.OnClickListener {

	private ViewPager pager;
	private TextView tvIndex;
	private PicPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_pic_show_det);
		pager = (ViewPager) findViewById(R.id.viewpager);
		tvIndex = (TextView) findViewById(R.id.tv_index);
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);

		adapter = new PicPagerAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the index label in step when the user swipes.
				showIndex();
			}
		});
		int position = getIntent().getIntExtra("click_picpos", 0);
		// An index outside the list is ignored and the pager stays on the first picture.
		if (position < UploadBmpListModel.bmp.size()) {
			pager.setCurrentItem(position);
		}
		showIndex();
	}

	private void showIndex() {
		int size = UploadBmpListModel.bmp.size();
		// On the second of five pictures the label reads "2/5". With no pictures it is blank.
		tvIndex.setText(size == 0 ? "" : (pager.getCurrentItem() + 1) + "/" + size);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			int position = pager.getCurrentItem();
			// This guard makes a delete on an empty pager do nothing instead of throwing.
			if (position < UploadBmpListModel.bmp.size()) {
				UploadBmpListModel.bmp.remove(position);
				// drr is removed at the same index only when it is long enough. The two lists may
				// differ in length, so each removal is checked separately.
				if (position < UploadBmpListModel.drr.size()) {
					UploadBmpListModel.drr.remove(position);
				}
				// max drops by one for each picture removed here.
				UploadBmpListModel.max--;
				// Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the
				// deleted picture disappears and the next one slides into its place.
				adapter.notifyDataSetChanged();
			}
			// Deleting the last picture closes the screen instead of leaving an empty pager.
			if (UploadBmpListModel.bmp.size() == 0) {
				finish();
			} else {
				showIndex();
			}
			break;
		case R.id.btn_finish:
			finish();
			break;
		default:
			break;
		}
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return UploadBmpListModel.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PicShowDetActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(UploadBmpListModel.bmp.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged.
			// Without it, a removed picture would stay on screen.
			return POSITION_NONE;
		}
	}
}
