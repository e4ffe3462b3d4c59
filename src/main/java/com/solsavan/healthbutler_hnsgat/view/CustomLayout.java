/*
 * A vertical LinearLayout whose first child is a title row built in code: a 24dp icon followed by
 * a 16sp dark grey name, with 8dp padding around the row. Views added later with addView stack
 * below that row because of the vertical orientation.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.util.Tool;

/**
 * Name：CustomLayout
 * Desc：指标详情里的一个二级标题块：一行图标和标题，其下是 addView 加入的内容。
 */
public class CustomLayout extends LinearLayout {

    private ImageView icon_iv;
    private TextView name_tv;

    public CustomLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(8);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleLayout.setPadding(padding, padding, padding, padding);
        icon_iv = new ImageView(context);
        titleLayout.addView(icon_iv, new LayoutParams(dp(24), dp(24)));
        name_tv = new TextView(context);
        name_tv.setTextColor(Color.parseColor("#333333"));
        name_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Left padding only, to space the text from the icon.
        name_tv.setPadding(padding, 0, 0, 0);
        titleLayout.addView(name_tv);
        addView(titleLayout);
    }

    /**
     * Converts dp to pixels with the screen density and truncates; at density 1.5, dp(8) is 12
     * pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setName(String name) {
        name_tv.setText(name);
    }

    /**
     * url is the picture's address; it loads like every other picture of the app.
     */
    public void setIcon(String url) {
        Tool.displayImage(getContext(), url, icon_iv);
    }
}
