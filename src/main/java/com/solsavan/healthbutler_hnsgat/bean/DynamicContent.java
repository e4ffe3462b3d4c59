/*
 * Serializable record of one posted message with its comments and likes; two records are equal
 * when their id strings match, whatever else differs.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态消息实体类
 */
public class DynamicContent implements Serializable {

    public String avatar;
    public String date;//发表时间
    public ArrayList<String> links;
    public String nickname;
    public String uid;// 用户guid
    public String msg;// 消息内容
    public String id; // 消息ID
    public String location; // 地理位置
    public int approval; // 点赞
    public int publicstate; // 公开状态
    /**
     * Starts false, so a freshly built record reads as not yet liked.
     */
    public boolean prised = false;//是否已经点赞
    public int hits; // 访问量
    public ArrayList<ReplyComment> children;//评论
    public ArrayList<Thuser> thusers;//赞
    public int type;
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DynamicContent))
            return false;
        // Only id is compared; children, thusers and the counters play no part.
        return id.equals(((DynamicContent) o).id);
    }
}
