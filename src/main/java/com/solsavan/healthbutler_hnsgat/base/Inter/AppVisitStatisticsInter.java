/*
 * Implementers build and return the loopj RequestParams sent with one request.
 */
package com.solsavan.healthbutler_hnsgat.base.Inter;

import com.loopj.android.http.RequestParams;

public interface AppVisitStatisticsInter {

    RequestParams appVisitStatisticsParms();
}
