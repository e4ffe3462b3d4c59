/*
 * Binds a list of ReadUser records to rows that show an avatar, a name and a call button, and
 * passes button taps to a caller-supplied onClickCallPhone callback. getView recycles row views
 * through a ViewHolder stored as the view tag. On each bind it attaches a fresh click listener,
 * built by getOnClickCallPhone, for that row's record. The callback field is read only at click
 * time, so setOnClickCallPhone may be called before or after the list is shown.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.ReadUser;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.List;

import widget.EaseImageView;

public class ReadUserAdapter extends BaseAdapter{
    private final String TAG = getClass().getSimpleName();

    private Context context;
    private List<ReadUser> readUsers;
    private onClickCallPhone onClickCallPhone;

    public ReadUserAdapter(Context context, List<ReadUser> readUsers) {
        this.context = context;
        this.readUsers = readUsers;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter can be created before any data arrives.
        return readUsers != null ? readUsers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return readUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a newly inflated row has its child views looked up; a recycled row reuses the
        // holder saved in its tag.
        if(view == null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_read_user, null);
            viewHolder.img_personIcon = (EaseImageView) view.findViewById(R.id.img_personIcon);
            viewHolder.tv_read_name = (TextView) view.findViewById(R.id.tv_read_name);
            viewHolder.btn_call_phone = (Button) view.findViewById(R.id.btn_call_phone);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        ReadUser readUser = readUsers.get(position);
        Log.e(TAG,"姓名："+readUser.getFUSERNAME());
        viewHolder.tv_read_name.setText(readUser.getFUSERNAME());

        Tool.displayImage(context,readUser.getFHEADIMAGE(),viewHolder.img_personIcon);

        // The listener is replaced on every bind because a recycled button would otherwise still
        // call back with the record of the row it showed before.
        viewHolder.btn_call_phone.setOnClickListener(getOnClickCallPhone(readUser));
        return view;
    }

    public View.OnClickListener getOnClickCallPhone(final ReadUser readUser) {
        return new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Taps do nothing until a callback has been set through setOnClickCallPhone.
                if(onClickCallPhone != null){
                    onClickCallPhone.callPhone(readUser);
                }
            }
        };
    }

    public interface onClickCallPhone{
        void callPhone(ReadUser readUser);
    }

    public void setOnClickCallPhone(onClickCallPhone onClickCallPhone) {
        this.onClickCallPhone = onClickCallPhone;
    }

    private class ViewHolder{
        private EaseImageView img_personIcon;
        private TextView tv_read_name;
        private Button btn_call_phone;
    }
}
