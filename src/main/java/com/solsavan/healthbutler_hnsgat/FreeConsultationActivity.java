/*
 * Runs the free consultation screen: the user enters age, sex and a problem text, optionally
 * attaches a physical exam report, and submits. On start it fetches the user's report list into
 * examinationReports, and the result comes back through handler. A submit request is followed by a
 * polling loop of getDoctorid and parseFreeConsultationSubmit every 3000 ms until the server
 * returns a doctorid or loading2Dialog stops showing. It then opens ChatActivity, first logging
 * into the EMClient chat service when AppContext.huanxinLogined is false. initWidgetView uses
 * loading2Dialog, which initParms creates, so initParms must run first.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.ExaminationReport;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.ui.ChatActivity;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.MyConsultModel;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin.ListChoiceDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin.Loading2Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.switchbv.ShSwitchView;

//免费咨询页面
@SuppressLint({"CutPasteId", "HandlerLeak"})
public class FreeConsultationActivity extends IBaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.back_tv)
	private TextView back_tv;

	@ViewInject(R.id.edit_freeConsultation_problem)
	private EditText editTextProblem;

	@ViewInject(R.id.radioBtn_boy)
	private RadioButton radioButtonBoy;
	@ViewInject(R.id.radioBtn_girl)
	private RadioButton radioButtonGirl;

	private ReLoginDialog reLoginDialog;

	// Created empty in initParms and filled in place by parseGetReportData. It is null only before
	// initParms has run, which the report button checks for.
	private List<ExaminationReport> examinationReports;
	// Set only by the ListChoiceDialog dismiss callback. onClick requires it to be non-null before
	// submitting while the report switch is on.
	private ExaminationReport choiceReport = null;
	@ViewInject(R.id.choicereport_bv)
	private Button choicereport_bv;
	// Created with the no-argument constructor during activity construction, so it is bound to the
	// main looper. Code 100022 carries a map with the keys success, msg and, on success, model.
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				case 100022:
					Map<String, Object> map1 = (Map<String, Object>) msg.obj;
					String success = (String) map1.get("success");
					String rmsg = (String) map1.get("msg");
					// On success, model is the same list object parseGetReportData filled, so this
					// assignment keeps the shared reference. Otherwise the server's msg is shown.
					if (Boolean.parseBoolean(success)) {
						examinationReports = (List<ExaminationReport>) map1
								.get("model");
					} else {
						UtilMethed.ShowToast(FreeConsultationActivity.this,
								rmsg);
					}
					break;
				default:
					break;
			}
		};
	};

	private Loading2Dialog loading2Dialog;

	@ViewInject(R.id.tv_age_value)
	private EditText editAge;


//年龄输入框有个上下限制的约束
	private int MIN_MARK = 0;
	private int MAX_MARK = 100;

	@ViewInject(R.id.forreport_switchv)
	private ShSwitchView forreport_switchv;
	@ViewInject(R.id.isauth_checkboxv)
	private CheckBox isauth_checkboxv;
	// Mirrors forreport_switchv. It decides whether a report must be chosen before submitting and
	// whether bgid is sent.
	private boolean isSwitchOn = false;


	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ly:
				finish();
				break;

			case R.id.menu1_tv://提交
				//当咨询报告为打开状态时，需先选择体检报告
				if (isSwitchOn) {
					if (choiceReport != null) {
						String freeConsultation_problem = editTextProblem
								.getText().toString(); //问题描述
						if (!TextUtils.isEmpty(freeConsultation_problem)) {
							freeConsultationSubmit();//提交问题
							// Shown only when not already visible, so repeated taps do not stack
							// dialogs. It stays up until a doctor is assigned or the submit fails.
							if (!loading2Dialog.isShowing()) {
								loading2Dialog.show();
							}
						} else {
							UtilMethed.ShowToast(FreeConsultationActivity.this,
									"请输入问题描述");
						}
					} else {
						UtilMethed.ShowToast(FreeConsultationActivity.this,
								"你还没有选择体检报告");
					}
				}
				//当咨询报告为关闭状态时，提交后直接分配大夫
				else {
					String freeConsultation_problem = editTextProblem
							.getText().toString();//问题描述
					if (!TextUtils.isEmpty(freeConsultation_problem)) {
						freeConsultationSubmit();
						if (!loading2Dialog.isShowing()) {
							loading2Dialog.show();
						}
					} else {
						UtilMethed.ShowToast(FreeConsultationActivity.this,
								"请输入问题描述");
					}
				}
				break;
			case R.id.choicereport_bv://弹出对话框选择体检报告
				// The list is empty when the fetch failed, returned no rows, or has not answered
				// yet. Both cases show the same "no report data" toast.
				if (null != examinationReports) {
					if (examinationReports.size() > 0) {
						ListChoiceDialog listChoiceDialog = new ListChoiceDialog(
								this, examinationReports);
						listChoiceDialog.setCancelable(true);
						listChoiceDialog.show();
						// The callback stores the picked report and shows its hospital name on the
						// button, or an empty label when the hospital is null.
						listChoiceDialog
								.ShowDialog(new ListChoiceDialog.MyonDismissListener() {
									@Override
									public void ondismiss(boolean isShow,
														  Object object) {
										choiceReport = (ExaminationReport) object;
										choicereport_bv
												.setText(choiceReport.getHospital() != null ? choiceReport
												.getHospital() : "");
									}
								});
					} else {
						UtilMethed.ShowToast(FreeConsultationActivity.this,
								"没有报告数据");
					}
				} else {
					UtilMethed.ShowToast(FreeConsultationActivity.this,
							"没有报告数据");
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 获取体检报告列表
	 */
	private void getReportList() {
		// The request asks for the user's exam reports, authenticated by the user token. The reply
		// body is decoded with the platform default charset. A failed request is ignored, so the
		// list stays empty.
		RequestParams p = new RequestParams();
		p.put("authtoken", AppContext.getInstance().getUserToken());// AuthToken
		// 身份令牌
		p.put("method", "mymereportlist");
		p.put("type", "mereport");
		HttpUtil.get(p, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				parseGetReportData(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
			}
		});

	}

	/**
	 * 解析获取体检报告数据
	 *
	 * @param result
	 */
	private void parseGetReportData(String result) {
		// Expects JSON with success, msg and a data array whose items hold tjrq, yymc and jcid.
		// Parse errors are only printed.
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").trim().equals("true")) {

				JSONArray reportJsonArray = jsonObject.getJSONArray("data");

				// An empty data array sends no message, so any earlier list contents are kept.
				if (reportJsonArray.length() > 0) {
					// Clearing first keeps a repeated fetch from duplicating entries.
					if (examinationReports.size() > 0) {
						examinationReports.clear();
					}
					Map<String, Object> map = new HashMap<String, Object>();

					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);

					if (Boolean.parseBoolean(success)) {
						for (int i = 0; i < reportJsonArray.length(); i++) {
							JSONObject reportJsonObject = reportJsonArray
									.getJSONObject(i);
							String date = reportJsonObject.getString("tjrq");
							// When tjrq has at least two dash-separated parts, the label becomes
							// part0 + 年 + part1 + 月体检报告, and any further parts are dropped. An
							// empty or undashed value gets the plain label 体检报告.
							if (!TextUtils.isEmpty(date) && date.split("-").length >= 2) {
								String[] tjrq = date.split("-");
								date = tjrq[0] + "年" + tjrq[1] + "月体检报告";
							} else {
								date = "体检报告";
							}
							String hospital = reportJsonObject.getString("yymc");
							String id = reportJsonObject.getString("jcid");
							ExaminationReport report = new ExaminationReport(
									id, date, hospital);
							examinationReports.add(report);
						}
						map.put("model", examinationReports);
					}
					// The map goes to handler under code 100022, the case handled above.
					UtilMethed.SendHandlerMsg(handler, 100022, map);
				}
			} else {
				// A reply whose success is not "true" shows the server's msg as a long toast.
				Tool.DisplayToast_Long(FreeConsultationActivity.this,
						jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * 免费咨询
	 */
	//提交问题分配大夫
	private void freeConsultationSubmit() {
		// Age and problem are sent trimmed; the age may be empty. Sex is 男 when the boy button is
		// checked and 女 otherwise, and the default is 男. bgid is added only while the report
		// switch is on.
		RequestParams p = new RequestParams();
		p.put("authtoken", AppContext.getInstance().getUserToken());// AuthToken
		// 身份令牌
		p.put("method", "freeadvice");
		p.put("type", "eadv");

		p.put("age", editAge.getText().toString().trim());
		p.put("sex", radioButtonBoy.isChecked() == true ? "男" : "女");
		p.put("problem", editTextProblem.getText().toString().trim());
		//提交医检报告
		if (isSwitchOn) {
			p.put("bgid", choiceReport.getId() != null ? choiceReport.getId()
					: "");
		}

		HttpUtil.get(p, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				// The submit reply and each getDoctorid reply go through the same parser, which
				// either opens the chat or schedules the next poll.
				String result = new String(responseBody);
				//解析返回的一个大夫ID，随机分配大夫
				parseFreeConsultationSubmit(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// Dismissing the dialog on failure also stops any polling, because each poll step
				// first checks isShowing.
				loading2Dialog.dismiss();
				Tool.DisplayToast_Long(FreeConsultationActivity.this, getString(R.string.error_service));
			}
		});
	}

//分配大夫id
	private void getDoctorid(String adviceid) {
		RequestParams p = new RequestParams();
		p.put("authtoken", AppContext.getInstance().getUserToken());// AuthToken
		// 身份令牌
		p.put("adviceid", adviceid);
		p.put("type", "eadv");
		p.put("method", "doctor");


		HttpUtil.get(p, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String result = new String(responseBody);
				parseFreeConsultationSubmit(result);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// A failed lookup is asked again, as an unassigned one is, while the dialog waits.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (loading2Dialog.isShowing()) {
							getDoctorid(adviceid);
						}
					}
				}, 3000);
			}
		});
	}

	/**
	 * 解析返回的结果
	 *
	 * @param result
	 */
	private void parseFreeConsultationSubmit(String result) {
		// Reads data.doctorid, data.doctorname and data.id. The id is the advice id used for later
		// polls.
		ELog.e(TAG, result);
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			if (jsonObject.getString("success").equals("true")) {
				//doctorid为返回的随机大夫
				String doctorid = jsonObject.getJSONObject("data").get("doctorid")
						.toString();
				String doctorname = jsonObject.getJSONObject("data")
						.get("doctorname").toString();
				final int id = jsonObject.getJSONObject("data")
						.getInt("id");
				L.i("------分配咨询师結果doctorid-->>" + doctorid + "---doctorname"
						+ doctorname);
				// An empty doctorid means no doctor has been assigned yet and leads to the polling
				// branch below.
				if (!TextUtils.isEmpty(doctorid)) {
					//分配大夫成功，关闭分配大夫界面
					loading2Dialog.dismiss();
					HttpUtil.cancelAllClientRequest(this);
					//每一条具体咨询的数据

					MyConsultModel tempmodel = new MyConsultModel();
					tempmodel.setDoctorid(doctorid);
					tempmodel.setDoctorname(doctorname);
					// The saved user bean supplies the username. When no bean is stored, the
					// username is left unset.
					CurUserModel userModel = (CurUserModel) SharepreferenceUtil
							.getBean(this, "curusermodel",
									"curusermodel");

					String freeConsultation_problem = editTextProblem.getText()
							.toString();
					//将问题描述信息保存到具体咨询的数据中
					tempmodel.setTitle(freeConsultation_problem);
					// Submit and update times get the same current timestamp, since the
					// consultation has only just been created.
					tempmodel.setUpdatedate(UtilMethed.getCurrentShortTime3());
					tempmodel.setSubmitdate(UtilMethed.getCurrentShortTime3());
					if (userModel != null) {
						tempmodel
								.setUsername((userModel.getXm()) != null ? (userModel
										.getXm()) : "");
					}

					//判断是不是已经登录环信了，已经登录了，直接跳转对话界面，没登录先登录环信，再跳转到对话界面
					if (AppContext.huanxinLogined) {
						Intent intent = new Intent();
						intent.setClass(FreeConsultationActivity.this,
								ChatActivity.class);
						intent.putExtra("userId", tempmodel.getDoctorid());
						intent.putExtra("nickname", tempmodel.getDoctorname());
						startActivity(intent);

					} else {
						loginHuanxin(tempmodel.getDoctorid(),
								tempmodel.getDoctorname());
					}
					// This finish is called without waiting for the chat login, so in that path
					// the chat screen is opened later from the login callback.
					finish();

				} else {
					//如果没有返回大夫id，并且加载界面没有关闭，重置adviceid查询大夫id
					if (loading2Dialog.isShowing()) {
						// Polling loop: when the server has not yet assigned a doctor, the advice
						// id is re-queried every 3000 ms through getDoctorid, whose reply comes
						// back into this same method. It repeats until a doctorid arrives or the
						// loading dialog is no longer showing, also when it closes during the wait.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (loading2Dialog.isShowing()) {
									// The advice id from this reply is turned into the string
									// parameter getDoctorid expects.
									getDoctorid(id+"");
								}
							}
						}, 3000);

					}
				}
			} else {
				Tool.DisplayToast_Long(FreeConsultationActivity.this,
						jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	//用户登录客户端
	private void loginHuanxin(String doctorId, String doctorName) {
		// Login needs both the chat uid and the chat token to be non-empty. Otherwise a short
		// toast says the feature is unavailable.
		String chatUid = AppContext.getInstance().getChatUid();
		String chatToken = AppContext.getInstance().getChatToken();

		Log.e(MyConsultationActivity.class.getSimpleName(), chatUid);
		if (!TextUtils.isEmpty(chatUid) && !TextUtils.isEmpty(chatToken)) {
			DemoHelper.getInstance().setCurrentUserName(chatUid);
			//用户登录客户端，登陆成功之后，跳转到聊天页面
			EMClient.getInstance().login(chatUid, chatToken, new EMCallBack() {//回调
				@Override
				public void onSuccess() {
					Log.e(MyConsultationActivity.class.getSimpleName(),
							"login success");
					// After login it loads groups and conversations and sets the current user's
					// nickname. Setting huanxinLogined lets later submits skip this login.
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager()
							.loadAllConversations();
					EMClient.getInstance().updateCurrentUserNick(
							AppContext.currentUserNick.trim());
					AppContext.huanxinLogined = true;

					// 异步获取当前用户的昵称和头像

					DemoHelper.getInstance().getUserProfileManager()
							.asyncGetCurrentUserInfo();

					//跳转聊天页面
					Intent intent = new Intent();
					intent.setClass(FreeConsultationActivity.this,
							ChatActivity.class);
					Bundle bundle = new Bundle();
					Log.e(MyConsultationActivity.class.getSimpleName(),
							"---->" + doctorId);
					bundle.putString("userId", doctorId);
					bundle.putString("nickname", doctorName);
					intent.putExtras(bundle);
					startActivity(intent);

				}

				@Override
				public void onError(int code, String message) {
					Log.e(MyConsultationActivity.class.getSimpleName(),
							"login failed");
					// The failure toast is posted with runOnUiThread, so it is shown from the UI
					// thread whatever thread runs the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Tool.DisplayToast_Short(FreeConsultationActivity.this, "互动加载失败" + message);
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {

				}

			});
		} else {
			Toast.makeText(FreeConsultationActivity.this, "当前不可用",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		// The layout resource this screen inflates, which holds the views bound by the ViewInject
		// fields.
		return R.layout.free_consultation_activity;
	}

	@Override
	public void initParms(Bundle parms) {
		//初始化检查报告数据
		examinationReports = new ArrayList<ExaminationReport>();
		//获取检查报告数据
		getReportList();

		loading2Dialog = new Loading2Dialog(this);
		// A non-cancelable dialog cannot be closed with the back key, so polling goes on until a
		// doctor is assigned, a submit fails, or the dialog's own button is used.
		loading2Dialog.setCancelable(false);

		AppContext.getInstance().pushTask(
				new WeakReference<Activity>(FreeConsultationActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(FreeConsultationActivity.this));
	}

	@Override
	public void initWidgetView(View view) {
		// Sets the defaults: the authorization box starts checked and the boy button starts
		// selected.
		isauth_checkboxv.setChecked(true);
		back_ly.setOnClickListener(this);
		menu1_tv.setOnClickListener(this);
		menu1_tv.setText(getResources().getString(R.string.submit));
		title_tv.setText(getResources().getString(R.string.free_consultation));

		radioButtonBoy.setChecked(true);

		choicereport_bv.setOnClickListener(this);

		loading2Dialog.setOnSureClickListener(new Loading2Dialog.OnSureClickListener() {
			@Override
			public void SureClick(View v) {
				// The dialog's sure button cancels the requests this activity still has pending.
				HttpUtil.cancelAllClientRequest(FreeConsultationActivity.this);
			}
		});

		loading2Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});

		//年龄输入框内容改变监听
		editAge.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) { //输入文本时，执行该方法

				// The check runs only when the change starts at index 2 or later, that is from the
				// third character. For example, typing 150 puts the 0 at index 2, parses 150, and
				// since 150 is more than 100 the field is reset to 100.
				if (start > 1) {//此处要输入2个数字判断
					if (MIN_MARK != -1 && MAX_MARK != -1) { //这里判断是否是设置范围
						int num = Integer.parseInt(s.toString()); //转换成Int类型
						if (num > MAX_MARK) {
							String s1 = String.valueOf(MAX_MARK);
							editAge.setText(s1);

						} else if (num < MIN_MARK) { //此处判断该怎样处理，我这里是不处理
							String s1 = String.valueOf(MIN_MARK);
						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {       //在输入之前调用该方法

			}

			@Override
			public void afterTextChanged(Editable s) {      //在输入结束后执行该方法
				// Clamps the field at MAX_MARK for any length. Text that is empty or not a number
				// leaves markVal at 0, so nothing changes. The setText call fires the watcher
				// again with 100, which is not above the limit, so the clamping stops there.
				if (s != null && !s.equals("") && MIN_MARK != -1
						&& MAX_MARK != -1) // MIN_MARK 和 MAX_MARK 若是都没设置范围，那就不要限制了（此处判断不是很完善）
				{
					int markVal = 0;
					try {
						markVal = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
					}
					if (markVal > MAX_MARK) {
						editAge.setText(String.valueOf(MAX_MARK));
					}

				}

			}
		});

		// The switch state is only copied into isSwitchOn. It is read at the next submit, both for
		// the report check and for bgid.
		forreport_switchv.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

			@Override
			public void onSwitchStateChange(boolean isOn) {
				isSwitchOn = isOn;
			}

		});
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

}
