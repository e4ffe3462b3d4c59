/*
 * Lets the user pick one or more friend groups and then sends a notice, built from the title,
 * content, pid and photo URL it was given, to the groups picked. Each resume and each pull-down
 * refresh fetches the group list from the InteractionAPI, then refills the adapter's list in place
 * and resets the adapter's shared static selection map. Tapping send reads that map, joins the
 * chosen FIDs with commas and asks for confirmation. It then posts the Notice action, and on
 * success refreshes the notice fragment and finishes both itself and the add or edit screen that
 * opened it.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.adapter.FriendGroupAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.FriendGroup;
import com.solsavan.healthbutler_hnsgat.fragment.InteractionNoticeFragment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendGroupSelectActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{

	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;


	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;


	@ViewInject(R.id.listView)
	private ListView listView;
	private FriendGroupAdapter friendGroupAdapter;
	private List<FriendGroup> friendGroupList;
	/**
	 * Index of the last checked row found during a send tap; it is reset to -1 on each tap and
	 * nothing else here reads it.
	 */
	private int postion = -1;
	/**
	 * 1 means publish and 2 means forward; it picks the ftype query value, the dialog text and
	 * which screen is closed on success, while other values leave all three unset.
	 */
	private int state = 0;
	private String title;
	private String content;
	private String pid;
	private String urlPhoto;

	@Override
	public RequestParams appVisitStatisticsParms()
	{
		return null;
	}

	@Override
	public int getStatusBarTintResource()
	{
		return 0;
	}

	/*
 * 
 * 
 * 获取传递过来的数据,和一些数据的初始化
 * 
 */
	@Override
	public void initParms(Bundle parms)
	{
		// Bundle.getInt gives 0 and getString gives null for absent keys, so a missing state means
		// no ftype is sent and the confirm dialog gets no message.
		state = parms.getInt("state");
		title = parms.getString("title");
		content = parms.getString("content");
		pid = parms.getString("pid");
		urlPhoto = parms.getString("urlPhoto");
	}

	@Override
	public int bindLayout()
	{
		return R.layout.activity_friend_group_select;
	}

	@Override
	public View bindView()
	{
		return null;
	}

	@Override
	public void initWidgetView(View view)
	{
		menu1_tv.setText("发送");
		title_tv.setText("选择好友圈");
		back_ly.setOnClickListener(this);
		menu1_tv.setOnClickListener(this);

		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// The adapter keeps this same list object, so parseFriendGroup refills it with clear and
		// addAll rather than assigning a new list.
		friendGroupList = new ArrayList<>();

		friendGroupAdapter = new FriendGroupAdapter(friendGroupList, this);

		listView.setAdapter(friendGroupAdapter);

	}


	@Override
	public void actResume()
	{
		getFriendGroup();
	}

	@Override
	public void actDestroy()
	{
	}


	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.back_ly:
				finish();
				break;
			case R.id.menu1_tv:
				// The toast does not end the flow: with an empty list the loop finds nothing and
				// the not-selected branch below breaks out.
				if(friendGroupList.size() == 0)
				{
					Tool.DisplayToast_Short(this, "没有获取到朋友圈的数据");
				}
				//获取多选框结果
				boolean stat = false;
				postion = -1;
				String selectFriendGroup="";
				SparseArray<Boolean> selectedMap = FriendGroupAdapter.isSelected;
				// Example: with rows 0 and 2 checked and FIDs "a" and "c", selectFriendGroup
				// becomes "a,c," and postion ends at 2.
				for(int i = 0; i < friendGroupAdapter.getCount(); i++)
				{
					// The null check is needed because a row may have no entry in the map, and
					// unboxing a null Boolean would throw.
					if(selectedMap.get(i) != null && selectedMap.get(i))
					{
						stat = true;
						postion = i;
						selectFriendGroup +=friendGroupList.get(i).getFID()+",";//添加一个标识,来兼容可以多选（多选采用,号进行隔开）
					}
				}
				if(!stat)
				{
					//判断是否有多选框的情况
					Tool.DisplayToast_Long(this, "您没有选择转发好友圈");
					break;
				}
				// Drops the trailing comma; stat being true means at least one FID plus a comma
				// was appended, so the length is at least 1.
				selectFriendGroup = selectFriendGroup.substring(0, selectFriendGroup.length() - 1);
				Logger.e("selectFriendGroup="+selectFriendGroup);
				//点击发送

				if(state == 1)
				{

				}
				final ConfirmDialog dialog = new ConfirmDialog(this);
				if(state == 1)
				{
					dialog.setMessage("确定发布吗？");
				}
				else if(state == 2)
				{
					dialog.setMessage("确定转发吗？");
				}
				// Copied into a final local so the anonymous listener below can capture it.
				final String finalSelectFriendGroup = selectFriendGroup;
				dialog.setButtonListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
						noticeAdd(title, content, finalSelectFriendGroup, pid);
					}
				});
				dialog.show();
				break;

		}
	}

	private void getFriendGroup()
	{
		RequestParams parms = new RequestParams();
		parms.put("type", "InteractionAPI");
		parms.put("action", "GetFriendGroup");
		parms.put("authtoken", AppContext.getInstance().getUserToken());
		parms.put("fid", pid);
		// With state 0 no ftype parameter is sent at all.
		if(state == 1)
		{
			parms.put("ftype", "0");
		}
		else if(state == 2)
		{
			parms.put("ftype", "1");
		}

		HttpUtil.get1(parms, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes)
			{
				Logger.json(new String(bytes));
				// Both header and footer spinners are stopped on success and on failure, whichever
				// pull started the request.
				hidePullToRefreshView();
				parseFriendGroup(new String(bytes));
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
			{
				hidePullToRefreshView();
			}
		});
	}

	private void parseFriendGroup(String result)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(result.trim());
			// success is read as a string, so only "true" in any letter case counts; an absent key
			// gives "" and is treated as failure.
			if(Boolean.parseBoolean(jsonObject.optString("success")))
			{
				friendGroupList.clear();
				// If Data is absent, optJSONArray returns null and toString throws; the generic
				// catch below takes it after the list has already been cleared but before the
				// adapter is notified.
				FriendGroup[] data = (FriendGroup[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), FriendGroup[].class);
				friendGroupList.addAll(Arrays.asList(data));
				friendGroupAdapter.notifyDataSetChanged();
				friendGroupAdapter.init();//对多选集合进行初始化
			}
			else
			{
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
			}
		}
		catch(JSONException e)
		{

			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		getFriendGroup();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// There is no paging; a footer pull only closes the spinner.
		hidePullToRefreshView();
	}

	private void hidePullToRefreshView()
	{
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
	}

	public void noticeAdd(String title, String content, final String groupid, String pid)
	{
		RequestParams parms = new RequestParams();
		parms.put("ftitle", title);
		parms.put("fcontent", content);
		parms.put("type", "InteractionAPI");
		parms.put("action", "Notice");
		parms.put("fnum", "3");
		parms.put("authtoken", AppContext.getInstance().getUserToken());
		parms.put("groupid", groupid);
		parms.put("pid", pid);
		parms.put("fimgurl",urlPhoto);
		// The progress dialog stays up until one of the two callbacks below closes it.
		showProgressDialog(false, false);
		HttpUtil.post1(parms, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes)
			{
				closeProgressDialog();
				parseNoticeAdd(new String(bytes));
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
			{
				closeProgressDialog();
			}
		});
	}

	private void parseNoticeAdd(String result)
	{
		Log.e(TAG, "result=" + result);
		try
		{
			JSONObject jsonObject = new JSONObject(result.trim());
			Log.e(TAG, jsonObject.optString("success").trim());
			// Unlike parseFriendGroup, the success string is trimmed before parsing, so padded
			// values still count.
			if(Boolean.parseBoolean(jsonObject.optString("success").trim()))
			{
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
				// Goes through static instance fields; the screen closed next matches state, then
				// this activity finishes.
				InteractionNoticeFragment.instance.refreshData();
				if(state == 1)
				{
					InteractionNoticeAddActivity.instance.finish();
				}
				else if(state == 2)
				{
					InteractionNoticeEditActivity.instance.finish();
				}
				finish();
			}
			else
			{
				Tool.DisplayToast_Short(this, jsonObject.optString("msg"));
			}
		} catch (JSONException e1) {
			Tool.DisplayToast_Short(FriendGroupSelectActivity.this, "公告发送失败");
			e1.printStackTrace();
		}
	}
}
