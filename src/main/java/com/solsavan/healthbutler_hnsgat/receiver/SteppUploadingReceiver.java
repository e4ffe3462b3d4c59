/*
 * Receives a broadcast carrying one day's step figures as extras and uploads them to the server
 * when the step count is at least 100. The user name and auth token are read from the "userData"
 * preferences into fields that both upload methods use. When the isSeven extra is true, a second
 * request also sends a seven-day JSON string. Both requests are asynchronous and only log their
 * results. A daily upload whose response reports success stores the uploaded step count under
 * "lastuploadsteps".
 */
package com.solsavan.healthbutler_hnsgat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SteppUploadingReceiver extends BroadcastReceiver {
    private  static final  String TAG = "SteppUploadingReceiver";
    /**
     * Overwritten on every onReceive call, and read later by the upload methods and their
     * callbacks.
     */
    private String userName;
    private String userToken ;
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key yields an empty string, and the upload then goes ahead with an empty name
        // or token.
        userName = context.getSharedPreferences("userData", Context.MODE_PRIVATE).getString("userName", "");
        userToken = context.getSharedPreferences("userData",Context.MODE_PRIVATE).getString("userToken","");
        Bundle bundle = intent.getExtras();
        String sevenDataJson = bundle.getString("sevenDataJson");
        String Fjourney = bundle.getString("Fjourney");
        String Fconsumekcal = bundle.getString("Fconsumekcal");
        // getInt returns 0 when the extra is absent, so a broadcast without Fsteps never reaches
        // an upload.
        int Fsteps = bundle.getInt("Fsteps");
        String Fburnfat = bundle.getString("Fburnfat");
        String Fremark = bundle.getString("Fremark");
        // Absent means false, so only the daily record is sent.
        boolean isSeven = bundle.getBoolean("isSeven");

        // For example, 99 steps sends nothing and 100 sends at least the daily record.
        if(Fsteps >= 100 ){
            // Both branches upload the daily record; isSeven only adds the seven-day request after
            // it.
            if(isSeven){
                saveStepsData(context,Fjourney,Fconsumekcal,Fsteps,Fburnfat,Fremark,userName);
                saveStepsSevenData(sevenDataJson);
        }else{
                saveStepsData(context,Fjourney,Fconsumekcal,Fsteps,Fburnfat,Fremark,userName);
        }
        }
    }

    /**
     *保存近7日数据
     */
    private void saveStepsSevenData(String sevenDataJson) {
        // The seven-day string is passed through unchanged under Intermovestep and handed to
        // HttpUtil.get.
        RequestParams params = new RequestParams();
        params.put("method", "Intermoveopr");
        params.put("authtoken", userToken);
        params.put("type", "inter");
        params.put("Intermovestep",sevenDataJson);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = new String(bytes);
                Log.v(TAG,"保存7天正确结果："+json);
            }

            // Failures of the seven-day upload are dropped without any log entry.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 保存每日的 Fconsumekcal消耗kcal ,step motionStep
     * @param context 上下文环境
     * @param Fjourney 路程
     * @param Fconsumekcal 消耗kcal
     * @param Fsteps 步数
     * @param Fburnfat 燃烧脂肪
     * @param Fpersonid 用户编号
     */
    private void saveStepsData(Context context,String Fjourney, final String Fconsumekcal, final int Fsteps, String Fburnfat, String Fremark, String Fpersonid) {
        String todaydate = UtilMethed.getCurrentShortTime().trim();
        // Each text value goes through jsonString, so quotes and backslashes inside it are
        // escaped. The step count is written as a quoted string, so 1200 becomes "Fsteps":"1200".
        String content = "\"Fmmid\":\"\",\"Fexamtime\":" + jsonString(todaydate) + ",\"Fjourney\":" + jsonString(Fjourney) + ",\"Fconsumekcal\":" + jsonString(Fconsumekcal) + ",\"Fsteps\":\"" + (Fsteps) + "\",\"Fburnfat\":" + jsonString(Fburnfat) + ",\"Fremark\":" + jsonString(Fremark) + "\",\"Fpersonid\":" + jsonString(Fpersonid);
        RequestParams params = new RequestParams();
        params.put("authtoken",userToken);
        params.put("content",content.trim());
        // Encoded once so the identical text can be found and masked in the logged URL.
        String encodedToken = urlEncode(userToken);
        // Line breaks are stripped from the content before encoding and again from the finished
        // URL.
        String stepidUrl = (AppConstant.BASE_URL + "?type=inter&method=Intermonitormoveopr&" + "content=" + urlEncode(content.replaceAll("\r|\n","")) + "&authtoken=" + encodedToken).replaceAll("\r|\n","") ;
        // the auth token is masked in the log output
        L.i("---------步数保存url--->>" + stepidUrl.replace("&authtoken=" + encodedToken, "&authtoken=***"));
        Client.mClient.get(stepidUrl.trim(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String respose = new String(bytes);
                L.i("----每日步数保存->>" +respose);
                JSONObject jsonObject = null;
                Map<String ,Object> postmap = new HashMap<>();
                try {
                    jsonObject = new JSONObject(respose);
                    // If either key is missing, getString throws, and the stored count is left
                    // unchanged.
                    String success = jsonObject.getString("success");
                    String  msg = jsonObject.getString("msg");
                    postmap.put("success", success);
                    postmap.put("msg", msg);
                 /*保存上传成功的步数*/
                boolean uploading = Boolean.parseBoolean(success);
                if(uploading){
                        // Records the count just uploaded, not a running total.
                        SharepreferenceUtil.saveData(context,"lastuploadsteps",Fsteps,"lastuploadsteps");
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Only logs the error; nothing is retried and no preference is changed.
                L.e("===服务器错误" + throwable.getMessage());
            }

        });
    }

    /**
     * String.valueOf turns null into the text null, so a missing extra is sent as the quoted
     * string "null".
     */
    private static String jsonString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch branch is not expected to
     * run. Spaces are encoded as "+".
     */
    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
