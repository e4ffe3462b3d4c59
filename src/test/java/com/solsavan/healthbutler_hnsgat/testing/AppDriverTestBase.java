/*
 * Each test uses d, which @Before sets to a newly started AppDriver and @After stops, so no driver
 * outlives its test.
 */
package com.solsavan.healthbutler_hnsgat.testing;

import org.junit.After;
import org.junit.Before;

/** The job tests' common start: each test gets a fresh stand-in backend and app in d, stopped when it ends. */
public abstract class AppDriverTestBase {

    protected AppDriver d;

    @Before
    public void startTheAppDriver() {
        d = AppDriver.start();
    }

    @After
    public void stopTheAppDriver() {
        d.stop();
    }
}
