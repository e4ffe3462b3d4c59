package com.solsavan.healthbutler_hnsgat.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：进度显示在通知栏，下载完成后打开安装界面。
 * The screen that starts it may close at once, so only the application context is kept.
 */
public class ApkDownLoad extends AsyncTask<Void, Integer, File> {

    private static final int NOTIFY_ID = 1001;

    private Context context;
    private String url;
    private String apkName;
    private String title;
    private NotificationManager notificationManager;

    public ApkDownLoad(Context context, String url, String apkName, String title) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.apkName = apkName;
        this.title = title;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onPreExecute() {
        notifyProgress(0);
    }

    @Override
    protected File doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            int total = conn.getContentLength();
            File file = new File(context.getExternalFilesDir(null), apkName + ".apk");
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int done = 0;
            int lastPercent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0 && done * 100L / total > lastPercent) {
                    lastPercent = (int) (done * 100L / total);
                    publishProgress(lastPercent);
                }
            }
            out.close();
            in.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        notificationManager.cancel(NOTIFY_ID);
        if (file == null) {
            Toast.makeText(context, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void notifyProgress(int percent) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(apkName + " " + percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .build();
        notificationManager.notify(NOTIFY_ID, notification);
    }
}
