/*
 * Prepares a walking, running or cycling session before it starts. It reads the exercise kind from
 * the launching intent and loads per-kind tuning values from the server into Conf. It lets the
 * user change the kind through a popup and switch between free and challenge mode through an
 * expandable option row. The choice is kept in static fields plus fireId, and goRunningUI packs
 * them into extras for RunningActivity_new3. Challenge details come back from CheckExModeActivity
 * under REQUEST_CODE_MODE, and the run screen returns a distance under REQUEST_CODE_RUN. GPS is
 * checked both on creation and before starting, with a dialog offering location settings when it
 * is off.
 */
package com.solsavan.healthbutler_hnsgat;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.ui.CheckPermissionsActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.util.Conf;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import widget.ExSimpleDialog;

/**
 * Supplies the location, storage and phone-state permission list to its base class through
 * getNeedPermissions, and handles clicks on the three mode views itself.
 */
public class RunActivity extends CheckPermissionsActivity implements View.OnClickListener {
    private static final String TAG = "RunActivity";

    /**
     * These values are sent as the "fire" extra. clickMode also takes them as its argument.
     */
    private static final int MODE_FREE = 1;
    private static final int MODE_FIRE = 0;
    /**
     * Request codes that tell onActivityResult which screen is returning: the running screen or
     * the challenge picker.
     */
    private static final int REQUEST_CODE_RUN = 2;
    private static final int REQUEST_CODE_MODE = 3;
    /**
     * Kind label that onActivityResult and the free-mode click insert into the title. It is
     * updated whenever the kind changes.
     */
    String runMode = "跑步";
    /**
     * Stored in EX_METHOD and sent both as the "method" extra and as the "mode" extra to
     * CheckExModeActivity. goRunningUI also picks its statistics code from it.
     */
    private static final int METHOD_FOOT = 1;
    private static final int METHOD_RUN = 2;
    private static final int METHOD_BICK = 3;

    /**
     * EX_TYPE_DIS only serves as the first value of EX_PLAN. onActivityResult replaces it with
     * PLAN_DIS or PLAN_TIME (1 or 2), so the "type" extra is 0 only until a challenge has been
     * chosen in this process.
     */
    private static final int EX_TYPE_DIS = 0;
    private static final int EX_TYPE_TIME = 1;

    /**
     * These fields are static, so every instance shares them and their values carry over to the
     * next launch while the process lives. onResume re-derives FIIE_MODE from the mode label each
     * time.
     */
    private static int FIIE_MODE = MODE_FREE;
    private static int EX_METHOD = METHOD_FOOT;
    private static int EX_PLAN = EX_TYPE_DIS;

    /**
     * Stays -1 until a challenge is picked. After that it holds the chosen number, shown as
     * kilometres or minutes depending on EX_PLAN.
     */
    private static int EX_PLAN_POSITION = -1;

    private static int PLAN_DIS = 1;
    private static int PLAN_TIME = 2;

    private TextView title, show_mode_free, show_mode_fire, show_distence, show_mode;
    private ImageView check;
    private RelativeLayout content;
    private PopupWindow window;
    private String currentMode = "自由";
    /**
     * Tracks whether the mode option row is expanded. onClick and clickMode flip it, and it
     * decides what the next tap on ex_mode_show or MODE_FREE does.
     */
    private boolean isFireShowing = false;
    private LinearLayout mode_fire, mode_free, mode_show;
    private WaitingDialog dialog;

    private ExSimpleDialog gpsDialog;

