/*
 * Builds the ImageViews used as carousel pages. A page shows either a network picture, handed to
 * Tool.displayImage, or a local drawable resource. A Bitmap can also be loaded synchronously
 * through the shared ImageLoader.
 */
package com.solsavan.healthbutler_hnsgat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图等用到的 ImageView
 */
public class ViewFactory {

    /**
     * 显示网络图片的 ImageView
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio, so
        // each picture fills the whole page.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Tool.displayImage(context, url, imageView);
        return imageView;
    }

    /**
     * 显示本地图片资源的 ImageView
     */
    public static ImageView getDrawableImageView(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resId);
        return imageView;
    }

    /**
     * 同步加载网络图片，失败时为 null
     */
    public static Bitmap getImageBtm(String url) {
        // loadImageSync blocks the calling thread until the load finishes.
        return ImageLoader.getInstance().loadImageSync(url);
    }
}
