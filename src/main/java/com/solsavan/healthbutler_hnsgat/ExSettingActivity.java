/*
 * Settings screen with an on/off switch and two single-choice lists. One list selects a distance
 * step from disArr and the other a time step from timeArr, and only one choice is active across
 * both lists. The choice is stored in SharepreferenceUtil under "type" and "value", the switch
 * under "open", and the switch state is mirrored into Conf.VOICE_OPEN. A confirmation dialog
 * guards a MotionDelete request that clears the user's error history.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.util.Conf;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ExSimpleDialog;

public class ExSettingActivity extends Activity{
	private ListView dis,time;
	private ExSetAdapter adapter_dis,adapter_time;
	/**
	 * type is Conf.KM or Conf.TIME and says which array value comes from; open is 1 for on and 0
	 * for off.
	 */
	private int type;
	private int value;
	private int open;
	/**
	 * Positions match the string arrays ex_set_dis and ex_set_time, so tapping row i stores
	 * disArr[i] or timeArr[i]; the resource arrays must keep the same order and length.
	 */
	private int[] disArr = {1000,2000,3000,5000,10000};
	private int[] timeArr = {5,10,20,30,60};
	private EaseSwitchButton btn;
	private static final String TAG = "ExSettingActivity";
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ex_setting);
		
		// Must run before setUpView, which reads the stored settings.
		SharepreferenceUtil.init(this, "ex_set");
		initView();
		setUpView();
	}
	
	private void setUpView(){
		// On first run the defaults are distance mode, 1000 and switch on.
		type = SharepreferenceUtil.getInt("type", Conf.KM);
		value = SharepreferenceUtil.getInt("value", 1000);
		open = SharepreferenceUtil.getInt("open", 1);
		Conf.VOICE_OPEN = open;
		if (open==1) {
			btn.openSwitch();
		}else {
			btn.closeSwitch();
			// The choice lists are hidden while the switch is off.
			scrollView.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (btn.isSwitchOpen()) {
					btn.closeSwitch();
					scrollView.setVisibility(View.GONE);
					SharepreferenceUtil.putInt("open", 0);
					Conf.VOICE_OPEN = 0;
				}else {
					btn.openSwitch();
					scrollView.setVisibility(View.VISIBLE);
					SharepreferenceUtil.putInt("open", 1);
					Conf.VOICE_OPEN = 1;
				}
			}
		});
		adapter_dis = new ExSetAdapter(getResources().getStringArray(R.array.ex_set_dis), this);
		dis.setAdapter(adapter_dis);
		adapter_time = new ExSetAdapter(getResources().getStringArray(R.array.ex_set_time), this);
		time.setAdapter(adapter_time);
		
		Tool.setListViewHeightBasedOnChildren(dis);
		Tool.setListViewHeightBasedOnChildren(time);
		
		//判断type,显示
		if (type == Conf.KM) {
			adapter_dis.setShowIndex(getDisIndex(value));
			adapter_dis.notifyDataSetChanged();
			adapter_time.setShowIndex(-1);
			adapter_time.notifyDataSetChanged();
		}else if (type == Conf.TIME) {
			adapter_dis.setShowIndex(-1);
			adapter_dis.notifyDataSetChanged();
			adapter_time.setShowIndex(getTimeIndex(value));
			adapter_time.notifyDataSetChanged();
		}
		
		dis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A distance tap checks the tapped row, clears the time list's check if time was
				// active, and saves the pair; for example, tapping row 3 stores KM and 5000.
				adapter_dis.setShowIndex(position);
				adapter_dis.notifyDataSetChanged();
				if (type == Conf.TIME) {
					adapter_time.setShowIndex(-1);
					adapter_time.notifyDataSetChanged();
				}
				type = Conf.KM;
				value = disArr[position];
				//保存type value
				SharepreferenceUtil.putInt("type", type);
				SharepreferenceUtil.putInt("value", value);
			}
		});
		
		time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Mirror of the distance handler: a tap selects time mode and clears the distance
				// check if distance was active.
				adapter_time.setShowIndex(position);
				adapter_time.notifyDataSetChanged();
				if (type == Conf.KM) {
					adapter_dis.setShowIndex(-1);
					adapter_dis.notifyDataSetChanged();
				}
				type = Conf.TIME;
				value = timeArr[position];
				//保存type value
				SharepreferenceUtil.putInt("type", type);
				SharepreferenceUtil.putInt("value", value);
			}
		});
	}
	
	class ExSetAdapter extends BaseAdapter{
		private String[] data;
		private Context ctxt;
		private LayoutInflater inflater;
		/**
		 * -1 means no row is checked; before setShowIndex is called the value is 0, so row 0 would
		 * show as checked.
		 */
		private int showIndex;
		
		public void setShowIndex(int showIndex) {
			this.showIndex = showIndex;
		}

		public ExSetAdapter(String[] data, Context ctxt){
			this.data = data;
			this.ctxt= ctxt;
			inflater = LayoutInflater.from(ctxt);
		}
		
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through a ViewHolder stored as the view's tag, so the check
			// visibility is set on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_ex_set_item, null);
				holder.text = (TextView)convertView.findViewById(R.id.show_text);
				holder.img = (ImageView)convertView.findViewById(R.id.show_check);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			if (showIndex ==  position) {
				holder.img.setVisibility(View.VISIBLE);
			}else {
				holder.img.setVisibility(View.GONE);
			}
			holder.text.setText(data[position]);
			return convertView;
		}
		
		class ViewHolder{
			TextView text;
			ImageView img;
		}
		
	}
	
	/**
	 * Linear search that returns the matching position, or -1 when the value is not in the array.
	 */
	private int getDisIndex(int value){
		for (int i = 0; i < disArr.length; i++) {
			if (value == disArr[i]) {
				return i;
			}
		}
		return -1;
	}
	
	private int getTimeIndex(int value){
		for (int i = 0; i < disArr.length; i++) {
			if (value == timeArr[i]) {
				return i;
			}
		}
		return -1;
	}
	
	private void initView(){
		scrollView = (ScrollView) findViewById(R.id.ex_setting_checkLayout);
		dis = (ListView) findViewById(R.id.ex_set_check_dis);
		time = (ListView) findViewById(R.id.ex_set_check_time);
		btn = (EaseSwitchButton)findViewById(R.id.ex_set_switch_btn);
	}
	
	/**
	 * Layout click handler; only the dialog's positive button sends the delete request.
	 */
	public void clearrErrHis(View v){
		new ExSimpleDialog(this).setListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					clearErrHis();
					break;

				default:
					break;
				}
			}
		}).setPositiveButton("确定").setNegetiveButton("取消").setMsgText("确定清除所有历史异常记录吗?").show();
	}
	
	private void clearErrHis(){
		RequestParams params = new RequestParams();
		params.put("type", "MotionAPI");
		params.put("action", "MotionDelete");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("fid", "");
		HttpUtil.get1(params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				ELog.e(TAG, result);
				try {
					JSONObject object = new JSONObject(result);
					// A success toast is shown only when "success" is "true"; other replies show
					// nothing.
					if (object.getString("success").equals("true")) {
						Tool.DisplayToast_Short(ExSettingActivity.this, "清除成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tool.DisplayToast_Short(ExSettingActivity.this, "清除失败,请检查网络设置!");
			}
		});
	}
	
	public void back(View v){
		// Returns RESULT_OK to the caller before finishing.
		setResult(RESULT_OK);
		finish();
	}
	
	public void moreDetails(View v){
		startActivity(new Intent(this, OnLineHelpAllActivity.class));
	}
}
