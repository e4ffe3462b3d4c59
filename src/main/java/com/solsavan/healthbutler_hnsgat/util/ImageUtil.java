package com.solsavan.healthbutler_hnsgat.util;

import android.graphics.Bitmap;

import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.Base64BitmapUtil;

public class ImageUtil {

    /**
     * 服务器返回的头像是 Base64 编码的图片数据
     */
    public static Bitmap parseBitmap(String data) {
        return Base64BitmapUtil.base64ToBitmap(data);
    }
}
