/*
 * Shows a pull-to-refresh list of step rankings for one type value and opens a detail screen for a
 * tapped row. The type comes from newInstance's arguments. initWidgetView and pull-down refresh
 * clear listdata and call getData, which posts the type and the user token to personunitsort. The
 * response is parsed into MyStepRankModel rows and sent to handler as message 100014, which
 * appends them to listdata and notifies the adapter. The host activity must be a
 * MyStepStatisticalActivity, because onStart reaches the progress dialog through a cast.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.personalstep.MyStepStatisticalActivity;
import com.solsavan.healthbutler_hnsgat.personalstep.UnitMyStepRankActivity;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.MyStepListAdapter;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.MyStepRankModel;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的步数
 */
@SuppressLint("HandlerLeak") 
public class MyStepFragment extends IBaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	public static MyStepFragment instance;
	private static String TAG = "MyStepFragment";
	@ViewInject(R.id.rank_pullrlistv)
	private PullToRefreshListView rank_pullrlistv;
	private List<MyStepRankModel> listdata;
	private MyStepListAdapter msadapter;
	/**
	 * This is the type sent as ftype to the server and with each item click; it stays 0 unless set
	 * through the arguments.
	 */
	private int posValue;
	
	public static MyStepFragment newInstance(int posValue){
		MyStepFragment myStepFragment = new MyStepFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("posValue", posValue);
		myStepFragment.setArguments(bundle);
		return myStepFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!= null){
        	// When the key is absent, the current field value is kept, which is 0 on a new
        	// fragment.
        	posValue = bundle.getInt("posValue",posValue);
        }
	}
	
	@Override
	public void initParms(Bundle mbundle) {
		listdata = new ArrayList<MyStepRankModel>();
		msadapter = new MyStepListAdapter(getActivity(),listdata);
	}

	@Override
	public int bindLayout() {
		return R.layout.mystep_fragl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		rank_pullrlistv.setOnRefreshListener(this);
		rank_pullrlistv.setOnItemClickListener(this);
		// Cleared before each fetch because the handler appends rather than replaces; without the
		// clear, rows would repeat.
		if(listdata!= null){
			listdata.clear();
		}
		getData(posValue+"");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Treats position as one ahead of the data index, so position 1 reads listdata index 0.
		if(listdata.get(position-1)!= null){
			MyStepRankModel tempmodel = listdata.get(position-1);
			Bundle bundle = new Bundle();
			// The detail screen gets the row's Fdwid as pid, the current posValue as ftype, and
			// the whole row as a Serializable extra.
			bundle.putString("pid", tempmodel.getFdwid());
			bundle.putString("ftype", posValue+"");
			bundle.putSerializable("mystepmodel", tempmodel);
			UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), UnitMyStepRankActivity.class, bundle);
		}
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(listdata!= null){
			listdata.clear();
		}
		getData(posValue+"");
	}
	

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
    
	/**
	 * Built when the fragment is constructed, so it runs messages on that thread's looper.
	 * getData's response callback sends results here with what 100014.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100014:
				Map<String, Object> map = (Map<String, Object> )msg.obj;
				
				String msgstr = (String)map.get("msg");
				String success = (String)map.get("success");
				// model is put in the map only when success was true, so tempModels is null on
				// failure and is read only in the success branch.
				MyStepRankModel[] tempModels = (MyStepRankModel[])map.get("model");
				// parseBoolean is true only for "true" in any letter case. Any other string,
				// including null, shows msg as a toast instead.
				if(Boolean.parseBoolean(success)){
					listdata.addAll(Arrays.asList(tempModels));
				}else{
					UtilMethed.ShowToast(getActivity(), msgstr);
				}
				// The adapter is set again on every message and then notified, so appended rows
				// appear even on the first load.
				rank_pullrlistv.setAdapter(msadapter);
				if(msadapter!= null){
					msadapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	/**
	 * 清空列表后按类型重新获取数据
	 * @param ftype 类型
	 */
	public void getDateByValue(String ftype){
		// Lets the host change the type without re-creating the fragment. posValue itself is not
		// updated, so item clicks keep sending the original type.
		if(listdata!= null){
			listdata.clear();
		}
		getData(ftype);
	}
	/**
	 * 根据类型获取数据
	 * @param ftype 类型
	 * @method	personunitsort 
	 */
	private void getData(String ftype){
		String url;
		RequestParams params = new RequestParams();
		params.put("ftype",ftype);
		params.put("authtoken", AppContext.getInstance().getUserToken());
		url = AppConstant.BASE_URL+"?type=inter&method=personunitsort";
		Client.mClient.post(url, params,new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				rank_pullrlistv.setRefreshing();
				((MyStepStatisticalActivity)getActivity()).showProgressDialog(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(content);
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					if(Boolean.parseBoolean(success)){
						// data is read only on success. A missing array throws JSONException,
						// which is only printed, so no message reaches the handler.
						String data = jsonObject.getJSONArray("data").toString();
						MyStepRankModel[] tempModel = (MyStepRankModel[]) JacksonJsonUtil.jsonToBean(data, MyStepRankModel[].class);
						map.put("model", tempModel);
					}
					UtilMethed.SendHandlerMsg(handler,100014,map);
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
					if(rank_pullrlistv.isRefreshing()){
						rank_pullrlistv.onRefreshComplete();
					}
					((MyStepStatisticalActivity)getActivity()).closeProgressDialog();
				}
			}

			@SuppressLint("NewApi") 
				@Override
			public void onFinish() {
				super.onFinish();
				if(rank_pullrlistv.isRefreshing()){
					rank_pullrlistv.onRefreshComplete();
				}
				if(MyStepStatisticalActivity.instance!= null){
					MyStepStatisticalActivity.instance.closeProgressDialog();
				}
			}

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
			@Override
			public void onFailure(int statusCode, Header[] arg1,
					byte[] responseBody, Throwable arg3) {
				// On failure nothing is sent to the handler and no toast is shown; the only effect
				// is ending the refresh and closing the dialog.
				if(rank_pullrlistv.isRefreshing()){
					rank_pullrlistv.onRefreshComplete();
				}
				if(MyStepStatisticalActivity.instance!= null){
					MyStepStatisticalActivity.instance.closeProgressDialog();
				}
			}
			
		});
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

}
