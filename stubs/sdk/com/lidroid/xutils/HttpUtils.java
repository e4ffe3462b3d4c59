/*
 * Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: downloads a URL into a file on a
 * background thread, and reports start, progress, success and failure on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final int TIMEOUT = 15000;
    private static final long PROGRESS_INTERVAL = 300;
    private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param autoResume when the target already holds part of the file, asks only for the rest
     * @param autoRename renames the finished file to the name the server gives, if it gives one
     */
    public void download(final String url, final String target, final boolean autoResume,
                         final boolean autoRename, final RequestCallBack<File> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each call starts its own thread and returns nothing to cancel it with, unlike xUtils 2,
        // whose download returns an HttpHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, new File(target), autoResume, autoRename, callBack);
            }
        }, "HttpUtils-download").start();
    }

    private void fetch(String url, File file, boolean autoResume, boolean autoRename,
                       final RequestCallBack<File> callBack) {
        HttpURLConnection conn = null;
        try {
            long done = autoResume && file.isFile() ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                fail(callBack, new HttpException(code, conn.getResponseMessage()));
                return;
            }
            int length = conn.getContentLength();
            long total = length < 0 ? -1 : done + length;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        loading(callBack, total, done);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            loading(callBack, total < 0 ? done : total, done);
            File result = file;
            if (autoRename) {
                String name = fileName(conn.getHeaderField("Content-Disposition"));
                File renamed = name == null ? null : new File(file.getParentFile(), name);
                if (renamed != null && !renamed.equals(file) && file.renameTo(renamed)) {
                    result = renamed;
                }
            }
            final ResponseInfo<File> info = new ResponseInfo<File>(result);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (IOException e) {
            fail(callBack, new HttpException(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        Matcher m = FILE_NAME.matcher(disposition);
        return m.find() ? new File(m.group(1).trim()).getName() : null;
    }

    private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
