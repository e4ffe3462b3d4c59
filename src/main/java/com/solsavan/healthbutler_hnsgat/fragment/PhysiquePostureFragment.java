/*
 * Shows the three images of one posture. newInstance stores a TabCode and an AsanasPosture in the
 * arguments bundle, and onCreate reads them back. onCreateView builds the view once, and init
 * loads path1 to path3 into the three ImageViews with Tool.displayImage.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.AsanasPosture;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;
import com.solsavan.healthbutler_hnsgat.util.Tool;

/**
 * 体态姿势Fragment
 */
public class PhysiquePostureFragment extends BaseFragment {
    private TabCode tabCode;
    private AsanasPosture asanasPosture;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    /**
     * Passing the values through setArguments rather than fields lets the framework restore them
     * when it recreates the fragment. Both objects must be Serializable to go into the bundle.
     */
    public static PhysiquePostureFragment newInstance(TabCode tabCode, AsanasPosture posture) {
        PhysiquePostureFragment physiquePostureFragment = new PhysiquePostureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabCode", tabCode);
        bundle.putSerializable("asanasPosture", posture);
        physiquePostureFragment.setArguments(bundle);
        return physiquePostureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // If the fragment was created without newInstance, the bundle is null and both fields stay
        // null.
        if (bundle != null) {
            tabCode = (TabCode) bundle.getSerializable("tabCode");
            asanasPosture = (AsanasPosture) bundle.getSerializable("asanasPosture");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built and filled only on the first call; later calls return the same
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_physique_posture, null);
            // 初始化布局控件
            setGui();
            //初始化控件参数
            init();
        }
        // 把rootView从父容器中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Detaches the cached view from any earlier container, since a View can have only one
        // parent.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        imageView1 = (ImageView) rootView.findViewById(R.id.img1);
        imageView2 = (ImageView) rootView.findViewById(R.id.img2);
        imageView3 = (ImageView) rootView.findViewById(R.id.img3);

    }

    @Override
    public void init() {
        // context is set from the hosting activity before the images are requested, because
        // displayImage needs it.
        context = getActivity();

        Tool.displayImage(context, asanasPosture.getPath1(), imageView1);
        Tool.displayImage(context, asanasPosture.getPath2(), imageView2);
        Tool.displayImage(context, asanasPosture.getPath3(), imageView3);
    }
}
