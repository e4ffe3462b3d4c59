/*
 * Shows a paged, pull-to-refresh list of vehicle-use applications fetched with QueryType "0", and
 * lets the user act on each entry according to its audit state. initWidgetView builds the list and
 * adapter and loads page 1. A header pull reloads page 1 and replaces the list, while a footer
 * pull raises packageNo and appends the next page. The list parser rolls packageNo back whenever
 * an appended page brings nothing, so the counter stays on the last page shown. Tapping an entry
 * in state 0 offers submit or edit, and state 1 offers revoking; both actions change the state
 * locally only after the server confirms.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.CarApplyEditActivity;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.CarApplyAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.CarApply;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CarVerifiedFragment extends IBaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set in initWidgetView to the fragment whose views were set up most recently; being public
	 * and static, it lets code without a reference reach that fragment.
	 */
	public static CarVerifiedFragment instance; 
	/**
	 * Static, so the value read from the arguments in onCreate is shared by every instance of this
	 * class.
	 */
	private static TabCode tabCode;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;
	private List<CarApply> carApplyList;
	private CarApplyAdapter carApplyAdapter;
	/**
	 * One-based page number last requested; footer pulls increment it before requesting, failed or
	 * empty appends decrement it back, and refreshData resets it to 1.
	 */
	private int packageNo = 1;
	/**
	 * Never reassigned, so the first load in initWidgetView replaces the list rather than
	 * appending to it.
	 */
	private boolean isAdd = false;// 标识是否是分包下载
	/**
	 * Wait dialog shown around the submit and revoke requests and dismissed in both their success
	 * and failure callbacks.
	 */
	private WaitingDialog dialog;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {
		
	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_car_verified;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		instance=this;
		dialog=new WaitingDialog(getActivity());
		dialog.setMsg("请稍等……");
		pullToRefreshView.setOnHeaderRefreshListener(CarVerifiedFragment.this);
		pullToRefreshView.setOnFooterRefreshListener(CarVerifiedFragment.this);
		listView.setOnItemClickListener(CarVerifiedFragment.this);
		carApplyList=new ArrayList<CarApply>();
		carApplyAdapter=new CarApplyAdapter(getActivity(), carApplyList);
		listView.setAdapter(carApplyAdapter);
		// First load: page 1 with isAdd false, so the list is cleared and then filled from the
		// response.
		getCarApplyListJson(packageNo, isAdd);
	}
	/**
	 * 获取数据
	 * @param packageNo
	 * @param isAdd
	 */
	private void getCarApplyListJson(int packageNo,final boolean isAdd) {
		RequestParams params=new RequestParams();
		params.put("fpersonid", MainActivity.fpersonid);
		// Fixed page size of 20 rows; PageNo is the page counter passed in.
		params.put("RowCount", "20");
		params.put("PageNo",String.valueOf(packageNo));
		// The history fragment calls the same endpoint with QueryType "3"; this screen uses "0".
		params.put("QueryType", "0");
		HttpUtil.getCar("Jkjd/GetCarApplyListJson",params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On a failed request only an append is undone, and it goes through the
						// outer field because the packageNo parameter shadows it; for example, a
						// footer pull from 2 to 3 that fails leaves the field at 2 again.
						hidepullToRefreshView();
						if(isAdd){
							CarVerifiedFragment.this.packageNo--;
						}
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] resopnse) {
						hidepullToRefreshView();
						String jsonStirng = new String(resopnse);
						parseGetCarApplyListJson(jsonStirng, isAdd);
					}

				});
	}
	/**
	 * 隐藏下拉加载控件
	 */
	private void hidepullToRefreshView() {
		// Both indicators are completed because the same request serves header and footer pulls
		// and does not record which one started it.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * 解析getCarApplyListJson
	 * @param jsonStirng
	 * @param isAdd
	 */
	private void parseGetCarApplyListJson(String jsonStirng,final boolean isAdd){
		try {
			JSONObject jsonObject=new JSONObject(jsonStirng.trim());
			// optBoolean accepts a JSON boolean or the string "true"; a missing Success key counts
			// as false and takes the else branch.
			if(jsonObject.optBoolean("Success")){
				// A missing Data array makes optJSONArray return null, so toString throws and the
				// generic catch below handles it.
				CarApply [] carApplies=(CarApply[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), CarApply[].class);
				if(isAdd){
					// An empty appended page means there is no further page, so the counter steps
					// back: a footer pull takes it from 3 to 4, zero rows come back, packageNo
					// returns to 3, and the next pull asks for 4 again.
					if(carApplies.length==0){
						packageNo--;
					}
					carApplyList.addAll(Arrays.asList(carApplies));
					carApplyAdapter.notifyDataSetChanged();
				}else{
					// A refresh replaces the whole list, dropping any pages appended before.
					carApplyList.clear();
					carApplyList.addAll(Arrays.asList(carApplies));
					carApplyAdapter.notifyDataSetChanged();
				}
			}else{
				// On a server-reported failure, an append rolls the page back and keeps the
				// current rows, while a refresh empties the list; Message is toasted in both
				// cases.
				if(isAdd){
					packageNo--;
				}else{
					carApplyList.clear();
					carApplyAdapter.notifyDataSetChanged();
				}
				Tool.DisplayToast_Short(getActivity(), jsonObject.optString("Message").trim());
			}
		} catch (JSONException e) {
			// Same rollback-or-clear rule as the failure branch above, but without a toast.
			if(isAdd){
				packageNo--;
			}else{
				carApplyList.clear();
				carApplyAdapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		}catch (Exception e) {
			if(isAdd){
				packageNo--;
			}else{
				carApplyList.clear();
				carApplyAdapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores tabCode in the argument bundle so onCreate can read it back, including when the
	 * system recreates the fragment from its arguments.
	 */
	public static CarVerifiedFragment newInstance(TabCode tabCode) {
		CarVerifiedFragment fragment = new CarVerifiedFragment();
		Bundle args = new Bundle();
		args.putSerializable("tabCode", tabCode);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			tabCode =(TabCode) args.getSerializable("tabCode");
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
			case R.id.pullToRefreshView:
				// Advance before requesting so the call asks for the next page; the failure
				// handler or the list parser undoes this if nothing is appended.
				packageNo++;
				getCarApplyListJson(packageNo, true);
				
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
			case R.id.pullToRefreshView:
				refreshData();
				
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
		switch (parent.getId()) {
			case R.id.listView:
			// Only audit states 0 and 1 open a dialog; taps on entries in any other state do
			// nothing.
			if(carApplyList.get(position).getAuditState()==0){
				final ConfirmDialog dialog=new ConfirmDialog(getActivity());
				dialog.setMessage("是否提交该申请单");
				dialog.setBnt1Name("提交审核");
				dialog.setBnt2Name("前往编辑");
				dialog.setBnt3Name("取消");
				dialog.setBtnIgnoreVisiblity(View.VISIBLE);
				// This listener dismisses the dialog and opens CarApplyEditActivity with the
				// tapped entry as the "carApply" extra.
				dialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(getActivity(),
								CarApplyEditActivity.class);
						intent.putExtra("carApply", (Serializable) carApplyList.get(position));
						startActivity(intent);
					}
				});
				// The cancel-side listener dismisses the dialog and then sends the tapped entry
				// for audit through submitVerified.
				dialog.setButtonCancelListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						submitVerified(carApplyList.get(position));
					}
				});
				dialog.show();
			}else if(carApplyList.get(position).getAuditState()==1){
				final ConfirmDialog dialog=new ConfirmDialog(getActivity());
				dialog.setMessage("是否撤销申请");
				dialog.setButtonListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						revocationVerified(carApplyList.get(position));
					}
				});
				dialog.show();
			}
				
				break;
				
			default:
				break;
		}
	}
	/**
	 * 撤销审核
	 * @param carApply
	 */
	private void revocationVerified(final CarApply carApply) {
		RequestParams params = new RequestParams();
		params.put("KeyValue", carApply.getID());
		params.put("FlowName", "用车申请流程");
		dialog.show();
		HttpUtil.getCar("Utility/CancelSubmit", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] resopnse) {
						dialog.dismiss();
						String jsonStirng = new String(resopnse);
						parseRevocationVerified(jsonStirng, carApply);
					}

				});
	}
	/**
	 * 解析 revocationVerified
	 * @param jsonString
	 * @param carApply
	 */
	private void parseRevocationVerified(String jsonString,CarApply carApply){
		try {
			JSONObject jsonObject=new JSONObject(jsonString.trim());
			// getString throws JSONException when Success is absent, which the catch only logs, so
			// the entry stays unchanged; Boolean.parseBoolean is true only for the text "true",
			// ignoring case.
			boolean success=Boolean.parseBoolean(jsonObject.getString("Success"));
			if(success){
				// Back to state 0 after a successful revoke, so the next tap offers submit or edit
				// again; the adapter redraws from the same object.
				carApply.setAuditState(0);
				carApplyAdapter.notifyDataSetChanged();
				Tool.DisplayToast_Short(getActivity(), jsonObject.optString("Message"));
			}else{
				Tool.DisplayToast_Short(getActivity(), jsonObject.optString("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交审核
	 * @param carApply
	 */
	private void submitVerified(final CarApply carApply) {
		RequestParams params = new RequestParams();
		params.put("KeyValue", carApply.getID());
		params.put("FlowName", "用车申请流程");
		// Runs the flow from node 0 with the applicant as both creator and auditor and AuditState
		// "1".
		params.put("NodeId", "0");
		params.put("CreateUserId", carApply.getApplyId());
		params.put("AuditUserId", carApply.getApplyId());
		params.put("AuditState", "1");
		params.put("AuditMemo", "");
		dialog.show();
		HttpUtil.getCar("Utility/ExcuteFlow", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] resopnse) {
						dialog.dismiss();
						String jsonStirng = new String(resopnse);
						parseSubmitVerified(jsonStirng, carApply);
					}

				});
	}
	/**
	 * 解析submitVerified
	 * @param jsonString
	 * @param carApply
	 */
	private void parseSubmitVerified(String jsonString,CarApply carApply){
		try {
			JSONObject jsonObject=new JSONObject(jsonString.trim());
			boolean success=Boolean.parseBoolean(jsonObject.getString("Success"));
			if(success){
				// Once the server accepts, the entry moves to state 1, so the next tap offers
				// revoking.
				carApply.setAuditState(1);
				carApplyAdapter.notifyDataSetChanged();
				Tool.DisplayToast_Short(getActivity(), jsonObject.optString("Message"));
			}else{
				Tool.DisplayToast_Short(getActivity(), jsonObject.optString("Message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public entry point that shows the header indicator, resets to page 1 and reloads, replacing
	 * the list.
	 */
	public void refreshData(){
		pullToRefreshView.mheaderRefreshing();
		packageNo =1;
		getCarApplyListJson(packageNo, false);
	}
}
