/*
 * Shows a comment list seeded with ten random local comments and lets the user add and like
 * comments, all in memory with no network call. The datas list is shared with the adapter. Likes
 * change a bean in it, and new comments go to its head and appear after a one-second delay that
 * mimics a submit. Pull-to-refresh in either direction only closes its indicator after one second,
 * and actDestroy drops every pending delayed task.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.CommentListAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.bean.CommentBean;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.Utils;
import com.solsavan.healthbutler_hnsgat.view.PullToRefreshView;

import java.util.ArrayList;

/**
 * 评论主页
 */

public class CommentListActivity extends IBaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    @ViewInject(R.id.pullToRefreshView)
    private PullToRefreshView refreshView;

    @ViewInject(R.id.exploit_list)
    private ListView commList;

    /**
     * Created with the activity on the main thread, so every delayed task it posts runs on the UI
     * thread and may touch views.
     */
    private Handler uiHandler = new Handler();

    private ArrayList<CommentBean> datas;

    private CommentListAdapter mAdapter;

    @ViewInject(R.id.comm)
    private EditText comment_conetnt;


    @ViewInject(R.id.commit_comment)
    private Button commit;

    /**
     * NAME and CONTEMT each hold exactly ten entries, matching the random index 0 to 9 used when
     * seeding the list.
     */
    private static final String[] NAME = {"陈警官", "刘警官", "王警官", "李警官", "宋警官", "马警官", "邓警官", "吴警官", "任警官", "毛警官"};
    private static final String[] CONTEMT = {"今天天气不错适合出去锻炼", "多谢锻炼,远离疾病", "一起来啊!", "这个挺好,很强势,我喜欢", "有没有人一起约跑啊",
            "今天天气不错适合出去锻炼", "多谢锻炼,远离疾病", "一起来啊!", "这个挺好,很强势,我喜欢", "有没有人一起约跑啊"};

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return R.drawable.newhint;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_comment_list;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        commit.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        datas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CommentBean bean = new CommentBean();
            bean.setId(i + "");
            // Math.random() is in [0,1), so the index is 0 to 9 and always within the ten-element
            // arrays.
            bean.setNick(NAME[(int) (Math.random() * 10)]);
            // Likes are a random digit times 428, so 0 to 3852 in steps of 428; for example a draw
            // of 0.37 gives 3 * 2 * 214 = 1284.
            bean.setPrise((int) (Math.random() * 10) * 2 * 214);
            bean.setContent(CONTEMT[(int) (Math.random() * 10)]);
            bean.setDate("2016-12-15 11:29");
            datas.add(bean);
        }
        mAdapter = new CommentListAdapter(this, datas);
        mAdapter.setPriseClickListener(new CommentListAdapter.OnPriseClickListener() {
            @Override
            public void onPriseClick(CommentBean bean) {
                // Looks the bean up in the shared list; if it is not found (index -1) the like is
                // ignored and nothing is redrawn.
                int index = datas.indexOf(bean);
                if (index != -1) {
                    bean.setPrise(bean.getPrise() + 1);
                    datas.set(index, bean);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        commList.setAdapter(mAdapter);
        // Ends any refresh indicator one second after setup, even if no pull has started.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {
        // Removes every pending runnable on this handler, so none of the delayed tasks touch views
        // after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // No data is reloaded here; the list stays as it is and only the indicator is closed after
        // one second.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_comment:
                String content = comment_conetnt.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    CommentBean bean = new CommentBean();
                    // The id is the list size plus one, so with the ten seeded comments (ids 0 to
                    // 9) the first added comment gets id 11.
                    bean.setId(String.valueOf(datas.size() + 1));
                    bean.setDate(Utils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                    bean.setPrise(0);
                    bean.setNick(AppContext.currentUserNick);
                    bean.setContent(content);
                    // The comment goes to the head of the shared list at once, but the adapter is
                    // only notified after the one-second delay below.
                    datas.add(0, bean);
                    showProgressDialog(false);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            commList.smoothScrollToPosition(0);
                            closeProgressDialog();
                            Tool.DisplayToast_Short(mContext,"评论完成");
                            comment_conetnt.setText("");
                        }
                    }, 1000);
                }else {
                    // Only empty text is rejected here with a toast and nothing added;
                    // whitespace-only text passes TextUtils.isEmpty.
                    Tool.DisplayToast_Short(mContext,"说点儿什么吧");
                }

                break;
        }
    }
}
