/*
 * Shows a selectable list of exam package items built from a JSON string passed in at creation,
 * and reports the current selection to other components. newInstance stores the JSON in the
 * arguments, onCreate reads it back, and initWidgetView creates the list and adapter before
 * parseGetDataAll flattens up to three JSON levels into one list of PackageData rows, each tagged
 * with a type, a group and a child index. Taps arrive through the adapter callbacks, which change
 * the adapter's shared static isSelected map or the rows' expand flags. Each selection change runs
 * getAmount, which totals the selected rows and sends a local broadcast with the count, price and
 * ids.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.PackageDataAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.PackageData;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageFragment extends IBaseFragment implements
					PullToRefreshView.OnHeaderRefreshListener,
					PullToRefreshView.OnFooterRefreshListener,PackageDataAdapter.onClickListeren,PackageDataAdapter.onClickExpandListen{
	
	/**
	 * Copied from the fragment arguments in onCreate; examProjectData is the JSON that
	 * initWidgetView parses.
	 */
	private String sid, fid, examProjectData;
	/**
	 * Set in onCreate to the most recently created fragment, so other classes can reach it
	 * statically.
	 */
	public static PackageFragment instance = null;
	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;
	@ViewInject(R.id.listView)
	private ListView listView;
	/**
	 * Flat row list shared with the adapter; positions in it match the keys of
	 * PackageDataAdapter.isSelected, which getAmount relies on.
	 */
	private List<PackageData> packageDatas;
	private PackageDataAdapter adapter;
	
	/**
	 * Results of the last getAmount run: the formatted total, the comma-joined Fitemid values and
	 * the selected row count.
	 */
	private String amountPrice="";
	private String idsSelect="";
	private int amountNumber = 0;
	public boolean optionalPackage = false;//公务员自选套餐是否已选
	/**
	 * Holds the tcdata index i of that item, which equals the group value of its child rows.
	 */
	public int optionalGroup = -1;//公务员自选 组的层级
	
	
	/**
	 * Packs the three strings into the arguments bundle so they survive recreation and reach
	 * onCreate.
	 */
	public static PackageFragment newInstance(String fid,String sid,String examProjectData) {
		PackageFragment contentFragment = new PackageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fid", fid);
		bundle.putString("sid", sid);
		bundle.putString("examProjectData", examProjectData);
		contentFragment.setArguments(bundle);
		return contentFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Bundle bundle = getArguments();//得到参数Bundle
		if (bundle != null) {
			fid = bundle.getString("fid");
			sid = bundle.getString("sid");
			examProjectData = bundle.getString("examProjectData");
		}
	}
	
	@Override
	public void initParms(Bundle mbundle) {

	}
	
	/**
	 * Appends one row per JSON node. A top-level item without data gets type 0, group -1 and child
	 * -1; one with data gets type 1 with group and child -2. Each of its children gets group i and
	 * child j, with type 4 if it has no data or type 2 if it has, and that child's own items get
	 * type 3 with the same i and j. Example: tcdata[1].data[0].data[2] becomes a type 3 row with
	 * group 1 and child 0. A missing key throws JSONException, which is printed and skips the
	 * adapter refresh and the totals.
	 */
	private void parseGetDataAll(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// The flag is read as a string, so only text equal to true, ignoring case, counts as
			// success; otherwise the server's msg is shown as a toast.
			if (Boolean.parseBoolean(jsonObject.getString("success").trim())) {
				JSONArray tcDatas = jsonObject.getJSONArray("tcdata");
				if (tcDatas.length() > 0) {
					for (int i = 0; i < tcDatas.length(); i++) {
						JSONObject tcData = tcDatas.getJSONObject(i);

						String Fcanselect = tcData.getString("Fcanselect").trim();
						String Fdesid = tcData.getString("Fdesid").trim();
						String Fdiscountprice = tcData.getString("Fdiscountprice").trim();
						String Ffitempid = tcData.getString("Ffitempid").trim();
						String Fitemid = tcData.getString("Fitemid").trim();
						String Fitemname = tcData.getString("Fitemname").trim();
						String Fneedpay = tcData.getString("Fneedpay").trim();
						String Fpreid = tcData.getString("Fpreid").trim();
						String Fprice = tcData.getString("Fprice").trim();
						String Fremark = tcData.getString("Fremark").trim();
						String Fsignificance = tcData.getString("Fsignificance").trim();
						String Fstatus = tcData.getString("Fstatus").trim();
						
						/*
						 * 组号:
						 * -2 = 父组
						 * -1 = 无组 ---> 单独项目
						 * ≥ 0 = 组序号; 和组内排序号
						 */
						if(Fitemname.equals("公务员自选套餐")){
							// Records i, the tcdata index, so that onClick can recognise this
							// item's children by their group value.
							Log.e(TAG, "公务员自选套餐"+i);
							optionalGroup = i;
						}
						
						// isNull is true for a missing key or a JSON null, so either one makes a
						// standalone row.
						if(tcData.isNull("data")){
							PackageData data = new PackageData(Fcanselect, Fdesid,
									 Fdiscountprice, Ffitempid,
									 Fitemid, Fitemname,
									 Fneedpay, Fpreid,
									 Fprice, Fremark,
									 Fsignificance,Fstatus,0,-1,-1,false);
							packageDatas.add(data);
						}else{
							PackageData data = new PackageData(Fcanselect, Fdesid,
									 Fdiscountprice, Ffitempid,
									 Fitemid, Fitemname,
									 Fneedpay, Fpreid,
									 Fprice, Fremark,
									 Fsignificance,Fstatus,1,-2,-2,false);
							packageDatas.add(data);
							
							JSONArray childArray = tcData.getJSONArray("data");
							if(childArray.length() > 0){
								for (int j = 0; j < childArray.length(); j++) {
									JSONObject chileObject = childArray.getJSONObject(j);
									String Fcanselect1 = chileObject.getString("Fcanselect").trim();
									String Fdesid1 = chileObject.getString("Fdesid").trim();
									String Fdiscountprice1 = chileObject.getString("Fdiscountprice").trim();
									String Ffitempid1 = chileObject.getString("Ffitempid").trim();
									String Fitemid1 = chileObject.getString("Fitemid").trim();
									String Fitemname1 = chileObject.getString("Fitemname").trim();
									String Fneedpay1 = chileObject.getString("Fneedpay").trim();
									String Fpreid1 = chileObject.getString("Fpreid").trim();
									String Fprice1 = chileObject.getString("Fprice").trim();
									String Fremark1 = chileObject.getString("Fremark").trim();
									String Fsignificance1 = chileObject.getString("Fsignificance").trim();
									String Fstatus1 = chileObject.getString("Fstatus").trim();
									
									if(chileObject.isNull("data")){
										PackageData data1 = new PackageData(Fcanselect1, Fdesid1,
												 Fdiscountprice1, Ffitempid1,
												 Fitemid1, Fitemname1,
												 Fneedpay1, Fpreid1,
												 Fprice1, Fremark1,
												 Fsignificance1,Fstatus1,4,i,j,false);
										packageDatas.add(data1);
									}else{
										PackageData data1 = new PackageData(Fcanselect1, Fdesid1,
												 Fdiscountprice1, Ffitempid1,
												 Fitemid1, Fitemname1,
												 Fneedpay1, Fpreid1,
												 Fprice1, Fremark1,
												 Fsignificance1,Fstatus1,2,i,j,false);
										packageDatas.add(data1);
										
										JSONArray childChildArray = chileObject.getJSONArray("data");
										if(childChildArray.length() > 0){
											for (int k = 0; k < childChildArray.length(); k++) {
												JSONObject cChileObject = childChildArray.getJSONObject(k);
												String Fcanselect2 = cChileObject.getString("Fcanselect").trim();
												String Fdesid2 = cChileObject.getString("Fdesid").trim();
												String Fdiscountprice2 = cChileObject.getString("Fdiscountprice").trim();
												String Ffitempid2 = cChileObject.getString("Ffitempid").trim();
												String Fitemid2 = cChileObject.getString("Fitemid").trim();
												String Fitemname2 = cChileObject.getString("Fitemname").trim();
												String Fneedpay2 = cChileObject.getString("Fneedpay").trim();
												String Fpreid2 = cChileObject.getString("Fpreid").trim();
												String Fprice2 = cChileObject.getString("Fprice").trim();
												String Fremark2 = cChileObject.getString("Fremark").trim();
												String Fsignificance2 = cChileObject.getString("Fsignificance").trim();
												String Fstatus2 = cChileObject.getString("Fstatus").trim();
												// Grandchildren reuse their parent's j as childId,
												// so the expand handler toggles them together with
												// their type 2 header.
												PackageData data2 = new PackageData(Fcanselect2, Fdesid2,
														 Fdiscountprice2, Ffitempid2,
														 Fitemid2, Fitemname2,
														 Fneedpay2, Fpreid2,
														 Fprice2, Fremark2,
														 Fsignificance2,Fstatus2,3,i,j,false);
												packageDatas.add(data2);
											}
										}
									}
									

								}
							}
						}
					}
				}
				// Clears every selection before the refresh, then getAmount publishes the starting
				// totals.
				adapter.setSelect(false);
				adapter.notifyDataSetChanged();
				getAmount();
			} else {
				Tool.DisplayToast_Long(getActivity(),
						jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 @Override  
	    public void onDestroy() {  
	        super.onDestroy();
	        // Drops the list, adapter and JSON, and resets the totals to their initial values.
	        packageDatas = null;
	        adapter = null;
	        examProjectData = null;
	        amountPrice="";
	    	idsSelect="";
	    	amountNumber = 0;
	    }
	
	@Override
	public int bindLayout() {
		return R.layout.fragment_package;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// The list and adapter must exist before parseGetDataAll runs, because it appends to
		// packageDatas and calls the adapter.
		packageDatas = new ArrayList<PackageData>();
		adapter = new PackageDataAdapter(packageDatas, getActivity());
		listView.setAdapter(adapter);
		adapter.setClickListeren(this);
		adapter.setOnClickExpandListen(this);
		
		// No data is fetched on pull, so any refresh indicator is ended at once.
		hidePullToRefreshView();
		
		parseGetDataAll(examProjectData);
		
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling does not reload anything; the gesture is just completed.
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			hidePullToRefreshView();
			break;
		}
	}
	
	private void hidePullToRefreshView() {
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			hidePullToRefreshView();
			break;
		}
		
	}

	/**
	 * Handles a tap on a selectable row. For a row in a group, other rows of that group with
	 * Fcanselect 1 are cleared, making them mutually exclusive, and every row with Fcanselect 3 is
	 * forced on. The tapped row is then toggled, except that children of the optional package and
	 * rows with Fcanselect 3 always end selected. Example: tapping row 5 (off) in group 2 while
	 * row 6 of group 2, with Fcanselect 1, is on turns row 6 off and row 5 on.
	 */
	@Override
	public void onClick(HashMap<Integer, Boolean> isSelected, PackageData data,int postion) {
		int notNeedSelect = -1;
		
		if(data.getGroup() > -1){//这条数据有组
			for (int i = 0; i < packageDatas.size(); i++) {
				if(packageDatas.get(i).getGroup() == data.getGroup() && 
						postion != i && packageDatas.get(i).getFcanselect().trim().equals("1")){//同组内互斥的其他数据
					isSelected.put(i, false);
				}
				//不可选项目
				if(packageDatas.get(i).getFcanselect().trim().equals("3")){
					isSelected.put(i, true);
				}
				
				if(packageDatas.get(i).getGroup() == -2){//父组
					notNeedSelect ++;
					if(packageDatas.get(i).getFitemname().equals("公务员自选套餐")){
						Log.e(TAG, "公务员自选套餐==="+i);
					}
				}
			}
		}
		
		// isSelected must already hold a value for postion, because the Boolean is unboxed here.
		isSelected.put(postion, !isSelected.get(postion));
		Log.e(TAG, "postion=="+postion+";data.getChildId()=="+data.getChildId());
		//自选套餐子item
		if(postion > 0 && data.getGroup() > -1 && data.getGroup() == optionalGroup){
			isSelected.put(postion, true);
			optionalPackage = true;
		}
		
		//不可选项目
		if(data.getFcanselect().trim().equals("3")){
			isSelected.put(postion, true);
		}
		
		getAmount();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Sets every row through the adapter, then recalculates and broadcasts the totals.
	 */
	public void selectAll(boolean select){
		adapter.setSelect(select);
		getAmount();
	}
	
	/**
	 * A local broadcast reaches only receivers registered in this app for this action; is_optional
	 * is always false when sent from here.
	 */
	private void sendBroadcastReceiver() {
		Log.e(TAG, "amountNumber=" + amountNumber + ";amountPrice="
				+ amountPrice + ";idsSelect=" + idsSelect);
		Intent intent = new Intent();
		intent.setAction("com.exam.optional.exam.project.update");
		intent.putExtra("is_optional", false);// 是否是自选套餐
		intent.putExtra("amount", amountNumber);
		intent.putExtra("idsSelect", idsSelect);
		intent.putExtra("amountPrice", amountPrice);
		intent.putExtra("optionalPackage", optionalPackage);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	/**
	 * Walks keys 0 to size-1 of the adapter's static map, counting the true entries, summing their
	 * Fdiscountprice and joining their Fitemid with commas. Example: rows 0 and 2 selected with
	 * prices 100 and 50.5 and ids A and B give amountNumber 2, amountPrice 150.50 and idsSelect
	 * A,B. An unparsable price adds nothing, but the row still counts. Keys past the end of the
	 * list are skipped through the caught exception. An empty map clears idsSelect but leaves the
	 * count and price unchanged and sends no broadcast.
	 */
	private void getAmount(){
		float price = 0;
		int number = 0;
		idsSelect = "";
		HashMap<Integer, Boolean> isSelected = PackageDataAdapter.isSelected;
		if(isSelected.size() != 0){
			Log.e(TAG, "长度=="+isSelected.size());
			for (int i = 0; i < isSelected.size(); i++) {
				try {
					if(isSelected.get(i) != null && isSelected.get(i)){
						
						number++;
						
						try {
							price += Float.parseFloat(packageDatas.get(i).getFdiscountprice());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						
						if(number > 1){
							idsSelect += "," + packageDatas.get(i).getFitemid();
						}else{
							idsSelect = packageDatas.get(i).getFitemid();
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			amountNumber = number;
			DecimalFormat decimalFormat=new DecimalFormat("0.00");
			amountPrice = decimalFormat.format(price);
			
			//发广播更新优惠价格
			if(optionalGroup == -1){
				optionalPackage = true;
			}
			sendBroadcastReceiver();
		}
	}

	@Override
	public void onClick(HashMap<Integer, Boolean> isSelected,
			PackageData data, int postion,boolean isExpand) {
		// Rows that match the tapped row's group and childId get the opposite of isExpand, so a
		// type 2 header and its type 3 items show or hide together. All type 1 rows share group
		// and child -2, so they toggle as one.
		boolean isVisable = !isExpand ? true : false;
		for (int i = 0; i < packageDatas.size(); i++) {
			PackageData optionalDataA = packageDatas.get(i);
			if(optionalDataA.getGroup() == data.getGroup() && 
					optionalDataA.getChildId() == data.getChildId()){
				optionalDataA.setExpand(isVisable);
			}
			
		}
		adapter.notifyDataSetChanged();
	}

}
