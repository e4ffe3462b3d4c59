/*
 * Lets the user choose one or more opinion types, write a text, and post both to the server.
 * initParms allocates the shared lists and starts the type-list request. Its response is parsed on
 * the HTTP callback and passed as handler message 100009, which fills lisTypeModels. The type row
 * opens ChoiceAdviceTypeDialog over that list; the confirmed list replaces uploadresultlist and is
 * redrawn as tags. Submit checks the text and the types, serializes a SaveAdviceModel to JSON and
 * posts it; the reply comes back as message 100010, which shows the server message and closes the
 * screen on success.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.bean.AdviceTypeModel;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.bean.SaveAdviceModel;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.bean.SimpleDataModel;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.popupwin.ChoiceAdviceTypeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.tagview.Tag;
import widget.tagview.TagView;

/**
 * Description:意见征求Activity
 */ 

@SuppressLint("HandlerLeak")
public class SolicitOpinionActivity extends IBaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.back_ly) // 返回
	private LinearLayout back_ly;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;// 标题文本
	@ViewInject(R.id.atseleced_tagview)
	private TagView atseleced_tagview;// 已经标记的tag更新
	@ViewInject(R.id.advicetype_ly) // 意见类型
	private LinearLayout advicetype_ly;
	@ViewInject(R.id.content_ev)
	private EditText content_ev;// 内容编辑区
	@ViewInject(R.id.count_tv)
	private TextView count_tv;
	@ViewInject(R.id.curlength_tv)
	private TextView curlength_tv;// 当前长度
	@ViewInject(R.id.submit_bv) // 提交
	private Button submit_bv;

	/**
	 * 
	 * DESC:重新登录
	 * 
	 */
	private ReLoginDialog reLoginDialog;
	/**
	 * 
	 * DESC:意见对象提交
	 * 
	 */
	private SaveAdviceModel savemodel;

	/**
	 * Reused on every submit: it is cleared and rebuilt from uploadresultlist each time.
	 */
	private List<SimpleDataModel> listsimpledata; // 字段data对象数组

	@Override
	public void initParms(Bundle mbundle) {
		savemodel = new SaveAdviceModel();
		listsimpledata = new ArrayList<SimpleDataModel>();
		// Both lists are created before getInitData at the next line, because the handler adds the
		// server's types to lisTypeModels and a submit reads uploadresultlist.
		uploadresultlist = new ArrayList<AdviceTypeModel>();
		lisTypeModels = new ArrayList<AdviceTypeModel>();
		this.getInitData(); // 初始化数据
		// The application context receives only a weak reference, so that reference alone does not
		// keep the activity alive.
		AppContext.getInstance().pushTask(new WeakReference<>(this));
	}

	@Override
	public int bindLayout() {

		return R.layout.solicitopinion_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		title_tv.setText(getResources().getString(R.string.solinictopinion));// 设置标题
		back_ly.setOnClickListener(this);
		advicetype_ly.setOnClickListener(this);
		submit_bv.setOnClickListener(this);

		content_ev.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = content_ev.getText().toString();
				// Shows the length of the whole text on each change, e.g. typing 12 characters
				// shows "12".
				curlength_tv.setText(content.length() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {

	}

	/**
	 * 
	 * DESC:更新所有标签数据
	 * 
	 */

	private void refreshAllTag(List<AdviceTypeModel> templist) {
		// Clears the view and rebuilds it from the list, so repeated confirmations in the dialog
		// do not pile up duplicate tags.
		atseleced_tagview.removeAllTags();
		for (int i = 0; i < templist.size(); i++) {
			AdviceTypeModel tempmodel = templist.get(i); // 提取出临时对象
			Tag tag = new Tag(tempmodel.getName());
			// Items flagged as selected get the highlighted style before being added; the others
			// keep the default Tag look.
			if (tempmodel.isIsselected()) {
				setSelected(tag);
			}
			atseleced_tagview.addTag(tag);
		}

	}

	/**
	 * 
	 * DESC:设置选中tag的样式
	 * 
	 */

	public void setSelected(Tag tag) {
		tag.tagTextColor = Color.parseColor("#FE6D1E");
		tag.layoutBorderSize = 1.0f;
		tag.layoutColor = Color.parseColor("#ffffff");
		tag.layoutBorderColor = Color.parseColor("#FE6D1E");
	}

	// 展示所有的意见种类
	private List<AdviceTypeModel> lisTypeModels;

	/**
	 * Starts empty and is replaced, not merged, by the list the dialog confirms.
	 */
	private List<AdviceTypeModel> uploadresultlist;// 上传的数据集合

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			this.finish();
			break;
		case R.id.advicetype_ly: // 展示建议类型
			// If the type request has not answered yet, the dialog is opened over an empty list.
			if (lisTypeModels != null) {

				final ChoiceAdviceTypeDialog<AdviceTypeModel> dialog = new ChoiceAdviceTypeDialog<AdviceTypeModel>(
						this, lisTypeModels);
				dialog.show();
				dialog.setOnSureClickListener(new ChoiceAdviceTypeDialog.OnSureClickListener<AdviceTypeModel>() {

					@Override
					public void SureClick(View view,
							List<AdviceTypeModel> datalist) {
						// Replaces the reference with the dialog's list; submit later reads
						// whatever was last confirmed here.
						uploadresultlist = datalist;
						refreshAllTag(uploadresultlist);
					}
				});
			} else {
				UtilMethed.ShowToast(this, "网络环境不好,请稍等在试");
			}
			break;
		case R.id.submit_bv: // 提交意见
			String content = content_ev.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				// Needs more than 10 characters: a 10-character text is rejected with the toast
				// below, an 11-character one passes.
				if (content.length() > 10) {
					// 添加各种数据
					savemodel.setContent(content);
					// Cleared first so a second submit after a failed one does not resend the
					// earlier type ids.
					listsimpledata.clear();
					// Takes every entry the dialog returned, without checking isIsselected, and
					// sends only its id.
					for (int i = 0; i < uploadresultlist.size(); i++) {
						SimpleDataModel simpleDataModel = new SimpleDataModel();
						simpleDataModel.setTypeid(uploadresultlist.get(i).getId());
						listsimpledata.add(simpleDataModel);
					}

					// An empty result means no type was confirmed, so nothing is posted.
					if (listsimpledata != null && listsimpledata.size() > 0) {
						// 加入数据
						savemodel.setData(listsimpledata);
						try {
							String subdata = JacksonJsonUtil
									.beanToJson(savemodel);

							// If serialization throws, the exception is only printed: no request
							// is sent and no toast appears.
							this.sendData(subdata);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						UtilMethed.ShowToast(this, "意见类型不能为空");
					}
				} else {
					UtilMethed.ShowToast(this, "内容请输入10个字以上");
				}
			} else {
				UtilMethed.ShowToast(this, "意见内容不能为空");
			}

			break;
		}
	}

	/**
	 * 
	 * DESC:发送数据
	 * 
	 */
	private void sendData(String data) {
		RequestParams params = new RequestParams();
		// The JSON body and the user token go as form fields of a POST.
		params.put("data", data);
		params.put("authtoken", AppContext.getInstance().getUserToken());
		String url = AppConstant.BASE_URL + "?type=login&method=savesuggest";
		// The progress dialog is closed again in onSuccess, onFinish and onFailure, so it is
		// closed on every outcome, sometimes more than once.
		this.showProgressDialog(false);
		Client.mClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String content = new String(responseBody);
					JSONObject jsonObject = null;
					String success, msg;

					Map<String, Object> map = new HashMap<String, Object>();
					try {
						jsonObject = new JSONObject(content);
						try {
							// getString throws when "sign" is missing; the catch below then
							// swallows it and no 100010 message is sent, so the screen gives no
							// feedback.
							String signValue = jsonObject.getString("sign")
									.trim();
							// With sign "1" the re-login dialog shows the server message, but
							// processing goes on and the handler still receives success and msg.
							if (signValue != null && signValue.equals("1")) {
								reLoginDialog = new ReLoginDialog(
										getApplicationContext());
								reLoginDialog.setMsg(jsonObject
										.getString("msg"));
								reLoginDialog.show();
							}
							success = jsonObject.getString("success");
							msg = jsonObject.getString("msg");

							map.put("success", success);
							map.put("msg", msg);
							if (Boolean.parseBoolean(success)) {
							}
							// Passes the parsed values to the handler so toasts and finish() run
							// on the thread the handler was created on, the one that built the
							// activity.
							UtilMethed.SendHandlerMsg(handler, 100010, map);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					closeProgressDialog();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A transport or HTTP error is only logged; the user sees no message.
				L.e("===服务器错误" + error.getMessage());
				closeProgressDialog();
			}
		});
	}

	/**
	 * 
	 * DESC:获取初始化数据
	 * 
	 */
	private void getInitData() {
		RequestParams params = new RequestParams();

		params.put("authtoken", AppContext.getInstance().getUserToken());
		String url = AppConstant.BASE_URL
				+ "?type=login&method=getsuggesttypelist";
		Client.mClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String content = new String(responseBody);
					JSONObject jsonObject = null;
					String success, msg;

					Map<String, Object> map = new HashMap<String, Object>();
					try {
						jsonObject = new JSONObject(content);
						try {
							// Unlike sendData, this response is not checked for "sign".
							success = jsonObject.getString("success");
							msg = jsonObject.getString("msg");

							map.put("success", success);
							map.put("msg", msg);
							if (Boolean.parseBoolean(success)) {
								// The "data" array is mapped to AdviceTypeModel[] via Jackson only
								// when success parses as true; otherwise "model" is left out of
								// the map.
								AdviceTypeModel[] tempmodels = (AdviceTypeModel[]) JacksonJsonUtil
										.jsonToBean(jsonObject.getJSONArray(
												"data").toString(),
												AdviceTypeModel[].class);

								map.put("model", tempmodels);
							}
							// Any exception before this line, such as a missing "data" array,
							// skips the message, so lisTypeModels stays empty.
							UtilMethed.SendHandlerMsg(handler, 100009, map);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					closeProgressDialog();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				L.e("===服务器错误" + error.getMessage());
				closeProgressDialog();
			}
		});
	}

	/**
	 * 
	 * DESC:界面统一刷新Handler，提交是否成功
	 * 
	 */

	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 100009: // 获取意见类型对象
				closeProgressDialog();
				// The map built in getInitData's onSuccess.
				Map<String, Object> result = (Map<String, Object>) msg.obj;

				String success = (String) result.get("success");
				String s = (String) result.get("msg");
				// Null when the request failed, but it is only read inside the success check
				// below.
				AdviceTypeModel[] tempmodels = (AdviceTypeModel[]) result
						.get("model");
				if (Boolean.parseBoolean(success)) {
					// Appends rather than replaces, so a second 100009 message would duplicate
					// every type.
					lisTypeModels.addAll(Arrays.asList(tempmodels));
				}
				break;

			case 100010: // 提交返回结果
				closeProgressDialog();
				Map<String, Object> result1 = (Map<String, Object>) msg.obj;

				String result1success = (String) result1.get("success");
				String result1msg = (String) result1.get("msg");
				// The server message is shown whatever the outcome; Boolean.parseBoolean treats
				// only "true", in any case, as success, after which the screen closes.
				UtilMethed.ShowToast(SolicitOpinionActivity.this, result1msg);
				if (Boolean.parseBoolean(result1success)) {
					finish();
				}
				break;
			}
		};
	};

	@Override
	public RequestParams appVisitStatisticsParms() {
		// Fixed visit-statistics fields sent with the user token; cid is always an empty string.
		RequestParams params = new RequestParams();
		params.put("type", "visit");
		params.put("method", "android");
		params.put("module", "1.70");
		params.put("cid", "");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		return params;
	}
}
