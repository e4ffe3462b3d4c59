/*
 * Shows a popup carousel of ad images over the home page and routes a tapped ad to a vote screen
 * or an in-app web page. The constructor stores the context, ad list, host activity and interval.
 * setGui then finds the carousel fragment in the host activity, and init builds the padded image
 * list and configures the carousel. Tapping an image closes the dialog before navigating, while
 * the confirm button only closes it.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.VoteTypeActivity;
import com.solsavan.healthbutler_hnsgat.entity.ADInfo;
import com.solsavan.healthbutler_hnsgat.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

public class HomePagePopupAdDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "HomePageAd";
    private CycleViewPager cycleViewPagerAd;
    private Button btnConfirmAd;
    private Context context;
    private List<ImageView> imageViewList = new ArrayList<ImageView>();
    private List<ADInfo> adList;
    /**
     * Rotation interval as the caller gives it; init multiplies it by 1000 before passing it to
     * the carousel, so 5 becomes 5000.
     */
    private int time;
    /**
     *轮播图自定义点击监听器
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            dismiss();
            if (cycleViewPagerAd.isCycle()) {
                Log.e(TAG, "---->" + info.getFlag());
                if(info.getFlag().equals("1")){
                    Intent intent = new Intent();
                    intent.setClass(context,
                            VoteTypeActivity.class);
                    context.startActivity(intent);
                }else if (info.getFlag().equals("2")){
                    Intent intent = new Intent();
                    intent.setClass(context,
                            AppLinkDetailsActivity.class);
                    String url = info.getPath();
                    // Example: path P with ticket T yields P?u=T.
                    url = url + "?u="
                            + AppContext.getInstance()
                            .getTicket();
                    intent.putExtra("url", url);
                    intent.putExtra("show", 1);
                    context.startActivity(intent);
                }else if (!TextUtils.isEmpty(info.getPath()) && !info.getPath().equals("null")) {
                    Intent intent = new Intent();
                    intent.setClass(context,
                            AppLinkDetailsActivity.class);
                    intent.putExtra("url", info.getPath());
                    context.startActivity(intent);
                }
            }
        }
    };
    private Activity mActivity;

    /**
     * Fields are assigned before setGui because setGui reads mActivity to find the carousel
     * fragment.
     */
    public HomePagePopupAdDialog(Context context, List<ADInfo> adList,
                                 Activity activity, int time) {
        super(context, R.style.mydialog);
        setContentView(R.layout.dialog_home_page_ad);
        this.context = context;
        this.adList = adList;
        this.mActivity = activity;
        this.time = time;
        setGui();
        init();
    }
    /**
     * Name：setGui
     * Request：null
     * Return：null
     * Desc：初始化控件
     */
    private void setGui() {
        // The carousel is a fragment of the host activity, so it is found through that activity's
        // fragment manager rather than among the dialog's views. It must already be attached
        // there.
        cycleViewPagerAd = (CycleViewPager) mActivity
                .getFragmentManager().findFragmentById(
                        R.id.fragment_cycle_viewpager_content_home_ad);
        btnConfirmAd = (Button) findViewById(R.id.btn_home_ad_confirm);
    }

    /**
     * adList must hold at least one entry, since adList.get(size - 1) throws on an empty list.
     */
    private void init() {
        //设置轮播图图片
        Log.e(TAG, adList.size() + "");
        //将最后一个ImageView添加进来
        imageViewList.add(ViewFactory.getImageView(context,
                adList.get(adList.size() - 1).getUrl()));
        // With ads A, B and C the image list becomes C, A, B, C, A. Three ads give five views: a
        // copy of the last ad before the first and a copy of the first after the last.
        for (int i = 0; i < adList.size(); i++) {
            imageViewList.add(ViewFactory.getImageView(context,
                    adList.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        imageViewList.add(ViewFactory.getImageView(context, adList.get(0).getUrl()));
        // 设置循环，在调用setData方法前调用
        cycleViewPagerAd.setCycle(true);
        // 加载数据
        cycleViewPagerAd.setData(imageViewList, adList, mAdCycleViewListener);
        // 设置轮播
        if (adList.size() > 1) {
            // Automatic rotation is switched on only for more than one ad, so a single ad stays
            // still.
            cycleViewPagerAd.setWheel(true);
        }
        // 设置轮播时间
        cycleViewPagerAd.setTime(time * 1000);
        // 设置指示器位置：居中显示
        cycleViewPagerAd.setIndicatorCenter();

        btnConfirmAd.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Only the confirm button is registered with this listener; any other id does nothing.
        switch (arg0.getId()) {
            case R.id.btn_home_ad_confirm://确认按钮点击事件
                dismiss();
                break;
            default:
                break;
        }
    }
}
