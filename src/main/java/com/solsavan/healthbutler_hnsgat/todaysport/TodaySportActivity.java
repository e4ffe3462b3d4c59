/*
 * Shows today's step count, progress toward a target and a weekly step line chart. initParms gets
 * the StepStore singleton, registers a step-update receiver and sends one HTTP request. The
 * response is parsed into a map and posted to the Handler with code 100007. The Handler stores the
 * info model and calls refreshData2, which fills the labels and builds the chart. After that, each
 * broadcast runs refreshData, which reads store.getTemp()[0] to update the circle, the step text
 * and the time.
 */
package com.solsavan.healthbutler_hnsgat.todaysport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.personalstep.MyStepStatisticalActivity;
import com.solsavan.healthbutler_hnsgat.todaysport.bean.SportInfoModel;
import com.solsavan.healthbutler_hnsgat.todaysport.bean.TodaySportModel;
import com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepStore;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import widget.magicprogress.MagicProgressCircle;

/**
 * 今日运动数据
 * 
 */
@SuppressLint("HandlerLeak")
public class TodaySportActivity extends IBaseActivity implements View.OnClickListener {
	@ViewInject(value = R.id.title_tv)
	private TextView title_tv;
	@ViewInject(value = R.id.step_chartv)
	private LineChartView step_chartv;

	@ViewInject(R.id.stepcount_mpcv)
	private MagicProgressCircle stepcount_mpcv;
	@ViewInject(R.id.atnowtime_tv)
	private TextView atnowtime_tv;

	@ViewInject(value = R.id.watchrank_bv)
	private Button watchrank_bv;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;

	@ViewInject(value = R.id.stepvalues_tv)
	private TextView stepvalues_tv;
	@ViewInject(value = R.id.averagesteps_tv)
	private TextView averagesteps_tv;
	@ViewInject(value = R.id.maxsteps_tv)
	private TextView maxsteps_tv;
	@ViewInject(value = R.id.targetstepvalues_tv)
	private TextView targetstepvalues_tv;

	/**
	 * Chart model, replaced with a new instance each time generateInitLineData runs.
	 */
	private LineChartData lineData;
	/**
	 * When true, refreshData leaves the circle, step text and time unchanged.
	 */
	private boolean isAnimActive;
	/**
	 * Registered in initParms and unregistered in actDestroy.
	 */
	private UIreciver uireciver;
	/**
	 * Shared step counter; element 0 of getTemp() is read as today's step count.
	 */
	private StepStore store;
	/**
	 * Collects the daily records from each successful response by appending; nothing here clears
	 * it.
	 */
	private List<TodaySportModel> sportlist;
	/**
	 * Stays null until a successful response carries a non-null "info"; while null, refreshData
	 * skips the progress circle.
	 */
	private SportInfoModel sportInfoModel;
	private ReLoginDialog reLoginDialog;

