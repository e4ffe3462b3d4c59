/*
 * Binds one question's answer choices to list rows and turns taps into selections stored on the
 * shared AnswerChoiceModel list. getView draws each row from the model's isanswer flag and the
 * single or multiple choice mode. When answering is disabled for a type "4" question that shows
 * the right key, it also uses the fharazd flag to mark correct and wrong options. onClick toggles
 * isanswer, clearing all rows first in single choice mode, reports the tapped model to the
 * listener, redraws the list, and for a single, non-custom choice sends a broadcast carrying an
 * index. Text typed into a custom choice's field is written back into that choice's answer
 * content.
 */
package com.solsavan.healthbutler_hnsgat.survey.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.survey.bean.AnswerChoiceModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.SurveyTypeModel;

import java.util.List;

public class CAnswerListAdapter extends BaseAdapter implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private Activity mContext;
	private List<AnswerChoiceModel> listdata;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call; it only refers to the holder of the row being bound at
	 * that moment.
	 */
	private Viewholder viewholder;
	/**
	 * Selects the single or multiple choice icon set in getView and decides in onClick whether
	 * other choices are cleared first.
	 */
	private boolean issinglechoice = true;
	private SurveyTypeModel surmodel;
	private OnGetChoiceAnswerlistener onGetChoiceAnswerlistener;
	private AnswerChoiceModel curchoicemodel;
	/**
	 * Index sent as the "point" extra of the broadcast; onClick increments it after sending while
	 * it is below questionCount.
	 */
	private int position1;
	private int questionCount;
	public interface OnGetChoiceAnswerlistener {
		public void getAnswer(AnswerChoiceModel answer);
	}

	/**
	 * Fixed for the adapter's lifetime; when false, rows are disabled and type "4" questions that
	 * show the right key draw correctness marks.
	 */
	private boolean iscanDoAnswer;

	/**
	 * The list is kept by reference, so selections and typed text are written into the caller's
	 * own models.
	 */
	public CAnswerListAdapter(Activity mContext, List<AnswerChoiceModel> listdata, boolean issinglechoice, int position1, int questionCount, boolean iscanDoAnswer, SurveyTypeModel surmodel) {
		super();
		this.mContext = mContext;
		this.issinglechoice = issinglechoice;
		this.listdata = listdata;
		this.position1 = position1;
		this.questionCount = questionCount;
		this.iscanDoAnswer = iscanDoAnswer;
		this.surmodel = surmodel;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewholder = null;
		if (null == convertView) {
			viewholder = new Viewholder();
			convertView = inflater.inflate(R.layout.questionchoice_item, null);
			viewholder.ischoice_iv = (ImageView) convertView.findViewById(R.id.ischoice_iv);
			viewholder.citemcontent_tv = (TextView) convertView.findViewById(R.id.citemcontent_tv);
			viewholder.citemcontent_ly = (LinearLayout) convertView.findViewById(R.id.citemcontent_ly);
			viewholder.edit_answer = (EditText) convertView.findViewById(R.id.edit_answer);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}
		// Rows are only disabled here, never re-enabled, which holds because iscanDoAnswer does
		// not change after construction; a disabled layout does not deliver clicks to onClick.
		if (!iscanDoAnswer) {
			viewholder.citemcontent_ly.setEnabled(false);
			viewholder.edit_answer.setEnabled(false);
		}
		viewholder.citemcontent_ly.setOnClickListener(this);
		// The tag carries this row's position so the shared onClick can find the tapped model.
		viewholder.citemcontent_ly.setTag(position);
		AnswerChoiceModel tempmodel = listdata.get(position);
		if (tempmodel != null) {
			// fiscustom is expected to be non-null; only "1" shows the text field for a custom
			// answer.
			viewholder.edit_answer.setVisibility((tempmodel.getFiscustom().trim().equals("1") ? View.VISIBLE : View.GONE));
			if (viewholder.answerWatcher != null) {
				viewholder.edit_answer.removeTextChangedListener(viewholder.answerWatcher);
			}
			viewholder.edit_answer.setText(tempmodel.getFanswercontent());
			viewholder.citemcontent_tv.setText((tempmodel.getFanswername() != null ? tempmodel.getFanswername() : ""));
			// When isanswer is empty, or neither "0" nor "1", background and icon keep whatever
			// the reused view had.
			if (!TextUtils.isEmpty(tempmodel.getIsanswer())) {
				if (tempmodel.getIsanswer().equals("0")) {
					viewholder.citemcontent_ly.setBackgroundResource(R.drawable.itembgquesitem_normol);
					if (issinglechoice) {
						// Review case for an unchosen option: fharazd "1" still gives it the
						// selected icon on a plain background, so the correct option shows.
						if (surmodel.getQuestiontype().trim().equals("4") && surmodel.getIsshowrightkey().trim().equals("1") && !iscanDoAnswer) {
							if (tempmodel.getFharazd().equals("1")) {
								viewholder.ischoice_iv.setImageResource(R.drawable.quessingle_selected);
							} else {
								viewholder.ischoice_iv.setImageResource(R.drawable.quessingle_normal);
							}
						} else {
							viewholder.ischoice_iv.setImageResource(R.drawable.quessingle_normal);
						}
					} else {
						if (surmodel.getQuestiontype().trim().equals("4") && surmodel.getIsshowrightkey().trim().equals("1") && !iscanDoAnswer) {
							if (tempmodel.getFharazd().equals("1")) {
								viewholder.ischoice_iv.setImageResource(R.drawable.rquesmuli_selected);
							} else {
								viewholder.ischoice_iv.setImageResource(R.drawable.rquesmuli_normal);
							}
						} else {
							viewholder.ischoice_iv.setImageResource(R.drawable.rquesmuli_normal);
						}
					}
				} else if (tempmodel.getIsanswer().equals("1")) {
					viewholder.citemcontent_ly.setBackgroundResource(R.drawable.itembgquesitem_select);
					if (issinglechoice) {
						if (surmodel.getQuestiontype().trim().equals("4") && surmodel.getIsshowrightkey().trim().equals("1") && !iscanDoAnswer) {
							// Review case for a chosen option: fharazd "0" gives the error icon
							// and the failure background, any other value the normal selected
							// look.
							if (tempmodel.getFharazd().equals("0")) {
								viewholder.ischoice_iv.setImageResource(R.drawable.error_quessingle_selected);
								viewholder.citemcontent_ly.setBackgroundResource(R.drawable.itembgquesitem_select_failure);
							} else {
								viewholder.citemcontent_ly.setBackgroundResource(R.drawable.itembgquesitem_select);
								viewholder.ischoice_iv.setImageResource(R.drawable.quessingle_selected);
							}
						} else {
							viewholder.citemcontent_ly.setBackgroundResource(R.drawable.itembgquesitem_select);
							viewholder.ischoice_iv.setImageResource(R.drawable.quessingle_selected);
						}
					} else {
						if (surmodel.getQuestiontype().trim().equals("4") && surmodel.getIsshowrightkey().trim().equals("1") && !iscanDoAnswer) {
							if (tempmodel.getFharazd().equals("0")) {
								viewholder.ischoice_iv.setImageResource(R.drawable.error_rquesmuli_selected);
								viewholder.citemcontent_ly.setBackgroundResource(R.drawable.itembgquesitem_select_failure);
							} else {
								viewholder.ischoice_iv.setImageResource(R.drawable.rquesmuli_selected);
							}
						} else {
							viewholder.ischoice_iv.setImageResource(R.drawable.rquesmuli_selected);
						}
					}
				}
			}
			// A new watcher is added on every bind, and it captures this bind's position. The
			// watcher from the previous bind is removed before setText, so a recycled EditText
			// writes only into the content of its current position.
			viewholder.answerWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Log.e(TAG, "onTextChanged自定义答题内容" + s);
					listdata.get(position).setFanswercontent("" + s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					Log.e(TAG, "beforeTextChanged自定义答题内容" + s);
				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.e(TAG, "afterTextChanged自定义答题内容" + s);
				}
			};
			// Attached only after setText, so the bind itself writes nothing back; only later
			// edits reach onTextChanged.
			viewholder.edit_answer.addTextChangedListener(viewholder.answerWatcher);
		}
		return convertView;
	}

	/**
	 * 还原状态
	 */
	private void reSet() {
		// Sets every choice's isanswer to "0" on the same objects and redraws; set() just stores
		// each object back in its own slot.
		for (int i = 0; i < listdata.size(); i++) {
			AnswerChoiceModel tempmodel = listdata.get(i);
			tempmodel.setIsanswer("0");
			listdata.set(i, tempmodel);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.citemcontent_ly:
			// Position stored on the tapped layout by getView.
			int pos = (Integer) v.getTag();
			// 获取当前选中对象
			AnswerChoiceModel tempmodel = listdata.get(pos);
			// With an empty isanswer nothing toggles, but the listener call, redraw and broadcast
			// below still run.
			if (!TextUtils.isEmpty(tempmodel.getIsanswer())) {
				// Single choice clears every row first, so the tapped choice always reads "0" at
				// the toggle and ends as "1"; tapping the selected option keeps it selected.
				// Multiple choice toggles only the tapped one, so "1" becomes "0".
				if (issinglechoice) {
					reSet();
				}
				if (tempmodel.getIsanswer().equals("0")) {
					tempmodel.setIsanswer("1");
				} else if (tempmodel.getIsanswer().equals("1")) {
					tempmodel.setIsanswer("0");
				}
			}
			listdata.set(pos, tempmodel);
			// 获取选项内容回调
			curchoicemodel = tempmodel;
			if (onGetChoiceAnswerlistener != null) {
				onGetChoiceAnswerlistener.getAnswer(tempmodel);
			}
			notifyDataSetChanged();
			
			// Only single choice rows that are not custom send this broadcast.
			if (issinglechoice && !tempmodel.getFiscustom().trim().equals("1")) {
				Intent intent = new Intent();  
				intent.setAction("cirle.join.exit.update");  
				intent.putExtra("circleJoinExit", true);  
				// Post-increment puts the current value in the extra and then raises the field:
				// with position1 2 and questionCount 5 the extra is 2 and the next broadcast sends
				// 3; once position1 reaches questionCount it is sent unchanged.
				if (position1>= questionCount) {
					intent.putExtra("point", position1);
				} else {
					intent.putExtra("point", position1++);
				}
				mContext.sendBroadcast(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Model from the latest tap, or whatever setCurchoicemodel stored; null before either happens.
	 */
	public AnswerChoiceModel getCurchoicemodel() {
		return curchoicemodel;
	}

	public void setCurchoicemodel(AnswerChoiceModel curchoicemodel) {
		this.curchoicemodel = curchoicemodel;
	}

	/**
	 * Views of one row plus the watcher currently attached to edit_answer, kept so the next bind
	 * can detach it.
	 */
	static class Viewholder {
		ImageView ischoice_iv;
		TextView citemcontent_tv;
		LinearLayout citemcontent_ly ;
		EditText edit_answer;
		TextWatcher answerWatcher;
	}

}
