/*
 * Shows a paged list of car-use applications for the current person and lets the user act on a
 * tapped one. The first load runs in initWidgetView. A header pull reloads page 1 and replaces the
 * list, while a footer pull requests the next page and appends it, rolling the page counter back
 * when that fails. Tapping an item first asks the server whether this auditor may edit the driver.
 * It then opens a confirm dialog whose buttons submit audit state 3 (updating the driver first
 * when allowed), submit state 4, or open the detail screen.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.CarApplyInfoActivity;
import com.solsavan.healthbutler_hnsgat.MainActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.CarApplyAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.CarApply;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialogCar;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView.OnFooterRefreshListener;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView.OnHeaderRefreshListener;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 车辆管理我的申请单子审核
 * 
 */
public class CarVerifiedMyFragmnet extends IBaseFragment implements
		OnHeaderRefreshListener, OnFooterRefreshListener,
		OnItemClickListener {
	/**
	 * Static, so it is shared by every instance, and each onCreate with arguments overwrites it
	 * with the latest fragment's TabCode.
	 */
	private static TabCode tabCode;

	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;
	private CarApplyAdapter carApplyAdapter;
	private List<CarApply> carApplyList;
	/**
	 * Current page number, starting at 1. A footer pull increments it before requesting, and a
	 * failed or empty append decrements it so the next pull retries the same page. Example: on
	 * page 3 a footer pull asks for 4, the server returns an empty array, and packageNo goes back
	 * to 3.
	 */
	private int packageNo = 1;
	/**
	 * Only read by the first load, which passes false so the first response replaces the list
	 * instead of appending.
	 */
	private boolean isAdd = false;
	/**
	 * Waiting dialog shown during the edit-permission check, the driver update and the flow
	 * submission, and dismissed in both callbacks of each request. In showDialog a local variable
	 * of the same name hides this field.
	 */
	private WaitingDialog dialog;

	@Override
	public int bindLayout() {
		return R.layout.fragment_car_verified_my;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		dialog = new WaitingDialog(getActivity());
		dialog.setMsg("请稍等……");
		listView.setOnItemClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		// The adapter is built on this same list instance, so the parse methods change it in place
		// and only need notifyDataSetChanged.
		carApplyList = new ArrayList<CarApply>();
		carApplyAdapter = new CarApplyAdapter(getActivity(), carApplyList);
		listView.setAdapter(carApplyAdapter);
		getCarApplyListJson(packageNo, isAdd);
	}

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	public static CarVerifiedMyFragmnet newInstance(TabCode tabCode) {
		CarVerifiedMyFragmnet carVerifiedMyFragmnet = new CarVerifiedMyFragmnet();
		Bundle bundle = new Bundle();
		// Stored in the argument bundle so onCreate can read it back, including when the system
		// recreates the fragment.
		bundle.putSerializable("tabCode", tabCode);
		carVerifiedMyFragmnet.setArguments(bundle);
		return carVerifiedMyFragmnet;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tabCode = (TabCode) bundle.getSerializable("tabCode");
		}
	}

	/**
	 * 加载用车申请
	 */
	private void getCarApplyListJson(int packageNo, final boolean isAdd) {
		RequestParams params = new RequestParams();
		params.put("fpersonid", MainActivity.fpersonid);
		// Pages hold 20 rows, and QueryType 1 is sent on every list request.
		params.put("RowCount", "20");
		params.put("PageNo", String.valueOf(packageNo));
		params.put("QueryType", "1");
		HttpUtil.getCar("Jkjd/GetCarApplyListJson", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Both refresh indicators are stopped whichever pull started the request.
						hidepullToRefreshView();
						String data = new String(responseBody);
						parseGetCarApplyListJson(data, isAdd);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						hidepullToRefreshView();
						// Only append requests roll back the page number on network failure. A
						// refresh failure leaves packageNo at 1 and the list unchanged.
						if (isAdd) {
							CarVerifiedMyFragmnet.this.packageNo--;
						}
					}
				});
	}

	private void parseGetCarApplyListJson(String data, boolean isAdd) {
		try {
			JSONObject json = new JSONObject(data.trim());
			boolean success = json.optBoolean("Success");
			if (success) {
				JSONArray jsons = json.optJSONArray("Data");
				CarApply[] carApplys = (CarApply[]) JacksonJsonUtil.jsonToBean(
						jsons.toString(), CarApply[].class);
				if (isAdd) {
					// An empty page on append undoes the increment from onFooterRefresh, and
					// adding the empty array changes nothing.
					if (carApplys.length == 0) {
						this.packageNo--;
					}
					carApplyList.addAll(Arrays.asList(carApplys));
					carApplyAdapter.notifyDataSetChanged();
				} else {
					// Refresh mode replaces all rows with page 1.
					carApplyList.clear();
					carApplyList.addAll(Arrays.asList(carApplys));
					carApplyAdapter.notifyDataSetChanged();
				}
			} else {
				// When the server reports failure, an append only rolls the page back, while a
				// refresh empties the list. The server's message is shown in both cases.
				if (isAdd) {
					this.packageNo--;
				} else {
					carApplyList.clear();
					carApplyAdapter.notifyDataSetChanged();
				}
				String message = json.optString("Message").trim();
				Tool.DisplayToast_Short(getActivity(), message);
			}

		} catch (JSONException e) {
			// A malformed body follows the same rollback-or-clear rule but shows no toast.
			if (isAdd) {
				this.packageNo--;
			} else {
				carApplyList.clear();
				carApplyAdapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		} catch (Exception e) {
			// Also catches failures such as a missing Data array, where jsons is null and toString
			// throws, or a failure in the bean mapping.
			if (isAdd) {
				this.packageNo--;
			} else {
				carApplyList.clear();
				carApplyAdapter.notifyDataSetChanged();
			}
			e.printStackTrace();
		}
	}

	private void hidepullToRefreshView() {
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			// Pre-increment, so packageNo already holds the page being requested when the response
			// or a rollback arrives.
			getCarApplyListJson(++packageNo, true);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listView:
			// position indexes carApplyList directly because the adapter shows that list.
			CarApply carApply = carApplyList.get(position);
			isShowEditDiver(carApply);
			break;
		default:
			break;
		}
	}

	/**
	 * 是否给司机编辑权限
	 */
	private void isShowEditDiver(final CarApply carApply) {
		RequestParams params = new RequestParams();
		// The server decides from the application ID, flow name and auditor whether the driver
		// field may be edited.
		params.put("KeyValue", carApply.getID());
		params.put("FlowName", "用车申请流程");
		params.put("AuditUserId", MainActivity.fpersonid);
		dialog.show();
		HttpUtil.getCar("Utility/GetCustomHtml", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dialog.dismiss();
						String data = new String(responseBody);
						parseIsShowEditDiver(data, carApply);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dialog.dismiss();
					}
				});
	}

	private void parseIsShowEditDiver(String data, final CarApply carApply) {
		try {
			JSONObject json = new JSONObject(data.trim());
			// Success is read as a string, so a JSON boolean true also works, and anything other
			// than a case-insensitive "true" hides the driver editor. If the body fails to parse,
			// no dialog appears.
			boolean success = Boolean.parseBoolean(json.optString("Success"));
			if (success) {
				showDialog(carApply, View.VISIBLE);
			} else {
				showDialog(carApply, View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示部分人员编辑司机权限
	 */
	private void showDialog(final CarApply carApply, final int visible) {
		// Every button closes this confirm dialog itself, not the waiting-dialog field.
		final ConfirmDialogCar dialog = new ConfirmDialogCar(getActivity());
		dialog.setEditCarDriverVisiblity(visible);
		dialog.setBtn1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Passes the visibility on so upDateCarDriver can decide whether a driver update
				// must come before the flow submission.
				upDateCarDriver(3, visible, dialog.getRemark(),
						dialog.getDriver(), carApply);
			}
		});
		dialog.setBtn2Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The second button submits state 4 straight away and never touches the driver.
				excuteFlow(4, dialog.getRemark(), carApply);
			}
		});
		dialog.setBtn3Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(getActivity(), CarApplyInfoActivity.class);
				// Sends the whole CarApply object to the detail screen as an intent extra.
				i.putExtra("carApply", carApply);
				startActivity(i);
			}
		});
		dialog.show();
	}

	/**
	 * 更改司机
	 */
	private void upDateCarDriver(final int auditState, int visible,
			final String remark, String driveName, final CarApply carApply) {
		// showDialog only passes VISIBLE or GONE. VISIBLE saves the chosen driver first and
		// submits the flow only after that succeeds. GONE submits the flow directly.
		if (visible == View.VISIBLE) {
			RequestParams params = new RequestParams();
			params.put("KeyValue", carApply.getID());
			params.put("DriveName", driveName);
			dialog.show();
			HttpUtil.getCar("C_Car_Apply/UpdateDrive", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							dialog.dismiss();
							String data = new String(responseBody);
							parseUpDateCarDriver(data, auditState, remark,
									carApply);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dialog.dismiss();
						}
					});
		} else if (visible == View.GONE) {
			excuteFlow(auditState, remark, carApply);
		}
	}

	private void parseUpDateCarDriver(String data, int auditState,
			String remark, CarApply carApply) {
		try {
			JSONObject json = new JSONObject(data.trim());
			String success = json.optString("Success").trim();
			// The flow is submitted only after the server confirms the driver change. Otherwise
			// its message is shown and the audit stops.
			if (Boolean.parseBoolean(success)) {
				excuteFlow(auditState, remark, carApply);
			} else {
				String message = json.optString("Message").trim();
				Tool.DisplayToast_Short(getActivity(), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交审核流程
	 * 
	 * @param auditState
	 *            审核状态
	 * @param auditMemo
	 *            审核意见
	 */
	private void excuteFlow(final int auditState, String auditMemo,
			final CarApply carApply) {
		RequestParams params = new RequestParams();
		params.put("KeyValue", carApply.getID());
		params.put("FlowName", "用车申请流程");
		params.put("NodeId", "-1");
		// CreateUserId is the applicant's ID, and AuditUserId is the logged-in person.
		params.put("CreateUserId", carApply.getApplyId());
		params.put("AuditUserId", MainActivity.fpersonid);
		params.put("AuditState", String.valueOf(auditState));
		params.put("AuditMemo", auditMemo);
		dialog.show();
		HttpUtil.getCar("Utility/ExcuteFlow", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dialog.dismiss();
						String data = new String(responseBody);
						parseExcuteFlow(data);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dialog.dismiss();
					}
				});
	}

	private void parseExcuteFlow(String data) {
		try {
			JSONObject json = new JSONObject(data.trim());
			String success = json.optString("Success").trim();
			// Both outcomes only show the server's message. The list is not reloaded after an
			// audit.
			if (Boolean.parseBoolean(success)) {
				String message = json.optString("Message");
				Tool.DisplayToast_Short(getActivity(), message);
			} else {
				String message = json.optString("Message");
				Tool.DisplayToast_Short(getActivity(), message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Shows the header indicator before resetting to page 1 and loading in replace mode.
		pullToRefreshView.mheaderRefreshing();
		this.packageNo = 1;
		getCarApplyListJson(packageNo, false);
	}

}
