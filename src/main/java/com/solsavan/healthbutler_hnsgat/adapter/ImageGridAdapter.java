/*
 * Grid for picking several photos from the album. A tap toggles an item's selected flag and its
 * path in map, refreshes the grid and reports the new count. A new selection is refused, and
 * message 0 is sent to the handler, when the paths already picked plus those in Bimp.drr would
 * reach the limit.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.bean.ImageItem;
import com.solsavan.healthbutler_hnsgat.util.Bimp;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片多选：map 存已选图片路径；已选数加上 Bimp.drr 里的不能超过 9 张，超出时给 mHandler 发 0
 */
public class ImageGridAdapter extends BaseListAdapter<ImageItem> {

    /**
     * The total number of pictures allowed, counting both this grid's picks and those already in
     * Bimp.drr.
     */
    private static final int MAX = 9;

    private Handler mHandler;
    private TextCallback textcallback;
    /**
     * Keyed and valued by imagePath. It is public so callers can read the picked paths, and two
     * items with the same path share one entry.
     */
    public Map<String, String> map = new HashMap<String, String>();

    public ImageGridAdapter(Context context, List<ImageItem> dataList, Handler mHandler) {
        super(context, dataList);
        this.mHandler = mHandler;
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_image_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image_grid_iv);
            holder.selected = (TextView) convertView.findViewById(R.id.image_grid_selected_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem item = list.get(position);
        String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
        Tool.displayImage(context, "file://" + path, holder.image);
        holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = item.imagePath;
                // Deselecting is always allowed, and only a new pick is checked. For example, with
                // 6 paths in drr and 3 in map the sum is 9, so a fourth pick sends message 0 and
                // nothing changes.
                if (!item.isSelected && map.size() + Bimp.drr.size() >= MAX) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    map.put(path, path);
                } else {
                    map.remove(path);
                }
                if (textcallback != null) {
                    // The reported count is map.size() only and does not include the pictures in
                    // Bimp.drr.
                    textcallback.onListen(map.size());
                }
                // Redraws the whole grid so the tapped cell's selected mark matches its new flag.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView image;
        private TextView selected;
    }

    public interface TextCallback {
        void onListen(int count);
    }
}
