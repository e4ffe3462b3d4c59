package com.solsavan.healthbutler_hnsgat.domain;

/**
 * @menu 视频数据解析Entity
 */
public class VideoEntity {
    public int ID;// 视频id
    public int size;// 视频大小
    public String title;// 视频名称
    public int duration;// 视频时长
    public String filePath;// 视频路径
}
