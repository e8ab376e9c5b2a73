package com.dralatix.conference;

import com.dralatix.conference.logon.LogonSteps;
import com.dralatix.start.AppDriver;

import org.junit.After;
import org.junit.Before;

/** Base of the job tests whose every test starts on DevCon 2026's home screen (app) and forgets the app afterwards. */
public abstract class EventHomeJobTest {

    protected AppDriver app;

    @Before
    public void home() throws Exception {
        app = LogonSteps.home();
    }

    /** Leaves no app state in static fields for the next test of this JVM. */
    @After
    public void forgetThisTest() throws Exception {
        LogonSteps.forgetEarlierTests();
    }
}
