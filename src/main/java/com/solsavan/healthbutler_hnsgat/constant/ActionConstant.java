/*
 * Holds fixed string identifiers for update events, so the code that sends an event and the code
 * that listens for it always match the same text.
 */
package com.solsavan.healthbutler_hnsgat.constant;

public class ActionConstant {
    /**
     * 活动报名项目更新id
      */
    public static final String EXAM_OPTIONAL_EXAM_PROJECT_UPDATE = "com.exam.optional.exam.project.update";
    /**
     * 健康园地fragment刷新值
     */
    public static final String NOTICES_FRAGMENT = "notice.fragment";

    /**
     * 圈子列表退出或者加入专用
     */
    public static final String CIRLE_JOIN_EXIT_UPDATE = "cirle.join.exit.update";
}
