package com.zennomex.hippius;

import backend.BackendServer;

import com.zennomex.applicationsb.AppCenter;
import com.zennomex.baselibrary.config.SPConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests against the backend stand-in, started for each test with a fresh app centre, past the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = AppDriver.startBackend();
        AppCenter.getInstance().clear();
        SPConfig.putBoolean("sp_guide_shown", true);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
