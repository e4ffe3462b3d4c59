/*
 * Shows the totals the server returns for the selected sport (riding, walking or running), lets
 * the user switch sport, and uploads exercise records saved on the device. Each sport change, and
 * each resume, calls getData to fetch totals for the selected sport. A successful reply fills the
 * totals views and starts upLoadLoaclToServer. That method sends queued GPS and content strings
 * one request at a time; the handler's WHAT message advances currIndex after each reply until
 * total is reached, and the syncing flag blocks a second sync meanwhile. A separate MediaPlayer
 * plays a voice clip for the current sport on demand.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.ExHistoryActivity;
import com.solsavan.healthbutler_hnsgat.ExSettingActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.RunActivity;
import com.solsavan.healthbutler_hnsgat.SportsActionActivity;
import com.solsavan.healthbutler_hnsgat.SportsRankingActivity;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.util.Conf;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.SoundPoolUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动界面
 */
public class SportsFragment extends IBaseFragment implements View.OnClickListener {
    /**
     * Injected views for the server totals: parseData writes FCS, FSJ, FLC and FTODAYLC into these
     * four.
     */
    @ViewInject(R.id.tv_accumul_count)
    private TextView tv_accumul_count;
    @ViewInject(R.id.tv_accumul_hour)
    private TextView tv_accumul_hour;
    @ViewInject(R.id.tv_amount_distance)
    private TextView tv_amount_distance;
    @ViewInject(R.id.tv_today_mileage)
    private TextView tv_today_mileage;

    /**
     * Filled from FPJJL and FPJPS; tv_sports_type shows the record label of the selected sport.
     */
    @ViewInject(R.id.tv_once_avg_distance)
    private TextView tv_once_avg_distance;
    @ViewInject(R.id.tv_avg_pace)
    private TextView tv_avg_pace;
    @ViewInject(R.id.tv_sports_type)
    private TextView tv_sports_type;
    @ViewInject(R.id.view_challenge_action)
    private View view_challenge_action;
    @ViewInject(R.id.view_group_ranking)
    private View view_group_ranking;
    @ViewInject(R.id.btn_run)
    private Button btn_run;
    /**
     * Each of the three sport icons carries a tag: "1" bike, "2" walk or "3" run. The tag on
     * img_sport_type3 is the selected sport, and that icon shows the highlighted drawable; the
     * other two show the plain one.
     */
    @ViewInject(R.id.img_sport_type1)
    private ImageView img_sport_type1;
    @ViewInject(R.id.img_sport_type2)
    private ImageView img_sport_type2;
    @ViewInject(R.id.img_sport_type3)
    private ImageView img_sport_type3;
    @ViewInject(R.id.img_setting)
    private ImageView img_setting;
    @ViewInject(R.id.view_history)
    private LinearLayout view_history;

    @ViewInject(R.id.img_play)
    private ImageView play;

    /**
     * Maps a sport tag to the server's ftype, indexed by tag minus one: tag "1" gives "3", "2"
     * gives "1", and "3" (run) gives ftype[2] = "2". Both the totals request and the ranking
     * screen use it.
     */
    private String[] ftype = {"3", "1", "2"};
    /**
     * Shared by the totals request and the sync; upLoadLoaclToServer makes it non-cancelable while
     * records upload.
     */
    private WaitingDialog dialog;
    /**
     * Parallel lists built by upLoadLoaclToServer: entry i holds one record's GPS string, its
     * content and its store suffix N, with "" marking the record from the temp store.
     */
    private ArrayList<String> gpss;
    private ArrayList<String> contents;
    private ArrayList<String> keys;
    /**
     * True from the first uploadData call until the queue finishes, a request fails or a reply
     * cannot be parsed; while true, upLoadLoaclToServer does not rebuild the lists.
     */
    private boolean syncing;
    /**
     * Number of queued records; the handler stops uploading once currIndex reaches it.
     */
    private int total;
    /**
     * Lets the first sportsType2Click, made from initWidgetView, select walking without playing
     * its sound.
     */
    private boolean isFirst = true;
    private ReLoginDialog reLoginDialog;

    private boolean first = true;
    /**
     * Message code that advances the upload queue by one record.
     */
    private static final int WHAT = 144;

