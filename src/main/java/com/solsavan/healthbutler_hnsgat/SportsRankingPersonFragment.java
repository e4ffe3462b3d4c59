/*
 * Loads a person ranking for the current user and shows it in one of three child fragments, chosen
 * by period (yesterday, week, month). initWidgetView reads the category from the hosting ranking
 * activity and starts one request. parseGetData turns the JSON reply into SportsPersonData entries
 * and then calls switchfragment. switchfragment hides every child, then either creates the
 * selected child with a bundle holding the category and list, or refreshes the existing child.
 * Radio group changes and onResume also go through switchfragment, so the fragment manager must be
 * set before either runs.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.SportsPersonData;
import com.solsavan.healthbutler_hnsgat.entity.SportsPersonRank;
import com.solsavan.healthbutler_hnsgat.fragment.SportsPersonMonthFrag;
import com.solsavan.healthbutler_hnsgat.fragment.SportsPersonWeekFrag;
import com.solsavan.healthbutler_hnsgat.fragment.SportsPersonYesterdayFrag;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsRankingPersonFragment extends IBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	/** 实例对象 **/
	public static SportsRankingPersonFragment instance = null;
	/** 选中的健身项目 **/
	public int soprtsCategory = 1;
	/** 选中的时间段 **/
	public int sportsTimeType = 1;
	
	/** 页面控件、变量声明 **/
	@ViewInject(R.id.timetype_segmrv)
	private RadioGroup timetype_segmrv;
	@ViewInject(R.id.yesterday_rdv)
	private RadioButton yesterday_rdv;
	@ViewInject(R.id.week_rdv)
	private RadioButton week_rdv;
	@ViewInject(R.id.month_rdv)
	private RadioButton month_rdv;
	
	private FragmentManager fragmentManager;
	private SportsPersonYesterdayFrag sportsPersonYesterdayFrag;
	private SportsPersonWeekFrag sportsPersonWeekFrag;
	private SportsPersonMonthFrag sportsPersonMonthFrag;
	/**
	 * Every parsed ranking entry, appended by parseGetData and put in each child's creation
	 * bundle.
	 */
	private List<SportsPersonData> sportsPersonDatas;
	
	/** 等待对话框 **/
	private WaitingDialog dialog;

	@Override
	public int bindLayout() {
		return R.layout.activity_sports_ranking_person;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle mbundle) {
		
	}

	@Override
	public void initWidgetView(View view) {
		instance = this;
		// Integer.valueOf throws NumberFormatException if the activity's category is not a decimal
		// number.
		soprtsCategory = Integer.valueOf(SportsRankingActivity.instance.category);
		dialog = new WaitingDialog(getActivity());
		dialog.setMsg(getString(R.string.pull_to_refresh_footer_refreshing_label));
		fragmentManager = getActivity().getSupportFragmentManager();
		timetype_segmrv.setOnCheckedChangeListener(this);
		sportsPersonDatas = new ArrayList<SportsPersonData>();
		// The listener and the list must exist before the request, because the response path
		// appends to the list and calls switchfragment.
		getData();
	}
	
	/** 获取数据 **/
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "MotionStatAPI");
		params.put("action", "GetPersonInUnitSort");
		// Asks for the first page of up to 50 entries.
		params.put("pagesize", String.valueOf(50));
		params.put("curpage", String.valueOf(1));
		dialog.show();
		HttpUtil.get1(params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int stateCode, Header[] header, byte[] arg2) {
				dialog.dismiss();
				// The response can arrive after the fragment is detached; getActivity() is then
				// null, so parsing, toasts and fragment changes are skipped.
				if (getActivity() == null) {
					return;
				}
				String result = new String(arg2);
				parseGetData(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] header, byte[] content, Throwable error) {
				dialog.dismiss();
			}
		});
	}
	
	/** 解析运动排名排行数据 **/
	private void parseGetData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other value
			// takes the branch that shows the server's msg.
			boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
			if (success) {
				SportsPersonData sportsPersonData;
				JSONArray jsonArrayData = jsonObject.optJSONArray("Data");
				// A missing "Data", or one that is not an array, is treated as no data, since
				// optJSONArray then returns null.
				if (jsonArrayData == null || jsonArrayData.length() == 0) {
					Tool.DisplayToast_Short(getActivity(), "没有获取到数据");
				} else {
					for (int i = 0; i < jsonArrayData.length(); i++) {
						String FENDDATEMES;
						String FMTYPE;
						String FMYSORT;
						String FMYVALUE;		
						String FSORTMES;		
						String FYTYPE;
						
						JSONObject jsonObject1 = jsonArrayData.getJSONObject(i);
						// optString gives an empty string for a missing key, so trim() never sees
						// null here.
						FENDDATEMES = jsonObject1.optString("FENDDATEMES").trim();
						FMTYPE = jsonObject1.optString("FMTYPE").trim();
						FMYSORT = jsonObject1.optString("FMYSORT").trim();
						FMYVALUE = jsonObject1.optString("FMYVALUE").trim();
						FSORTMES = jsonObject1.optString("FSORTMES").trim();
						FYTYPE = jsonObject1.optString("FYTYPE").trim();
						
						JSONArray personSortJsonArray = jsonObject1.optJSONArray("PersonSort");
						List<SportsPersonRank> sportsPersonRanks = new ArrayList<SportsPersonRank>();
						SportsPersonRank personRank;
						// Same rule for "PersonSort": a missing key or an empty array gives an entry
						// with an empty rank list.
						if (personSortJsonArray != null && personSortJsonArray.length() > 0) {
							for (int j = 0; j < personSortJsonArray.length(); j++) {
								String FUID;
								String FUNAME;
								String FVALUE;
								String FHIMG;
								String FNC;
								String FSEX;
								String FUNITID;
								String FUNITNAME;
								String FSORT;
								String FHIMGURL;
								
								JSONObject personSortObject = personSortJsonArray.getJSONObject(j);
								FUID = personSortObject.optString("FUID").trim();
								FUNAME = personSortObject.optString("FUNAME").trim();
								FVALUE = personSortObject.optString("FVALUE").trim();
								FHIMG = personSortObject.optString("FHIMG").trim();
								FNC = personSortObject.optString("FNC").trim();
								FSEX = personSortObject.optString("FSEX").trim();
								FUNITID = personSortObject.optString("FUNITID").trim();
								FUNITNAME = personSortObject.optString("FUNITNAME").trim();
								FSORT = personSortObject.optString("FSORT").trim();
								FHIMGURL = personSortObject.optString("FHIMGURL").trim();
								personRank = new SportsPersonRank(FUID, FUNAME, FVALUE, FHIMG, FNC, FSEX, FUNITID, FUNITNAME, FSORT, FHIMGURL);
								sportsPersonRanks.add(personRank);
							}
						}
						// The constructor takes the type fields first and the date message last,
						// which is not the order they were read in.
						sportsPersonData = new SportsPersonData(FMTYPE, FYTYPE, FMYSORT, FMYVALUE, FSORTMES, FENDDATEMES, sportsPersonRanks);
						sportsPersonDatas.add(sportsPersonData); // 添加个人运动数据
					}
					// Runs once, after all entries are added, so a newly created child gets the
					// full list in its bundle.
					switchfragment();
				}
			} else {
				 Tool.DisplayToast_Short(getActivity(), jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.yesterday_rdv: // 昨日
			sportsTimeType = 1;
			break;
		case R.id.week_rdv: // 周
			sportsTimeType = 2;
			break;
		case R.id.month_rdv: // 月
			sportsTimeType = 3;
			break;
		default:
			break;
		}
		// An unknown id leaves sportsTimeType unchanged, so the current child is simply shown
		// again.
		switchfragment();
	}
	
	/** fragment切换 **/
	public void switchfragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every created child first leaves only the one shown or added below visible.
		hideFragments(transaction);
		Bundle bundle = new Bundle();
		bundle.putString("category", String.valueOf(soprtsCategory));
		// The list is read only when a child is created; an existing child is refreshed through
		// setData instead.
		bundle.putSerializable("list", (Serializable)sportsPersonDatas);
		switch (sportsTimeType) {
		case 1:
			if (sportsPersonYesterdayFrag == null) {
				sportsPersonYesterdayFrag = SportsPersonYesterdayFrag.newInstance(bundle);
				transaction.add(R.id.content_fly, sportsPersonYesterdayFrag);
			} else {
				// An existing child is updated through its static instance with the activity's raw
				// category string, then redrawn by setData before being shown.
				SportsPersonYesterdayFrag.instance.category = SportsRankingActivity.instance.category;
				SportsPersonYesterdayFrag.instance.setData();
				transaction.show(sportsPersonYesterdayFrag);
			}
			break;

		case 2:
			if (sportsPersonWeekFrag == null) {
				sportsPersonWeekFrag = SportsPersonWeekFrag.newInstance(bundle);
				transaction.add(R.id.content_fly, sportsPersonWeekFrag);
			} else {
				SportsPersonWeekFrag.instance.category = SportsRankingActivity.instance.category;
				SportsPersonWeekFrag.instance.setData();
				transaction.show(sportsPersonWeekFrag);
			}
			break;
			
		case 3:
			if (sportsPersonMonthFrag == null) {
				sportsPersonMonthFrag = SportsPersonMonthFrag.newInstance(bundle);
				transaction.add(R.id.content_fly, sportsPersonMonthFrag);
			} else {
				SportsPersonMonthFrag.instance.category = SportsRankingActivity.instance.category;
				SportsPersonMonthFrag.instance.setData();
				transaction.show(sportsPersonMonthFrag);
			}
			break;
		default:
			break;
		}

		// commitAllowingStateLoss lets this run from the network callback or onResume after state
		// has been saved, where commit() would throw IllegalStateException.
		transaction.commitAllowingStateLoss();
	}

	/** 隐藏fragment **/
	private void hideFragments(FragmentTransaction transaction) {
		if (sportsPersonYesterdayFrag != null) {
			transaction.hide(sportsPersonYesterdayFrag);
		}

		if (sportsPersonWeekFrag != null) {
			transaction.hide(sportsPersonWeekFrag);
		}	
		
		if (sportsPersonMonthFrag != null) {
			transaction.hide(sportsPersonMonthFrag);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the category on each resume lets a changed activity category reach the
		// visible child through switchfragment.
		soprtsCategory = Integer.valueOf(SportsRankingActivity.instance.category);
		switchfragment();
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}
	
}
