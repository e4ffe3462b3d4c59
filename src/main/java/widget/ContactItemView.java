/*
 * Builds a contact-list entry row in code: a horizontal, vertically centred, clickable layout with
 * 12dp padding around an optional 40dp icon and a 16sp dark name label. The icon and name are read
 * once, from the standard src and text attributes, when the view is constructed. Changing those
 * attributes afterwards has no effect.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通讯录里的一行入口（如新建群组）：图标和名称，点击由 setOnClickListener 处理。
 * The layout gives the name with android:text and the icon with android:src.
 */
public class ContactItemView extends LinearLayout {

    public ContactItemView(Context context) {
        // A view created in code has no attributes, so it gets neither an icon nor a name.
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 12dp is converted to pixels for the screen density, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        // Indexes 0 and 1 below follow the order of this array, so index 0 is src and index 1 is
        // text. The TypedArray is recycled as soon as both values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        Drawable image = ta.getDrawable(0);
        CharSequence name = ta.getText(1);
        ta.recycle();

        // With no src, no image view is added and the name sits at the left padding.
        if (image != null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            ImageView avatar = new ImageView(context);
            avatar.setImageDrawable(image);
            addView(avatar, new LayoutParams(size, size));
        }
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Only left padding is added, which puts a 12dp gap between the icon and the name.
        nameView.setPadding(padding, 0, 0, 0);
        addView(nameView);
    }
}
