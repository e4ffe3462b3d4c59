/*
 * Reuses TidyPhaseFragment for another phase and changes only the id it reports.
 */
package com.solsavan.healthbutler_hnsgat.fragment;

import android.os.Bundle;

/**
 * 运动方案的热身阶段（stateid为"1"）
 */
public class EnergizingPhaseFragment extends TidyPhaseFragment {

    /**
     * Stores the given string under "phaseData" in the arguments, so it survives fragment
     * recreation.
     */
    public static EnergizingPhaseFragment newInstance(String phaseData) {
        EnergizingPhaseFragment mFragment = new EnergizingPhaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phaseData", phaseData);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected String stateId() {
        return "1";
    }
}
