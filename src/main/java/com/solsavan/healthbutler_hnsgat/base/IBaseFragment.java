package com.solsavan.healthbutler_hnsgat.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.solsavan.healthbutler_hnsgat.base.Inter.AppVisitStatisticsInter;
import com.solsavan.healthbutler_hnsgat.base.Inter.InterBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment base of the bindLayout contract: the view comes from bindView or bindLayout, the
 * fields marked @ViewInject are bound, then initParms gets the arguments and initWidgetView the
 * view. A fragment whose appVisitStatisticsParms is not null reports the visit.
 */
public abstract class IBaseFragment extends Fragment implements InterBaseFragment,
        AppVisitStatisticsInter {

    protected final String TAG = getClass().getSimpleName();

    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindView();
        if (view == null) {
            view = inflater.inflate(bindLayout(), container, false);
        }
        ViewUtils.inject(this, view);
        initParms(getArguments());
        initWidgetView(view);
        IBaseActivity.sendVisitStatistics(appVisitStatisticsParms());
        return view;
    }

    /**
     * True when the answer's success is "true", else its msg is toasted. An answer with sign "1"
     * (token expired) opens the re-login dialog with its msg instead and counts as failed.
     */
    public boolean getResultState(JSONObject object) throws JSONException {
        return IBaseActivity.resultState(getActivity(), object);
    }
}
