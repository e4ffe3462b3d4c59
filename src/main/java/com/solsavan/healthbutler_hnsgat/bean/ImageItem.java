/*
 * Serializable image entry holding source and thumbnail paths, an id and a selection flag that
 * starts false.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String imagePath; // 源文件路径
    public String thumbnailPath; // 压缩后文件的路径
    public String imageId;
    public boolean isSelected = false; // 是否要选择
}
