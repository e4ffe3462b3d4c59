package com.solsavan.healthbutler_hnsgat.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片的临时目录
 */
public class FileUtils {

    public static String SDPATH = Environment.getExternalStorageDirectory() + "/healthbutler/formats/";

    /**
     * 保存为 SDPATH + picName + ".JPEG"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".JPEG"));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除临时目录中的文件，待上传的图片（Bimp）随之清空
     */
    public static void deleteDir() {
        Bimp.drr.clear();
        Bimp.bmp.clear();
        Bimp.max = 0;
        File dir = new File(SDPATH);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
