/*
 * Shows the second guide page by placing its own colour, title and text into the shared
 * screen_guide_page layout.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

/**
 * 引导页二
 */
public class GuidePagerFragmentTwo extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_guide_page, container, false);
		// Color.parseColor reads the #RRGGBB text into an int colour and throws
		// IllegalArgumentException for text it cannot parse.
		view.setBackgroundColor(Color.parseColor("#3D8BD9"));
		((TextView) view.findViewById(R.id.tv_guide_title)).setText("运动计步");
		((TextView) view.findViewById(R.id.tv_guide_text)).setText("自动记录每日步数，跑步、健走、骑行轨迹一目了然");
		return view;
	}
}