    /**
     * Bound to the looper of the thread that creates the fragment, so sync steps and the
     * voice-icon reset run there one at a time.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT:
                    // Runs after each reply is handled. With total 3, replies move currIndex
                    // 0→1→2→3, and the third reply ends the sync.
                    currIndex++;
                    if (currIndex >= total) {

                        syncing = false;
                        dialog.dismiss();
                        Tool.DisplayToast_Short(getActivity(), "同步完成");
                        // Once the queue is done, both the per-user store and the temp store are
                        // wiped, including any keys that removeSent left.
                        SharepreferenceUtil.init(getActivity(), Conf.userName);
                        SharepreferenceUtil.clear();
                        SharepreferenceUtil.init(getActivity(), Conf.userName + "temp");
                        SharepreferenceUtil.clear();

                    } else {
                        // The next record is sent only after the previous reply, so uploads never
                        // overlap.
                        uploadData(gpss.get(currIndex), contents.get(currIndex));
                    }
                    break;
            }
        }

    };
    private SoundPoolUtil soundUtil;
    private int currIndex = 0;
    private MediaPlayer player;
    private Thread voiceThread;

    /**
     * Raw voice clip that initPlayer plays; each sport switch changes it. It starts on the walking
     * clip, matching the sport selected at start-up.
     */
    private int currVoiceId = R.raw.v_foot;

    /**
     * True while the voice clip plays; stopPlay or the completion callback resets it.
     */
    private boolean playing = false;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_sports;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        Tool.statisticsCollection("6.0", null);
        view_history.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        play.setOnClickListener(this);

        dialog = new WaitingDialog(getActivity());
        dialog.setMsg("请稍等……");
        // Voice setting comes from the "ex_set" store, key "open", default 1. A value of 0
        // releases the sound pool right after it is made.
        SharepreferenceUtil.init(getActivity(), "ex_set");
        Conf.VOICE_OPEN = SharepreferenceUtil.getInt("open", 1);
        soundUtil = new SoundPoolUtil(getActivity(), 5);
        ELog.e(TAG, Conf.VOICE_OPEN + "");
        if (Conf.VOICE_OPEN == 0) {
            soundUtil.release();
        }
        // 运动类型的切换
        img_sport_type1.setOnClickListener(this);
        img_sport_type2.setOnClickListener(this);
        img_sport_type3.setOnClickListener(this);
        // Initial tags are 1, 2 and 3. The swap in sportsType2Click then moves tag "2" onto
        // img_sport_type3, so walking is selected and getData runs for it.
        img_sport_type1.setTag("1");
        img_sport_type2.setTag("2");
        img_sport_type3.setTag("3");
        sportsType2Click();

        view_challenge_action.setOnClickListener(this);
        view_group_ranking.setOnClickListener(this);
        btn_run.setOnClickListener(this);
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("type", "MotionStatAPI");
        params.put("action", "GetPersonInTotalSort");
        // The selected sport comes from img_sport_type3's tag; for example, tag "2" (walk) sends
        // ftype[1] = "1".
        params.put("ftype", ftype[Integer.valueOf((String) img_sport_type3.getTag()) - 1]);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        dialog.show();
        // Reply bytes become a string in the platform default charset. On failure the dialog
        // closes and the totals on screen stay as they were.
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                parseData(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Totals, and through parseData the local sync, refresh every time the fragment resumes.
        getData();
    }

