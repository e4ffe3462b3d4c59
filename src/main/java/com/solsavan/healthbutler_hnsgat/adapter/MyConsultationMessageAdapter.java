/*
 * Shows the messages of a consultation chat, with the user's own messages and the other side's
 * messages in separate text views of the same row layout. For each row getView reads the message's
 * flag to pick which view is shown and filled, fills the date, and passes the text through
 * SmileUtils.getSmiledText to get a Spannable. Rows are reused through a ViewHolder stored as the
 * view's tag.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.SmileUtils;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.ChatConetntModel;

import java.util.List;

/**
 * 个人问诊页面显示的消息列表
 */
public class MyConsultationMessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The count is null-safe, but getItem and getView read from this list directly, so they rely
	 * on it being non-null.
	 */
	private List<ChatConetntModel> myConsultationMessages;
	private LayoutInflater inflater;

	public MyConsultationMessageAdapter(Context context, List<ChatConetntModel> myConsultationMessages) {
		super();
		this.context = context;
		this.myConsultationMessages = myConsultationMessages;
		// The inflater is built once and used for each new row.
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return myConsultationMessages == null ? 0 : myConsultationMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return myConsultationMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_myconsultation_message, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_myConsultationMessage_date);//时间
			viewHolder.tvMyMessage = (TextView) convertView.findViewById(R.id.tv_item_myConsultationMessage_myContent);//本人消息
			viewHolder.tvOtherMessage = (TextView) convertView.findViewById(R.id.tv_item_myConsultationMessage_otherContent);//对方消息
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChatConetntModel message = myConsultationMessages.get(position);//获取集合中的每一条信息
		// Flag 0 shows the user's own message and flag 1 the other side's; both branches set the
		// two visibilities and the date. Any other flag value changes nothing, so the row keeps
		// whatever a previous bind left in it.
		if(message.getFlag() == 0){//flag为0则是本人消息
			viewHolder.tvMyMessage.setVisibility(View.VISIBLE);
			viewHolder.tvOtherMessage.setVisibility(View.GONE);
			// A null date is shown as an empty string.
			viewHolder.tvDate.setText(message.getCreateDate() != null ? message.getCreateDate() : "");
			// A null message is passed on as an empty string, and the Spannable result is set with
			// BufferType.SPANNABLE.
			Spannable span = SmileUtils.getSmiledText(context, message.getMessage() != null ? message.getMessage() : "");
			viewHolder.tvMyMessage.setText(span, TextView.BufferType.SPANNABLE);

		}else if(message.getFlag() == 1){//flag为1则是对方消息
			viewHolder.tvOtherMessage.setVisibility(View.VISIBLE);
			viewHolder.tvMyMessage.setVisibility(View.GONE);
			viewHolder.tvDate.setText(message.getCreateDate() != null ? message.getCreateDate() : "");
			Spannable span = SmileUtils.getSmiledText(context, message.getMessage() != null ? message.getMessage() : "");
			viewHolder.tvOtherMessage.setText(span, TextView.BufferType.SPANNABLE);
		}
		return convertView;
	}

	/**
	 * Holds the date view and the two message views of one row.
	 */
	private class ViewHolder{
		private TextView tvDate;//显示时间
		private TextView tvMyMessage;//显示本人显示的消息
		private TextView tvOtherMessage;//显示对方消息
	}

}
