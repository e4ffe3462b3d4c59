/*
 * Renders vote entries as list rows and passes clicks on a row's vote button or play icon to
 * listeners that the caller registers. getView fills in the photo, name, song name in 《》 brackets,
 * a detail line built from the unit and the note, the vote count, and a vote button whose look and
 * text depend on isVoted. The play icon appears only when a video URL is present. Text fields
 * treat both an empty value and the literal string "null" as absent. Each row's left strip cycles
 * through four colors by position.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.VoteItem;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

public class VoteListAdapter extends BaseAdapter {

	private List<VoteItem> items;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Optional; while it is null, play clicks do nothing.
	 */
	private OnPlayClickListener playClickListener;
	/**
	 * Indexed by position % 4, so row 5 uses index 1 (vote_item_c2) and row 8 starts over at index
	 * 0.
	 */
	private int[] colors=new int[]{R.color.vote_item_c1,R.color.vote_item_c2,R.color.vote_item_c3,R.color.vote_item_c4};
	
	/**
	 * Optional; while it is null, vote clicks do nothing.
	 */
	private OnVoteClickListener listener;
	
	public VoteListAdapter(List<VoteItem> items, Context mContext) {
		super();
		this.items = items;
		this.mContext = mContext;
		inflater=LayoutInflater.from(mContext);
	}

	public void setPlayClickListener(OnPlayClickListener playClickListener) {
		this.playClickListener = playClickListener;
	}

	public OnVoteClickListener getListener() {
		return listener;
	}

	public void setListener(OnVoteClickListener listener) {
		this.listener = listener;
	}
 
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// The views are looked up only when a row is first inflated; recycled rows reuse the
		// holder from the tag.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.vote_list_item, null);
			holder=new ViewHolder();
			holder.left=(TextView) convertView.findViewById(R.id.vote_left);
			holder.img=(ImageView) convertView.findViewById(R.id.vote_img);
			holder.name=(TextView) convertView.findViewById(R.id.vote_name);
			holder.songName=(TextView) convertView.findViewById(R.id.vote_song_name);
			holder.detail=(TextView) convertView.findViewById(R.id.vote_detail);
			holder.prise=(TextView) convertView.findViewById(R.id.vote_prise);
			holder.vote=(Button) convertView.findViewById(R.id.vote_btn);
			holder.play=(ImageView) convertView.findViewById(R.id.vote_play);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// Declared final so the click listeners below capture the entry bound at this position.
		final VoteItem item=items.get(position);
		String imgUrl=item.getImgUrl();
		// An empty URL or the literal "null" shows the placeholder, which also replaces any image
		// left on a recycled row.
		if (!TextUtils.isEmpty(imgUrl)&&!imgUrl.equals("null")) {
			Tool.displayImage(mContext, item.getImgUrl(), holder.img);
		}else {
			holder.img.setImageResource(R.drawable.vote_nophoto);
		}
		holder.name.setText(item.getName());
		holder.songName.setText("《"+item.getSongName()+"》");
		// There are four cases. With both a unit and a note, they are joined by one space as "unit
		// note". With only one of them, that one is shown alone. With neither, the text is set
		// empty so a recycled row is cleared.
		if (!TextUtils.isEmpty(item.getDetail())&&!item.getDetail().equals("null")) {
			if (!TextUtils.isEmpty(item.getComp())&&!item.getComp().equals("null")) {//有备注  有单位
				holder.detail.setText(item.getComp()+" "+item.getDetail());
			}else {//有备注  没单位
				holder.detail.setText(item.getDetail());
			}
		}else {
			if (!TextUtils.isEmpty(item.getComp())&&!item.getComp().equals("null")) {//无备注  有单位
				holder.detail.setText(item.getComp());
			}else {//无备注  无单位
				holder.detail.setText("");
			}
		}
		holder.prise.setText(String.valueOf(item.getPrise()));
		// Only the value 1 counts as voted; any other value shows the green "vote for me" style.
		// The click listener below is attached in both cases.
		if (item.getIsVoted()==1) {
			holder.vote.setBackgroundResource(R.drawable.vote_shap_unuse);
			holder.vote.setText("您已投票");
		}else {
			holder.vote.setBackgroundResource(R.drawable.vote_shap_green);
			holder.vote.setText("给我投票");
		}
		// A new listener is set on every bind, so a recycled button reports this row's item and
		// not the earlier one.
		holder.vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener()!=null) {
					listener.onVoteClick(item);
				}
			}
		});
		// The play icon is shown, and given a listener, only for a non-empty video URL other than
		// "null"; otherwise it is GONE.
		if (!TextUtils.isEmpty(item.getvUrl())&&!item.getvUrl().equals("null")) {
			holder.play.setVisibility(View.VISIBLE);
			holder.play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (playClickListener!=null) {
						 playClickListener.onPlayClick(item);
					}
				}
			});
		}else {
			holder.play.setVisibility(View.GONE);
		}
		holder.left.setBackgroundColor(mContext.getResources().getColor(colors[position%4]));
		return convertView;
	}

	class ViewHolder {
		TextView left;
		ImageView img;
		TextView name;
		TextView songName;
		TextView detail;
		TextView prise;
		Button vote;
		ImageView play;
	}

	/**
	 * Receives the VoteItem bound to the row whose vote button was pressed.
	 */
	public interface  OnVoteClickListener{
	 void onVoteClick(VoteItem item);
	}
	
	/**
	 * Receives the VoteItem bound to the row whose play icon was pressed.
	 */
	public interface OnPlayClickListener{
		void onPlayClick(VoteItem item);
	}
}
