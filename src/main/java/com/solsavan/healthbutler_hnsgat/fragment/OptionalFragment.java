/*
 * Shows a selectable list of exam items built from a JSON string passed in the fragment arguments,
 * and reports the current choice to the rest of the app. parseGetData flattens the nested itdata
 * tree into one list that the adapter renders, tagging each row with its depth and its parent
 * indexes. Selection state lives in the adapter's static isSelected map, keyed by list position.
 * Each load, item click or selectAll ends in getAmount, which totals the chosen rows and sends a
 * local broadcast.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.OptionalDataAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.OptionalData;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionalFragment extends IBaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, OptionalDataAdapter.onClickListeren,
		OptionalDataAdapter.onClickExpandListen {
	private ConfirmDialog confirmDialog;
	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;

	@ViewInject(R.id.listView)
	private ListView listView;

	private OptionalDataAdapter adapter;
	/**
	 * Positions in this flattened list are the keys used in OptionalDataAdapter.isSelected, so
	 * getAmount and the click handlers read both by the same index.
	 */
	private List<OptionalData> optionalDatas;
	private String fid;
	private String sid;
	private WaitingDialog dialog;

	/**
	 * Raw JSON taken from the arguments; it is parsed once, in initWidgetView, and must not be
	 * null because only JSONException is caught there.
	 */
	private String examProjectData;
	/**
	 * Results of the last getAmount run: amountPrice is a two-decimal string, idsSelect is the
	 * selected Fitemid values joined by commas, and amountNumber is how many rows were selected.
	 */
	private String amountPrice = "";
	private String idsSelect = "";
	private int amountNumber = 0;
	/**
	 * Holds the most recently created fragment, set in onCreate, so other code can call selectAll
	 * on it.
	 */
	public static OptionalFragment instance;
	/**
	 * This class only ever sets this to true, either on a click inside the package group or when
	 * no package entry was found.
	 */
	public boolean optionalPackage = false;
	/**
	 * Index within itdata of the top-level entry with the fixed package name, or -1 if there is
	 * none; if several entries match, the last one wins. Child rows carry the same index i, which
	 * lets onClick compare against it.
	 */
	public int optionalGroup = -1;

	/**
	 * Packs the three strings into the arguments bundle, which the framework restores when the
	 * fragment is recreated.
	 */
	public static OptionalFragment newInstance(String fid, String sid, String examProjectData) {
		OptionalFragment fragment = new OptionalFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fid", fid);
		bundle.putString("sid", sid);
		bundle.putString("examProjectData", examProjectData);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Bundle bundle = getArguments();
		if (bundle != null) {
			fid = bundle.getString("fid");
			sid = bundle.getString("sid");
			examProjectData = bundle.getString("examProjectData");
		}
	}

	@Override
	public void initParms(Bundle mbundle) {
	}

	private void hidPullToRefreshView() {
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();

	}

	/**
	 * Walks at most three levels of itdata and appends one OptionalData per node in depth-first
	 * order, so each parent row sits directly above its children.
	 */
	private void parseGetData(final String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// The flag is read as a string and parsed, so only a case-insensitive "true" counts as
			// success.
			boolean isTrue = Boolean.parseBoolean(jsonObject.getString("success").trim());
			OptionalData data = null;
			if (isTrue) {
				JSONArray itDatas = jsonObject.getJSONArray("itdata");
				if (itDatas.length() > 0) {
					for (int i = 0; i < itDatas.length(); i++) {
						JSONObject itData = itDatas.getJSONObject(i);
						String Fcanselect = itData.getString("Fcanselect").trim();
						String Fdesid = itData.getString("Fdesid").trim();
						String Fdiscountprice = itData.getString("Fdiscountprice").trim();
						String Ffitempid = itData.getString("Ffitempid").trim();
						String Fitemid = itData.getString("Fitemid").trim();
						String Fitemname = itData.getString("Fitemname").trim();
						String Fneedpay = itData.getString("Fneedpay").trim();
						String Fpreid = itData.getString("Fpreid").trim();
						String Fprice = itData.getString("Fprice").trim();
						String Fremark = itData.getString("Fremark").trim();
						String Fsignificance = itData.getString("Fsignificance").trim();
						String Fstatus = itData.getString("Fstatus").trim();
						// Only the exact fixed name matches; surrounding text is not accepted
						// because the name was already trimmed.
						if (Fitemname.equals("公务员自选套餐")) {
							Log.e(TAG, "公务员自选套餐" + i);
							optionalGroup = i;
						}
						if (!itData.isNull("data")) {
							// A top-level entry with children gets 0 as its first trailing int
							// when Fcanselect is "2" and 1 otherwise, and -2, -2 for its two
							// indexes.
							if (Fcanselect.equals("2")) {
								data = new OptionalData(Fcanselect, Fdesid, Fdiscountprice, Ffitempid, Fitemid,
										Fitemname, Fneedpay, Fpreid, Fprice, Fremark, Fsignificance, Fstatus, 0, -2,
										-2, false);
							} else {
								data = new OptionalData(Fcanselect, Fdesid, Fdiscountprice, Ffitempid, Fitemid,
										Fitemname, Fneedpay, Fpreid, Fprice, Fremark, Fsignificance, Fstatus, 1, -2,
										-2, false);
							}

							optionalDatas.add(data);
							JSONArray childArray = itData.getJSONArray("data");
							if (childArray.length() > 0) {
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
									// A second-level node with its own data array is stored with
									// level 2 and indexes i, j. Its children follow with level 3
									// and the same i, j pair.
									if (!chileObject.isNull("data")) {
										data = new OptionalData(Fcanselect1, Fdesid1, Fdiscountprice1, Ffitempid1,
												Fitemid1, Fitemname1, Fneedpay1, Fpreid1, Fprice1, Fremark1,
												Fsignificance1, Fstatus1, 2, i, j, false);
										optionalDatas.add(data);
										JSONArray childChildArray = chileObject.getJSONArray("data");
										if (childChildArray.length() > 0) {
											for (int k = 0; k < childChildArray.length(); k++) {
												JSONObject cChileObject = childChildArray.getJSONObject(k);
												String Fcanselect2 = cChileObject.getString("Fcanselect").trim();
												String Fdesid2 = cChileObject.getString("Fdesid").trim();
												String Fdiscountprice2 = cChileObject.getString("Fdiscountprice")
														.trim();
												String Ffitempid2 = cChileObject.getString("Ffitempid").trim();
												String Fitemid2 = cChileObject.getString("Fitemid").trim();
												String Fitemname2 = cChileObject.getString("Fitemname").trim();
												String Fneedpay2 = cChileObject.getString("Fneedpay").trim();
												String Fpreid2 = cChileObject.getString("Fpreid").trim();
												String Fprice2 = cChileObject.getString("Fprice").trim();
												String Fremark2 = cChileObject.getString("Fremark").trim();
												String Fsignificance2 = cChileObject.getString("Fsignificance").trim();
												String Fstatus2 = cChileObject.getString("Fstatus").trim();
												data = new OptionalData(Fcanselect2, Fdesid2, Fdiscountprice2,
														Ffitempid2, Fitemid2, Fitemname2, Fneedpay2, Fpreid2, Fprice2,
														Fremark2, Fsignificance2, Fstatus2, 3, i, j, false);
												optionalDatas.add(data);
											}
										}
									} else {
										// A second-level leaf with Fcanselect "0" is stored with
										// level 3 and the final flag set to true. Any other leaf
										// gets level 4.
										if (Fcanselect1.equals("0")) {
											data = new OptionalData(Fcanselect1, Fdesid1, Fdiscountprice1, Ffitempid1,
													Fitemid1, Fitemname1, Fneedpay1, Fpreid1, Fprice1, Fremark1,
													Fsignificance1, Fstatus1, 3, i, j, true);
										} else {
											data = new OptionalData(Fcanselect1, Fdesid1, Fdiscountprice1, Ffitempid1,
													Fitemid1, Fitemname1, Fneedpay1, Fpreid1, Fprice1, Fremark1,
													Fsignificance1, Fstatus1, 4, i, j, false);
										}
										optionalDatas.add(data);
									}
								}
							}
						} else {
							// A top-level entry with no data array is stored with -1, -1, which
							// keeps it out of the group logic in onClick, since that logic
							// requires a group above -1.
							data = new OptionalData(Fcanselect, Fdesid, Fdiscountprice, Ffitempid, Fitemid, Fitemname,
									Fneedpay, Fpreid, Fprice, Fremark, Fsignificance, Fstatus, 0, -1, -1, false);
							optionalDatas.add(data);
						}
					}
				}
				// The rows are drawn first, then setSelect(false) resets the selection, and
				// getAmount broadcasts the empty choice.
				adapter.notifyDataSetChanged();
				adapter.setSelect(false);
				getAmount();
			} else {
				Tool.DisplayToast_Long(getActivity(), jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int bindLayout() {
		return R.layout.fragment_optional;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		// Clears any header or footer refresh state before the list is wired up.
		hidPullToRefreshView();
		dialog = new WaitingDialog(getActivity());
		dialog.setMsg("请稍等……");
		optionalDatas = new ArrayList<OptionalData>();
		adapter = new OptionalDataAdapter(getActivity(), optionalDatas);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		listView.setAdapter(adapter);
		adapter.setClickListeren(this);
		adapter.setOnClickExpandListen(this);
		confirmDialog = new ConfirmDialog(getActivity());
		parseGetData(examProjectData);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The pull gestures only close the indicator; no data is reloaded.
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			hidePullToRefreshView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			hidePullToRefreshView();
			break;
		default:
			break;
		}
	}

	private void hidePullToRefreshView() {
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// The result is discarded, so this click handler has no effect.
		v.getId();
	}

	private void sendBroadcastReceiver() {
		Log.e(TAG, "amountNumber=" + amountNumber + ";amountPrice=" + amountPrice + ";idsSelect=" + idsSelect);
		// Sends a count of 0 when no ids were collected, even if amountNumber was set earlier.
		if (TextUtils.isEmpty(idsSelect.trim())) {
			amountNumber = 0;
		}
		Intent intent = new Intent();
		intent.setAction("com.exam.optional.exam.project.update");
		intent.putExtra("is_optional", true);
		intent.putExtra("amount", amountNumber);
		intent.putExtra("idsSelect", idsSelect);
		intent.putExtra("amountPrice", amountPrice);
		intent.putExtra("optionalPackage", optionalPackage);
		Log.e(TAG, "optionalPackage=" + optionalPackage);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	/**
	 * Rebuilds the totals from isSelected. For example, if positions 1 and 3 are true with Fitemid
	 * A and B and prices "10" and "5.5", the result is idsSelect "A,B", amountNumber 2 and
	 * amountPrice "15.50".
	 */
	private void getAmount() {
		int numner = 0;
		float amount = 0;
		idsSelect = "";
		HashMap<Integer, Boolean> isSelected = OptionalDataAdapter.isSelected;
		// When the map is empty, idsSelect is already cleared, but the old count and price stay as
		// they were and no broadcast is sent.
		if (isSelected.size() == 0)
			return;
		// Keys are assumed to run from 0 to size-1; a missing key reads as null and is skipped.
		for (int i = 0; i < isSelected.size(); i++) {
			try {
				if (isSelected.get(i) == null)
					continue;
				if (isSelected.get(i)) {
					numner++;
					if (numner > 1) {
						idsSelect = idsSelect + "," + optionalDatas.get(i).getFitemid();
					} else {
						idsSelect = optionalDatas.get(i).getFitemid();
					}
					// The price is parsed after the count and id are updated, so an unparsable
					// price still counts the row but adds nothing to the amount.
					amount = amount + Float.parseFloat(optionalDatas.get(i).getFdiscountprice());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		amountNumber = numner;
		DecimalFormat df = new DecimalFormat("0.00");
		amountPrice = df.format(amount);
		if (optionalGroup == -1) {
			optionalPackage = true;
		}
		sendBroadcastReceiver();
	}

	@Override
	public void onClick(HashMap<Integer, Boolean> isSelected, OptionalData data, int postion) {
		int temp = -1;
		int temp1 = -1;
		if (data.getGroup() > -1) {
			for (int i = 0; i < optionalDatas.size(); i++) {
				Log.w(TAG,
						"坐标===" + i + ";组=" + optionalDatas.get(i).getGroup() + ";name="
								+ optionalDatas.get(i).getFitemname());
				// Within the tapped row's group, other rows with Fcanselect "1" are cleared, so
				// they act like radio choices.
				if (optionalDatas.get(i).getGroup() == data.getGroup() && postion != i) {
					if (optionalDatas.get(i).getFcanselect().trim().equals("1")) {
						isSelected.put(i, false);
					}
				}
				// Rows with Fcanselect "3" are forced on in every pass, so they cannot stay
				// deselected.
				if (optionalDatas.get(i).getFcanselect().trim().equals("3")) {
					isSelected.put(i, true);
				}

				if (optionalDatas.get(i).getFitemname().contains("公务员自选套餐")) {
					Log.w(TAG, "公务员自选套餐===" + i + ";组=" + optionalDatas.get(i).getGroup());
				}

				// temp1 counts parent rows (group -2), and temp records the ordinal of the package
				// among them; temp is only used in the log below.
				if (optionalDatas.get(i).getGroup() == -2) {

					temp1++;
					if (optionalDatas.get(i).getFitemname().equals("公务员自选套餐")) {
						Log.e(TAG, "公务员自选套餐===" + i);
						temp = temp1;
					}
				}
			}
		}

		isSelected.put(postion, !isSelected.get(postion));

		// Position 0 is excluded. Any other row in the package group is kept selected rather than
		// toggled off, and the package flag is raised.
		if (postion > 0 && data.getGroup() > -1) {
			Log.e(TAG, "data.getGroup=" + data.getGroup() + ";temp=" + temp);
			if (data.getGroup() == optionalGroup) {
				isSelected.put(postion, true);
				optionalPackage = true;
			}

		}

		if (data.getFcanselect().trim().equals("3")) {
			isSelected.put(postion, true);
		}
		adapter.notifyDataSetChanged();
		getAmount();

	}

	@Override
	public void onClick(HashMap<Integer, Boolean> isSelected, OptionalData data, int postion, boolean isExpand) {
		boolean isVisable = false;
		if (isExpand) {
			isVisable = false;
		} else {
			isVisable = true;
		}
		for (int i = 0; i < optionalDatas.size(); i += 1) {
			OptionalData optionalDataA = optionalDatas.get(i);
			if (optionalDataA.getGroup() == data.getGroup() && optionalDataA.getChildId() == data.getChildId()) {
				optionalDataA.setExpand(isVisable);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Applies the bulk state in the adapter, then recomputes and broadcasts the totals.
	 */
	public void selectAll(boolean select) {
		adapter.setSelect(select);
		getAmount();
	}

}
