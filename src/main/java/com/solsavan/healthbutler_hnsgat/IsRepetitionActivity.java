/*
 * Lets the user pick one repetition choice from five checkboxes that behave like a radio group.
 * Each tap sends the box's trimmed label and a code from "0" to "4" to the static instance of
 * either the reminder create screen or the reminder edit screen, chosen by tmep, and then leaves
 * only that box ticked. The screen stays open after a choice, and only the back row closes it.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;

public class IsRepetitionActivity extends IBaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.title_tv)
	private TextView title_tv;// 标题文字
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;// 菜单
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;// 返回键
	@ViewInject(R.id.checkBox_always_no)
	private CheckBox checkBox_always_no;// 永不
	@ViewInject(R.id.checkBox_every_day)
	private CheckBox checkBox_every_day;// 每天
	@ViewInject(R.id.checkBox_every_week)
	private CheckBox checkBox_every_week;// 每周
	@ViewInject(R.id.checkBox_every_month)
	private CheckBox checkBox_every_month;// 每月
	@ViewInject(R.id.checkBox_every_year)
	private CheckBox checkBox_every_year;// 每年

	/**
	 * Chooses who receives a choice: 0 goes to RemindNewCreateActivity and 1 to
	 * RemindEditActivity; any other value only moves the tick.
	 */
	private int tmep;

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {
		// Falls back to 0 when the key is absent, so such a launch reports to the create screen.
		tmep = mbundle.getInt("tmep", 0);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_is_repetition;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		title_tv.setText(getString(R.string.is_repetition));
		menu1_tv.setText(null);
		back_ly.setOnClickListener(this);
		// Starts with "never" ticked; the caller keeps the repetition it holds until the user picks
		// one.
		checkAllFalse(checkBox_always_no);
		checkBox_always_no.setOnClickListener(this);
		checkBox_every_day.setOnClickListener(this);
		checkBox_every_week.setOnClickListener(this);
		checkBox_every_month.setOnClickListener(this);
		checkBox_every_year.setOnClickListener(this);
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {

	}

	/**
	 * Clears every box and then ticks cb, so exactly one stays checked; this also re-ticks a box
	 * that the user tapped while checked, since the tap has just unticked it.
	 */
	private void checkAllFalse(CheckBox cb) {
		checkBox_always_no.setChecked(false);
		checkBox_every_day.setChecked(false);
		checkBox_every_week.setChecked(false);
		checkBox_every_month.setChecked(false);
		checkBox_every_year.setChecked(false);
		cb.setChecked(true);
	}

	/**
	 * Forwards the choice before moving the tick, using the visible label text as the name shown
	 * to the receiving screen.
	 */
	private void setOnCheck(CheckBox cb, String isRepetitionType) {
		if (tmep == 0) {
			RemindNewCreateActivity.instance.setRepetition(cb.getText()
					.toString().trim(), isRepetitionType);
		} else if (tmep == 1) {
			RemindEditActivity.instance.setRepetition(cb.getText().toString()
					.trim(), isRepetitionType);
		}
		checkAllFalse(cb);
	}

	@Override
	public void onClick(View v) {
		// Code per box: never "0", daily "1", weekly "2", monthly "3", yearly "4"; for example,
		// tapping weekly sends its label with "2".
		switch (v.getId()) {
		case R.id.checkBox_always_no:
			setOnCheck(checkBox_always_no, "0");
			break;
		case R.id.checkBox_every_day:
			setOnCheck(checkBox_every_day, "1");
			break;
		case R.id.checkBox_every_week:
			setOnCheck(checkBox_every_week, "2");
			break;
		case R.id.checkBox_every_month:
			setOnCheck(checkBox_every_month, "3");
			break;
		case R.id.checkBox_every_year:
			setOnCheck(checkBox_every_year, "4");
			break;
		case R.id.back_ly:
			finish();
			break;
		default:
			break;
		}
	}
}
