/*
 * Shows one day's picture entries of the family time record as an image with its title. Tapping an
 * image opens the photo viewer over the day's full photo list, starting at that photo. The caller
 * supplies that list separately through setPhotoShowList.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.FamilyTimeImgShowActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.bean.SgwInfo;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 时光记录里一天的图文条目（类型 "2"）；点图片在当天全部照片中从这张开始浏览
 */
public class FamilyTimeContentImgAdapter extends BaseListAdapter<SgwInfo> {

    /**
     * Must be set before any image is tapped, because the click handler reads it without a null
     * check.
     */
    private List<SgwInfo> photoShowList;

    public FamilyTimeContentImgAdapter(Context context, List<SgwInfo> infoBeanList) {
        super(context, infoBeanList);
    }

    public void setPhotoShowList(List<SgwInfo> photoShowList) {
        this.photoShowList = photoShowList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_family_time_content_img, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.family_content_img_iv);
            viewHolder.content = (TextView) convertView.findViewById(R.id.family_content_img_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click handler opens the entry of this position even after the row is
        // recycled.
        final SgwInfo infoBean = list.get(position);
        Tool.displayImage(context, infoBean.getFIMGURL(), viewHolder.img);
        viewHolder.content.setText(infoBean.getFTITLE());
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, FamilyTimeImgShowActivity.class);
                // The list is copied into an ArrayList because putParcelableArrayListExtra
                // requires one, and SgwInfo must be Parcelable for it to go into the intent.
                intent.putParcelableArrayListExtra("infoBeanList", new ArrayList<SgwInfo>(photoShowList));
                // The start index is found with indexOf, which uses equals. An entry missing from
                // photoShowList yields -1.
                intent.putExtra("index", photoShowList.indexOf(infoBean));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView content;
    }
}
