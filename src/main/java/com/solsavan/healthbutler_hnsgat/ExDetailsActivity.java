/*
 * Shows the result of one workout, either just finished or picked from history, as text fields and
 * a colored route on an AMap map, and lets the user upload or share it. onCreate calls init, which
 * calls RefreshUI when the intent extras carry no "month" entry (a fresh session, which also
 * stamps endTime) and setUpUI otherwise; both fill the views and turn the track into the parallel
 * latLngs and colors lists. On its first run only, onResume draws those lists as polylines with
 * start and end markers and, for a fresh session, opens a yes/no dialog. Confirming it takes a map
 * screenshot in saveBitmap, which then calls upLoadData to post the record or keep it locally.
 * share screenshots the map and the content layout and asks the server for share text.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.bean.RunHisMonth;
import com.solsavan.healthbutler_hnsgat.bean.RunInfo;
import com.solsavan.healthbutler_hnsgat.bean.RunningData;
import com.solsavan.healthbutler_hnsgat.util.Conf;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.NetUtils;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.SoundPoolUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UmengShareUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.util.Utils;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ExErrorDialog;

public class ExDetailsActivity extends Activity {

	/**
	 * Movement type codes checked by getPeiSpeedResult; the same values 1, 2 and 3 select the
	 * walk, run and cycle icons in the ex_type switches.
	 */
	private static final int METHOD_BICK = 3;
	private static final int METHOD_FOOT = 1;
	private static final int METHOD_RUN = 2;
	private static final String TAG = "ExDetailsActivity";
	private MapView view;
	private Marker startMarker;
	private Marker endMarker;

	private AMap aMap;
	// 展示所有坐标，点的集合
	private ArrayList<ArrayList<RunInfo>> lines = new ArrayList<ArrayList<RunInfo>>();
	/**
	 * One inner list per track segment. colors holds each point's color factor at the same
	 * indexes, so both are built together and must keep the same shape for onResume.
	 */
	private ArrayList<ArrayList<LatLng>> latLngs;
	private ArrayList<ArrayList<Float>> colors;
	/**
	 * Whether the mode goal was met; it picks the state text and is uploaded as FMODESTATUS 1 or
	 * 0.
	 */
	private boolean success = false;

	/**
	 * Distance in meters from the extras, divided by 1000 for the kilometer text and for the
	 * speeds in upLoadData; it stays 0 for history records.
	 */
	private double totalDistence;

	private WaitingDialog dialog;

	/**
	 * Set only on the fresh-session path, where it becomes FENDTIME in the upload.
	 */
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ex_details);
		view = (MapView) findViewById(R.id.map);
		view.onCreate(savedInstanceState);
		// Created before init because RefreshUI plays voice cues through it; when Conf.VOICE_OPEN
		// is 0 it is released right away.
		util = new SoundPoolUtil(this, 5);
		if (Conf.VOICE_OPEN == 0) {
			util.release();
		}
		init();

	}

	private LinearLayout content;

	private ProgressBar progress;
	private TextView state;
	private TextView mode;
	private TextView distence;
	private TextView start_time;
	private TextView speed;
	private TextView time;
	/**
	 * A value of 0 makes onResume show the error layout; for a fresh session it also shows the tip
	 * text in the dialog.
	 */
	private int result;
	private String reson = "";
	private String s_speed;
	private String s_time;
	private LinearLayout errorLayout;
	private TextView power;

	private TextView showFinal;

	private TextView challenge;

	private ImageView showRunMethod;

	private ImageView set_share_map;

	private boolean showHis = false;

	private void init() {
		// Map settings are applied only when the map is first fetched.
		if (aMap == null) {
			aMap = view.getMap();
			setUpMap();
		}
		progress = (ProgressBar) findViewById(R.id.ex_progress);
		showFinal = (TextView) findViewById(R.id.ex_show_final);
		state = (TextView) findViewById(R.id.ex_state);
		mode = (TextView) findViewById(R.id.ex_mode);
		distence = (TextView) findViewById(R.id.ex_distence);
		start_time = (TextView) findViewById(R.id.ex_start_time);
		speed = (TextView) findViewById(R.id.ex_speed);
		time = (TextView) findViewById(R.id.ex_timer);
		power = (TextView) findViewById(R.id.ex_power);
		errorLayout = (LinearLayout) findViewById(R.id.ex_notice_layout);
		showRunMethod = (ImageView) findViewById(R.id.ex_detail_method);
		set_share_map = (ImageView) findViewById(R.id.ex_setMap);
		content = (LinearLayout) findViewById(R.id.content);
		challenge = (TextView) findViewById(R.id.ex_challenge);

		// The extras must be present. The "month" entry decides the path: absent means a session
		// that just ended, present means a stored history record.
		Bundle bundle = getIntent().getExtras();
		if (bundle.getSerializable("month") == null) {
			endTime = Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			RefreshUI(bundle);
		} else {
			showHis = true;
			setUpUI(bundle);
		}
	}

	private int ex_type;
	private int ex_plan;
	private int fire_Mode;
	private String infos;
	private String startTime;
	private String fid;
	private String fireid;

	private void setUpUI(Bundle bundle) {
		// In history extras "way" is a String parsed to int; RefreshUI reads the same key with
		// getInt.
		ex_type = Integer.parseInt(bundle.getString("way"));
		RunHisMonth month = (RunHisMonth) bundle.getSerializable("month");
		// An empty FMODE counts as 1, so the record is shown as challenge mode.
		fire_Mode = TextUtils.isEmpty(month.FMODE) ? 1 : Integer.parseInt(month
				.FMODE);
		// Only the exact string "0" counts as failure; any other value counts as success.
		success = !month.FMODESTATUS.equals("0");
		s_speed = month.FPEISPEED;
		s_power = month.FCALORIE;
		// A missing FSTATUS defaults to 1, so the error layout stays hidden for such records.
		result = !TextUtils.isEmpty(month.FSTATUS) ? Integer.parseInt(month
				.FSTATUS) : 1;
		reson = month.FREASON;
		startTime = month.FSTARTTIME;
		s_time = month.FTIMECN;
		fid = month.Flag;
		fireid = month.FRULEID;

		distence.setText(month.FLC);
		start_time.setText(startTime);
		speed.setText(s_speed);
		time.setText(s_time);
		power.setText(s_power);
		switch (ex_type) {
		case 1:
			showRunMethod.setImageResource(R.drawable.ex_w_foot);
			break;
		case 2:
			showRunMethod.setImageResource(R.drawable.ex_w_run);
			break;
		case 3:
			showRunMethod.setImageResource(R.drawable.ex_w_bick);
			break;

		default:
			break;
		}
		// On this path FMODE 0 shows free mode and hides the challenge id; any other value shows
		// challenge mode and the rule id when there is one.
		if (fire_Mode == 0) {
			mode.setText("自由模式");
			challenge.setVisibility(View.GONE);
		} else {
			mode.setText("挑战模式");
			if (TextUtils.isEmpty(fireid)) {
				challenge.setVisibility(View.GONE);
			} else {
				challenge.setText(fireid);
			}
		}
		if (success) {
			if (fire_Mode == 0) {
				state.setText("运动结束");
			} else {
				state.setText("挑战成功");
			}
		} else {
			state.setText("挑战失败");
			showFinal.setVisibility(View.VISIBLE);
		}
		// The raw FGPS text is kept in infos and parsed into the map lists.
		infos = month.FGPS;
		initGPS(infos);
	}

	/**
	 * Parses FGPS JSON: an array of segments, each an array of objects with flatitude, flongitude
	 * and an optional fcolor that defaults to 0. For example, two segments of 2 and 1 points give
	 * latLngs and colors with inner sizes 2 and 1. Empty input leaves latLngs null, so nothing is
	 * drawn. A JSONException keeps the segments already finished and drops the one being parsed
	 * and all after it.
	 */
	private void initGPS(String infos) {
		ELog.e(TAG, infos);
		if (!TextUtils.isEmpty(infos)) {
			latLngs = new ArrayList<ArrayList<LatLng>>();
			colors = new ArrayList<ArrayList<Float>>();
			JSONArray array;
			try {
				array = new JSONArray(infos);
				for (int m = 0; m < array.length(); m++) {
					ArrayList<LatLng> tll = new ArrayList<LatLng>();
					ArrayList<Float> tc = new ArrayList<Float>();
					JSONArray array1 = array.getJSONArray(m);
					for (int i = 0; i < array1.length(); i++) {
						JSONObject object = array1.getJSONObject(i);
						String flatitude = object.optString("flatitude");
						String flongitude = object.optString("flongitude");
						float fcolor = (float) object.optDouble("fcolor", 0);
						tc.add(fcolor);
						LatLng latLng = new LatLng(Double
								.parseDouble(flatitude), Double
								.parseDouble(flongitude));
						tll.add(latLng);
					}
					latLngs.add(tll);
					colors.add(tc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the fields from a finished session's extras, sets the texts, plays voice cues, and
	 * converts "lines" into the map lists. On this path fire 0 means challenge mode and 1 means
	 * free mode.
	 */
	private void RefreshUI(Bundle bundle) {
		fire_Mode = bundle.getInt("fire");
		ex_plan = bundle.getInt("mode");
		success = bundle.getBoolean("success");
		totalDistence = bundle.getDouble("distence");
		startTime = bundle.getString("starttime");
		s_speed = bundle.getString("speed");
		s_time = bundle.getString("time");
		s_power = bundle.getString("power");
		infos = bundle.getString("infos");
		ex_type = bundle.getInt("way");
		fireid = bundle.getString("fireid");
		lines = (ArrayList<ArrayList<RunInfo>>) bundle.getSerializable("lines");
		ELog.e(TAG, "挑战id ----" + fireid);
		Log.e(TAG, infos);
		// fire 0 shows challenge mode with its rule id; any other value shows free mode and hides
		// the challenge text.
		if (fire_Mode == 0) {
			mode.setText("挑战模式");
			challenge.setText(fireid);
		} else {
			mode.setText("自由模式");
			challenge.setVisibility(View.GONE);
		}
		if (success) {
			// A successful free session only shows the end text; a successful challenge also plays
			// the success sound. A failure plays the fail sound and shows the final-notice view.
			if (fire_Mode == 1) {
				state.setText("运动结束");
			} else {
				state.setText("挑战成功");
				util.play(R.raw.challenge_success);
			}
		} else {
			util.play(R.raw.challenge_fail);

			state.setText("挑战失败");
			showFinal.setVisibility(View.VISIBLE);
		}
		// The meters become kilometers formatted with "#.##", which drops trailing zeros: 1236 m
		// gives 1.236, shown as "1.24", and 5000 m gives "5".
		distence.setText(getDistence(totalDistence / 1000.0));
		start_time.setText(startTime);
		speed.setText(s_speed);
		time.setText(s_time);
		power.setText(s_power);
		// Only free mode plays the movement-and-finish sound pair. Every known type picks its Conf
		// tip text, which onResume shows when result is 0; unknown types leave tip null.
		switch (ex_type) {
		case 1:
			if (fire_Mode == 1) {
				util.play(new int[] { R.raw.walk, R.raw.finish });
			}
			showRunMethod.setImageResource(R.drawable.ex_w_foot);
			tip = Conf.FOOT_TJTIP;
			break;
		case 2:
			if (fire_Mode == 1) {
				util.play(new int[] { R.raw.run, R.raw.finish });
			}
			showRunMethod.setImageResource(R.drawable.ex_w_run);
			tip = Conf.RUN_TJTIP;
			break;
		case 3:
			if (fire_Mode == 1) {
				util.play(new int[] { R.raw.cycle, R.raw.finish });
			}
			showRunMethod.setImageResource(R.drawable.ex_w_bick);
			tip = Conf.BICK_TJTIP;
			break;

		default:
			break;
		}
		Log.e(TAG, "tip-->" + tip);
		// These are read last. curper is uploaded later as FEXPERCUR.
		result = bundle.getInt("result");
		reson = bundle.getString("reason");
		curper = bundle.getString("curper");
		initGPS(lines);
	}

	/**
	 * Does the same conversion as the JSON version, but from the serialized RunInfo lists. It
	 * needs "lines" in the extras, and each point's FCOLOR, FLATITUDE and FLONGITUDE strings must
	 * parse as numbers.
	 */
	private void initGPS(ArrayList<ArrayList<RunInfo>> lines) {
		latLngs = new ArrayList<ArrayList<LatLng>>();
		colors = new ArrayList<ArrayList<Float>>();
		for (int i = 0; i < lines.size(); i++) {
			ArrayList<RunInfo> line = lines.get(i);
			ArrayList<LatLng> tll = new ArrayList<LatLng>();
			ArrayList<Float> tc = new ArrayList<Float>();
			for (int j = 0; j < line.size(); j++) {
				tc.add(Float.parseFloat(line.get(j).getFCOLOR()));
				tll.add(new LatLng(Double.parseDouble(line.get(j)
						.getFLATITUDE()), Double.parseDouble(line.get(j)
						.getFLONGITUDE())));
			}
			latLngs.add(tll);
			colors.add(tc);
		}
	}

	/**
	 * Every drawn point across all segments, used only to build the camera bounds in onResume.
	 */
	private ArrayList<LatLng> ltn_all = new ArrayList<LatLng>();
	/**
	 * Color for the middle band of setUpMap's ratio ranges.
	 */
	int orange = Color.parseColor("#FF7F27");
	/**
	 * onResume runs each time the screen returns, but the route, markers and dialog must be
	 * produced only once.
	 */
	boolean first = true;

	/**
	 * 错误提示
	 * 
	 * @param b
	 */
	private void showErrorLayout(boolean b) {
		// The error layout takes the place of the state and mode texts, and the call with false
		// restores them.
		if (b) {
			errorLayout.setVisibility(View.VISIBLE);
			state.setVisibility(View.GONE);
			mode.setVisibility(View.GONE);
		} else {
			errorLayout.setVisibility(View.GONE);
			state.setVisibility(View.VISIBLE);
			mode.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * End color of the last drawn segment, and -1 before the first one. It carries across calls
	 * and segments, so each new polyline fades in from the previous color.
	 */
	private int oldColor = -1;

	/**
	 * 按比例设置新的线段颜色（黄、橙、红）
	 * 
	 * @param oldData
	 * @param newData
	 * @param radio
	 */
	private void setUpMap(LatLng oldData, LatLng newData, float radio) {
		// Maps a factor in (0, 1] to a band: up to 0.33 yellow, between 0.33 and 0.66 orange,
		// otherwise red. The list holds the previous color only when it differs. For example,
		// previous yellow and radio 0.5 give [yellow, orange], and a second 0.5 gives [orange]. On
		// the first segment oldColor is set to the target before adding, which gives two entries
		// of the same color.
		Log.e(TAG, "radio is " + radio);
		List<Integer> colorList = new ArrayList<Integer>(2);
		if (radio > 0 && radio <= 0.33) {
			if (oldColor != Color.YELLOW) {
				if (oldColor == -1) {
					oldColor = Color.YELLOW;
				}
				colorList.add(oldColor);
			}
			colorList.add(Color.YELLOW);
			oldColor = Color.YELLOW;

		} else if (radio > 0.33 && radio < 0.66) {

			if (oldColor != orange) {
				if (oldColor == -1) {
					oldColor = orange;
				}
				colorList.add(oldColor);
			}
			colorList.add(orange);
			oldColor = orange;

		} else {
			if (oldColor != Color.RED) {
				if (oldColor == -1) {
					oldColor = Color.RED;
				}
				colorList.add(oldColor);
			}
			colorList.add(Color.RED);
			oldColor = Color.RED;
		}

		// Each call adds one two-point polyline 15 wide, with a gradient across the colors in
		// colorList.
		aMap.addPolyline(new PolylineOptions().add(oldData, newData)
				.geodesic(true).colorValues(colorList).useGradient(true)
				.width(15));

	}

	/**
	 * Used for factors outside 0 to 1, such as negative values or values above 1; the segment goes
	 * to red from the previous color.
	 */
	private void setUpMapErr(LatLng oldData, LatLng newData) {
		List<Integer> colorList = new ArrayList<Integer>(2);
		if (oldColor != Color.RED) {
			if (oldColor == -1) {
				oldColor = Color.RED;
			}
			colorList.add(oldColor);
		}
		colorList.add(Color.RED);
		aMap.addPolyline(new PolylineOptions().add(oldData, newData)
				.geodesic(true).colorValues(colorList).useGradient(true)
				.width(15));
		oldColor = Color.RED;
	}

	/**
	 * 设置新的线段
	 * 
	 * @param oldData
	 * @param newData
	 */
	private void setUpMap(LatLng oldData, LatLng newData) {
		// Used for a factor of exactly 0; the segment goes to green from the previous color.
		List<Integer> colorList = new ArrayList<Integer>(2);
		// 重复设置和首次设置都还使用绿色
		if (oldColor != Color.GREEN) {
			if (oldColor == -1) {
				oldColor = Color.GREEN;
			}
			colorList.add(oldColor);
		}
		colorList.add(Color.GREEN);
		aMap.addPolyline(new PolylineOptions().add(oldData, newData)
				.geodesic(true).colorValues(colorList).useGradient(true)
				.width(15));
		oldColor = Color.GREEN;
	}

	/**
	 * 设置虚线
	 * 
	 * @param oldData
	 * @param newData
	 */
	private void setDottedLine(LatLng oldData, LatLng newData) {
		// Draws a dashed segment in the tab_text_normal resource color, with no gradient and
		// without touching oldColor.
		aMap.addPolyline(new PolylineOptions().add(oldData, newData).width(15)
				.setDottedLine(true).geodesic(true)
				.color(getResources().getColor(R.color.tab_text_normal)));
	}

	private void setUpMap() {
		// The built-in zoom and location buttons are hidden while the location layer stays on.
		// Zoom 15 is replaced by the bounds fit once a route is drawn.
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);

		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		if (first) {
			LatLng oldL = null;
			// Skipped for history records without GPS text, where latLngs stays null.
			if (latLngs != null && latLngs.size() > 0) {
				for (int k = 0; k < latLngs.size(); k++) {
					ArrayList<LatLng> tempLtn = latLngs.get(k);
					// Each segment's colors come from the same index, so the two lists must match
					// in length.
					ArrayList<Float> temlC = colors.get(k);
					ltn_all.addAll(tempLtn);
					for (int i = 0; i < tempLtn.size(); i++) {
						// The first point of each segment only resets oldL, so no line joins the
						// end of one segment to the start of the next. Only the very first segment
						// gets the start marker.
						if (i == 0) {
							oldL = tempLtn.get(i);
							if (k == 0) {
								addStartmark(oldL);
							}
						} else {
							LatLng newL = tempLtn.get(i);
							// The segment toward point i uses point i's factor, so the factor of
							// each segment's first point is never read.
							float c = temlC.get(i);
							if (c == 0) {
								setUpMap(oldL, newL);
							} else if (c > 0 && c <= 1) {
								setUpMap(oldL, newL, c);
							} else {
								setUpMapErr(oldL, newL);
							}
							oldL = newL;
						}
					}
				}
				// The end marker goes on the last point drawn, and the camera then fits every
				// point with 60 pixels of padding.
				addEndMarker(oldL);
				Log.e(TAG, "moveCamera");
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (LatLng latLng : ltn_all) {
					builder.include(latLng);
				}
				LatLngBounds lb = builder.build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(lb, 60));
			}
			// A fresh session with result 0 shows the tip and the error layout; otherwise it asks
			// whether to submit. History records only show the error layout.
			if (!showHis) {
				if (result == 0) {
					String msg = tip;
					showNoticeDialog(msg);
					showErrorLayout(true);
				} else {
					showNoticeDialog("您是否要提交本次运动数据?");
				}
			} else {
				if (result == 0) {
					showErrorLayout(true);
				}
			}
		}
		first = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void addStartmark(LatLng ll) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(ll);
		markerOptions.visible(true);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ex_mark_start));
		markerOptions.icon(bitmapDescriptor);
		startMarker = aMap.addMarker(markerOptions);
	}

	private void addEndMarker(LatLng ll) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(ll);
		markerOptions.visible(true);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.ex_mark_end));
		markerOptions.icon(bitmapDescriptor);
		endMarker = aMap.addMarker(markerOptions);
	}

	private ExErrorDialog errDialog;
	private SoundPoolUtil util;
	private String tip;
	private String curper;
	private String s_power;

	/**
	 * 显示Dialog
	 * 
	 * @param msg
	 */
	private void showNoticeDialog(String msg) {
		// The dialog is built once with the first message, and later calls only show it again. Its
		// yes/no listener applies to both messages, so confirming the tip dialog also uploads.
		if (errDialog == null) {
			errDialog = new ExErrorDialog(this);
			errDialog.setMsgText(msg).setPositiveButton("是")
					.setNegetiveButton("否")
					.setListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// The waiting dialog is shared with share(), so it is created here
								// only if share has not created it.
								if (ExDetailsActivity.this.dialog == null) {
									ExDetailsActivity.this.dialog = new WaitingDialog(
											ExDetailsActivity.this);
								}
								ExDetailsActivity.this.dialog.setMsg("正在上传...");
								ExDetailsActivity.this.dialog.show();
								// Upload starts only after the map screenshot arrives, inside
								// saveBitmap's callback.
								saveBitmap();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// Declining keeps nothing; it only empties the user's temp
								// preferences file.
								clearTempData();
								break;
							default:
								break;
							}
						}

					}).show();
		} else {
			if (!errDialog.isShowing()) {
				errDialog.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView must be told about each lifecycle step, as in onPause and
		// onSaveInstanceState. Afterwards the sound pool is released and the track lists are
		// emptied.
		view.onDestroy();
		if (util != null) {
			util.release();
			util = null;
		}
		if (aMap != null) {
			aMap = null;
		}
		if (view != null) {
			view = null;
		}
		if (latLngs != null) {
			latLngs.clear();
			latLngs = null;
		}
		if (colors != null) {
			colors.clear();
			colors = null;
		}
		if (lines != null) {
			lines.clear();
			lines = null;
		}
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView keeps its own state in the same bundle.
		view.onSaveInstanceState(outState);
	}

	/**
	 * back
	 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 动态添加快捷方式到桌面
	 */
	@SuppressWarnings("rawtypes")
	private void addShortcut(String name) {
		// Broadcasts the launcher install-shortcut action for a RunActivity component, with
		// "duplicate" false. It then records "short" = 1 in the "shortcut" preferences file, which
		// hasShortcut reads.
		Intent intent = new Intent();
		// 定义跳转信息
		Bundle bundle = new Bundle();

		intent.putExtras(bundle);
		// 第一个参数为包名，第二个参数为要启动的activity
		ComponentName cn = new ComponentName("com.solsavan.healthbutler",
				"com.solsavan.healthbutler.RunActivity");
		intent.setComponent(cn);
		intent.setAction("android.intent.action.MAIN");
		Intent shortcutintent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "健康运动");
		// 获取快捷键的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 定义下次应用程序快捷的启动Intent
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播
		sendBroadcast(shortcutintent);
		SharepreferenceUtil.init(this, "shortcut");
		SharepreferenceUtil.putInt("short", 1);
	}

	/**
	 * 判断是否已创建过快捷方式
	 * 
	 * @return
	 */
	private boolean hasShortcut() {
		// Returns true only when the stored flag is exactly 1; a missing key reads as -1.
		SharepreferenceUtil.init(this, "shortcut");
		int has = SharepreferenceUtil.getInt("short", -1);
		if (has == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 分享信息
	 * 
	 * @param v
	 */
	public void share(View v) {
		// The message is set only when the dialog is first created here. If the upload path
		// created it first, it keeps the text set there.
		if (dialog == null) {
			dialog = new WaitingDialog(this);
			dialog.setMsg("正在获取分享信息...");
		}
		dialog.show();
		ELog.e(TAG, Utils.getCurrentTime("HH:mm:ss"));
		getMapBitmap();
	}

	/**
	 * 截取地图并显示到分享用的图片上
	 */
	@SuppressWarnings("deprecation")
	private void getMapBitmap() {
		// The screenshot view is made visible so the map image is drawn inside content before that
		// layout is captured.
		set_share_map.setVisibility(View.VISIBLE);
		aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

			@Override
			public void onMapScreenShot(Bitmap tBitmap, int arg1) {
				// The map image is placed in the layout, and only then is the whole content view
				// captured.
				set_share_map.setImageBitmap(tBitmap);
				ELog.e(TAG, Utils.getCurrentTime("HH:mm:ss"));
				getScreenBitmap();
			}

			@Override
			public void onMapScreenShot(Bitmap arg0) {
				Log.e(TAG, "onMapScreenShot(Bitmap arg0)");
			}
		});
	}

	/**
	 * 获得截屏
	 */
	private void getScreenBitmap() {
		// 开启绘图缓存
		content.setDrawingCacheEnabled(true);
		// 生成绘图缓存
		content.buildDrawingCache();
		// Builds the drawing cache of content, which now includes the map snapshot.
		Bitmap bmp = content.getDrawingCache();
		// 打印图片信息
		System.err.print(bmp);
		try {
			// The base64 image goes to the server. The snapshot view is hidden and the cache freed
			// only when encoding succeeds.
			String bmpString = Tool.encodeBase64File(bmp);
			ELog.e(TAG, Utils.getCurrentTime("HH:mm:ss"));
			getContentFromServer(bmpString);
			set_share_map.setVisibility(View.GONE);
			content.destroyDrawingCache();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取分享信息
	 * 
	 * @param imgString
	 */
	private void getContentFromServer(String imgString) {
		// fid comes from a history record's Flag or from a successful upload; without it the
		// record cannot be shared.
		if (TextUtils.isEmpty(fid)) {
			dialog.dismiss();
			Tool.DisplayToast_Short(this, "当前记录无法分享");
		} else {
			RequestParams params = new RequestParams();
			params.put("type", "MotionShowAPI");
			params.put("action", "GetShare");
			params.put("authtoken", AppContext.getInstance().getUserToken());
			params.put("fid", fid);
			params.put("ftype", "1");
			params.put("img", imgString);
			ELog.e(TAG, Utils.getCurrentTime("HH:mm:ss"));
			// Asks for share content for this record, with ftype "1" and the captured screen as
			// the img field.
			HttpUtil.post1(params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					ELog.e(TAG, Utils.getCurrentTime("HH:mm:ss"));
					dialog.dismiss();
					String result = new String(bytes);
					try {
						JSONObject obj = new JSONObject(result);
						// Only a "success" of exactly "true" opens the share panel with the
						// returned title, text, link and image URL; any other reply just closes
						// the waiting dialog.
						if (obj.getString("success").equals("true")) {
							JSONObject object = obj.getJSONObject("Data");
							String title = object.optString("FTITLE", "");
							String content = object.optString("FCONTENT", "");
							String url = object.optString("FURL", "");
							String imgUrl = object.optString("FIMGURL");
							UmengShareUtil.setWXPlatform(ExDetailsActivity.this);
							UmengShareUtil
									.setContent(title, content, url,
											new UMImage(ExDetailsActivity.this,
													imgUrl));
							UmengShareUtil.showSharePop(ExDetailsActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					dialog.dismiss();
					Tool.DisplayToast_Short(ExDetailsActivity.this,
							"信息获取失败,请检查网络设置");
				}
			});
		}
	}

	/**
	 * 配速的评判公式
	 * 
	 * @return 1 合格 0 不合格
	 */
	private String peiSpeedReason = "";

	/**
	 * Returns 1 when min <= speed <= max for the movement type's Conf bounds; otherwise it returns
	 * 0 and stores the reason text. An unknown type leaves both bounds at 0, so only a speed of
	 * exactly 0 passes.
	 */
	public int getPeiSpeedResult(int way, double speed) {
		int result = 0;
		double max = 0;
		double min = 0;
		switch (way) {
		case METHOD_FOOT:
			max = Double.parseDouble(Conf.FOOT_MAX);
			min = Double.parseDouble(Conf.FOOT_MIN);
			break;
		case METHOD_RUN:
			max = Double.parseDouble(Conf.RUN_MAX);
			min = Double.parseDouble(Conf.RUN_MIN);
			break;
		case METHOD_BICK:
			max = Double.parseDouble(Conf.BICK_MAX);
			min = Double.parseDouble(Conf.BICK_MIN);
			break;
		default:
			break;
		}
		if (speed > max) {
			peiSpeedReason = "平均配速大于有效范围";
		} else if (speed < min) {
			peiSpeedReason = "平均配速小于有效范围";
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Read once when the activity object is built, not at upload time.
	 */
	private String token = AppContext.getInstance().getUserToken();// 标识

	private String mac;// 唯一标识

	private String imgString;

	private void upLoadData() {
		// Seconds parsed from the displayed time text, which Utils.getTotalSeconds reads as a
		// duration.
		int totalTime = Utils.getTotalSeconds(time.getText().toString());
		Double.parseDouble(distence.getText().toString());
		mac = UtilMethed.getMacAddress(this);

		// 平均速度=公里数/分钟数
		double junsu = totalDistence == 0 ? 0 : (totalDistence / 1000)
				/ (totalTime * 1.0 / 60);
		// 配速=分钟数/公里数 单位：分钟/千米
		double peisu = totalDistence == 0 ? 0 : (totalTime * 1.0 / 60)
				/ (totalDistence / 1000.0);
		ELog.e(TAG, "peisu--->" + peisu);
		RunningData data = new RunningData();
		data.setFMOVTYPE(ex_type);// 运动类型
		data.setFTOTALMILEAGE(distence.getText().toString());// 总里程（KM）
		// Minutes to two decimals: 1200 s gives "20.00" and 90 s gives "1.50". Anything not above
		// 0.005 minutes is written as "0.00".
		data.setFTIME(totalTime * 1.0 / 60 * 1.0 > 0.005 ? String.format(
				"%.2f", totalTime * 1.0 / 60 * 1.0) : "0.00");// 分钟
		data.setFTIMECN(time.getText().toString());// 时间字符串00:00:00
		data.setFXL("");// 心率（NUL||””）
		data.setFCALORIE(power.getText().toString());// 卡路里（NULL||””）
		data.setFJUNSPEED(String.format("%.2f", junsu));// 平均速度
		data.setFPEISPEED(speed.getText().toString());
		data.setFFROM(1);// 来源：1 Android
		data.setFMARK(mac);// 设备唯一标识
		data.setFSTARTTIME(startTime);// 开始日期
		data.setFENDTIME(endTime);// 结束时间
		data.setFLONGITUDE("11.23455");
		data.setFLATITUDE("123.3455");
		data.setFMAPRANK("16");
		data.setFGISIMGURL(imgString);
		data.setFEXPERCUR(curper);
		data.setFSTATUS(result);
		data.setFREASON(reson);
		ELog.e(TAG, reson);
		// Free mode (fire_Mode 1) is uploaded as 0; any other mode sends the "mode" plan from the
		// extras.
		data.setFMODE(fire_Mode == 1 ? 0 : ex_plan);
		data.setFMODESTATUS(success ? 1 : 0);
		data.setFTIP("");
		data.setFRULEID(TextUtils.isEmpty(fireid) ? "" : fireid);

		final String content = Utils.convertObjectToString(data);
		Log.e(TAG, "---->" + content);
		// With no network the record is kept locally and the temp data cleared. Otherwise it is
		// posted along with the raw GPS text as FGPS.
		if (!NetUtils.isNetworkConnected(this)) {
			saveDataToLocal(infos, content,
					"当前没有网络连接,已将运动信息保存到本地");
			clearTempData();
		} else {
			RequestParams params = new RequestParams();
			params.put("type", "MotionAPI");
			params.put("action", "SubmitMotionMove");
			params.put("authtoken", token);
			params.put("content", content);
			params.put("FGPS", infos);
			HttpUtil.post1(params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					dialog.dismiss();
					progress.setVisibility(View.GONE);
					String result = new String(arg2);
					Log.e(TAG, result);
					try {
						JSONObject object = new JSONObject(result);
						if (object.getString("success").equals("true")) {
							Toast.makeText(ExDetailsActivity.this, "提交成功!",
									Toast.LENGTH_SHORT).show();
							// Keeping the returned Flag lets share() request share content for
							// this new record.
							fid = object.optString("Flag");
							clearTempData();
						} else {
							// A reply with success other than "true" only shows a toast; the
							// record is not kept locally.
							Toast.makeText(ExDetailsActivity.this, "提交失败!",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// On a request failure the record is kept locally, and the temp data is not
					// cleared on this path.
					dialog.dismiss();
					saveDataToLocal(infos, content,
							"当前网络较差，已将运动信息保存到本地");
				}
			});
		}
	}

	/**
	 * 将数据保存到本地
	 */
	private void saveDataToLocal(String infos, String content, String msg) {
		// The records go to a preferences file named after the current user. init is called before
		// each use so the calls below work on this file.
		SharepreferenceUtil.init(getApplicationContext(), Conf.userName);
		// Entries are keyed from the current length, skipping keys still held after a partial
		// sync, so each save adds "gpsN" and "contentN" pairs without overwriting earlier ones.
		int len = SharepreferenceUtil.getLength();
		while (!TextUtils.isEmpty(SharepreferenceUtil.getString("gps" + len, ""))) len++;
		SharepreferenceUtil.putString("gps" + len, infos);
		SharepreferenceUtil.putString("content" + len, content);
		Tool.DisplayToast_Short(getApplicationContext(), msg);
	}

	private void clearTempData() {
		// Empties the user's "temp" preferences file, the same name with "temp" appended.
		SharepreferenceUtil.init(getApplicationContext(), Conf.userName + "temp");
		SharepreferenceUtil.clear();
	}

	private String getDistence(double len) {
		DecimalFormat format = new DecimalFormat("#.##");
		return format.format(len);
	}

	private void saveBitmap() {
		// The map is captured again, separately from share, and encoded as a scaled base64 string
		// for FGISIMGURL.
		aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

			@Override
			public void onMapScreenShot(Bitmap tBitmap, int arg1) {
				Log.e(TAG, "OnMapScreenShotListener");
				try {
					if (tBitmap != null) {
						// The bitmap is recycled once encoded. A null screenshot uploads an empty
						// image string.
						imgString = Tool.encodeBase64FileScaled(tBitmap);
						if (!tBitmap.isRecycled()) {
							tBitmap.recycle();
						}
					} else {
						imgString = "";
					}
					// Runs only after encoding succeeds; an IOException skips the upload.
					upLoadData();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMapScreenShot(Bitmap arg0) {
				Log.e(TAG, "onMapScreenShot(Bitmap arg0)");
			}
		});
	}

	/************** SHARE *******************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
		// The login result for a share request is passed to the social SDK handler registered for
		// that request code, if there is one.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
