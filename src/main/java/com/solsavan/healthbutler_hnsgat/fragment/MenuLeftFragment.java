/*
 * Side menu whose rows each open another screen, and which shows the user's avatar. The avatar is
 * first set from AppContext and then, if HomeFragmentB has an instance, replaced by that
 * fragment's local file or web path. A static instance lets other code call updateAvatar or
 * updateIcon once the views exist. Closing settings with result 200 finishes the host activity and
 * opens the login screen.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.FamilyMembersActivity;
import com.solsavan.healthbutler_hnsgat.Grxx_Ay;
import com.solsavan.healthbutler_hnsgat.LoginActivity;
import com.solsavan.healthbutler_hnsgat.NoticesActivity;
import com.solsavan.healthbutler_hnsgat.OnLineHelpActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.SettingActivity;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler_hnsgat.util.ImageUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.MyIntegralActivity2;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.SolicitOpinionActivity;

import java.io.File;

import widget.EaseImageView;

/**
 * 菜单左侧
 */
public class MenuLeftFragment extends IBaseFragment implements View.OnClickListener {
    @ViewInject(R.id.view_menu_left_my_family)
    private LinearLayout view_menu_left_my_family;

    @ViewInject(R.id.view_menu_left_my_point)
    private LinearLayout view_menu_left_my_point;

    @ViewInject(R.id.img_personIcon)
    public EaseImageView img_personIcon;


    @ViewInject(R.id.view_menu_left_my_files)
    private LinearLayout view_menu_left_my_files;

    @ViewInject(R.id.view_menu_left_questionnaire_survey)
    private LinearLayout view_menu_left_questionnaire_survey;

    @ViewInject(R.id.view_menu_left_comment_solicitation)
    private LinearLayout view_menu_left_comment_solicitation;

    @ViewInject(R.id.view_menu_left_message_notice)
    private LinearLayout view_menu_left_message_notice;

    @ViewInject(R.id.view_menu_left_person_center)
    private LinearLayout view_menu_left_person_center;

    @ViewInject(R.id.view_menu_left_on_line_help)
    private LinearLayout view_menu_left_on_line_help;

    @ViewInject(R.id.view_menu_left_setting)
    private LinearLayout view_menu_left_setting;

    private Context context;
    /**
     * Set in initWidgetView and null before that; other screens use it to call updateAvatar or
     * updateIcon on the menu.
     */
    public static  MenuLeftFragment instance ;

    @Override
    public int bindLayout() {
        return R.layout.fragment_menu_left;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public void initWidgetView(View view) {
        instance=this;
        // The host activity, used as the context for the intents built in onClick.
        context = getActivity();
        // 我的家人
        view_menu_left_my_family.setOnClickListener(this);
        // 我的积分
        view_menu_left_my_point.setOnClickListener(this);
        // 我的档案
        view_menu_left_my_files.setOnClickListener(this);
        // 问卷调查
        view_menu_left_questionnaire_survey.setOnClickListener(this);
        // 意见征集
        view_menu_left_comment_solicitation.setOnClickListener(this);
        // 消息通知
        view_menu_left_message_notice.setOnClickListener(this);
        // 个人中心
        view_menu_left_person_center.setOnClickListener(this);
        // 在线帮助
        view_menu_left_on_line_help.setOnClickListener(this);
        // 设置
        view_menu_left_setting.setOnClickListener(this);

        // Sets the avatar from AppContext first; the HomeFragmentB branch below may replace it.
        // When both of that fragment's paths are empty, this image stays.
        Tool.displayImage(context, AppContext.getInstance()
                .getAvatar(), img_personIcon);
        if(HomeFragmentB.instance!=null){
            String path = HomeFragmentB.instance.imgString;
            // A local file path wins over the web path. A non-empty imgString is loaded from disk
            // with Glide, and only otherwise is imgWebPath turned into a bitmap through
            // ImageUtil.parseBitmap.
            if (TextUtils.isEmpty(path)) {
                String webPath=HomeFragmentB.instance.imgWebPath;
                if(!TextUtils.isEmpty(webPath)){
                    img_personIcon.setImageBitmap(ImageUtil.parseBitmap(webPath));
                    Log.e(TAG,"imgWebPath"+webPath);
                }else{
                    Log.e(TAG,"null"+webPath);
                }
            }else{
                // Glide.with(this) ties the load to this fragment's lifecycle, so it stops if the
                // fragment is destroyed.
                Glide.with(this).load(new File(path)).into(img_personIcon);
                Log.e(TAG,"path"+path);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.view_menu_left_my_family:
                // 我的家人
                intent.setClass(context, FamilyMembersActivity.class);
                startActivity(intent);
                break;
            case R.id.view_menu_left_my_point:
                // 我的积分
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), MyIntegralActivity2.class);
                break;
            case R.id.view_menu_left_questionnaire_survey:
                // 问卷调查
                Intent intent1 = new Intent(context, SurveyChoiceActivity.class);
                intent1.putExtra("servicetype", "");
                startActivity(intent1);
                break;
            case R.id.view_menu_left_comment_solicitation:
                // 意见征集
                Bundle bundle = new Bundle();
                // Passes is_action as false to the opinion screen in a Bundle.
                bundle.putBoolean("is_action", false);
                UtilMethed.GotoSomeWhereActivityNofinish(getActivity(), SolicitOpinionActivity.class, bundle);
                break;
            case R.id.view_menu_left_message_notice:
                // 消息通知
                intent1 = new Intent(context, NoticesActivity.class);
                startActivity(intent1);
                break;
            case R.id.view_menu_left_person_center:
                // 个人中心
                intent1 = new Intent(context, Grxx_Ay.class);
                startActivity(intent1);
                break;
            case R.id.view_menu_left_on_line_help:
                // 在线帮助
                intent1 = new Intent(context, OnLineHelpActivity.class);
                startActivity(intent1);
                break;
            case R.id.view_menu_left_setting:
                // 设置
                intent1 = new Intent(context, SettingActivity.class);
                // Opened for a result with request code 100; onActivityResult watches for that
                // code.
                startActivityForResult(intent1, 100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is a custom result code, not RESULT_OK; on it the host activity is finished and
        // LoginActivity is started in its place.
        if (requestCode == 100 && resultCode == 200) {
            Log.e(TAG,"MainActivity.this.finish()");
            getActivity().finish();
            Intent intent=new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    /**
     * Loads a local image file into the avatar through Glide; it needs initWidgetView to have run
     * so img_personIcon is injected.
     */
    public  void updateAvatar(String path){
        Glide.with(this).load(new File(path)).into(img_personIcon);
    }
    /**
     * Same as updateAvatar, but turns the path into a bitmap through ImageUtil.parseBitmap, the
     * route initWidgetView uses for imgWebPath.
     */
    public void updateIcon(String path){
        Log.e(TAG,"updateIcon");
        img_personIcon.setImageBitmap(ImageUtil.parseBitmap(path));
    }
}
