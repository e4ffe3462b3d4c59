package com.solsavan.healthbutler_hnsgat.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment base with the init and setGui steps of BaseUtil. Subclasses inflate rootView in
 * onCreateView and keep it across view recreations.
 */
public abstract class BaseFragment extends Fragment implements BaseUtil {

    /**
     * The host activity, set on attach so it is there before onCreate.
     */
    public Context context;

    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }
}
