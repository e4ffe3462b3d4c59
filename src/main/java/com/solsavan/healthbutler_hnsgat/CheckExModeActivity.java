/*
 * Offers exercise challenges for the chosen sport and returns the one picked. onCreate maps the
 * "mode" extra to fixed distance and time options and stores them in a FireModeBean. addItem
 * inflates one clickable row per option into the distance or time layout. Clicking a row returns
 * RESULT_OK with the type, the numeric value and the option's id.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.bean.FireModeBean;
import com.solsavan.healthbutler_hnsgat.bean.FireMode_Dis;
import com.solsavan.healthbutler_hnsgat.bean.FireMode_Time;

import java.util.ArrayList;

/**
 * 选择挑战模式：按"mode"（1健走 2跑步 3骑行）列出距离挑战与计时挑战，
 * 选中后返回 type(0距离 1计时)、data(公里数或分钟数)、id(挑战项)
 */
public class CheckExModeActivity extends Activity {

	/**
	 * Values of the "mode" extra. METHOD_RUN is also the default when the extra is missing.
	 */
	private static final int METHOD_FOOT = 1;
	private static final int METHOD_RUN = 2;
	private static final int METHOD_BICK = 3;

	/**
	 * Returned under "type" so the caller knows whether "data" holds kilometres or minutes.
	 */
	private static final int TYPE_DIS = 0;
	private static final int TYPE_TIME = 1;

	private LinearLayout layoutDis;
	private LinearLayout layoutTime;
	private TextView title;

	private FireModeBean modeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_check_ex_mode);
		title = (TextView) findViewById(R.id.title);
		layoutDis = (LinearLayout) findViewById(R.id.layout_dis);
		layoutTime = (LinearLayout) findViewById(R.id.layout_time);

		int mode = getIntent().getIntExtra("mode", METHOD_RUN);
		modeBean = new FireModeBean();
		// Any mode other than METHOD_FOOT or METHOD_BICK, including the default, gets the running
		// options.
		switch (mode) {
		case METHOD_FOOT:
			title.setText("健走挑战");
			modeBean.distences = distences(3, 5, 10);
			modeBean.times = times(30, 60, 90);
			break;
		case METHOD_BICK:
			title.setText("骑行挑战");
			modeBean.distences = distences(10, 20, 50);
			modeBean.times = times(30, 60, 120);
			break;
		default:
			title.setText("跑步挑战");
			modeBean.distences = distences(3, 5, 10, 21);
			modeBean.times = times(30, 60, 90);
			break;
		}
		for (FireMode_Dis dis : modeBean.distences) {
			addItem(layoutDis, TYPE_DIS, dis.value, dis.id, dis.name);
		}
		for (FireMode_Time time : modeBean.times) {
			addItem(layoutTime, TYPE_TIME, time.value, time.id, time.name);
		}
	}

	/**
	 * Each option's id is its display name. For example, 5 gives value 5 and name and id both
	 * equal to 5 followed by the kilometre unit, so ids stay unique only while the values passed
	 * in are distinct.
	 */
	private ArrayList<FireMode_Dis> distences(int... kms) {
		ArrayList<FireMode_Dis> list = new ArrayList<FireMode_Dis>();
		for (int km : kms) {
			FireMode_Dis dis = new FireMode_Dis();
			dis.value = km;
			dis.name = km + "公里";
			dis.id = dis.name;
			list.add(dis);
		}
		return list;
	}

	private ArrayList<FireMode_Time> times(int... minutes) {
		ArrayList<FireMode_Time> list = new ArrayList<FireMode_Time>();
		for (int minute : minutes) {
			FireMode_Time time = new FireMode_Time();
			time.value = minute;
			time.name = minute + "分钟";
			time.id = time.name;
			list.add(time);
		}
		return list;
	}

	/**
	 * type, value and id are final so the click listener can capture them; name is used only for
	 * the row text.
	 */
	private void addItem(LinearLayout parent, final int type, final int value, final String id, String name) {
		TextView item = (TextView) View.inflate(this, R.layout.screen_check_ex_mode_item, null);
		item.setText(name);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("type", type);
				data.putExtra("data", value);
				data.putExtra("id", id);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		parent.addView(item);
	}

	public void back(View v) {
		finish();
	}
}
