/*
 * Inflates a list screen with pull-to-refresh, wires the list and both refresh listeners to this
 * activity, and registers it with AppContext's task stack, removing it in onDestroy. No adapter is
 * set, and the click, item and refresh handlers have empty bodies, so taps and pulls change
 * nothing on screen.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.lang.ref.WeakReference;

public class PsychologicalPrescriptionsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private Button btnBack;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psychological_prescriptions);
		setGui();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public void setGui() {
		btnBack = (Button) this.findViewById(R.id.btn_back);
		listView = (ListView) this.findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) this.findViewById(R.id.pullToRefreshView);
	}

	@Override
	public void init() {
		// context is inherited from BaseActivity and set here as in the other screens.
		context = this;
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		AppContext.getInstance().pushTask(new WeakReference<BaseActivity>(this));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}
}
