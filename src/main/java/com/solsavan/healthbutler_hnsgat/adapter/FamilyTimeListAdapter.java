/*
 * Renders the family timeline: each row is one date, and its SgwType entries are split by type
 * code into a text list ("1"), a text-with-image list ("2") and a photo grid ("3"), each backed by
 * a child adapter built fresh on every getView call. Type 2 and 3 entries are also gathered, in
 * the order they appear, into one photo list handed to both image adapters, so a tap in either
 * opens the viewer over all of the row's pictures. Taps on text items reach ContentCallback with
 * the row, the type's index and the item.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.FamilyTimeBean;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;
import com.solsavan.healthbutler_hnsgat.bean.SgwType;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.MyGridView;
import com.solsavan.healthbutler_hnsgat.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class FamilyTimeListAdapter extends BaseAdapter implements
		FamilyTimeImgAdapter.Callback {

	public class ViewHolder {
		public TextView day, month;
		public ImageView img;
		public TextView content;
		public MyListView listViewContent;
		public MyListView listViewContextImg;
		public MyGridView gridViewImg;
		public TextView tv_photo_number;

	}

	private Context context;
	private List<FamilyTimeBean> timeBeanList;
	/**
	 * These fields and the three child adapters below are overwritten on every getView call, so
	 * between calls they refer to whichever row was bound last.
	 */
	private List<SgwInfo> infoBeanListContent;
	private List<SgwInfo> infoBeanListContentImg;
	private List<SgwInfo> infoBeanListimg;

	private FamilyTimeContentAdapter contentAdapter;
	private FamilyTimeContentImgAdapter contentImgAdapter;
	private FamilyTimeImgAdapter imgAdapter;

	private ConfirmDialog contentdialog;

	public FamilyTimeListAdapter(Context context,
			List<FamilyTimeBean> timeBeanList) {
		super();
		this.context = context;
		this.timeBeanList = timeBeanList;

		// One dialog per adapter, set up once with an edit and a delete button and marked
		// cancellable.
		contentdialog = new ConfirmDialog(context);
		contentdialog.setCancelable(true);
		contentdialog.setMessage("请选择操作");
		contentdialog.setBnt1Name("编辑");
		contentdialog.setBnt2Name("删除");

	}

	@Override
	public int getCount() {
		return timeBeanList == null ? 0 : timeBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return timeBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.time_list_item, null);
			viewHolder.day = (TextView) convertView.findViewById(R.id.day);
			viewHolder.month = (TextView) convertView.findViewById(R.id.month);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.listViewContent = (MyListView) convertView
					.findViewById(R.id.listView_content);
			viewHolder.listViewContextImg = (MyListView) convertView
					.findViewById(R.id.listView_content_img);
			viewHolder.gridViewImg = (MyGridView) convertView
					.findViewById(R.id.gridView_img);
			viewHolder.tv_photo_number = (TextView) convertView
					.findViewById(R.id.tv_photo_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FamilyTimeBean bean = timeBeanList.get(position);
		viewHolder.day.setText(bean.getFDATE());

		List<SgwType> sgwTypeBeanList = bean.getSgwType();
		// Each flag records whether its type code occurred in this row, so the lists of absent
		// types can be reset after the loop.
		boolean exsite1 = false;
		boolean exsite2 = false;
		boolean exsite3 = false;

		final List<SgwInfo> photoShowList = new ArrayList<SgwInfo>();
		for (int i = 0; i < sgwTypeBeanList.size(); i++) {

			SgwType sgwTypeBean = sgwTypeBeanList.get(i);
			// The type code is trimmed before comparing; if a row has two type-1 entries, the last
			// one wins, since each match replaces the ListView's adapter.
			if (sgwTypeBean.getFTYPE().trim().equals("1")) {
				infoBeanListContent = sgwTypeBean.getSgwInfo();
				contentAdapter = new FamilyTimeContentAdapter(context,
						infoBeanListContent);
				viewHolder.listViewContent.setAdapter(contentAdapter);
				// The row position is captured as positionDate and the loop index i as
				// positionType; i counts every SgwType entry of the row, not only type-1 ones.
				AdapterView.OnItemClickListener onItemClickListener = getCallBack(position,
						i, position);
				viewHolder.listViewContent
						.setOnItemClickListener(onItemClickListener);
				exsite1 = true;
			} else if (sgwTypeBean.getFTYPE().trim().equals("2")) {// 文字图片
				exsite2 = true;
				infoBeanListContentImg = sgwTypeBean.getSgwInfo();
				int size = sgwTypeBean.getSgwInfo().size();
				contentImgAdapter = new FamilyTimeContentImgAdapter(context,
						infoBeanListContentImg);
				viewHolder.listViewContextImg.setAdapter(contentImgAdapter);
				photoShowList.addAll(infoBeanListContentImg);
			} else if (sgwTypeBean.getFTYPE().trim().equals("3")) {// 图片
				exsite3 = true;
				infoBeanListimg = sgwTypeBean.getSgwInfo();// type图片的数据
				imgAdapter = new FamilyTimeImgAdapter(context, infoBeanListimg);
				viewHolder.gridViewImg.setAdapter(imgAdapter);
				// 图片大于3的时候
				if (infoBeanListimg != null && infoBeanListimg.size() > 3) {
					// The grid draws at most three images, so a total label appears only above
					// that; for example five images give three thumbnails and the text 共5张.
					viewHolder.tv_photo_number.setVisibility(View.VISIBLE);
					viewHolder.tv_photo_number.setText("共"
							+ String.valueOf(infoBeanListimg.size()) + "张");
				} else {
					viewHolder.tv_photo_number.setVisibility(View.GONE);
				}

				photoShowList.addAll(infoBeanListimg);
			}

		}

		// A recycled row may still hold adapters from another date, so each list whose type did
		// not occur gets an empty adapter; without this the old row's items would stay visible.
		if (!exsite1) {
			infoBeanListContent = new ArrayList<SgwInfo>();
			contentAdapter = new FamilyTimeContentAdapter(context,
					infoBeanListContent);
			viewHolder.listViewContent.setAdapter(contentAdapter);
		}
		if (!exsite2) {
			infoBeanListContentImg = new ArrayList<SgwInfo>();
			contentImgAdapter = new FamilyTimeContentImgAdapter(context,
					infoBeanListContentImg);
			viewHolder.listViewContextImg.setAdapter(contentImgAdapter);
		}
		if (!exsite3) {
			infoBeanListimg = new ArrayList<SgwInfo>();
			imgAdapter = new FamilyTimeImgAdapter(context, infoBeanListimg);
			viewHolder.gridViewImg.setAdapter(imgAdapter);
			// The photo-count label is hidden as well, since a recycled row may have shown one.
			viewHolder.tv_photo_number.setVisibility(View.GONE);
		}
		// Neither adapter can be null here, because each is either set in the loop or created just
		// above; both receive the same combined list, ordered as the row's SgwType entries.
		contentImgAdapter.setPhotoShowList(photoShowList);
		imgAdapter.setPhotoShowList(photoShowList);

		return convertView;
	}

	@Override
	public void click(int position) {
	}

	/**
	 * Returns an item-click listener that forwards the row index, the type index and the tapped
	 * item's position to ContentCallback, and ignores the tap while none is registered.
	 */
	public AdapterView.OnItemClickListener getCallBack(final int positionDate,
			final int positionType, final int position) {

		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				if (callback != null) {
					callback.clickContent(positionDate, positionType, itemPosition);
				}
			}
		};

	}

	private ContentCallback callback;

	public void setContentCallback(ContentCallback callback) {
		this.callback = callback;
	}

	public interface ContentCallback {
		void clickContent(int positionDate, int positionType, int position);
	}

}
