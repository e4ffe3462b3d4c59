/*
 * Shares plain text through the system chooser with ACTION_SEND in two ways: an instance shares
 * the title and content given to its constructor, while the static path stores text with
 * setContent and sends it on the next showSharePop. shareTitle and shareText are process-wide
 * statics, so the last setContent wins, and showSharePop before any setContent sends null extras.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.media.UMImage;

/**
 * 分享：通过系统的分享选择框（ACTION_SEND）把文字分享到已安装的应用，微信在其中。
 */
public class UmengShareUtil {

    private static String shareTitle;
    private static String shareText;

    private Activity activity;
    private String title;
    private String content;

    public UmengShareUtil(Activity activity, Context context, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
    }

    /**
     * 分享构造时给出的内容
     */
    public void ShareMyContent() {
        share(activity, title, content);
    }

    /**
     * The chooser lists WeChat whenever it is installed, so there is nothing to register.
     */
    public static void setWXPlatform(Activity activity) {
    }

    /**
     * 设置 showSharePop 要分享的内容
     */
    public static void setContent(String title, String content, String url, UMImage image) {
        // A text/plain intent carries no attachment, so the link and the image's url are added as
        // extra text lines after the content, in that order.
        StringBuilder text = new StringBuilder(content == null ? "" : content);
        if (!TextUtils.isEmpty(url)) {
            text.append('\n').append(url);
        }
        if (image != null && !TextUtils.isEmpty(image.toUrl())) {
            text.append('\n').append(image.toUrl());
        }
        shareTitle = title;
        shareText = text.toString();
    }

    public static void showSharePop(Activity activity) {
        share(activity, shareTitle, shareText);
    }

    private static void share(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
