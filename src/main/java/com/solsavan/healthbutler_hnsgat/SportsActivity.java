/*
 * Shows the user's totals for one chosen sport type and uploads exercise records that were saved
 * on the device. Three image views carry the type codes "1" to "3" in their tags, and the tag in
 * the third slot is the selected type. Clicking the first or second image swaps its tag with the
 * third and refreshes the icons, button text, record label and sound, and then reloads the totals
 * from the server. The first successful totals response in this activity starts the upload of
 * local records. Each upload callback posts a message to the handler, which sends the next record,
 * so records go up one after another and never in parallel.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.util.Conf;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.SoundPoolUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ReLoginDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsActivity extends IBaseActivity implements View.OnClickListener{

    /**
     * Message code for "go to the next local record". Only the upload callback sends it, and only
     * the handler handles it.
     */
    private static final int WHAT = 144;

    @ViewInject(R.id.img_sport_type1)
    private ImageView img_sport_type1;
    @ViewInject(R.id.img_sport_type2)
    private ImageView img_sport_type2;
    @ViewInject(R.id.img_sport_type3)
    private ImageView img_sport_type3;
    @ViewInject(R.id.view_challenge_action)
    private View view_challenge_action;
    @ViewInject(R.id.view_group_ranking)
    private View view_group_ranking;
    @ViewInject(R.id.btn_run)
    private Button btn_run;
    @ViewInject(R.id.tv_today_mileage)
    private TextView tv_today_mileage;
    @ViewInject(R.id.tv_sports_type)
    private TextView tv_sports_type;
    @ViewInject(R.id.tv_amount_distance)
    private TextView tv_amount_distance;
    @ViewInject(R.id.tv_accumul_hour)
    private TextView tv_accumul_hour;
    @ViewInject(R.id.tv_accumul_count)
    private TextView tv_accumul_count;

    /**
     * Maps a tag code to the server's type value through index tag − 1: tag "1" gives "3", tag "2"
     * gives "1", tag "3" gives "2". getData and the ranking screen both read it through the third
     * image's tag.
     */
    private String[] ftype = {"3", "1", "2"};
    private ReLoginDialog reLoginDialog;
    /**
     * Cleared only after a totals response that reports success, so the local upload runs at most
     * once per activity instance. If earlier responses fail, it runs on the next one that
     * succeeds.
     */
    private boolean first = true;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sports;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public void initWidgetView(View view) {
        //获取配置信息
        SharepreferenceUtil.init(this, "ex_set");
        // The voice switch is read from the "ex_set" preferences and defaults to 1 when missing.
        // The value 0 releases the sound pool right after it is created below.
        Conf.VOICE_OPEN = SharepreferenceUtil.getInt("open", 1);

        soundUtil = new SoundPoolUtil(this, 5);

        ELog.e(TAG, Conf.VOICE_OPEN + "");
        if(Conf.VOICE_OPEN == 0){
            soundUtil.release();
        }

        // The activity is stored through a WeakReference, so the AppContext task list does not by
        // itself keep a destroyed activity in memory.
        AppContext.getInstance().pushTask(new WeakReference<>(this));
        img_sport_type1.setOnClickListener(this);
        img_sport_type2.setOnClickListener(this);
        img_sport_type3.setOnClickListener(this);
        // These are the starting codes only. sportsType2Click next swaps the second and third
        // tags, so the screen opens with "2" in the selected third slot and "3" in the second
        // slot.
        img_sport_type1.setTag("1");//骑 1,步行2,跑步3
        img_sport_type2.setTag("2");//骑 1,步行2,跑步3
        img_sport_type3.setTag("3");//骑 1,步行2,跑步3
        // Because this call ends in getData, the totals are also requested while the widgets are
        // being set up.
        sportsType2Click();

        view_challenge_action.setOnClickListener(this);
        view_group_ranking.setOnClickListener(this);
        btn_run.setOnClickListener(this);
    }

    /**
     * Advances the record sequence that upLoadLoaclToServer starts at index 0. With total 3, the
     * messages move currIndex to 1 and then 2, sending each record, and the third message moves it
     * to 3, which ends the sync with the dialog dismissed, a toast and a clear of the preferences.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case WHAT:
                    currIndex++;
                    if(currIndex < total) {
                        uploadData(gpss.get(currIndex), contents.get(currIndex));
                    }else{
                        dialog.dismiss();
                        Tool.DisplayToast_Short(SportsActivity.this, "同步完成");
                        SharepreferenceUtil.clear();
                    }
                    break;
            }
        }
    };
    private SoundPoolUtil soundUtil;

    @Override
    public void actResume() {
        // Reloads the totals each time the activity resumes, so figures changed on other screens
        // show up here.
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("type", "MotionStatAPI");
        params.put("action", "GetPersonInTotalSort");
        // Example: if the third image's tag is "2", index 1 is used and "1" is sent as ftype.
        params.put("ftype", ftype[Integer.valueOf((String) img_sport_type3.getTag()) - 1]);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        // Both the success and failure callbacks close this dialog, so it never stays open after a
        // reply.
        showProgressDialog(false, false);
        HttpUtil.get1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                parseData(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });

    }

    private void parseData(String result){

        try {
            // getString throws JSONException when "sign", "success" or "msg" is missing. The catch
            // only prints the trace, so such a reply leaves the screen unchanged.
            JSONObject jsonObject = new JSONObject(result.trim());
            String signValue  = jsonObject.getString("sign").trim();

            if(signValue!=null&&signValue .equals("1")){
                // A "sign" of "1" skips the success check entirely and only opens the re-login
                // dialog with the server's message.
                reLoginDialog = new ReLoginDialog(this);
                reLoginDialog.setMsg(jsonObject.getString("msg"));
                reLoginDialog.show();
            }else{
                // The value is compared as text, and Boolean.parseBoolean gives true only for
                // "true" in any letter case. Any other text goes to the message toast.
                boolean  success =Boolean.parseBoolean(jsonObject.getString("success"));
                if(success){
                    // optString returns an empty string for a missing key, so an absent figure
                    // shows as blank, and an absent distance shows only the unit.
                    String FUID = jsonObject.optString("FUID").trim();
                    String FUNAME = jsonObject.optString("FUNAME").trim();
                    String FLC = jsonObject.optString("FLC").trim();
                    String FSJ = jsonObject.optString("FSJ").trim();
                    String FCS = jsonObject.optString("FCS").trim();
                    String FTODAYLC = jsonObject.optString("FTODAYLC").trim();

                    tv_today_mileage.setText(FTODAYLC);
                    tv_amount_distance.setText(FLC+"公里");
                    tv_accumul_hour.setText(FSJ);
                    tv_accumul_count.setText(FCS);

                    if(first){
                        upLoadLoaclToServer();
                        first = false;
                    }
                }else {
                    String msg = jsonObject.getString("msg");
                    Tool.DisplayToast_Short(SportsActivity.this,msg);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created only when local records exist, and dismissed when the sequence ends, fails or has
     * nothing valid to send.
     */
    private WaitingDialog dialog;
    /**
     * gpss, contents and nums are parallel lists that currIndex indexes together. nums keeps the
     * record suffix N, so the matching "gpsN" and "contentN" keys can be removed after a record is
     * sent.
     */
    private ArrayList<String> gpss;
    private ArrayList<String> contents;
    private ArrayList<String> nums;
    private int currIndex = 0;//当前上传哪一条
    private int total;

    /**
     * 上传本地数据
     */
    private void upLoadLoaclToServer(){
        // Local records live in a preference file named after the user. They are stored in pairs
        // "gpsN" and "contentN".
        SharepreferenceUtil.init(this, Conf.userName);
        // map.size() counts every key in the file, so a file that holds only unrelated keys still
        // opens the dialog. It is then dismissed when no valid pair is found.
        Map<String, String> map = SharepreferenceUtil.getAllData();
        if(map.size()>0){//有记录
            dialog = new WaitingDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMsg("正在同步本地运动数据到服务器...");
            dialog.show();

            gpss = new ArrayList<String>();
            contents = new ArrayList<String>();
            nums = new ArrayList<String>();
            ArrayList<String> seen = new ArrayList<String>();

            // Each record has two keys, so every N found among the keys is visited once. A pair
            // without a gps value is removed and skipped.
            for(String key : map.keySet()){
                // "gps12" and "content12" both give n = "12". Keys with neither prefix give null
                // and are ignored.
                String n = key.startsWith("gps") ? key.substring(3) : (key.startsWith("content") ? key.substring(7) : null);
                if(n == null || seen.contains(n)){
                    continue;
                }
                seen.add(n);
                String gps = map.get("gps" + n);
                if(TextUtils.isEmpty(gps)){//如果gps字段不存在，（可能坏数据）则清除这两条记录
                    SharepreferenceUtil.removeKey("gps"+n);
                    SharepreferenceUtil.removeKey("content"+n);
                }else {
                    gpss.add(gps);
                    contents.add(map.get("content" + n));
                    nums.add(n);
                }
            }
            // Counts only the valid pairs. If every pair was removed as bad data, total is 0, and
            // the dialog is dismissed without any request.
            total = contents.size();
            ELog.e(TAG, "local data " + total);
            if(total == 0){
                dialog.dismiss();
            }else {
                // Sends only the first record. The rest follow one at a time through the handler
                // after each reply.
                uploadData(gpss.get(currIndex), contents.get(currIndex));
            }

        }else{
            ELog.e(TAG, "没有本地记录");
        }
    }

    /**
     * 上传单条记录
     * @param gps
     * @param content
     */
    private void uploadData(String gps, String content){
        ELog.e(TAG, gps);
        ELog.e(TAG, content);
        RequestParams params = new RequestParams();
        params.put("type", "MotionAPI");
        params.put("action", "SubmitMotionMove");
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("content", content);
        params.put("FGPS", gps);
        // The reply callback reads nums at currIndex, which is still the record just sent, because
        // currIndex changes only later, when the handler processes WHAT.
        HttpUtil.post1(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                Log.e(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both branches remove the record and move on, so a record is deleted from the
                    // device whether the server accepts it or not. getString throws when "success"
                    // is missing, which leads to the catch.
                    if (jsonObject.getString("success").equals("true")) {
                        SharepreferenceUtil.removeKey("gps"+nums.get(currIndex));
                        SharepreferenceUtil.removeKey("content"+nums.get(currIndex));
                        handler.sendEmptyMessage(WHAT);
                    } else {
                        SharepreferenceUtil.removeKey("gps"+nums.get(currIndex));
                        SharepreferenceUtil.removeKey("content"+nums.get(currIndex));
                        handler.sendEmptyMessage(WHAT);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A reply that cannot be parsed stops the sequence, and records not yet sent
                    // stay on the device. The pending WHAT messages are removed so no further
                    // upload starts.
                    dialog.dismiss();
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // A network failure stops the sequence in the same way. The current record and the
                // ones after it remain stored.
                Toast.makeText(SportsActivity.this, "同步失败!请检查网络设置!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    @Override
    public void actDestroy() {
        // Drops queued WHAT messages so the handler does not start more uploads once the activity
        // is being destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public void goHistory(View view){
        // Passes the selected button text ("骑", "走" or "跑") to the history screen as the "type"
        // extra.
        startActivity(new Intent(this, ExHistoryActivity.class).putExtra("type", btn_run.getText().toString()));
    }

    @Override
    public int getStatusBarTintResource(){
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_sport_type1:
                // Swaps codes between the first and third slots. Example: with the first at "1"
                // and the third at "2", the first becomes "2" and shows the step icon, and the
                // third becomes "1", shows the bike icon, sets the button to "骑" and plays the
                // cycle sound.
                String a1 = (String) img_sport_type1.getTag();
                String b1 = (String) img_sport_type3.getTag();
                Log.e(TAG, "A1=" + a1 + ";B1=" + b1);
                img_sport_type1.setTag(b1);
                img_sport_type3.setTag(a1);

                // The tags are always a permutation of "1", "2" and "3", because clicks only swap
                // them, so one of the branches always matches and ftype indexing stays within 0 to
                // 2.
                if(Integer.valueOf((String) img_sport_type1.getTag()) == 1){
                    img_sport_type1.setImageResource(R.drawable.bike);
                }else if(Integer.valueOf((String) img_sport_type1.getTag()) == 2){
                    img_sport_type1.setImageResource(R.drawable.step);
                }else if(Integer.valueOf((String) img_sport_type1.getTag()) == 3){
                    img_sport_type1.setImageResource(R.drawable.running);
                }

                if(Integer.valueOf((String) img_sport_type3.getTag()) == 1){
                    img_sport_type3.setImageResource(R.drawable.bike1);
                    btn_run.setText("骑");
                    tv_sports_type.setText("骑行记录");
                    soundUtil.play(R.raw.cycle);
                }else if(Integer.valueOf((String) img_sport_type3.getTag()) == 2){
                    img_sport_type3.setImageResource(R.drawable.step1);
                    btn_run.setText("走");
                    tv_sports_type.setText("健走记录");
                    soundUtil.play(R.raw.walk);
                }else if(Integer.valueOf((String) img_sport_type3.getTag()) == 3){
                    img_sport_type3.setImageResource(R.drawable.running1);
                    btn_run.setText("跑");
                    tv_sports_type.setText("跑步记录");
                    soundUtil.play(R.raw.run);
                }

                // Reloads the totals for the newly selected type.
                getData();
                break;
            case R.id.img_sport_type2:
                sportsType2Click();
                break;
            case R.id.view_challenge_action:
                Intent intent = new Intent();
                intent.setClass(this, SportsActionActivity.class);
                startActivity(intent);
                break;
            case R.id.view_group_ranking:
                Intent intent1 = new Intent();
                intent1.setClass(this,SportsRankingActivity.class);
                // The ranking screen gets the mapped server type, not the tag code, through the
                // same lookup as getData.
                intent1.putExtra("sportsType", ftype[Integer.valueOf((String) img_sport_type3.getTag()) - 1]);
                startActivity(intent1);

                break;
            case R.id.btn_run:
                Intent mintent = new Intent(this, RunActivity.class);
                // RunActivity gets the button text rather than the numeric code.
                mintent.putExtra("type", btn_run.getText().toString());
                startActivity(mintent);
                break;
            default:
                break;
        }



    }

    /**
     * Same swap as the first image's click branch, but between the second and third slots. It ends
     * with a totals reload.
     */
    private void sportsType2Click() {
        // 这里触发图片的重新设置
        String a2 = (String) img_sport_type2.getTag();
        String b2 = (String) img_sport_type3.getTag();
        Log.e(TAG, "A2=" + a2 + ";B2=" + b2);
        img_sport_type2.setTag(b2);
        img_sport_type3.setTag(a2);

        if(Integer.valueOf((String) img_sport_type2.getTag()) == 1){
            img_sport_type2.setImageResource(R.drawable.bike);
        }else if(Integer.valueOf((String) img_sport_type2.getTag()) == 2){
            img_sport_type2.setImageResource(R.drawable.step);
        }else if(Integer.valueOf((String) img_sport_type2.getTag()) == 3){
            img_sport_type2.setImageResource(R.drawable.running);
        }

        if(Integer.valueOf((String) img_sport_type3.getTag()) == 1){
            img_sport_type3.setImageResource(R.drawable.bike1);
            btn_run.setText("骑");
            tv_sports_type.setText("骑行记录");
            soundUtil.play(R.raw.cycle);
        }else if(Integer.valueOf((String) img_sport_type3.getTag()) == 2){
            img_sport_type3.setImageResource(R.drawable.step1);
            btn_run.setText("走");
            tv_sports_type.setText("健走记录");
            soundUtil.play(R.raw.walk);
        }else if(Integer.valueOf((String) img_sport_type3.getTag()) == 3){
            img_sport_type3.setImageResource(R.drawable.running1);
            btn_run.setText("跑");
            tv_sports_type.setText("跑步记录");
            soundUtil.play(R.raw.run);
        }

        getData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after release lets onActivityResult's null check skip a pool that is
        // already released.
        if(soundUtil!=null) {
            soundUtil.release();
            soundUtil = null;
        }
    }

    public void setVoice(View view){
        // Request code 35 is the one onActivityResult checks to apply the voice setting.
        startActivityForResult(new Intent(this, ExSettingActivity.class), 35);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Applies Conf.VOICE_OPEN as it stands when the settings screen returns. A value of 1
        // builds a new sound pool, and any other value releases the current one if there is one.
        // Results other than RESULT_OK change nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 35:
                    if(Conf.VOICE_OPEN == 1){
                        ELog.e(TAG, "reOpen");
                        soundUtil = new SoundPoolUtil(this, 5);
                    }else {
                        if(soundUtil!=null){
                            soundUtil.release();
                        }
                    }
                    break;
            }
        }

    }

}
