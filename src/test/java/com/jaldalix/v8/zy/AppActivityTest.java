/*
 * Launches the game through the launcher intent. It checks, through ZYSDK's log lines starting
 * with "on", that lifecycle callbacks reach the SDK from start to destroy, and that init succeeds
 * after a plain launch.
 */
package com.jaldalix.v8.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** Android starts the game through the manifest's launcher; the bridge is wired to it. */
public class AppActivityTest extends GameTestBase {
    @Test
    public void startHandsTheActivityToTheBridgeAndForwardsTheLifecycle() {
        launch();
        assertTrue(sdkLog("on").containsAll(Arrays.asList("onStart", "onResume")));

        SDKInterfaceWrapper.initSDK();
        idle();
        assertEquals(Arrays.asList(Arrays.asList("initSuccess", "")), game());

        controller.pause().stop().destroy();
        assertTrue(sdkLog("on").containsAll(Arrays.asList("onPause", "onStop", "onDestroy")));
    }
}