    /**
     * Id of the chosen challenge from CheckExModeActivity, passed on as the "fireid" extra.
     * clickMode sets it to an empty string when it switches back to free mode.
     */
    private String fireId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.activity_run);

        init();
    }

    /**
     * Only the positive button does anything: it opens location settings through setGps. Every
     * other button index falls through to the empty default.
     */
    private ExSimpleDialog createGPSDialog() {
        return new ExSimpleDialog(this).setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        setGps();
                        break;

                    default:
                        break;
                }
            }
        }).setNegetiveButton("关闭").setPositiveButton("设置").setMsgText("打开gps及wifi开关有助于更精准定位.是否前往开启?");
    }

    /**
     * Creates the GPS dialog lazily and keeps it in a field, so start() reuses the same instance.
     * The loading dialog stays up until getMoveRank's success callback dismisses it.
     */
    private void init() {
        if (!getGpsState()) {
            if (gpsDialog == null) {
                gpsDialog = createGPSDialog();
            }
            gpsDialog.show();
        }

        // Only "骑", "走" and "跑" set the icon, title, runMode and EX_METHOD. Any other value leaves
        // the layout defaults and the static EX_METHOD from the previous launch.
        String type = getIntent().getStringExtra("type");
        Log.e(TAG, type);
        title = (TextView) findViewById(R.id.ex_run_title);
        check = (ImageView) findViewById(R.id.checkMode);
        content = (RelativeLayout) findViewById(R.id.content);

        mode_free = (LinearLayout) findViewById(R.id.ex_mode_free);
        mode_fire = (LinearLayout) findViewById(R.id.ex_mode_fire);
        show_mode = (TextView) findViewById(R.id.ex_show_mode_show);
        mode_show = (LinearLayout) findViewById(R.id.ex_mode_show);
        mode_free.setOnClickListener(this);
        mode_fire.setOnClickListener(this);
        mode_show.setOnClickListener(this);

        show_mode_free = (TextView) findViewById(R.id.ex_show_mode_free);
        show_mode_fire = (TextView) findViewById(R.id.ex_show_mode_fire);

        show_distence = (TextView) findViewById(R.id.ex_distence);
        if (type.equals("骑")) {
            ELog.e(TAG, "骑行");
            check.setImageResource(R.drawable.ex_w_bick);
            title.setText("预备骑行(自由模式)");
            runMode = "骑行";
            EX_METHOD = METHOD_BICK;
        } else if (type.equals("走")) {
            ELog.e(TAG, "健走");
            check.setImageResource(R.drawable.ex_w_foot);
            title.setText("预备健走(自由模式)");
            runMode = "健走";
            EX_METHOD = METHOD_FOOT;
        } else if (type.equals("跑")) {
            ELog.e(TAG, "跑步");
            check.setImageResource(R.drawable.ex_w_run);
            title.setText("预备跑步(自由模式)");
            runMode = "跑步";
            EX_METHOD = METHOD_RUN;
        }

        // Blocks the screen while the tuning values load, because the session needs the Conf
        // fields that getMoveRank fills.
        dialog = new WaitingDialog(RunActivity.this);
        dialog.setMsg("加载中...");
        dialog.show();
        getMoveRank();
    }

    /**
     * Returns true only when the GPS provider reports itself enabled. Any exception while querying
     * counts as off.
     */
    private boolean getGpsState() {
        boolean gps = false;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(
                    Context.LOCATION_SERVICE);
            // 判断GPS模块是否开启
            if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                gps = true;
            }
        } catch (Exception e) {

        }
        return gps;
    }

    /**
     * On the positive button, opens this app's details page in system settings by putting the
     * package name into a "package" URI.
     */
    private void showPermissionDialog() {
        new ExSimpleDialog(this).setListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        break;

                    default:
                        break;
                }
            }
        }).setNegetiveButton("关闭").setPositiveButton("设置").setMsgText("打开gps及wifi开关有助于更精准定位.是否前往开启?");
    }

    /**
     * Tries the location settings screen first. If no activity handles it, the same intent is
     * reused with the general settings action, and a failure there is silently ignored.
     */
    private void setGps() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) { // 如果没有该Activity，退回到系统设置页

            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asks the server for per-kind limits. The response holds "success", plus "Data" and "Data1"
     * arrays whose entries carry FTYPE "1", "2" or "3", written to the FOOT, RUN and BICK fields
     * of Conf. These codes match METHOD_FOOT, METHOD_RUN and METHOD_BICK. Entries with any other
     * FTYPE are skipped.
     */
    private void getMoveRank() {
        RequestParams mParams = new RequestParams();
        mParams.put("type", "MotionAPI");
        mParams.put("action", "GetMoveRank");
        mParams.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get1(mParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dialog.dismiss();
                String str = new String(arg2);
                Log.e(TAG, str);
                try {
                    JSONObject object = new JSONObject(str);
                    // "success" is compared as a string. If the key is missing, getString throws a
                    // JSONException, which the catch below only prints, so the screen stays open
                    // with the earlier Conf values.
                    if (object.getString("success").equals("true")) {
                        JSONArray array = object.optJSONArray("Data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // optString gives an empty string for a missing FTYPE, so such an
                            // entry matches no branch.
                            String FTYPE = obj.optString("FTYPE");
                            if (FTYPE.equals("1")) {
                                Conf.FOOT_MAX = obj.optString("MAX");
                                Conf.FOOT_MIN = obj.optString("MIN");
                                Conf.FOOT_MINDIS = obj.optString("FMINDIS");
                                Conf.FOOT_MINTIME = obj.optString("FMINTIME");
                                // org.json's optDouble returns NaN and optInt returns 0 when a key
                                // is absent. A missing field therefore overwrites the Conf value
                                // with those values.
                                Conf.FOOT_FTKPER = obj.optDouble("FTKPER");
                                Conf.FOOT_FBS = obj.optDouble("FBS");
                                Conf.FOOT_TJTIP = obj.optString("TJTIP");
                                Conf.FOOT_FEXDIS = obj.optDouble("FEXDIS");
                                Conf.FOOT_FSTOPSEC = obj.optInt("FSTOPSEC");
                            } else if (FTYPE.equals("2")) {
                                Conf.RUN_MAX = obj.optString("MAX");
                                Conf.RUN_MIN = obj.optString("MIN");
                                Conf.RUN_MINDIS = obj.optString("FMINDIS");
                                Conf.RUN_MINTIME = obj.optString("FMINTIME");
                                Conf.RUN_FTKPER = obj.optDouble("FTKPER");
                                Conf.RUN_FBS = obj.optDouble("FBS");
                                Conf.RUN_TJTIP = obj.optString("TJTIP");
                                Conf.RUN_FEXDIS = obj.optDouble("FEXDIS");
                                Conf.RUN_FSTOPSEC = obj.optInt("FSTOPSEC");
                            } else if (FTYPE.equals("3")) {
                                Conf.BICK_MAX = obj.optString("MAX");
                                Conf.BICK_MIN = obj.optString("MIN");
                                Conf.BICK_MINDIS = obj.optString("FMINDIS");
                                Conf.BICK_MINTIME = obj.optString("FMINTIME");
                                Conf.BICK_FTKPER = obj.optDouble("FTKPER");
                                Conf.BICK_FBS = obj.optDouble("FBS");
                                Conf.BICK_TJTIP = obj.optString("TJTIP");
                                Conf.BICK_FEXDIS = obj.optDouble("FEXDIS");
                                Conf.BICK_FSTOPSEC = obj.optInt("FSTOPSEC");
                            }
                        }

                        // getJSONArray throws if "Data1" is absent. By then the "Data" values have
                        // already been written to Conf, so that update stays in place.
                        array = object.getJSONArray("Data1");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String FTYPE = obj.optString("FTYPE");
                            if (FTYPE.equals("1")) {
                                // The default string applies only when the key is absent. For
                                // example, a missing DIAMETER parses "50" to 50, and a missing
                                // DISTANCES for FTYPE "2" gives 15 instead of 10.
                                Conf.FOOT_DIAMETER = Integer.parseInt(obj.optString(
                                        "DIAMETER", "50"));
                                Conf.FOOT_DISTANCES = Integer.parseInt(obj.optString(
                                        "DISTANCES", "10"));
                                Conf.FOOT_SECCONDS = Integer.parseInt(obj.optString("SECCONDS",
                                        "2"));
                            } else if (FTYPE.equals("2")) {
                                Conf.RUN_DIAMETER = Integer.parseInt(obj.optString("DIAMETER",
                                        "50"));
                                Conf.RUN_DISTANCES = Integer.parseInt(obj.optString(
                                        "DISTANCES", "15"));
                                Conf.RUN_SECCONDS = Integer.parseInt(obj.optString("SECCONDS",
                                        "2"));
                            } else if (FTYPE.equals("3")) {
                                Conf.BICK_DIAMETER = Integer.parseInt(
                                        obj.optString("DIAMETER", "50"));
                                Conf.BICK_DISTANCES = Integer.parseInt(obj.optString("DISTANCES",
                                        "10"));
                                Conf.BICK_SECCONDS = Integer.parseInt(obj.optString("SECCONDS",
                                        "2"));
                            }
                        }
                    } else {
                        // A reply that is not "true" closes the screen, so a session never starts
                        // without freshly loaded limits.
                        Tool.DisplayToast_Short(RunActivity.this, "初始化失败,请重试");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // A network or HTTP failure also closes the screen with the same message.
                Tool.DisplayToast_Short(RunActivity.this, "初始化失败,请重试");
                finish();
            }
        });
    }

    /**
     * Toggles the kind popup. The popup is built once and reused. Each icon sets the icon, title,
     * runMode and EX_METHOD, then resets both option labels and the shown mode to free, so a kind
     * change always drops back to free mode.
     */
    public void checkMode(View v) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            if (window == null) {
                window = new PopupWindow(this);
                View contentView = View.inflate(this, R.layout.layout_pop, null);
                ImageView run = (ImageView) contentView.findViewById(R.id.ex_run);
                ImageView bick = (ImageView) contentView.findViewById(R.id.ex_bick);
                ImageView foot = (ImageView) contentView.findViewById(R.id.ex_foot);
                foot.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        check.setImageResource(R.drawable.ex_w_foot);
                        title.setText("预备健走(自由模式)");
                        runMode = "健走";
                        EX_METHOD = METHOD_FOOT;
                        window.dismiss();
                        show_mode.setText("自由模式");
                        show_mode_fire.setText("挑战模式");
                        show_mode_free.setText("自由模式");
                        FIIE_MODE = MODE_FREE;
                    }
                });
                run.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        check.setImageResource(R.drawable.ex_w_run);
                        title.setText("预备跑步(自由模式)");
                        runMode = "跑步";
                        EX_METHOD = METHOD_RUN;
                        window.dismiss();
                        show_mode.setText("自由模式");
                        show_mode_fire.setText("挑战模式");
                        show_mode_free.setText("自由模式");
                        FIIE_MODE = MODE_FREE;
                    }
                });
                bick.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        check.setImageResource(R.drawable.ex_w_bick);
                        title.setText("预备骑行(自由模式)");
                        runMode = "骑行";
                        EX_METHOD = METHOD_BICK;
                        window.dismiss();
                        show_mode.setText("自由模式");
                        show_mode_fire.setText("挑战模式");
                        show_mode_free.setText("自由模式");
                        FIIE_MODE = MODE_FREE;
                    }
                });
                window.setWidth((int) getResources().getDimension(R.dimen.popup_run));
                window.setHeight(LayoutParams.WRAP_CONTENT);
                window.setContentView(contentView);
                window.setBackgroundDrawable(getResources().getDrawable(R.drawable.touming));

            }
            // Places the popup at the right edge of the kind icon, 10 px below its vertical
            // centre. For example, x=20, width 60, y=100, height 40 gives (80, 130).
            window.showAtLocation(content, Gravity.NO_GRAVITY, (int) (check.getX() + check.getWidth()), (int) (check.getY() + (check.getHeight() / 2 + 10)));
        }
    }

    /**
     * Touches that no child view consumes close the popup, then default handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        return super.onTouchEvent(event);
    }

    public void showMap(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored, so backing out of either screen leaves the
        // current state as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_RUN:
                    // The distance string is shown as returned. A missing or empty value keeps the
                    // previous text.
                    String distence = data.getStringExtra("distence");
                    if (!TextUtils.isEmpty(distence)) {
                        show_distence.setText(String.valueOf(distence));
                    }
                    break;
                // A challenge was picked, so both option rows collapse and the mode becomes
                // challenge. For example, type 0 with data 5 sets EX_PLAN to PLAN_DIS and shows
                // "5公里(距离挑战)". Type 1 sets PLAN_TIME and shows minutes. Any other type still
                // switches modes and stores the position, but leaves EX_PLAN unchanged.
                case REQUEST_CODE_MODE:
                    show_mode.setText("挑战模式");
                    mode_fire.setVisibility(View.GONE);
                    mode_free.setVisibility(View.GONE);
                    currentMode = "挑战";
                    FIIE_MODE = MODE_FIRE;
                    int type = data.getIntExtra("type", -1);
                    int position = data.getIntExtra("data", -1);
                    fireId = data.getStringExtra("id");
                    ELog.e(TAG, "挑战id ----" + fireId);
                    EX_PLAN_POSITION = position;
                    if (type == 0) {
                        EX_PLAN = PLAN_DIS;
                        show_mode.setText(position + "公里(距离挑战)");
                        title.setText("预备" + runMode);
                    } else if (type == 1) {
                        EX_PLAN = PLAN_TIME;
                        show_mode.setText(position + "分钟(计时挑战)");
                        title.setText("预备" + runMode);
                    }
                    break;
            }
        }

    }

    /**
     * Checks GPS again, because the user may have turned it off since creation. The dialog is
     * shown only if it is not already showing, and the session starts only when GPS is enabled.
     */
    public void start(View v) {
        if (!getGpsState()) {
            if (gpsDialog == null) {
                gpsDialog = createGPSDialog();
            }
            if (!gpsDialog.isShowing()) {
                gpsDialog.show();
            }
        }else{
            goRunningUI();
        }
    }

    /**
     * Packs the static choice fields and fireId into extras and waits for a result under
     * REQUEST_CODE_RUN, so the returned distance reaches show_distence. The statistics code is
     * picked from EX_METHOD after the launch.
     */
    private void goRunningUI(){
        Bundle data = new Bundle();
        data.putInt("fire", FIIE_MODE);
        data.putInt("method", EX_METHOD);
        data.putInt("type", EX_PLAN);
        data.putInt("data", EX_PLAN_POSITION);
        data.putString("fireid", fireId);

        startActivityForResult(new Intent(this, RunningActivity_new3.class).putExtras(data), REQUEST_CODE_RUN);

        switch (EX_METHOD) {
            case METHOD_FOOT:
                Tool.statisticsCollection("6.10", null);
                break;
            case METHOD_RUN:
                Tool.statisticsCollection("6.20", null);
                break;
            case METHOD_BICK:
                Tool.statisticsCollection("6.30", null);
                break;
        }
    }

    /**
     * Lists the permissions the base activity checks for this screen.
     */
    @Override
    public String[] getNeedPermissions() {
        String[] p = new String[]{permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION, permission.WRITE_EXTERNAL_STORAGE,
                permission.READ_EXTERNAL_STORAGE,
                permission.READ_PHONE_STATE
        };
        return p;
    }

    /**
     * Android delivers onActivityResult before onResume, so the label already reflects any picked
     * challenge. Exactly "自由模式" means free, and any other text means challenge. If the picker is
     * cancelled after clickMode set MODE_FIRE, the label still reads free and this resets
     * FIIE_MODE to free.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (show_mode.getText().toString().equals("自由模式")) {
            FIIE_MODE = MODE_FREE;
        } else {
            FIIE_MODE = MODE_FIRE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void cancel(View v) {
        finish();
    }

    /**
     * Accepts MODE_FIRE or MODE_FREE. The two option labels swap, so whichever row reads "自由模式"
     * leads back to free mode.
     */
    public void clickMode(int mode) {
        switch (mode) {
            // If the challenge row reads "自由模式", this restores the labels, returns to free mode
            // and clears fireId. Otherwise it swaps the labels, sets challenge mode and opens the
            // picker.
            case MODE_FIRE:
				/*挑战*/
                mode_fire.setVisibility(View.GONE);
                if (show_mode_fire.getText().toString().equals("自由模式")) {
                    show_mode_free.setText("自由模式");
                    show_mode_fire.setText("挑战模式");
                    currentMode = "自由";
                    FIIE_MODE = MODE_FREE;
                    fireId = "";
                } else {
                    show_mode_fire.setText("自由模式");
                    show_mode_free.setText("挑战模式");
                    currentMode = "挑战";
                    FIIE_MODE = MODE_FIRE;
                    startActivityForResult(new Intent(this, CheckExModeActivity.class).putExtra("mode", EX_METHOD), REQUEST_CODE_MODE);
                }
                isFireShowing = false;
                break;
            // The first call only expands the challenge row. A second call while it is expanded
            // picks the other mode, and opens the picker when the row reads "自由模式".
            case MODE_FREE:
				/*自由*/
                if (isFireShowing) {
                    mode_fire.setVisibility(View.GONE);
                    if (show_mode_fire.getText().toString().equals("自由模式")) {
                        startActivityForResult(new Intent(this, CheckExModeActivity.class).putExtra("mode", EX_METHOD), REQUEST_CODE_MODE);
                        currentMode = "挑战";
                        FIIE_MODE = MODE_FIRE;
                    } else {
                        currentMode = "自由";
                        FIIE_MODE = MODE_FREE;
                        fireId = "";
                    }
                    isFireShowing = false;
                } else {
                    mode_fire.setVisibility(View.VISIBLE);
                    isFireShowing = true;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When collapsed, free mode reveals only the challenge row, while challenge mode
            // reveals both rows so the user can return to free. When expanded, a tap hides both.
            case R.id.ex_mode_show:
                if (!isFireShowing) {
                    if (show_mode.getText().toString().equals("自由模式")) {
                        mode_fire.setVisibility(View.VISIBLE);
                    } else {
                        mode_fire.setVisibility(View.VISIBLE);
                        mode_free.setVisibility(View.VISIBLE);
                    }
                    isFireShowing = true;
                } else {
                    mode_fire.setVisibility(View.GONE);
                    mode_free.setVisibility(View.GONE);
                    isFireShowing = false;
                }
                break;
            // Picking free mode restores the free title and mode and collapses the rows. fireId is
            // left as it was.
            case R.id.ex_mode_free:
                show_mode.setText("自由模式");
                title.setText("预备" + runMode + "(自由模式)");
                mode_fire.setVisibility(View.GONE);
                mode_free.setVisibility(View.GONE);
                currentMode = "自由";
                FIIE_MODE = MODE_FREE;
                isFireShowing = false;
                break;
            case R.id.ex_mode_fire:
                // The mode changes only once a result comes back in onActivityResult. This branch
                // just opens the picker and collapses the row flag.
                startActivityForResult(new Intent(this, CheckExModeActivity.class).putExtra("mode", EX_METHOD), REQUEST_CODE_MODE);
                isFireShowing = false;
                break;
            default:
                break;
        }
    }
}
