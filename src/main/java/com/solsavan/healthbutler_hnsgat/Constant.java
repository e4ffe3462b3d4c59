/*
 * Collects shared string keys, action names and integer codes as static constants, adding to those
 * inherited from EaseConstant.
 */
package com.solsavan.healthbutler_hnsgat;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant {

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final int MSG_FROM_CLIENT = 0;

    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_CONFLICT = "conflict";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

    //好友请求
    public static final int AGREE_FRIEND = 0;
    public static final int REFUSE_FRIEND = 1;
    public static final int ADD_FRIEND = 2;
    public static final int NEW_FRIEND_ARG = 3;
    public static final int DEL_FRIEND = 4;
    //群组请求
    public static final int ADD_GROUP = 1;
    /**
     * The group codes 1 to 4 reuse the values of the friend codes REFUSE_FRIEND to DEL_FRIEND, so
     * a code only has meaning together with which of the two sets it belongs to.
     */
    public static final int ACCEPT_GROUP = 2;
    public static final int REMOVE_GROUP = 3;
    public static final int DESTROY_GROUP = 4;
    public static final String KEY_FRIEND_ID = "newfriendid";
    public static final String KEY_FRIEND = "friend";
    public static final String KEY_GROUP = "groupkey";

}
