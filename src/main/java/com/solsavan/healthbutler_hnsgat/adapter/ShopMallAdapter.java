/*
 * Lists shop entries, each row showing the ShopMall's picture loaded from its picture path, with
 * its picture name below. Rows are recycled through a ViewHolder kept in the view's tag, so each
 * call after the first only rebinds the image and the text.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.entity.ShopMall;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

/**
 * 警营优惠商城：图片和名称，点击由列表打开 flink
 */
public class ShopMallAdapter extends BaseListAdapter<ShopMall> {

    public ShopMallAdapter(Context context, List<ShopMall> shopMallList) {
        super(context, shopMallList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; recycled rows get them back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shop_mall, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.shop_mall_iv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.shop_mall_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopMall shopMall = list.get(position);
        // The image is requested on every bind, recycled rows included, so the row shows the
        // picture of its current position.
        Tool.displayImage(context, shopMall.getFpicpath(), viewHolder.img);
        viewHolder.name.setText(shopMall.getFpicname());
        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView name;
    }
}
