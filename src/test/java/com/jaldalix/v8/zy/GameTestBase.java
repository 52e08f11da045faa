package com.jaldalix.v8.zy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mir.ys.natives.ShadowAf2SdkUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does and lets a test read what the game and the SDK got. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /** The wrapper's state is static and outlives a test in a shared sandbox: start each test anew. */
    @Before
    public void freshWrapper() throws Exception {
        setStatic("bWaitInitSDKRet", false);
        setStatic("bInitSDK", false);
        setStatic("b_isLogin", false);
        setStatic("bInSwitchAccount", false);
        setStatic("m_context", null);
        ShadowAf2SdkUtils.notifications.clear();
    }

    protected static void setStatic(String name, Object value) throws Exception {
        Field field = SDKInterfaceWrapper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches the manifest's launcher Activity, as Android does. */
    protected AppActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches the game and brings the SDK up, as the game does before any other call. */
    protected AppActivity launchInitialized() {
        launch();
        SDKInterfaceWrapper.initSDK();
        idle();
        ShadowAf2SdkUtils.notifications.clear();
        return activity;
    }

    /** Lets the SDK's answers, posted to the main Looper, arrive. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<List<Object>> game() {
        return ShadowAf2SdkUtils.notifications;
    }

    /** What the SDK stand-in logged, the lines that start with the given text. */
    protected static List<String> sdkLog(String start) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZYSDK")) {
            if (item.msg.startsWith(start)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }
}
