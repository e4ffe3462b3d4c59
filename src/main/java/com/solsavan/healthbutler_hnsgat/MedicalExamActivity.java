/*
 * Loads the user's list of exam hospitals from the server, lets the user tick one, and decides
 * where "next" leads from that row's fstart and fstatus fields: a result screen, a questionnaire,
 * or a date list. getHospitalList fills medicalExams and the adapter's check state and records
 * currentPostion. onClick then reads the checked row into postion, newPostion and questionId, and
 * next and the parse callbacks read those fields later. When the ticked hospital differs from
 * currentPostion, the server is asked to switch first. The list reloads on resume and on a header
 * pull.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.MedicalExamAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.MedicalExam;
import com.solsavan.healthbutler_hnsgat.survey.DoAnswerActivity;
import com.solsavan.healthbutler_hnsgat.survey.bean.QuestionModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialogWebView;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalExamActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Static handle to the activity, assigned in initWidgetView so other screens can reach the
	 * live list screen.
	 */
	public static MedicalExamActivity instance;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.menu2_tv)
	private TextView menu2_tv;
	@ViewInject(R.id.pullToRefreshView)
	private PullToRefreshView pullToRefreshView;

	private ConfirmDialogWebView dialogWebView;
	private MedicalExamAdapter examAdapter;
	/**
	 * Passed to the adapter at creation; parseHospitalList refills it after calling
	 * examAdapter.removeAll.
	 */
	private List<MedicalExam> medicalExams;
	/**
	 * Index of the checked row chosen in onClick, or -1 before a choice. The result, date-list and
	 * help paths index medicalExams with it after their requests return.
	 */
	private int postion = -1;
	/**
	 * fdesid of the hospital the server reports as already chosen, set in parseHospitalList; stays
	 * empty until a list loads.
	 */
	private String currentPostion = "";
	/**
	 * fdesid of the row ticked in onClick; next compares it with currentPostion to decide whether
	 * a switch request is needed.
	 */
	private String newPostion = "";
	/**
	 * Trimmed fquesid of the ticked row; when empty, the flow skips the questionnaire and opens
	 * the date list.
	 */
	private String questionId = "";
	/**
	 * Counts successful list loads, so the explanation dialog can open only on the first one.
	 */
	private int temp = 0;
	@Override
	public void initParms(Bundle mbundle) {
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_medical_exam;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		instance = this;
		// Registers the activity with the app through a weak reference, which does not keep it
		// alive.
		AppContext.getInstance().pushTask1(new WeakReference<>(this));
		dialogWebView = new ConfirmDialogWebView(this);

		title_tv.setText(getResources().getString(R.string.hospital_list));
		menu1_tv.setText(getResources().getString(R.string.next));
		menu2_tv.setText(getResources().getString(R.string.help));
		menu2_tv.setVisibility(View.VISIBLE);
		back_ly.setOnClickListener(this);
		menu1_tv.setOnClickListener(this);
		menu2_tv.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		medicalExams = new ArrayList<MedicalExam>();
		examAdapter = new MedicalExamAdapter(medicalExams, this);
		listView.setAdapter(examAdapter);
		// First load; onResume below also calls getHospitalList.
		getHospitalList();

	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {

	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the header spinner; either HTTP callback of getHospitalList stops it through
		// hidePullToRefreshView.
		pullToRefreshView.mheaderRefreshing();
		getHospitalList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;

		case R.id.menu1_tv:
			// The loop keeps the last checked index because later matches overwrite postion; with
			// state {0:true, 2:true}, postion ends at 2. Null entries are skipped because unboxing
			// a null Boolean would throw NullPointerException.
			boolean stat = false;
			postion = -1;
			HashMap<Integer, Boolean> state = examAdapter.state;
			for (int i = 0; i < examAdapter.getCount(); i++) {
				if (state.get(i) != null) {
					if (state.get(i)) {
						stat = true;
						postion = i;
					}
				}
			}
			if (!stat) {
				questionId = "";
				Tool.DisplayToast_Long(this, "您没有选择体检医院");
				return;
			}
			// Both fields are set before the fstart check, so next and the parse callbacks see
			// this row's values.
			newPostion = medicalExams.get(postion).getFdesid();
			questionId = medicalExams.get(postion).getFquesid().trim();
			// Only fstart "1" goes further: fstatus "1" fetches the existing booking result, any
			// other fstatus goes to next(). Any fstart value other than "0", "1" or "2" does
			// nothing.
			if (medicalExams.get(postion).getFstart().equals("0")) {
				// 预约尚未开始
				Tool.DisplayToast_Long(this,"预约还未开始");
				return;
			} else if (medicalExams.get(postion).getFstart().equals("2")) {
				// 预约已经结束
				Tool.DisplayToast_Long(this,"预约已经结束");
			} else if (medicalExams.get(postion).getFstart().equals("1")) {
				if (medicalExams.get(postion).getFstatus().equals("1")) {
					// 查看结果
					getOptionalResult(medicalExams.get(postion).getFdesid());
				} else {
					next();
				}
			}
			
			break;
		case R.id.menu2_tv:
			getOnLineHelpAll();
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the system help list and, on success, hands the raw JSON to OnLineHelpAllActivity.
	 */
	private void getOnLineHelpAll(){
		RequestParams params = new RequestParams();
		params.put("method", "firsthelpinfolist");
		params.put("type", "systeminfo");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		showProgressDialog(false, false);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeProgressDialog();
				parseGetOnLineHelpAll(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				closeProgressDialog();
			}
		});
	}

	private void parseGetOnLineHelpAll(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string.trim());
			// A missing "success" key throws JSONException, which is caught below and shown as the
			// no_more_data toast.
			boolean success = Boolean.parseBoolean(jsonObject.getString("success").trim());
			if (success) {
				Intent intent = new Intent();
				intent.setClass(this, OnLineHelpAllActivity.class);
				intent.putExtra("on_line_help", string.trim());
				startActivity(intent);
			} else {
				Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			Tool.DisplayToast_Long(this, MedicalExamActivity.this.getString(R.string.no_more_data));
			e.printStackTrace();
		}
	}

	/**
	 * Sends questionId as read at call time. The success handler reads the field again when the
	 * response arrives and passes it on.
	 */
	private void getQuestionIsFinish() {
		RequestParams params = new RequestParams();
		params.put("method", "getquestiondetail");
		params.put("type", "question");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("fquestionnameid", questionId);
		params.put("factivityid", "");
		showProgressDialog(false, false);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeProgressDialog();
				parseQuestionIsFinish(new String(arg2), questionId);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				closeProgressDialog();
			}
		});
	}

	private void parseQuestionIsFinish(String string, String questionId) {
		try {
			JSONObject jsonObject = new JSONObject(string.trim());
			boolean success = Boolean.parseBoolean(jsonObject.getString("success").trim());
			if (success) {
				List<QuestionModel> list = new ArrayList<QuestionModel>();
				// If the data does not map to QuestionModel[], the generic catch below swallows
				// the error and nothing opens.
				QuestionModel[] tempModel = (QuestionModel[]) JacksonJsonUtil.jsonToBean(jsonObject.getString("data").toString(), QuestionModel[].class);
				list.addAll(Arrays.asList(tempModel));
				SurveyTypeModel surveyTypeModel = new SurveyTypeModel();
				surveyTypeModel.setFid(questionId);
				// Placeholder status; the iscomp branch below always overwrites it.
				surveyTypeModel.setStatus("0");
				surveyTypeModel.setIsclosed("1");
				surveyTypeModel.setQuestiontype(jsonObject.getString("qtype"));
				surveyTypeModel.setTotalpoints(jsonObject.getString("totalpoints"));
				surveyTypeModel.setIsshowrightkey(jsonObject.getString("isshowrightkey"));
				surveyTypeModel.setIsshowresult(jsonObject.getString("isshow"));
				surveyTypeModel.setQuestioncount(String.valueOf(list.size()));
				surveyTypeModel.setExplain(jsonObject.getString("explain"));
				Bundle bundle = new Bundle();
				Intent intent = new Intent(this, DoAnswerActivity.class);
				bundle.putBoolean("is_action", false);
				// iscomp "1" marks the questionnaire as done, so DoAnswerActivity gets status "1"
				// and is_finish true.
				if (jsonObject.getString("iscomp").trim().equals("1")) {
					// 已经做完
					surveyTypeModel.setStatus("1");
					bundle.putBoolean("is_finish", true);
				} else {
					surveyTypeModel.setStatus("0");
					bundle.putBoolean("is_finish", false);
				}
				bundle.putInt("status", 1);
				// The cast works because the list is an ArrayList, which is Serializable.
				bundle.putSerializable("questionList", (Serializable) list);
				bundle.putSerializable("surmodel", surveyTypeModel);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks for the booking details of hospital fid and opens ExamResultActivity with them.
	 */
	private void getOptionalResult(String fid) {
		RequestParams params = new RequestParams();
		params.put("method", "HospitaldesOrderInfo");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("type", "tjyy");
		params.put("fid", fid);
		showProgressDialog(false, false);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeProgressDialog();
				parseGetOptionalResult(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				closeProgressDialog();
			}
		});
	}

	private void parseGetOptionalResult(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string.trim());
			// parseBoolean yields true only for "true" (any case); any other value falls to the
			// msg toast.
			boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
			if (success) {
				Intent intent = new Intent();
				intent.setClass(this, ExamResultActivity.class);
				intent.putExtra("result", string.trim());
				// Reads postion when the response arrives, so it uses whatever row onClick last
				// recorded.
				intent.putExtra("fid", medicalExams.get(postion).getFdesid());
				intent.putExtra("fcomplete", medicalExams.get(postion).getFcomplete());
				startActivity(intent);
			} else {
				Tool.DisplayToast_Long(this, jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relies on onClick having set postion, newPostion and questionId first.
	 */
	public void next() {
		if (currentPostion.equals(newPostion)) {
			// 点的是当前已选中的医院，无需切换
			if (!TextUtils.isEmpty(questionId)) {
				//获取问卷是否做完了
				getQuestionIsFinish();
			} else {
				startToDateExamList();
			}
		} else {
			// 点的不是当前选中则请求接口，如果请求成功再进行
			RequestParams params = new RequestParams();
			params.put("method", "HospitaldesNext");
			params.put("type", "tjyy");
			params.put("authtoken", AppContext.getInstance().getUserToken());
			// ofid is the server's current hospital and nfid the newly ticked one. On success,
			// parseNext follows the same routing as the unchanged-hospital branch above.
			params.put("ofid", currentPostion);
			params.put("nfid", newPostion);
			showProgressDialog(false, false);
			HttpUtil.get(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					closeProgressDialog();
					parseNext(new String(arg2));
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					closeProgressDialog();
				}
			});
		}
	}

	private void parseNext(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string.trim());
			boolean success = Boolean.parseBoolean(jsonObject.getString("success").trim());
			if (success) {
				// Mirrors next's unchanged-hospital branch: no questionnaire id opens the date
				// list, otherwise it checks questionnaire completion.
				if (TextUtils.isEmpty(questionId)) {
					startToDateExamList();
				} else {
					getQuestionIsFinish();
				}
			}else {
				Tool.DisplayToast_Long(this, jsonObject.getString("msg").trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void startToDateExamList() {
		Intent intent = new Intent();
		intent.setClass(MedicalExamActivity.this, DateExamActivity.class);
		// fdesid and the row's flimitnums are passed to DateExamActivity as "fid" and "number".
		intent.putExtra("fid", medicalExams.get(postion).getFdesid());
		intent.putExtra("number", medicalExams.get(postion).getFlimitnums());
		startActivity(intent);
	}

	/**
	 * No progress dialog here; the pull-to-refresh header is the only loading indicator, and both
	 * callbacks stop it.
	 */
	private void getHospitalList() {
		RequestParams params = new RequestParams();
		params.put("method", "HospitaldesToPreList");
		params.put("type", "tjyy");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hidePullToRefreshView();
				parseHospitalList(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hidePullToRefreshView();
			}
		});

	}

	private void parseHospitalList(String string) {
		try {
			JSONObject jsonObject = new JSONObject(string.trim());
			boolean success = Boolean.parseBoolean(jsonObject.getString("success").trim());
			if (success) {
				String Furl = jsonObject.getString("Furl");
				// temp is incremented even when Furl is empty, so the dialog appears only if the
				// first successful response carries Furl. For example, an empty first Furl and a
				// non-empty second Furl show nothing.
				if (temp < 1 && !TextUtils.isEmpty(Furl)) {
					showExplain(Furl);
				}
				temp++;

				// Parsing happens before removeAll, so a parse failure leaves the current rows in
				// place.
				MedicalExam[] exams = (MedicalExam[]) JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString(), MedicalExam[].class);
				examAdapter.removeAll();
				medicalExams.addAll(Arrays.asList(exams));
				// Clears all checks, then ticks every row whose fstatus is not "-1". For statuses
				// ["-1","0","1"], rows 1 and 2 are ticked, setCheck(true) fires for row 2, and
				// currentPostion ends as row 2's fdesid.
				examAdapter.initCheckBoxFalse();
				for (int i = 0; i < medicalExams.size(); i++) {
					if (!medicalExams.get(i).getFstatus().trim().equals("-1")) {
						examAdapter.state.put(i, true);
						if (medicalExams.get(i).getFstatus().trim().equals("1")) {
							examAdapter.setCheck(true);
						}
						currentPostion = medicalExams.get(i).getFdesid();
					}
				}
				examAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows Furl as the dialog message with a single close button; the second button is hidden.
	 */
	private void showExplain(String furl) {
		dialogWebView.setMessage(furl);
		dialogWebView.setTitle("体检说明");
		dialogWebView.show();
		dialogWebView.setBnt1Name("关闭");
		dialogWebView.setBnt2Visibility(View.GONE);
	}

	/**
	 * No paging: a footer pull only stops the indicators.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			hidePullToRefreshView();
			break;
		default:
			break;
		}
	}

	/**
	 * A header pull reloads the whole list.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.pullToRefreshView:
			getHospitalList();
			break;
		default:
			break;
		}
	}

	/**
	 * Completes both header and footer, so whichever one started is reset.
	 */
	private void hidePullToRefreshView() {
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
	}

}
