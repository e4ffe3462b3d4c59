/*
 * Shows the fourth guide page by filling the shared screen_guide_page layout with its own colour,
 * title and text.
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
 * 引导页四
 */
public class GuidePagerFragmentFour extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing container with attachToRoot false gives layout params but leaves adding the view
		// to the caller.
		View view = inflater.inflate(R.layout.screen_guide_page, container, false);
		view.setBackgroundColor(Color.parseColor("#8E63C7"));
		((TextView) view.findViewById(R.id.tv_guide_title)).setText("互动交流");
		((TextView) view.findViewById(R.id.tv_guide_text)).setText("与同事好友聊天、分享动态，参加健康活动");
		return view;
	}
}
