package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.ShopMall;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

/**
 * 警营优惠商城：图片和名称，点击由列表打开 flink
 */
public class ShopMallAdapter extends BaseAdapter {

    private Context context;
    private List<ShopMall> shopMallList;

    public ShopMallAdapter(Context context, List<ShopMall> shopMallList) {
        this.context = context;
        this.shopMallList = shopMallList;
    }

    @Override
    public int getCount() {
        return shopMallList == null ? 0 : shopMallList.size();
    }

    @Override
    public Object getItem(int position) {
        return shopMallList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shop_mall, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.shop_mall_iv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.shop_mall_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopMall shopMall = shopMallList.get(position);
        Tool.displayImage(context, shopMall.getFpicpath(), viewHolder.img);
        viewHolder.name.setText(shopMall.getFpicname());
        return convertView;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView name;
    }
}
