/*
 * Shows the summary advice of an AsanasPosture in a single text view. newInstance stores the
 * TabCode and the posture as Serializable arguments, and onCreate reads them back. init writes
 * either the advice or a placeholder once, when the cached root view is first built.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.AsanasPosture;
import com.solsavan.healthbutler_hnsgat.entity.TabCode;

/**
 * 体姿体态总结建议Fragment
 */
public class PhysiquePostureSuggestFragment extends BaseFragment {

    private TabCode tabCode;
    private AsanasPosture asanasPosture;
    private TextView tvSuggest;

    /**
     * Create the fragment through this factory, because init reads asanasPosture, which is set
     * only from the arguments stored here. putSerializable also requires TabCode to be
     * Serializable.
     */
    public static PhysiquePostureSuggestFragment newInstance(TabCode tabCode, AsanasPosture posture) {
        PhysiquePostureSuggestFragment fragment = new PhysiquePostureSuggestFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabCode", tabCode);
        bundle.putSerializable("asanasPosture", posture);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabCode = (TabCode) bundle.getSerializable("tabCode");
            asanasPosture = (AsanasPosture) bundle.getSerializable("asanasPosture");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and filled only once; later calls reuse it after detaching it
        // from any old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_physique_posture_suggest, null);
            setGui();
            init();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setGui() {
        tvSuggest = (TextView) rootView.findViewById(R.id.tv_suggest);
    }

    @Override
    public void init() {
        context = getActivity();
        // Without the asanasPosture argument this field is null, and the call throws
        // NullPointerException.
        String suggest = asanasPosture.getSuggest();
        // Empty text, null and the literal text "null" all show the placeholder; any other value
        // is shown as given.
        if (TextUtils.isEmpty(suggest) || "null".equals(suggest)) {
            tvSuggest.setText("暂无总结建议");
        } else {
            tvSuggest.setText(suggest);
        }
    }
}
