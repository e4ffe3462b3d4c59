/*
 * A list screen with pull-to-refresh whose handlers only end the refresh animation, so no data is
 * ever loaded; a header pull also shows a long toast saying the data has not loaded yet. onCreate
 * inflates the layout, setGui finds the views, and init registers the listeners. init also pushes
 * a weak reference to this activity onto AppContext's task list, and onDestroy removes it again.
 * Item clicks do nothing.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.lang.ref.WeakReference;

public class HealthConsultationActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {

	private Button btnBack;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_consultation);
		setGui();
		init();
	}
	
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
	}

	public void init() {
		// context is inherited from BaseActivity, and the toast in onHeaderRefresh relies on it
		// being set here.
		context = this;
		btnBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		//加入该类到任务栈中
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	//ListView点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Completes the footer refresh at once, so the footer indicator closes without loading
		// anything.
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshView.onHeaderRefreshComplete();
		Tool.DisplayToast_Long(context, "数据尚未加载");
	}
}
