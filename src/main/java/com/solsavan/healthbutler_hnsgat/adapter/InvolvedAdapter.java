/*
 * Shows one image per Police entry in a list or grid, loading it from the address held in
 * FVARCHAR3. Rows are reused through a ViewHolder kept as the view's tag, and each bind either
 * loads the image or clears it, so a reused row never shows the previous person.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Police;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

/**
 * 人物和事略缩图适配器
 */
public class InvolvedAdapter extends BaseAdapter {
	private Context context;//上下文对象
	/**
	 * The caller's list, used as passed; the count and every row come from its current contents.
	 */
	private List<Police> polices;//实体类list集合
	private static final String TAG = "InvolvedAdapter";

	public InvolvedAdapter(Context context, List<Police> polices) {
		super();
		this.context = context;
		this.polices = polices;
	}


	@Override
	public int getCount() {//获取数量
		return polices.size();
	}

	@Override
	public Object getItem(int position) {
		return polices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView ==null){
			viewHolder = new ViewHolder();
			// The one-image item layout is inflated only when there is no view to reuse; the
			// holder then keeps the ImageView lookup for later binds.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_involved,null);//将参加事件布局转成view对象
			viewHolder.imgPersonIcon = (ImageView) convertView.findViewById(R.id.img_personIcon);//人物图标
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();//讲之前定义的标签拿出来
		}
		Police p = polices.get(position);//p为实体类的对象
        // The address is logged at error level on every bind, including null, which String.valueOf
        // prints as "null".
        Log.e(TAG,String.valueOf(p.getFVARCHAR3()));//打印本人图片地址
		// With an empty address the image view is cleared.
		if (!TextUtils.isEmpty(p.getFVARCHAR3())){//判断文本字符串不为空
			Tool.displayImage(context,p.getFVARCHAR3(),viewHolder.imgPersonIcon);//加载图片
		} else {
			viewHolder.imgPersonIcon.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * 小图标
	 */
	private class ViewHolder{

		private ImageView imgPersonIcon;//本人图标
	}
}
