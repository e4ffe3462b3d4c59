/*
 * Callback that SimpleStepDetector invokes with the accepted step's event timestamp in
 * nanoseconds.
 */
package com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps;

/**
 * 检测到一步时的回调
 */
public interface StepListener {

	void step(long timeNs);
}
