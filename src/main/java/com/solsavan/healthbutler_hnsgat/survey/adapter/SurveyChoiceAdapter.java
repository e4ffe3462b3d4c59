/*
 * Lists surveys, drawing each row's name, remark, state button, points and type icon from its
 * SurveyTypeModel. Tapping a row whose isclosed and status are set requests that survey's
 * questions from the server. The HTTP callback parses the JSON reply into a map and posts it as
 * message 100003 to the handler, which runs on the thread that built the adapter. The handler then
 * either opens DoAnswerActivity with the question list and survey model or shows a toast. The
 * context must be a SurveyChoiceActivity, since the progress dialog is shown and closed through
 * casts to it.
 */
package com.solsavan.healthbutler_hnsgat.survey.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.survey.DoAnswerActivity;
import com.solsavan.healthbutler_hnsgat.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler_hnsgat.survey.bean.QuestionModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyChoiceAdapter extends BaseAdapter implements View.OnClickListener {
	private static final String TAG = "SurveyChoiceAdapter";
	private Activity mContext;
	private List<SurveyTypeModel> listdata;
	private LayoutInflater inflater;
	private Button btnLogo;
	public SurveyChoiceAdapter(Activity context, List<SurveyTypeModel> listdata) {
		super();
		this.mContext = context;
		// Kept by reference; onClick looks up models in this same list by position.
		this.listdata = listdata;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if (null == convertView) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.surveytype_item, null);
			viewholder.surveytype_iv = (ImageView) convertView.findViewById(R.id.surveytype_iv);
			viewholder.surveytype_tv = (TextView) convertView.findViewById(R.id.surveytype_tv);
			viewholder.surveynum_tv = (TextView) convertView.findViewById(R.id.surveynum_tv);

			viewholder.answer_bv = (Button) convertView.findViewById(R.id.answer_bv);
			viewholder.tv_points = (TextView) convertView.findViewById(R.id.tv_points);
			convertView.setTag(viewholder);
			// Looked up after setTag, which still works because the tag holds the holder object
			// itself, not a copy of its fields.
			viewholder.llSurveyClick = (LinearLayout) convertView.findViewById(R.id.ll_survey_click);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		viewholder.llSurveyClick.setOnClickListener(this);
		// Listener and position are set on every bind, since a recycled row may now show another
		// position.
		viewholder.llSurveyClick.setTag(position);
		
		SurveyTypeModel tempmodel = listdata.get(position);
		Log.e(TAG,"名称="+tempmodel.getFname()+";类型="+tempmodel.getQuestiontype()+"；分数="+tempmodel.getTotalpoints());
		if (tempmodel != null) {
			viewholder.surveytype_tv.setText((tempmodel.getFname() != null ? tempmodel.getFname() : ""));
			viewholder.surveynum_tv.setText((tempmodel.getFremark() != null ? tempmodel.getFremark() : ""));
			// Only the isclosed and status strings are checked for emptiness. An empty totalpoints
			// or questiontype counts as 0; a non-empty one must be numeric.
			if (tempmodel != null && !TextUtils.isEmpty(tempmodel.getIsclosed()) && !TextUtils.isEmpty(tempmodel.getStatus())) {
				int isclosed = Integer.parseInt(tempmodel.getIsclosed());
				int status = Integer.parseInt(tempmodel.getStatus());
				int totalpoints = TextUtils.isEmpty(tempmodel.getTotalpoints()) ? 0 : Integer.parseInt(tempmodel.getTotalpoints());
				int questiontype = TextUtils.isEmpty(tempmodel.getQuestiontype()) ? 0 : Integer.parseInt(tempmodel.getQuestiontype());
				// Hidden by default; only the two type 4 branches below show it.
				viewholder.tv_points.setVisibility(View.GONE);
				// isclosed 1 with status 0 is unfinished, isclosed 0 is overdue, and any other
				// isclosed with status above 0 is finished. Other pairs, such as isclosed 1 with
				// status -1, match no branch and keep the reused view's button background.
				if (isclosed == 1 && status == 0) {
					// 未完成
					viewholder.answer_bv.setBackgroundResource(R.drawable.notfinish);
					viewholder.surveytype_iv.setImageResource(R.drawable.survey_unfinished_icon);
					viewholder.tv_points.setVisibility(View.GONE);
				} else if (isclosed == 0) {
					// 过期
					viewholder.answer_bv.setBackgroundResource(R.drawable.pastdueicon);
					viewholder.surveytype_iv.setImageResource(R.drawable.survey_overdue_icon);
					viewholder.tv_points.setVisibility(View.GONE);
					// Overdue type 4 surveys show points only when status is above 1: status 2
					// with totalpoints "85" gives the points button and the text "85分".
					if ( questiontype== 4 && status > 1) {
						viewholder.answer_bv.setBackgroundResource(R.drawable.totalpoints);
						viewholder.tv_points.setVisibility(View.VISIBLE);
						viewholder.tv_points.setText(String.valueOf(totalpoints) + "分");
					} else {
						viewholder.tv_points.setVisibility(View.GONE);
					}
				} else if (status > 0) {
					// 已完成
					viewholder.answer_bv.setBackgroundResource(R.drawable.finished);
					// Finished type 4 surveys show their points for any status above 0.
					if (questiontype == 4 ) {
						viewholder.answer_bv.setBackgroundResource(R.drawable.totalpoints);
						viewholder.tv_points.setVisibility(View.VISIBLE);
						viewholder.tv_points.setText(String.valueOf(totalpoints) + "分");
					} else {
						viewholder.tv_points.setVisibility(View.GONE);
					}
					viewholder.surveytype_iv.setImageResource(R.drawable.survey_finished_icon);
				}
			}
			// This runs after the state block and overrides the icon set there for types 1 to 4.
			// The state therefore shows only on the button. A null questiontype matches no type.
			String qtype = String.valueOf(tempmodel.getQuestiontype()).trim();
			if (qtype.equals("1")) {
				viewholder.surveytype_iv.setImageResource(R.drawable.survey_overdue_icon);
			} else if (qtype.equals("2")) {
				viewholder.surveytype_iv.setImageResource(R.drawable.survey_finished_icon);
			} else if (qtype.equals("3")) {
				viewholder.surveytype_iv.setImageResource(R.drawable.survey_unfinished_icon);
			} else if (qtype.equals("4")) {
				viewholder.surveytype_iv.setImageResource(R.drawable.totalpoints_amount);
			}
		}
		return convertView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_survey_click:
				int pos = (Integer) v.getTag();
				// 获取当前选中对象
				SurveyTypeModel tempmodel = listdata.get(pos);
				// Both values must be non-empty, and a non-numeric one throws
				// NumberFormatException here before any request. Every state that passes, overdue
				// included, goes on to getSurvey.
				if (tempmodel != null && !TextUtils.isEmpty(tempmodel.getIsclosed()) && !TextUtils.isEmpty(tempmodel.getStatus())) {
					int isclosed = Integer.parseInt(tempmodel.getIsclosed());
					int status = Integer.parseInt(tempmodel.getStatus());
					getSurvey(tempmodel);
				}
				break;
			default:
				break;
	}
}
	/**
	 * Views of one survey row, stored as the row's tag so a recycled view skips the lookups.
	 */
	static class Viewholder {
		ImageView surveytype_iv;
		TextView surveytype_tv;
		TextView surveynum_tv;
		Button answer_bv;
		TextView tv_points;
		LinearLayout llSurveyClick;
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取调查问题id信息
			case 100003:
				// msg.obj is the map built in getSurvey; it holds "model" and "orgmodel" only when
				// the server reported success.
				@SuppressWarnings("unchecked")
				Map<String, Object> map1 = (Map<String, Object>) msg.obj;
				QuestionModel[] tempmodel = (QuestionModel[]) map1.get("model");
				String message = (String) map1.get("msg");
				final SurveyTypeModel surmodel = (SurveyTypeModel) map1.get("orgmodel");
				// A null model covers a failed parse, a missing key and a reply whose success is
				// not true; all of them close the dialog and show the same toast.
				if (tempmodel != null) {
					List<QuestionModel> list = new ArrayList<QuestionModel>();
					list.addAll(Arrays.asList(tempmodel));
					((SurveyChoiceActivity) mContext).closeProgressDialog();
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_action", false);
					// The list is an ArrayList copy of the array, which is Serializable as
					// putSerializable requires.
					bundle.putSerializable("questionList", (Serializable) list);
					bundle.putSerializable("surmodel", surmodel);
					bundle.putInt("status", 0);
					UtilMethed.GotoSomeWhereActivityNofinish(mContext, DoAnswerActivity.class, bundle);
				} else {
					((SurveyChoiceActivity) mContext).closeProgressDialog();
					UtilMethed.ShowToast(mContext, "已过答题截止时间");
				}
				break;
				default:
				break;
			}
		}

	};
	/**
	 * Only the survey id and the user's token vary between requests; a null id is sent as an empty
	 * string.
	 */
	private void getSurvey(final SurveyTypeModel mytempmodel) {
		RequestParams params = new RequestParams();
		params.put("type", "question");
		params.put("method", "getquestiondetail");
		params.put("fquestionnameid", (mytempmodel.getFid() != null ? mytempmodel.getFid() : ""));
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("factivityid", "");
		// onStart shows the dialog, the handler closes it after any reply that reaches onSuccess,
		// and onFailure closes it directly.
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				((SurveyChoiceActivity) mContext).showProgressDialog(false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decodes the body with the platform default charset.
				String content = new String(responseBody);
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing success or msg key throws JSONException, which still posts an
					// empty map so the handler closes the dialog.
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					QuestionModel[] tempModel = null;
					// Boolean.parseBoolean is true only for "true" in any letter case; any other
					// value leaves "model" unset.
					if (Boolean.parseBoolean(success)) {
						tempModel = (QuestionModel[]) JacksonJsonUtil.jsonToBean(jsonObject.getString("data").toString(), QuestionModel[].class);
						map.put("model", tempModel);
						map.put("orgmodel", mytempmodel);
					}
					UtilMethed.SendHandlerMsg(handler, 100003, map);
				} catch (JSONException e) {
					e.printStackTrace();
					UtilMethed.SendHandlerMsg(handler, 100003, new HashMap<String, Object>());
				} catch (Exception e) {
					e.printStackTrace();
					UtilMethed.SendHandlerMsg(handler, 100003, new HashMap<String, Object>());
				}

			}

			@Override
			public void onCancel() {
				super.onCancel();
				((SurveyChoiceActivity) mContext).showProgressDialog(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				((SurveyChoiceActivity) mContext).closeProgressDialog();
			}
		});
	}
	

}
