/*
 * Shows a benefits page with an ad carousel and a row of benefit icons. The @ViewInject fields are
 * bound from fragment_privilege_police. initWidgetView finds the CycleViewPager fragment, attaches
 * click listeners and requests the ad list. parseGetImageList turns each ad into HomeImageData,
 * then ADInfo, then ImageViews for the carousel, and shows img_default instead whenever the list
 * is empty, the request reports failure or parsing throws. Only the restaurant icon has a click
 * action.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.AppLinkDetailsActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.ShopMallActivity;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.ADInfo;
import com.solsavan.healthbutler_hnsgat.entity.HomeImageData;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.view.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegePoliceFragment extends IBaseFragment implements View.OnClickListener {

    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages. Besides one page per ad, they include a copy of the last ad in front and a
     * copy of the first ad at the end.
     */
    private List<ImageView> views = new ArrayList<>();
    /**
     * One ADInfo per ad, in response order. Ad clicks read their link from this list.
     */
    private List<ADInfo> infos = new ArrayList<>();
    private List<HomeImageData> imageDatas;
    private Context context;

    @ViewInject(R.id.view_images)
    private LinearLayout view_images;
    @ViewInject(R.id.img_default)
    private ImageView img_default;

    //福利
    @ViewInject(R.id.hj_gym)
    private ImageView hj_gym;
    @ViewInject(R.id.hj_drug)
    private ImageView hj_drug;
    @ViewInject(R.id.hj_resturant)
    private ImageView hj_resturant;
    @ViewInject(R.id.hj_buycar)
    private ImageView hj_buycar;
    @ViewInject(R.id.hj_gasstation)
    private ImageView hj_gasstation;
    @ViewInject(R.id.hj_more)
    private ImageView hj_more;


    /**
     * Tapping an ad opens AppLinkDetailsActivity with the ad's link as "url". This happens only
     * while the carousel is in cycle mode and the link is non-empty.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                if (!TextUtils.isEmpty(info.getType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AppLinkDetailsActivity.class);
                    intent.putExtra("url", info.getType());
                    startActivity(intent);
                }

            }
        }
    };


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_privilege_police;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        imageDatas = new ArrayList<>();
        // The carousel is a separate fragment, looked up by id through the activity's framework
        // FragmentManager; the cast requires it to be a CycleViewPager.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content_1);
        context = getActivity();

        hj_gym.setOnClickListener(this);
        hj_drug.setOnClickListener(this);
        hj_resturant.setOnClickListener(this);
        hj_buycar.setOnClickListener(this);
        hj_gasstation.setOnClickListener(this);
        hj_more.setOnClickListener(this);
        // The ad request is sent last, after cycleViewPager and context are set, since parsing the
        // response uses both.
        getImageList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hj_resturant:
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), ShopMallActivity.class);
                break;
        }
    }





    /**
     * 获取广告 网络链接
     */
    private void getImageList() {
        // Requests the ad list with the "getadvertpiclist" method. The empty onFailure leaves the
        // visibility of img_default and view_images as the layout defined them.
        RequestParams requestParams = new RequestParams();
        requestParams.put("method", "getadvertpiclist");
        requestParams.put("type", "login");
        requestParams.put("authtoken", AppContext.getInstance().getUserToken());
        HttpUtil.get(requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String content = new String(bytes);
                parseGetImageList(content);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 获取广告数据
     *
     * @param result
     */
    private void parseGetImageList(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Boolean.parseBoolean is true only for "true", ignoring case; any other value shows
            // the default image.
            boolean isSuccess = Boolean.parseBoolean(jsonObject.getString("success").trim());
            if (isSuccess) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Display time in seconds, converted below. For example "5" becomes setTime(5000).
                // A non-numeric value makes Integer.valueOf throw, and the generic catch then
                // shows the default image.
                String fshowtime = jsonObject.getString("fshowtime");//停留时间
                if (dataArray.length() > 0) {
                    // Cleared so the new response replaces any earlier ad data.
                    imageDatas.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject imageObject = dataArray.getJSONObject(i);
                        String fid = imageObject.getString("fid");
                        Log.i("fid", fid);
                        String flink = imageObject.getString("flink");
                        Log.i("flink", flink);
                        String fpicname = imageObject.getString("fpicname");
                        Log.i("fpicname", fpicname);
                        String fpicpath = imageObject.getString("fpicpath");
                        Log.i("fpicpath", fpicpath);

                        HomeImageData homeImageData = new HomeImageData(fid, flink, fpicname, fpicpath);
                        imageDatas.add(homeImageData);
                    }
                    // Each ad's flink is stored as the ADInfo type, which is the field the click
                    // listener opens.
                    for (int i = 0; i < imageDatas.size(); i++) {
                        ADInfo info = new ADInfo();
                        info.setUrl(imageDatas.get(i).getFpicpath());
                        info.setContent(imageDatas.get(i).getFpicname());
                        info.setType(imageDatas.get(i).getFlink());
                        infos.add(info);
                    }
                    // Wraps the list for looping. With ads A, B and C, views becomes C, A, B, C,
                    // A: five pages for three infos. A single ad A gives A, A, A.
                    views.add(Tool.getImageView(context, infos.get(infos.size() - 1).getUrl()));
                    for (int i = 0; i < infos.size(); i++) {
                        views.add(Tool.getImageView(context, infos.get(i).getUrl()));
                    }
                    views.add(Tool.getImageView(context, infos.get(0).getUrl()));
                    cycleViewPager.setCycle(true);
                    cycleViewPager.setData(views, infos, mAdCycleViewListener);
                    // Wheel mode is turned on only when there are at least two ads.
                    if (imageDatas.size() > 1) {
                        cycleViewPager.setWheel(true);
                    }
                    cycleViewPager.setTime(Integer.valueOf(fshowtime) * 1000);
                    cycleViewPager.setIndicatorCenter();
                    // A successful parse with at least one ad hides the placeholder and shows the
                    // carousel.
                    img_default.setVisibility(View.GONE);
                    view_images.setVisibility(View.VISIBLE);

                } else {
                    img_default.setVisibility(View.VISIBLE);
                    view_images.setVisibility(View.GONE);
                }
            } else {
                img_default.setVisibility(View.VISIBLE);
                view_images.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // Any parse failure falls back to the default image, the same as an empty or
            // unsuccessful response.
            img_default.setVisibility(View.VISIBLE);
            view_images.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (Exception e) {
            img_default.setVisibility(View.VISIBLE);
            view_images.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }


}
