/*
 * Renders the list of health circles. Each Circle row shows an icon, the name, the description and
 * a reply count formatted through a string resource. The icon comes from the circle's icon string
 * when that string holds a usable value; otherwise a bundled drawable is chosen by the circle's
 * name. Rows are recycled through a ViewHolder stored in the view tag, and every field, the icon
 * included, is set again on each call.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.entity.Circle;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;

import java.util.List;

public class CircleAdapter extends BaseAdapter {

    private List<Circle> circles;
    private Context context;

    public CircleAdapter(List<Circle> circles, Context context) {
        this.circles = circles;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called without a check.
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_circle, null);
            viewHolder.imgIcon=(ImageView)convertView.findViewById(R.id.img_circle_icon);
            viewHolder.tvCircleName=(TextView)convertView.findViewById(R.id.tv_circle_title);
            viewHolder.tvCircleDescription=(TextView)convertView.findViewById(R.id.tv_circle_description);
            viewHolder.tvCircleRevertAmount=(TextView)convertView.findViewById(R.id.tv_circle_revert);
            convertView.setTag(viewHolder);
        }else
        {
            viewHolder=(ViewHolder) convertView.getTag();
        }

        Circle circle=circles.get(position);
        // An icon string counts as usable only if it is non-null, not blank and not the literal
        // text "null" after trimming. A usable string is handed to ImageUtil.parseBitmap. Four
        // known names map to circle_icon_1 through circle_icon_4, and any other name gets
        // circle_icon.
        if(circle.getIconUrl()!=null&&!circle.getIconUrl().trim().equals("")&&!circle.getIconUrl().trim().equals("null"))
            viewHolder.imgIcon.setImageBitmap(ImageUtil.parseBitmap(circle.getIconUrl()));
        // Without a server icon, the name picks a bundled drawable. A null name throws here.
        else if(circle.getName().trim().equals("美食健康群"))
            viewHolder.imgIcon.setImageResource(R.drawable.circle_icon_1);
        else if(circle.getName().trim().equals("三高群"))
            viewHolder.imgIcon.setImageResource(R.drawable.circle_icon_2);
        else if(circle.getName().trim().equals("超重肥胖群"))
            viewHolder.imgIcon.setImageResource(R.drawable.circle_icon_3);
        else if(circle.getName().trim().equals("科学运动群"))
            viewHolder.imgIcon.setImageResource(R.drawable.circle_icon_4);
        else
            viewHolder.imgIcon.setImageResource(R.drawable.circle_icon);
        viewHolder.tvCircleName.setText(circle.getName());
        viewHolder.tvCircleDescription.setText(circle.getDescription());
        // revert_bbsAmount is used as a format string with the circle's bbsAmount substituted in,
        // so the resource needs a matching placeholder.
        viewHolder.tvCircleRevertAmount.setText(String.format(context.getResources().getString(R.string.revert_bbsAmount),circle.getBbsAmount()));

        return convertView;
    }

    /**
     * Caches the four child views of item_circle so recycled rows skip findViewById.
     */
    private class ViewHolder
    {
        private ImageView imgIcon;
        private TextView tvCircleName;
        private TextView tvCircleDescription;
        private TextView tvCircleRevertAmount;
    }
}
