/*
 * Shows a checkable list of users taken from DemoHelper's content, lets each row be toggled, and
 * returns the chosen ones to the caller. Row taps flip the adapter's sel flags. save reads those
 * same flags by index against users, joins the picked usernames and nicknames into comma-separated
 * strings and returns them as the "uid" and "nick" extras.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.hyphenate.easeui.domain.EaseUser;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.EaseCheckPersonAdapter;
import com.solsavan.healthbutler_hnsgat.util.ELog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EaseCheckPerson_NewActivity extends Activity {

	private static final String TAG = "EaseCheckPerson_NewActivity";
	
	private ListView listView;
	/**
	 * Backing list handed to the adapter; row i here must match sel[i], since save maps flags back
	 * to users by that index.
	 */
	private List<EaseUser> users = new ArrayList<EaseUser>();
	private EaseCheckPersonAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ease_check_person_new);
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		
		users.addAll(DemoHelper.getInstance().getContent());
		listView = (ListView) findViewById(R.id.news_check_list);
		mAdapter = new EaseCheckPersonAdapter(users, this);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the tapped row's flag; notifyDataSetChanged redraws the list so the new
				// check state shows.
				mAdapter.sel[position] = !mAdapter.sel[position];
				mAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	public void save(View v){
		StringBuilder builder_uid = new StringBuilder();
		StringBuilder builder_nick = new StringBuilder();
		String uids = null;
		String nicks = null;
		boolean []sel = mAdapter.sel;
		// Loops over sel's own length and reads users at the same index, so sel must not be longer
		// than users.
		for (int i = 0; i < sel.length; i++) {
			if (sel[i]) {
				EaseUser user = users.get(i);
				builder_uid.append(user.getUsername());
				builder_uid.append(",");
				
				builder_nick.append(user.getNick());
				builder_nick.append(",");
			}
		}
		
		// Drops the trailing comma, e.g. picking "a" and "c" builds "a,c," and yields "a,c". With
		// nothing picked the builder is empty, so uids stays null and the "uid" extra is null.
		if(builder_uid.length() > 0){
			builder_uid.deleteCharAt(builder_uid.length() - 1);
			uids = builder_uid.toString();
			ELog.e(TAG, uids);
		}
		
		if(builder_nick.length() > 0){
			builder_nick.deleteCharAt(builder_nick.length() - 1);
			nicks = builder_nick.toString();
			ELog.e(TAG, nicks);
		}
		
		Intent intent = new Intent();
		intent.putExtra("uid", uids);
		intent.putExtra("nick", nicks);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void back(View v){
		finish();
	}
}
