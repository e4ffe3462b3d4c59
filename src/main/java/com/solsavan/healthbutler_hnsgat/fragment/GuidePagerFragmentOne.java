/*
 * Shows the first guide page by filling the shared screen_guide_page layout with its own
 * background colour, title and text.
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
 * 引导页一
 */
public class GuidePagerFragmentOne extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false, so the caller adds the returned view; the container only supplies
		// layout params.
		View view = inflater.inflate(R.layout.screen_guide_page, container, false);
		view.setBackgroundColor(Color.parseColor("#1E9E8B"));
		((TextView) view.findViewById(R.id.tv_guide_title)).setText("健康记录");
		((TextView) view.findViewById(R.id.tv_guide_text)).setText("记录血压、血糖、血氧和体重，随时掌握身体状况");
		return view;
	}
}
