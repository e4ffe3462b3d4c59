/*
 * Shows two settings for one chat group: whether its messages are blocked on the server, and
 * whether they arrive with a notification. initParms runs first and takes the group id and owner
 * from the bundle. initWidgetView then sets the receive switch from the locally stored
 * disabled-groups list and starts updateGroup, which reads the block state from the server. Taps
 * go through onClick, either to toogltSwitchBtton for a server call or to a local list edit.
 * Network calls run on worker threads and post their view updates back through runOnUiThread, and
 * the receive row is hidden while the group is blocked.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.DemoHelper;
import com.solsavan.healthbutler_hnsgat.DemoModel;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Group message settings: blocking group messages and receive/notify state
 */
public class EaseGroupMsgSetActivity extends IBaseActivity implements View.OnClickListener {
    /**
     * Created lazily on the first block or unblock tap, then reused for both, with only its
     * message changed.
     */
    private ProgressDialog progressDialog;
    @ViewInject(R.id.rl_switch_block_groupmsg)
    private RelativeLayout rl_switch_block_groupmsg;
    @ViewInject(R.id.close_switch_btn)
    private EaseSwitchButton close_switch_btn;
    @ViewInject(R.id.rl_switch_block_receive_state)
    private RelativeLayout rl_switch_block_receive_state;
    @ViewInject(R.id.receive_switch_btn)
    private EaseSwitchButton receive_switch_btn;
    @ViewInject(R.id.group_msg_state)
    private TextView group_msg_state;

    /**
     * Holds the stored disabled-groups list; it is assigned in initWidgetView, so onClick relies
     * on that having run first.
     */
    private DemoModel dao;
    private String groupID;
    private String owner;

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {
        // mbundle must not be null; a missing key leaves owner or groupID null.
        owner = mbundle.getString("owner");
        groupID = mbundle.getString("id");
        ELog.e(TAG, "owner-->" + owner + "  groupid-->" + groupID);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_ease_group_msg_set;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {

        // Registers this activity with the app-wide task list through a weak reference; onDestroy
        // removes it again.
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
        dao = DemoHelper.getInstance().getModel();
        // A group id found in the stored list means "receive without notifying", so the switch
        // starts closed; a null list or an absent id starts it open.
        List<String> list = dao.getDisabledGroups();
        if (list != null && list.contains(groupID)) {
            receive_switch_btn.closeSwitch();
        } else {
            receive_switch_btn.openSwitch();
        }
        // The label always follows the switch, using the same rule that onClick repeats after each
        // toggle.
        if (receive_switch_btn.isSwitchOpen()) {
            group_msg_state.setText("接收并提示群消息");
        } else {
            group_msg_state.setText("接收但不提示群消息");
        }
        rl_switch_block_receive_state.setOnClickListener(this);
        rl_switch_block_groupmsg.setOnClickListener(this);
        updateGroup();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    private void updateGroup() {
        // getGroupFromServer blocks on the network, so it runs off the main thread, and the result
        // is applied through runOnUiThread because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(groupID);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            EMLog.d(TAG, "group msg is blocked:" + (group != null && group.isMsgBlocked()));
                            // A null group is treated as not blocked: the block switch is closed
                            // and the receive row is shown.
                            if (group != null && group.isMsgBlocked()) {
                                close_switch_btn.openSwitch();
                                rl_switch_block_receive_state.setVisibility(View.GONE);
                            } else {
                                close_switch_btn.closeSwitch();
                                rl_switch_block_receive_state.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    // On failure, no view changes, so both switches keep their current state.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Switch button to switch clicked event
     */
    private void toogltSwitchBtton() {
        // An open block switch means the group is currently blocked, so a tap unblocks it;
        // otherwise the tap blocks it. The switch flips only after the server call succeeds, not
        // at the moment of the tap.
        if (close_switch_btn.isSwitchOpen()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(EaseGroupMsgSetActivity.this);
                // Touches outside the dialog do not dismiss it while the server call runs.
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(getString(R.string.Is_unblock));
            progressDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().unblockGroupMessage(groupID);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // These steps match updateGroup's unblocked branch: the switch
                                // closes and the receive row reappears.
                                close_switch_btn.closeSwitch();
                                rl_switch_block_receive_state.setVisibility(View.VISIBLE);
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        // A failed unblock leaves the switch as it was and reports the failure in
                        // a long toast.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.remove_group_of, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        } else {
            String st8 = getResources().getString(R.string.group_is_blocked);
            // Declared final so the inner Runnable can read it in its failure branch.
            final String st9 = getResources().getString(R.string.group_of_shielding);
            EMLog.d(TAG, "change to block group msg");
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(EaseGroupMsgSetActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage(st8);
            progressDialog.show();
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().blockGroupMessage(groupID);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // These steps match updateGroup's blocked branch: the
                                // receive-state row is hidden while messages are blocked.
                                close_switch_btn.openSwitch();
                                rl_switch_block_receive_state.setVisibility(View.GONE);
                                progressDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                Log.e(TAG, "group.getOwner()" + owner + "," + AppContext.getInstance().getChatUid());
                                // If the current chat user is the group owner, a fixed short toast
                                // explains that an owner cannot block the group; any other user
                                // gets the st9 message.
                                if (owner.equals(AppContext.getInstance().getChatUid())) {
                                    Tool.DisplayToast_Short(getApplicationContext(), "群主不能屏蔽群消息");
                                } else {
                                    Toast.makeText(getApplicationContext(), st9, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }


    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the two rows registered in initWidgetView reach this switch.
        switch (view.getId()) {
            case R.id.rl_switch_block_groupmsg:

                toogltSwitchBtton();
                break;
            case R.id.rl_switch_block_receive_state:
                // An open switch means "receive and notify", so the tap adds this group to the
                // disabled list and saves the whole list. For example, a stored list [a] with
                // group b is saved as [a, b].
                if (receive_switch_btn.isSwitchOpen()) {
                    List<String> blackList = dao.getDisabledGroups();
                    if (blackList == null) {
                        blackList = new ArrayList<String>();
                    }
                    blackList.add(groupID);
                    dao.setDisabledGroups(blackList);
                    receive_switch_btn.closeSwitch();
                } else {
                    // A closed switch removes the group id and saves the list; the switch reopens
                    // only when a list was stored.
                    List<String> blackList = dao.getDisabledGroups();
                    if (blackList != null) {
                        blackList.remove(groupID);
                        dao.setDisabledGroups(blackList);
                        receive_switch_btn.openSwitch();
                    }
                }
                // The label is refreshed from the switch's final state, not from the list.
                if (receive_switch_btn.isSwitchOpen()) {
                    group_msg_state.setText("接收并提示群消息");
                } else {
                    group_msg_state.setText("接收但不提示群消息");
                }
                break;
        }
    }

    /**
     * Joins the entries with a trailing comma, so [a, b] is logged as "a,b,"; a null list logs
     * nothing.
     */
    private void logList(List<String> list) {
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i)).append(",");
            }
            Logger.e(sb.toString());
        }
    }


}