    /**
     * A "sign" of "1" opens the re-login dialog and skips the rest. Otherwise "success" must parse
     * as "true", ignoring case, for the views to fill and the sync to start; any other value
     * toasts the server's "msg". A missing "sign", "success" or "msg" throws JSONException, which
     * is only printed.
     */
    private void parseData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue = jsonObject.getString("sign").trim();
            if (signValue != null && signValue.equals("1")) {
                reLoginDialog = new ReLoginDialog(getActivity());
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            } else {
                boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                if (success) {
                    // optString yields "" for a missing field, so an absent value blanks its view
                    // instead of throwing.
                    String FUID = jsonObject.optString("FUID").trim();
                    String FUNAME = jsonObject.optString("FUNAME").trim();
                    String FLC = jsonObject.optString("FLC").trim();
                    String FSJ = jsonObject.optString("FSJ").trim();
                    String FCS = jsonObject.optString("FCS").trim();
                    String FTODAYLC = jsonObject.optString("FTODAYLC").trim();
                    String FPJJL = jsonObject.optString("FPJJL").trim();
                    String FPJPS = jsonObject.optString("FPJPS").trim();

                    tv_once_avg_distance.setText(FPJJL);
                    tv_avg_pace.setText(FPJPS);
                    tv_today_mileage.setText(FTODAYLC);
                    tv_amount_distance.setText(FLC);
                    tv_accumul_hour.setText(FSJ);
                    tv_accumul_count.setText(FCS);

                    // The sync starts only after a successful totals reply.
                    upLoadLoaclToServer();

                } else {
                    Tool.DisplayToast_Short(getActivity(),
                            jsonObject.getString("msg"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues every saved record and uploads them one by one. Saved records are stored in pairs
     * "gpsN" and "contentN"; every N found among the keys is queued once, so gaps left by an
     * interrupted sync are still read.
     */
    private void upLoadLoaclToServer() {
        // During a running sync, a new call leaves its lists and index untouched.
        if (syncing) {
            return;
        }

        // getAllData and the removals below act on whichever store init last selected, here the
        // per-user one.
        SharepreferenceUtil.init(getActivity(), Conf.userName);
        // 先读取本地记录所有
        Map<String, String> map = SharepreferenceUtil.getAllData();

        if (map.size() > 0) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMsg("正在同步本地运动数据到服务器...");
            dialog.show();
            gpss = new ArrayList<String>();
            contents = new ArrayList<String>();
            keys = new ArrayList<String>();
            for (String key : map.keySet()) {
                // Stripping the prefix gives N: "gps" is three characters, and any other key is
                // taken as "content", seven characters. So "gps12" and "content12" both give "12",
                // and the contains check skips the second key of the pair.
                String n = key.substring(key.startsWith("gps") ? 3 : 7);
                if (keys.contains(n)) {
                    continue;
                }
                String gps = map.get("gps" + n);
                // A pair whose GPS string is empty or absent is removed from the store and not
                // uploaded, even if its content exists.
                if (TextUtils.isEmpty(gps)) {
                    SharepreferenceUtil.removeKey("gps" + n);
                    SharepreferenceUtil.removeKey("content" + n);
                    continue;
                } else {
                    gpss.add(gps);
                    // If "contentN" is absent, map.get gives null for this slot.
                    contents.add(map.get("content" + n));
                    keys.add(n);
                }
            }
            // After this the util points at the "temp" store; each upload selects the store of
            // its own record before removing it.
            SharepreferenceUtil.init(getActivity(), Conf.userName + "temp");
            // The temp store holds at most one record, under the bare keys "gps" and "content". It
            // is queued last with suffix "", so removeSent knows which store to clear.
            String tempGPS = SharepreferenceUtil.getString("gps", "");
            String tempContent = SharepreferenceUtil.getString("content", "");

            if (TextUtils.isEmpty(tempGPS)) {
                ELog.e(TAG, "没有临时数据");
            } else {
                contents.add(tempContent);
                gpss.add(tempGPS);
                keys.add("");
            }

            // The queue restarts with total counting records from both stores. If every pair was
            // dropped and there is no temp record, total is 0 and only the dialog closes.
            currIndex = 0;
            total = contents.size();
            ELog.e(TAG, "local data " + total);
            if (total == 0) {
                dialog.dismiss();
            } else {
                uploadData(gpss.get(currIndex), contents.get(currIndex));
            }
        } else {
            ELog.e(TAG, "没有本地记录");
            // With the per-user store empty, only the temp record can be sent. This path does not
            // show the dialog.
            SharepreferenceUtil.init(getActivity(), Conf.userName + "temp");
            String tempGPS = SharepreferenceUtil.getString("gps", "");
            String tempContent = SharepreferenceUtil.getString("content", "");

            if (TextUtils.isEmpty(tempGPS)) {
                dialog.dismiss();
                ELog.e(TAG, "没有临时数据");
            } else {

                gpss = new ArrayList<String>();
                contents = new ArrayList<String>();
                keys = new ArrayList<String>();
                contents.add(tempContent);
                gpss.add(tempGPS);
                keys.add("");

                currIndex = 0;
                total = contents.size();
                ELog.e(TAG, "temp data " + total);
                // total is 1 here, so the temp record is always uploaded.
                if (total == 0) {
                    dialog.dismiss();
                } else {
                    uploadData(gpss.get(currIndex), contents.get(currIndex));
                }
            }
        }
    }

    /**
     * Any parsed reply, whether "success" is "true" or not, removes the record's keys and advances
     * the queue, so a rejected record is not sent again. A reply that is not JSON or lacks
     * "success" ends the sync where it stopped. A network failure also ends it, after a toast,
     * drops any pending WHAT message and leaves the unsent records stored for the next sync.
     */
    private void uploadData(String gps, String content) {
        syncing = true;
        ELog.e(TAG, gps);
        ELog.e(TAG, content);

        RequestParams parms = new RequestParams();
        parms.put("type", "MotionAPI");
        parms.put("action", "SubmitMotionMove");
        parms.put("authtoken", AppContext.getInstance().getUserToken());
        parms.put("content", content);
        parms.put("FGPS", gps);

        HttpUtil.post1(parms, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                Log.e(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("success").equals("true")) {
                        // The record's keys are removed from the store it was read from.
                        removeSent();
                        handler.sendEmptyMessage(WHAT);
                    } else {
                        removeSent();
                        handler.sendEmptyMessage(WHAT);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dialog.dismiss();
                    syncing = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Toast.makeText(getActivity(), "同步失败!请检查网络设置!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                handler.removeCallbacksAndMessages(null);
                syncing = false;
            }
        });
    }

    private void removeSent() {
        // keys lines up with gpss and contents, so currIndex picks this record's suffix. Suffix
        // "12" clears "gps12" and "content12" in the per-user store; suffix "" clears "gps" and
        // "content" in the temp store.
        String n = keys.get(currIndex);
        SharepreferenceUtil.init(getActivity(), n.length() > 0 ? Conf.userName : Conf.userName + "temp");
        SharepreferenceUtil.removeKey("gps" + n);
        SharepreferenceUtil.removeKey("content" + n);
    }

    /**
     * 跳轉歷史記錄
     */
    public void goHistory() {
        // The button text ("骑", "走" or "跑") goes as the "type" extra, identifying the selected
        // sport.
        startActivity(new Intent(getActivity(), ExHistoryActivity.class).putExtra("type", btn_run.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        // Both swap handlers end in getData, so each sport change refetches totals and may start a
        // sync.
        switch (v.getId()) {
            case R.id.img_sport_type1:
                // 交换位置
                String tag1Old = (String) img_sport_type1.getTag();
                String tag3Old = (String) img_sport_type3.getTag();
                Log.e(TAG, "A1=" + tag1Old + ";B1=" + tag3Old);

                img_sport_type1.setTag(tag3Old);
                img_sport_type3.setTag(tag1Old);

                // The icon that gave up the selection gets the plain drawable for its new tag.
                if (Integer.valueOf((String) img_sport_type1.getTag()) == 1) {
                    img_sport_type1.setImageResource(R.drawable.bike);
                } else if (Integer.valueOf((String) img_sport_type1.getTag()) == 2) {
                    img_sport_type1.setImageResource(R.drawable.step);
                } else if (Integer.valueOf((String) img_sport_type1.getTag()) == 3) {
                    img_sport_type1.setImageResource(R.drawable.running);
                }

                // The newly selected sport sets the button text, record label, switch sound and
                // voice clip, and stops any clip already playing for the previous sport.
                if (Integer.valueOf((String) img_sport_type3.getTag()) == 1) {

                    img_sport_type3.setImageResource(R.drawable.bike1);
                    btn_run.setText("骑");
                    tv_sports_type.setText("骑行记录");
                    soundUtil.play(R.raw.cycle);
                    currVoiceId = R.raw.v_bick;
                    if (playing) {
                        stopPlay();
                    }

                } else if (Integer.valueOf((String) img_sport_type3.getTag()) == 2) {

                    img_sport_type3.setImageResource(R.drawable.step1);
                    btn_run.setText("走");
                    tv_sports_type.setText("健走记录");
                    soundUtil.play(R.raw.walk);
                    currVoiceId = R.raw.v_foot;
                    if (playing) {
                        stopPlay();
                    }
                } else if (Integer.valueOf((String) img_sport_type3.getTag()) == 3) {

                    img_sport_type3.setImageResource(R.drawable.running1);
                    btn_run.setText("跑");
                    tv_sports_type.setText("跑步记录");
                    soundUtil.play(R.raw.run);
                    currVoiceId = R.raw.v_run;
                    if (playing) {
                        stopPlay();
                    }
                }

                getData();

                break;
            case R.id.img_sport_type2:
                sportsType2Click();

                break;

            case R.id.view_challenge_action:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SportsActionActivity.class);
                startActivity(intent);
                break;
            case R.id.view_group_ranking:
                intent = new Intent();
                intent.setClass(getActivity(), SportsRankingActivity.class);
                // Passes the selected sport's ftype, the same code getData sends.
                intent.putExtra("sportsType", ftype[Integer.valueOf((String) img_sport_type3.getTag()) - 1]);
                startActivity(intent);
                break;
            case R.id.btn_run:
                intent = new Intent(getActivity(), RunActivity.class);
                // RunActivity gets the button text as its sport type.
                intent.putExtra("type", btn_run.getText().toString());
                startActivity(intent);
                break;

            case R.id.img_setting:
                setVoice();
                break;
            case R.id.img_play:
                // Each tap either starts the current sport's clip and shows the no_laba icon, or
                // stops it. When the clip ends by itself, the completion callback restores the
                // icon.
                if (!playing) {
                    initPlayer();
                    playing = true;

                    play.setImageResource(R.drawable.no_laba);
                } else {
                    stopPlay();
                }
                break;
            case R.id.view_history:
                goHistory();
                break;
            default:
                break;

        }

    }

    /**
     * Same swap as for img_sport_type1 but with img_sport_type2. initWidgetView also calls it once
     * to pick the starting sport, and isFirst keeps the walk sound silent on that call.
     */
    private void sportsType2Click() {
        String tag2Old = (String) img_sport_type2.getTag();
        String tag3Old = (String) img_sport_type3.getTag();

        Log.e(TAG, "A2=" + tag2Old + ";B2=" + tag3Old);

        img_sport_type2.setTag(tag3Old);
        img_sport_type3.setTag(tag2Old);

        if (Integer.valueOf((String) img_sport_type2.getTag()) == 1) {
            img_sport_type2.setImageResource(R.drawable.bike);
        } else if (Integer.valueOf((String) img_sport_type2.getTag()) == 2) {
            img_sport_type2.setImageResource(R.drawable.step);
        } else if (Integer.valueOf((String) img_sport_type2.getTag()) == 3) {
            img_sport_type2.setImageResource(R.drawable.running);
        }

        if (Integer.valueOf((String) img_sport_type3.getTag()) == 1) {
            img_sport_type3.setImageResource(R.drawable.bike1);
            btn_run.setText("骑");
            tv_sports_type.setText("骑行记录");
            soundUtil.play(R.raw.cycle);
            currVoiceId = R.raw.v_bick;
            if (playing) {
                stopPlay();
            }
        } else if (Integer.valueOf((String) img_sport_type3.getTag()) == 2) {

            img_sport_type3.setImageResource(R.drawable.step1);
            btn_run.setText("走");
            tv_sports_type.setText("健走记录");
            // Silent only on the first call, the one from initWidgetView.
            if (!isFirst)
                soundUtil.play(R.raw.walk);
            currVoiceId = R.raw.v_foot;
            isFirst = false;
            if (playing) {
                stopPlay();
            }
        } else if (Integer.valueOf((String) img_sport_type3.getTag()) == 3) {
            img_sport_type3.setImageResource(R.drawable.running1);
            btn_run.setText("跑");
            tv_sports_type.setText("跑步记录");
            soundUtil.play(R.raw.run);
            currVoiceId = R.raw.v_run;
            if (playing) {
                stopPlay();
            }
        }

        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a queued sync step from running after destruction.
        handler.removeCallbacksAndMessages(null);
        if (soundUtil != null) {
            soundUtil.release();
            soundUtil = null;
        }
        // stopPlay does nothing if no clip was started.
        stopPlay();
    }

    /**
     * Opens the settings screen with request code 35, which onActivityResult handles.
     */
    public void setVoice() {
        startActivityForResult(new Intent(getActivity(),
                ExSettingActivity.class), 35);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 35 matches the request code used in setVoice.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 35:
                    // Reads the shared flag as it stands on return: voice on makes a new sound
                    // pool, voice off releases the current one.
                    if (Conf.VOICE_OPEN == 1) {
                        ELog.e(TAG, "reOpen");
                        soundUtil = new SoundPoolUtil(getActivity(), 5);
                    } else {
                        if (soundUtil != null) {
                            soundUtil.release();
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Builds a fresh player for currVoiceId on each call, which stopPlay later releases. start
     * runs on a new thread, and the completion listener is set there after start.
     */
    private void initPlayer() {
        player = MediaPlayer.create(getActivity(), currVoiceId);
        player.setLooping(false);
        final MediaPlayer mp = player;

        voiceThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    return;
                }
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The icon and flag reset are posted through handler. The getActivity
                        // check skips the view update once the fragment is no longer attached.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    play.setImageResource(R.drawable.laba);
                                }
                                playing = false;
                            }
                        });

                    }
                });

            }
        });
        voiceThread.start();

    }

    public void stopPlay() {
        // With no player, this returns without touching the flag or the icon.
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            player = null;
            playing = false;
            // The thread is interrupted and dropped, so the next initPlayer starts a new one.
            if (!voiceThread.isInterrupted()) {

                voiceThread.interrupt();
                voiceThread = null;
            }
            play.setImageResource(R.drawable.laba);
        }
    }
}
