package com.dralatix.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric, its host, through {@link AppDriver}, printing and drawing each screen
 * it reaches. -Dstart.taps="English|Accept" names what a person taps, in turn, when the app waits for one (swiping
 * the home screen's pages to it); -Dstart.seconds bounds the run.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServers();
        AppDriver driver = new AppDriver(true);
        driver.launchApp();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 60) * 1000;
        for (String tap : System.getProperty("start.taps", "").split("\\|")) {
            while (!tap.isEmpty() && System.currentTimeMillis() < end) {
                if (driver.waitFor(tap, 3000) || driver.swipeTo(tap)) {
                    driver.run(1000, 500);
                    driver.tap(tap);
                    break;
                }
            }
        }
        driver.run(end - System.currentTimeMillis(), 8000);
        System.out.println("== the start ends on "
                + (driver.top() == null ? "no screen" : AppDriver.name(driver.top())));
    }
}
