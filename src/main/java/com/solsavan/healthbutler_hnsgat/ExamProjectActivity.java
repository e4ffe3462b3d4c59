/*
 * Shows the exam items that arrive as a JSON string in the launch bundle, split into a package tab
 * and an optional-items tab, and lets the user submit a booking for them. The two tab fragments
 * report their selections through a local broadcast, and this activity adds the two sets of
 * counts, prices and ids together. Submitting opens a confirmation dialog that lists hospitals and
 * dates. It then sends the booking request, fetches the booking result and opens
 * ExamResultActivity. initParms must run before initWidgetView, because parsing reads
 * examProjectData; the receiver registered in initWidgetView is unregistered in actDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.MyPagerAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragmentAcitvity;
import com.solsavan.healthbutler_hnsgat.entity.CcData;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.fragment.OptionalFragment;
import com.solsavan.healthbutler_hnsgat.fragment.PackageFragment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmExamDialog;
import com.solsavan.healthbutler_hnsgat.view.PagerSlidingTabStrip;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamProjectActivity extends IBaseFragmentAcitvity implements
		OnClickListener {

	private String fid;
	private String sid;
	private String examProjectData;

	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	private Button btnBack;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.checkBox_All)
	private CheckBox checkBox_All;

	private MyPagerAdapter adapter;
	private DisplayMetrics dm;

	private List<TabCode> tabCodes;
	private List<Fragment> fragments;
	private List<CcData> ccDatas;

	/**
	 * Totals for the optional tab, replaced whenever a broadcast arrives with is_optional set to
	 * true.
	 */
	private int optionalAmountNumber = 0;
	private String optionalIdsSelect = "";
	private float optionalAmountPrice = 0;

	/**
	 * Totals for the package tab, replaced whenever a broadcast arrives without is_optional.
	 */
	private int packageAmountNumber = 0;
	private String packageIdsSelect = "";
	private float packageAmountPrice = 0;

	/**
	 * Combined totals, recomputed by getAmount after every broadcast and read by submit and
	 * submitData.
	 */
	private int number = 0;
	private float amountPrice = 0;
	private String idsSelect = "";

	/**
	 * Array lengths from the JSON; a value above zero means that tab and its fragment were
	 * created, so its static instance can be used.
	 */
	private int itDataLength = 0;
	private int tcDataLength = 0;

	/**
	 * Allowance read from the JSON "price" key; it stays 0 if parsing fails before that key is
	 * read.
	 */
	private float price = 0;

	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.tv_amount)
	private TextView tv_amount;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;

	private ConfirmExamDialog confirmDialog;

	/**
	 * Both flags start true, and each broadcast overwrites one of them, defaulting to false;
	 * submit only opens the dialog while both are true.
	 */
	public boolean optionalPackage = true;
	public boolean optionalPackPackage = true;

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {
		// Reads the keys fid, sid and examProjectData; examProjectData must be present, because
		// initWidgetView trims it.
		fid = mbundle.getString("fid");
		sid = mbundle.getString("sid");
		examProjectData = mbundle.getString("examProjectData");
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_exam_project;
	}

	@Override
	public View bindView() {

		return null;
	}

	@Override
	public void initWidgetView(View view) {
		AppContext.getInstance().pushTask1(
				new WeakReference<Activity>(ExamProjectActivity.this));

		title_tv.setText("预约清单");

		menu1_tv.setText(null);

		dm = getResources().getDisplayMetrics();

		back_ly.setOnClickListener(this);
		checkBox_All.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		tabCodes = new ArrayList<TabCode>();
		fragments = new ArrayList<Fragment>();
		ccDatas = new ArrayList<CcData>();

		try {
			// Any missing key throws a JSONException and stops parsing at that point, and the
			// lists keep only what was added before it.
			JSONObject jsonObject = new JSONObject(examProjectData.trim());
			JSONArray itDataJsonArray = jsonObject.getJSONArray("itdata");
			JSONArray tcDataJsonArray = jsonObject.getJSONArray("tcdata");
			JSONArray ccDataJsonArray = jsonObject.getJSONArray("ccdata");
			price = Float.parseFloat(jsonObject.getString("price"));

			// The package tab is added before the optional tab, so the pager positions depend on
			// which arrays are non-empty.
			if (tcDataJsonArray.length() > 0) {
				tcDataLength = tcDataJsonArray.length();
				tabCodes.add(new TabCode("1", "公务员套餐项目"));
				Fragment packageFragment = new PackageFragment();
				fragments.add(PackageFragment
						.newInstance(fid, sid, examProjectData));
			}
			if (itDataJsonArray.length() > 0) {
				itDataLength = itDataJsonArray.length();
				tabCodes.add(new TabCode("2", "新增个性化项目"));
				Fragment optionalFragment = new OptionalFragment();
				fragments.add(OptionalFragment.newInstance(fid, sid,
						examProjectData));
			}
			// Flattens hospitals and their dates into one list: each hospital row (type 0, index
			// i, -1) is followed by its date rows (type 1, i, j). The date string fills both text
			// fields of a date row. For example, hospital A with two dates and hospital B with
			// none gives [A, A-date0, A-date1, B].
			if (ccDataJsonArray.length() > 0) {
				for (int i = 0; i < ccDataJsonArray.length(); i++) {
					JSONObject ccDataObject = ccDataJsonArray.getJSONObject(i);
					String Fhosid = ccDataObject.getString("Fhosid");
					String Fhosname = ccDataObject.getString("Fhosname");
					CcData ccData = new CcData(Fhosid, Fhosname, 0, i, -1);
					ccDatas.add(ccData);
					JSONArray dateArray = ccDataObject.getJSONArray("data");
					if (dateArray.length() > 0) {
						for (int j = 0; j < dateArray.length(); j++) {
							JSONObject dateObject = dateArray.getJSONObject(j);
							String date = dateObject.getString("date");
							CcData ccData1 = new CcData(date, date, 1, i, j);
							ccDatas.add(ccData1);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		confirmDialog = new ConfirmExamDialog(ExamProjectActivity.this,
				ccDatas);

		// Limits tab clicks to the number of tabs actually created.
		tabs.setOnClickRange(tabCodes.size());

		adapter = new MyPagerAdapter(getSupportFragmentManager(), tabCodes,
				fragments);
		pager.setAdapter(adapter);
		// The tab strip is bound only when at least one tab exists.
		if (itDataLength > 0 || tcDataLength > 0) {
			tabs.setViewPager(pager);
			Tool.setTabsValue(tabs, dm);
		}

		IntentFilter filter = new IntentFilter();
		// This action must match the action string that the fragments broadcast.
		filter.addAction("com.exam.optional.exam.project.update");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
		AppContext.getInstance().pushTask(
				new WeakReference<Activity>(ExamProjectActivity.this));
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {
		// Undoes the receiver registration and the pushTask call made in initWidgetView.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(ExamProjectActivity.this));
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		case R.id.checkBox_All:
			if (itDataLength > 0) {
				// Forwards the check state only to the fragments that were created, reaching each
				// one through its static instance.
				OptionalFragment.instance.selectAll(checkBox_All.isChecked());
			}
			if (tcDataLength > 0) {
				PackageFragment.instance.selectAll(checkBox_All.isChecked());
			}
			break;
		case R.id.btn_submit:
			submit();
			break;
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The amountPrice extra comes as a string and is parsed with Float.valueOf, and
			// idsSelect is stored as given.
			boolean isOptional = intent.getBooleanExtra("is_optional", false);
			if (isOptional) {
				optionalAmountNumber = intent.getIntExtra("amount", 0);
				optionalIdsSelect = intent.getStringExtra("idsSelect");
				optionalAmountPrice = Float.valueOf(intent
						.getStringExtra("amountPrice"));
				optionalPackage = intent
						.getBooleanExtra("optionalPackage", false);
				Log.e(TAG, "optionalPackage=" + optionalPackage);
			} else {
				packageAmountNumber = intent.getIntExtra("amount", 0);
				packageIdsSelect = intent.getStringExtra("idsSelect");
				packageAmountPrice = Float.valueOf(intent
						.getStringExtra("amountPrice"));
				optionalPackPackage = intent.getBooleanExtra(
						"optionalPackage", false);
			}

			getAmount();
		}
	};

	/**
	 * Example: the optional tab has 2 items at 30.5 and the package tab has 3 items at 100. The
	 * button then reads "提交(5)" and the amount reads "130.50".
	 */
	private void getAmount() {
		number = optionalAmountNumber + packageAmountNumber;
		amountPrice = optionalAmountPrice + packageAmountPrice;
		idsSelect = get(optionalIdsSelect, packageIdsSelect);

		btn_submit.setText("提交(" + number + ")");
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String amountPrices = decimalFormat.format(amountPrice);
		tv_amount.setText(amountPrices);
	}

	/**
	 * Joins the two id lists. If number is 0 the result is empty; if both are non-empty, "3,4" and
	 * "7" give "3,4,7"; otherwise the non-empty one is returned, or an empty string.
	 */
	private String get(String optionalIdsSelect, String packageIdsSelect) {

		if (number == 0) {
			optionalIdsSelect = "";
		} else if (!TextUtils.isEmpty(optionalIdsSelect)
				&& !TextUtils.isEmpty(packageIdsSelect)) {
			optionalIdsSelect = optionalIdsSelect + "," + packageIdsSelect;
		} else {
			if (TextUtils.isEmpty(optionalIdsSelect)) {
				if (!TextUtils.isEmpty(packageIdsSelect)) {
					optionalIdsSelect = packageIdsSelect;
				} else {
					optionalIdsSelect = "";
				}
			}
		}

		return optionalIdsSelect;
	}

	private void submit() {

		// The checks run in order: an existing optional tab with no optional price, then no items
		// at all, then both flags true before the dialog opens.
		if (amountPrice <= 0 && itDataLength > 0) {
			Tool.DisplayToast_Long(ExamProjectActivity.this,
					"您还没有选择新增个性化项目！还可以选择"+price+"元的新增个性化项目！");
		} else if (number == 0) {
			Tool.DisplayToast_Long(ExamProjectActivity.this, "您还没有选择任何项目！");

		} else if (optionalPackage == true && optionalPackPackage == true) {

			confirmDialog.setTitle("是否确认提交该预约清单");
			if (amountPrice > price) {
				// Rounds the excess to two decimals; for example, 130.5 against an allowance of
				// 100 gives 30.5 paid by the user.
				float tempPrice = Math.round((amountPrice - price) * 100) / 100f;
				confirmDialog.setMessage("您已预约的项目：" + number + "个\n" + "项目金额："
						+ amountPrice + "元\n" + "您预约的项目总金额已超过" + price + "元，超过的"
						+ tempPrice + "元将自费");

			} else {

				confirmDialog.setMessage("您已预约的项目：" + number + "个\n" + "项目金额："
						+ amountPrice + "元");
			}
			confirmDialog.setButtonListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no hospital rows, the booking is sent with an empty date. If a date row
					// is chosen, its first field holds the date string, and that is sent.
					if (ccDatas.size() == 0) {
						submitData("");
						confirmDialog.dismiss();
					} else {
						if (confirmDialog.ccDataAdapter.datePostion != -1) {
							submitData(ccDatas.get(
									confirmDialog.ccDataAdapter.datePostion)
									.getFhosid());
							confirmDialog.dismiss();
						}
						// When no date is chosen, the code counts the rows whose getIdHostity
						// matches that of the selected row at positio, including the selected row
						// itself. If more than one row matches, the dialog stays open with a
						// prompt; if only one matches, the booking is sent with an empty date.
						if (confirmDialog.ccDataAdapter.datePostion == -1) {
							int j = 0;
							for (int i = 0; i < ccDatas.size(); i++) {
								if (ccDatas
										.get(confirmDialog.ccDataAdapter.positio)
										.getIdHostity() == ccDatas.get(i)
										.getIdHostity()) {
									j++;
								}
							}
							if (j > 1) {
								Tool.DisplayToast_Short(ExamProjectActivity.this,
										"您还没有选择医院日期");

							} else {
								submitData("");
								confirmDialog.dismiss();
							}
						}

					}

				}
			});
			confirmDialog.show();

		} else {
			Tool.DisplayToast_Long(ExamProjectActivity.this, "您还有公务员自选套餐没有选择！");
		}

	}

	/**
	 * Sends the combined price, ids and count, together with the date chosen in the dialog.
	 */
	private void submitData(String date) {
		// {"method":"HospitaldesItem","authtoken":"<AUTH_TOKEN>",
		// "type":"tjyy","fid":"人员编号","price":"总金额","ids":"项目id",“nums”:“项目个数 ”，
		// "date":"检查日期" ,"hid":"医院id","hname":"医院"}
		RequestParams params = new RequestParams();
		params.put("method", "HospitaldesItem");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "tjyy");
		params.put("fid", fid);
		params.put("price", amountPrice);
		params.put("ids", idsSelect);
		params.put("nums", number);
		params.put("date", date);
		if (ccDatas != null && ccDatas.size() > 0) {
			// The hospital id and name come from the dialog adapter's positio row, which is read
			// through the dialog's static instance.
			int position = ConfirmExamDialog.instance.ccDataAdapter.positio;
			params.put("hid", ccDatas.get(position).getFhosid());
			params.put("hname", ccDatas.get(position).getFhosname());
		} else {
			params.put("hid", "");
			params.put("hname", "");
		}
		// The progress dialog is closed in both callbacks.
		showProgressDialog(false, false);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeProgressDialog();
				parseSubmitData(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeProgressDialog();
				Tool.DisplayToast_Long(ExamProjectActivity.this, "提交失败，请重新提交");
			}
		});
	}

	/**
	 * Boolean.parseBoolean is true only for the text "true", in any letter case; any other value
	 * shows the server message.
	 */
	private void parseSubmitData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			boolean success = Boolean
					.parseBoolean(jsonObject.getString("success").trim());
			if (success) {
				Tool.DisplayToast_Long(ExamProjectActivity.this, jsonObject.getString("msg"));
				// The result request is sent only after a successful booking.
				getOptionalResult();
			} else {
				Tool.DisplayToast_Long(ExamProjectActivity.this, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			Tool.DisplayToast_Long(ExamProjectActivity.this, "提交失败，请重新提交");
			e.printStackTrace();
		}
	}

	/*
	 * 获取预约结果
	 */
	private void getOptionalResult() {
		// Asks for the booking result for the same fid; a failure in this request is ignored
		// without any message.
		RequestParams params = new RequestParams();
		params.put("method", "HospitaldesOrderInfo");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "tjyy");
		params.put("fid", fid);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				parseGetOptionalResult(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * On success, the whole trimmed response is passed on as the "result" extra, together with fid
	 * and fcomplete set to "0". JSON errors are only printed to the log.
	 */
	private void parseGetOptionalResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			boolean success = Boolean.parseBoolean(jsonObject
					.getString("success"));
			if (success) {
				Intent intent = new Intent();
				intent.setClass(ExamProjectActivity.this, ExamResultActivity.class);
				intent.putExtra("result", result.trim());
				intent.putExtra("fid", fid);
				intent.putExtra("fcomplete", "0");
				startActivity(intent);

			} else {
				Tool.DisplayToast_Long(ExamProjectActivity.this, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