	@Override
	public int bindLayout() {
		return R.layout.todaysport_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void initWidgetView(View view) {
		title_tv.setText(getResources().getString(R.string.todaysteps));
		watchrank_bv.setOnClickListener(this);
		back_ly.setOnClickListener(this);
		// Shows the locally counted steps before server data arrives; store must already have been
		// set by initParms.
		stepvalues_tv.setText(UtilMethed.formatTosepara(store.getTemp()[0]));
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
	}

	@Override
	public void initParms(Bundle mbundle) {
		sportlist=new ArrayList<>();
		try {
			store = StepStore.getInstance();
			uireciver = new UIreciver();
			IntentFilter intentFilter = new IntentFilter();
			// Only broadcasts sent with exactly this action string reach UIreciver.
			intentFilter.addAction("com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps.StepService");
			registerReceiver(uireciver, intentFilter);
			AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		} catch (Exception e) {
		}
		// Called outside the try, so the request is sent even if receiver registration throws.
		getData();
	}

	@Override
	public void actResume() {
	}

	@Override
	public void actDestroy() {
		// Pairs with the registerReceiver call in initParms.
		unregisterReceiver(uireciver);
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		case R.id.watchrank_bv:
			Bundle bundle = new Bundle();
			bundle.putInt("acttype", 1);
			UtilMethed.GotoSomeWhereActivityNofinish(this,
					MyStepStatisticalActivity.class, bundle);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取运动数据
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.put("type", "inter");
		params.put("method", "Intermonitormovelist");
		params.put("pagemax", "1");
		params.put("pagecount", "10");
		params.put("authtoken", AppContext.getInstance().getUserToken());
		// Closed in the finally of onSuccess, or in onFailure while the activity is not finishing.
		showProgressDialog(false);
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content = new String(arg2);
				L.i("-----今日运动的内容->>" + content);
				Map<String, Object> map = new HashMap<String, Object>();
				try {
					JSONObject jsonObject = new JSONObject(content);
					boolean issuc = false;
					// getString throws JSONException when "sign" is absent, which jumps to the
					// catch, so no message reaches the handler.
					String _sign = jsonObject.getString("sign").trim();
					// A sign of "1" shows the re-login dialog, but parsing continues and the
					// result is still posted.
					if (_sign != null && _sign.equals("1")) {
						reLoginDialog = new ReLoginDialog(getApplicationContext());
						reLoginDialog.setMsg(jsonObject.getString("msg"));
						reLoginDialog.show();
					}
					String success = jsonObject.getString("success");
					String msg = jsonObject.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					// parseBoolean gives true only for "true", ignoring case; any other value
					// takes the toast branch in the handler.
					issuc = Boolean.parseBoolean(success);
					if (issuc) {
						// isNull is true for a missing key or a JSON null; the map then lacks that
						// entry and the handler reads it as null.
						if (!jsonObject.isNull("data")) {
							TodaySportModel[] tempModel = (TodaySportModel[]) JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("data").toString(),
									TodaySportModel[].class);
							map.put("model", tempModel);
						}
						if(!jsonObject.isNull("info")){
							SportInfoModel infomodel = (SportInfoModel) JacksonJsonUtil.jsonToBean(
									jsonObject.getString("info").toString(), SportInfoModel.class);
							map.put("infomodel", infomodel);
						}
						
					}
					// Posted on failure as well, so the handler can toast the server's msg; the
					// view updates happen in the handler.
					UtilMethed.SendHandlerMsg(handler, 100007, map);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeded or threw, so the dialog does not stay open
					// after a parse error.
					closeProgressDialog();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (!TodaySportActivity.this.isFinishing()) {
					closeProgressDialog();
				}
			}
		});
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100007:
				// The map built in getData holds "success" and "msg" as strings, and "model" and
				// "infomodel" only when present.
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				String success = (String) map.get("success");
				String rmsg = (String) map.get("msg");
				boolean issuc = Boolean.parseBoolean(success);
				if (issuc) {
					sportInfoModel=(SportInfoModel) map.get("infomodel");
					TodaySportModel[] tempModels = (TodaySportModel[]) map.get("model");
					if(tempModels!=null){
						sportlist.addAll(Arrays.asList(tempModels));	
					}
					if(sportInfoModel!=null){
						// Labels and chart are refreshed only when the response held an info
						// object.
						refreshData2(sportInfoModel);	
					}
				} else {
					UtilMethed.ShowToast(TodaySportActivity.this, rmsg);
				}
				break;
			}
		}
	};

	/**
	 * 刷新界面数据
	 */
	@SuppressLint("JavascriptInterface")
	private void refreshData2(SportInfoModel tempModel) {
		// fdirs is read as the target step count and must be a decimal integer string, or parseInt
		// throws.
		int targetsteps = Integer.parseInt(tempModel.getFdirs());
		averagesteps_tv.setText("周平均" + tempModel.getFavgs() + "步");
		maxsteps_tv.setText("周最高" + tempModel.getFhighs() + "步");
		targetstepvalues_tv.setText(UtilMethed.formatTosepara(targetsteps));
        // Sets the Y range to at least 6000: a weekly high of 4200 gives 6000, and 8500 stays
        // 8500.
        int maxY=Integer.parseInt(tempModel.getFhighs().toString());
        if(maxY<6000){
            maxY=6000;
        }
		// Steps and dates are comma-separated lists matched by index, for example "3000,4500" with
		// two date labels.
		String[] steps=tempModel.getFsteps().split(",");
		String[] dates=tempModel.getFdates().split(",");
		generateInitLineData(maxY, dates, steps);
		
		refreshData();
	}

	/**
	 * 步数统计视图
	 */
	private void generateInitLineData(int yRange, String[] datevalues, String[] stepValues) {
		// Create a cubic Line with custom options.
		List<PointValue> values = new ArrayList<PointValue>();

		// Each point's x is its index, so it lines up with the date label of the same index.
		for (int i = 0; i < stepValues.length; ++i) {
			values.add(new PointValue(i, Float.parseFloat(stepValues[i])));
		}
		List<AxisValue> xaxisValues = new ArrayList<AxisValue>();
		for (int i = 0; i < datevalues.length; i++) {
			xaxisValues.add(new AxisValue(i).setLabel(datevalues[i]));
		}
		List<AxisValue> yaxisValues = new ArrayList<AxisValue>();
		// Adds a Y label every 1000 from 0 up to yRange inclusive; yRange 8500 gives 0 through
		// 8000, which is nine labels.
		for (int i = 0; i <= yRange; i += 1000) {
			yaxisValues.add(new AxisValue(i).setLabel(i + ""));
		}

		Line line = new Line(values);
		line.setColor(ChartUtils.COLOR_GREEN).setCubic(true);
		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		lineData = new LineChartData(lines);
		// X轴数据
		Axis xAxis = new Axis(xaxisValues);
		xAxis.setHasLines(true);
		// Date labels are given room for 3 characters and step labels for 5.
		xAxis.setMaxLabelChars(3);
		lineData.setAxisXBottom(xAxis);
		// Y轴数据
		Axis yAxis = new Axis(yaxisValues);
		yAxis.setHasLines(true);
		yAxis.setMaxLabelChars(5);
		lineData.setAxisYLeft(yAxis);

		step_chartv.setLineChartData(lineData);
		// Turns off automatic viewport calculation so the viewport set below stays as given.
		step_chartv.setViewportCalculationEnabled(false);
		Viewport v = step_chartv.getMaximumViewport();
		// Viewport.set takes left, top, right and bottom, so the chart spans yRange down to 0 and
		// runs from the current left edge to the number of dates, for example 7.
		v.set(v.left, yRange,
				datevalues.length,
				0);
		step_chartv.setMaximumViewport(v);
		step_chartv.setCurrentViewport(v);
		// Only horizontal zoom is allowed, so the Y scale stays fixed.
		step_chartv.setZoomType(ZoomType.HORIZONTAL);
	}

	/**
	 * 计步器运行中随时隐式更新界面
	 */
	private void refreshData() {
		int[] data = store.getTemp();
		if (!isAnimActive) {
			if (sportInfoModel != null) {
				int targetsteps = Integer.parseInt(sportInfoModel.getFdirs());
				// Float division gives the circle's fraction, for example 4500 steps with a 9000
				// target gives 0.5.
				float mpcPercent = (float) data[0] / targetsteps;
				stepcount_mpcv.setSmoothPercent(mpcPercent);
			}

			stepvalues_tv.setText(UtilMethed.formatTosepara(data[0]));

			// Shows the time of this refresh.
			atnowtime_tv.setText(UtilMethed.getCurrentShortTime2());
		}
	}

	private class UIreciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			store.getTemp();
			// Reads the "step" extra, or 0 when it is absent; this plain text is then overwritten
			// by refreshData with the store's formatted count, unless isAnimActive is true.
			int currSteps = intent.getIntExtra("step", 0);
			stepvalues_tv.setText(currSteps + "");
			refreshData();
		}
	}

}
