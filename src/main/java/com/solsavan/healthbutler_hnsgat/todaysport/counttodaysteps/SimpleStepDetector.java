/*
 * Turns a stream of acceleration magnitudes into step callbacks. Each call compares the new value
 * with the previous one to track whether the curve is rising, records a valley when it turns
 * upward and tests a peak when it turns downward. Because state carries over between calls, events
 * must be fed in order.
 */
package com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps;

import android.hardware.SensorEvent;

/**
 * 加速度计步检测: 合加速度(静止时约9.8)出现一个足够高的波峰, 且与前一个波谷相差足够大, 记为一步
 */
public class SimpleStepDetector {

	/** 波峰至少要高于的合加速度 */
	private static final float PEAK_MIN = 10.5f;
	/** 波峰与波谷至少相差的值 */
	private static final float PEAK_VALLEY_MIN = 1.5f;
	/** 两步之间的最短时间(纳秒) */
	private static final long STEP_DELAY_NS = 250000000L;

	private StepListener listener;

	/**
	 * -1 means no value has been seen yet. The first call only seeds lastValue and valley.
	 */
	private float lastValue = -1;
	private boolean rising = false;
	private float valley = 9.8f;
	private long lastStepTimeNs = -STEP_DELAY_NS;

	public void registerListener(StepListener listener) {
		this.listener = listener;
	}

	public void DetectorNewStep(SensorEvent event, float gravityNew) {
		if (lastValue < 0) {
			lastValue = gravityNew;
			valley = gravityNew;
			return;
		}
		if (gravityNew >= lastValue) {
			if (!rising) {
				// 由降转升, 上一个值是波谷
				valley = lastValue;
			}
			rising = true;
		} else {
			if (rising) {
				// 由升转降, 上一个值是波峰
				float peak = lastValue;
				long timeNs = event.timestamp;
				// Example: valley 9.6 and peak 11.3 pass both tests, since 11.3 ≥ 10.5 and 1.7 ≥
				// 1.5. The step counts only if at least 0.25 s has passed since the last one.
				if (peak >= PEAK_MIN && peak - valley >= PEAK_VALLEY_MIN
						&& timeNs - lastStepTimeNs >= STEP_DELAY_NS) {
					lastStepTimeNs = timeNs;
					if (listener != null) {
						listener.step(timeNs);
					}
				}
			}
			rising = false;
		}
		lastValue = gravityNew;
	}
}
