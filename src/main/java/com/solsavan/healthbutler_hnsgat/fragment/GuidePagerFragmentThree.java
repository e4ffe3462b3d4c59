/*
 * Shows the third guide page by placing its own colour, title and text into the shared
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
 * 引导页三
 */
public class GuidePagerFragmentThree extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_guide_page, container, false);
		// Color.parseColor accepts the #RRGGBB form used here and throws IllegalArgumentException
		// on malformed text.
		view.setBackgroundColor(Color.parseColor("#E98B2A"));
		((TextView) view.findViewById(R.id.tv_guide_title)).setText("体检报告");
		((TextView) view.findViewById(R.id.tv_guide_text)).setText("在线预约体检，查看体检报告和指标解读");
		return view;
	}
}
