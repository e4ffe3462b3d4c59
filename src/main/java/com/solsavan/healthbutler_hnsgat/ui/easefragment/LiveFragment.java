package com.solsavan.healthbutler_hnsgat.ui.easefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.fragment.SimpleBaseFragment;

/**
 * 直播页：暂无直播内容
 */
public class LiveFragment extends SimpleBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.screen_live, container, false);
	}
}
