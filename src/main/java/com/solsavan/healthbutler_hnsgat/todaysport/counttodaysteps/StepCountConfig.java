/*
 * Lazily created singleton holding the step length in centimetres and a running flag. getInstace
 * is synchronized so that concurrent first calls still create only one instance.
 */
package com.solsavan.healthbutler_hnsgat.todaysport.counttodaysteps;

/**
 * 计步配置
 */
public class StepCountConfig {

	private static StepCountConfig config = null;

	/** 步长(厘米) */
	private int STEP_LENGTH = 70;
	/** 计步服务是否在运行 */
	private boolean stepServiceIsRunning = false;

	private StepCountConfig() {
	}

	public static synchronized StepCountConfig getInstace() {
		if (config == null) {
			config = new StepCountConfig();
		}
		return config;
	}

	public int getSTEP_LENGTH() {
		return STEP_LENGTH;
	}

	public void setStepServiceIsRunning(boolean stepServiceIsRunning) {
		this.stepServiceIsRunning = stepServiceIsRunning;
	}
}
