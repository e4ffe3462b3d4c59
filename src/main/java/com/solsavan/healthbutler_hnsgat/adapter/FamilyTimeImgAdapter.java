/*
 * Shows up to three thumbnails of one timeline entry in a grid and opens FamilyTimeImgShowActivity
 * when one is tapped. The owning FamilyTimeListAdapter must call setPhotoShowList before any tap,
 * because the click handler passes that shared list, not this adapter's own list, and converts the
 * tapped position into an index within it.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.FamilyTimeImgShowActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

public class FamilyTimeImgAdapter extends BaseAdapter {
	private Context context;
	private List<SgwInfo> infoBeanListimg;
	private List<SgwInfo> photoShowList;

	public FamilyTimeImgAdapter(Context context,
			List<SgwInfo> infoBeanListimg) {
		super();
		this.context = context;
		this.infoBeanListimg = infoBeanListimg;

		// Collects the large-image URL of each entry in list order; the constructor iterates the
		// list, so it must not be null even though getCount accepts null.
		links = new ArrayList<String>();
		for (SgwInfo sgwInfo : infoBeanListimg) {
			links.add(sgwInfo.getFIMGURLBIG());
		}
	}

	@Override
	public int getCount() {
		// The count is capped at three, so with five images only positions 0 to 2 are drawn;
		// FamilyTimeListAdapter shows the total in a separate label.
		return infoBeanListimg == null ? 0
				: infoBeanListimg.size() > 3 ? 3 : infoBeanListimg.size();
	}

	@Override
	public Object getItem(int position) {
		return infoBeanListimg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView img;

	}

	private List<String> links;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_famiy_time_img, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SgwInfo infoBean = infoBeanListimg.get(position);

		// The grid loads the small image URL, while links holds the large ones.
		Tool.displayImage(context, infoBean.getFIMGURL(), viewHolder.img);
		viewHolder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();				
				intent.setClass(context, FamilyTimeImgShowActivity.class);
				// The cast succeeds only when the shared list really is an ArrayList, as
				// FamilyTimeListAdapter builds it.
				intent.putParcelableArrayListExtra("infoBeanList",(java.util.ArrayList<? extends android.os.Parcelable>)getPhotoShowList());
				// the shared photo list ends with this adapter's images, so offset the index accordingly
				intent.putExtra("index", position+(getPhotoShowList().size()-infoBeanListimg.size()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Builds a listener that forwards the given position to the registered Callback and does
	 * nothing while none is set.
	 */
	public View.OnClickListener getCallback(final int position) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.click(position);
				}
			}
		};
	}

	private Callback callback;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {
		void click(int position);
	}

	public List<SgwInfo> getPhotoShowList() {
		return photoShowList;
	}

	public void setPhotoShowList(List<SgwInfo> photoShowList) {
		this.photoShowList = photoShowList;
	}

}
