/*
 * Shows colleagues as contact rows with name, avatar and an add button whose text, colour and
 * enabled state follow the bean's fadded flag. Taps on an enabled add button pass the contact's
 * username to the listener set through setListener.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.bean.ColleagueBean;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

public class ColleagueAdapter extends ArrayAdapter<ColleagueBean> {
    private List<ColleagueBean> data;
    private static final String  TAG="ContactAdapter";
    private Context context;
    /**
     * Null until setListener is called; taps are ignored until then.
     */
    private OnAddClickListener listener;
    public ColleagueAdapter(List<ColleagueBean> data, Context ctxt){
        super(ctxt,0,data);
        this.data=data;
        this.context = ctxt;
    }

    public int getCount() {
        return data.size();
    }

    public ColleagueBean getItem(int i) {
        // With an empty list it falls back to ArrayAdapter's own getItem, which the constructor
        // built over the same list.
        return data.size()>0?data.get(i):super.getItem(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if(convertView==null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.ease_row_contact, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.headerView = (TextView) convertView.findViewById(R.id.header);
            holder.addBtn = (TextView) convertView.findViewById(R.id.add_state);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        ColleagueBean bean=getItem(position);
        final EaseUser user = bean.getUser();
        String state= bean.getFadded();
        // The header view of the contact row layout is hidden for every row.
        holder.headerView.setVisibility(View.GONE);
        // The nickname is used when non-empty, otherwise the username.
        holder.nameView.setText(TextUtils.isEmpty(user.getNick())?user.getUsername() : user.getNick());
        if(user.getAvatar()!=null) {
            Tool.displayImage(context, user.getAvatar(), holder.avatar);
        }else{
            holder.avatar.setImageResource(R.drawable.ease_default_avatar);
        }
        holder.addBtn.setVisibility(View.VISIBLE);
        // Only the exact string 1 marks the contact as added, and fadded must be non-null. The
        // disabled button may keep a listener from a recycled row, but a disabled view does not
        // deliver clicks.
        if(state.equals("1")){
            holder.addBtn.setText("已添加");
            holder.addBtn.setBackgroundColor(Color.parseColor("#6D6D6D"));
            holder.addBtn.setEnabled(false);
        }else{
            holder.addBtn.setEnabled(true);
            holder.addBtn.setText("添加");
            holder.addBtn.setBackgroundColor(Color.parseColor("#00AA83"));
            // The username is captured on each bind, so a recycled row reports the contact it now
            // shows.
            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onAddClick(user.getUsername());
                    }
                }
            });
        }

        return convertView;
    }
    public void setListener(OnAddClickListener listener){
        this.listener=listener;
    }
    /**
     * Receives the username of the contact whose add button was tapped.
     */
    public  interface OnAddClickListener{
        void onAddClick(String username);
    }
    private class ViewHolder {
        ImageView avatar;
        TextView headerView;
        TextView nameView;
        TextView addBtn;
    }
}
