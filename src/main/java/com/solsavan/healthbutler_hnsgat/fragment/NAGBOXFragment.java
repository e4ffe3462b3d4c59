/*
 * A fragment built on ThinkHealthBaseFragment that adds nothing of its own beyond returning 1 from
 * getID and leaving widget setup to its parent.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;

public class NAGBOXFragment extends ThinkHealthBaseFragment{

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView( View view) {
		super.initWidgetView(view);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getID() {
		return 1;
	}
}
