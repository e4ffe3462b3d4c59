/*
 * Builds the last guide page, the only one that shows btn_enter. Tapping it opens LoginActivity
 * and finishes the activity hosting the guide.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.R;

/**
 * 引导页五：进入登录界面，与启动页的判断相同（保存了自动登录时带上auto）
 */
public class GuidePagerFragmentFive extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With attachToRoot false, the container only supplies layout params, and the caller adds
		// the returned view.
		View view = inflater.inflate(R.layout.screen_guide_page, container, false);
		view.setBackgroundColor(Color.parseColor("#D9534F"));
		((TextView) view.findViewById(R.id.tv_guide_title)).setText("开启健康生活");
		((TextView) view.findViewById(R.id.tv_guide_text)).setText("健康管家，伴您每一天");
		Button btnEnter = (Button) view.findViewById(R.id.btn_enter);
		btnEnter.setVisibility(View.VISIBLE);
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enter();
			}
		});
		return view;
	}

	private void enter() {
		SharedPreferences store = getActivity().getSharedPreferences("userData", Context.MODE_PRIVATE);
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// auto is set only when zddl is stored with a value other than "no" and userToken is
		// non-empty. Since a missing zddl defaults to "no", a first run never requests automatic
		// login.
		if (!"no".equals(store.getString("zddl", "no")) && !"".equals(store.getString("userToken", ""))) {
			intent.putExtra("auto", true);
		}
		startActivity(intent);
		// Finishing the host keeps Back from returning to the guide.
		getActivity().finish();
	}
}
