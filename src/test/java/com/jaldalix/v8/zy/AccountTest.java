/*
 * Drives the account flow through SDKInterfaceWrapper's static entry points and checks what
 * reaches the game's native callbacks, as collected in game(). Each entry is a list whose first
 * item names the callback. Login entries carry open id, game id, token and status, as in
 * nativeNotifyLoginCallback. The ZYSDK in use posts its answers to the main Looper, so a test
 * calls idle() before reading game(). Answers played straight into ZYSDK.callback arrive at once.
 */
package com.jaldalix.v8.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Process;

import com.zhangyou.sdk.ZYSDK;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** Init, login, logout, switch account and exit, from the game's entry points. */
public class AccountTest extends GameTestBase {
    /**
     * These are the expected signed-out entries: empty account fields with status -2 after a
     * logout and -3 after a failure.
     */
    private static final List<Object> LOGOUT = Arrays.asList("login", "", "", "onLogout", -2);
    private static final List<Object> FAILED = Arrays.asList("login", "", "", "onFailed", -3);
    private static final List<Object> INIT_OK = Arrays.asList("initSuccess", "");

    @Test
    public void initWhilePendingOnlyLogsAndAfterSuccessResendsAtOnce() {
        launch();
        // There are two calls before any answer has arrived. Only one initSuccess is expected, so
        // the second call while init is pending adds no notification.
        SDKInterfaceWrapper.initSDK();
        SDKInterfaceWrapper.initSDK();
        idle();
        assertEquals(Arrays.asList(INIT_OK), game());

        // Once init has succeeded, a further call is expected to notify initSuccess again without
        // idle(), so no new SDK round trip is awaited.
        SDKInterfaceWrapper.initSDK();
        assertEquals(Arrays.asList(INIT_OK, INIT_OK), game());
    }

    @Test
    public void initWithoutActivityFailsAndTheNextCallRetries() throws Exception {
        launch();
        // With the wrapper's stored context cleared, the init attempt is expected to end in
        // initFailed with an empty message.
        setStatic("m_context", null);
        SDKInterfaceWrapper.initSDK();
        idle();
        assertEquals(Arrays.asList(Arrays.asList("initFailed", "")), game());

        // setContent puts the Activity back, and the next initSDK must try again and succeed
        // rather than repeat the failure.
        SDKInterfaceWrapper.getInstance().setContent(activity);
        SDKInterfaceWrapper.initSDK();
        idle();
        // onError is expected to report initFailed again, appended after the success.
        SDKInterfaceWrapper.onError();
        assertEquals(Arrays.asList(Arrays.asList("initFailed", ""), INIT_OK, Arrays.asList("initFailed", "")), game());
    }

    @Test
    public void loginGivesTheGameTheAccount() {
        launchInitialized();
        SDKInterfaceWrapper.login();
        idle();
        List<Object> login = game().get(0);
        assertEquals(1, game().size());
        assertEquals("login", login.get(0));
        assertNotEquals("", login.get(1));
        // The game id item must equal this fixed value. The open id and token come from ZYSDK's
        // guest login, so they are only checked to be non-empty.
        assertEquals("81127", login.get(2));
        assertNotEquals("", login.get(3));
        assertEquals(0, login.get(4));
        assertTrue(SDKInterfaceWrapper.isLogin());
    }

    @Test
    public void failedLoginAnswerSignsOut() {
        launchInitialized();
        SDKInterfaceWrapper.login();
        idle();
        // Plays a failed answer of type 546, the type ZYSDK.User.login answers with. The game then
        // gets the FAILED entry and the wrapper must drop its signed-in state.
        ZYSDK.callback.onResult(546, false, "cancelled");
        idle();
        assertEquals(FAILED, game().get(1));
        assertFalse(SDKInterfaceWrapper.isLogin());
    }

    @Test
    public void logoutSignsOutAndFailsWhenNobodyIsSignedIn() {
        launchInitialized();
        SDKInterfaceWrapper.login();
        idle();
        SDKInterfaceWrapper.logout();
        idle();
        assertEquals(LOGOUT, game().get(1));
        assertFalse(SDKInterfaceWrapper.isLogin());

        // ZYSDK.changeUser answers 547 with false when nobody is signed in, which the game sees as
        // FAILED. No further entry follows.
        SDKInterfaceWrapper.logout();
        idle();
        assertEquals(FAILED, game().get(2));
        assertEquals(3, game().size());
    }

    @Test
    public void changeAccountLogsOutThenSignsInAgain() {
        launchInitialized();
        SDKInterfaceWrapper.login();
        idle();
        // A switch is expected to give LOGOUT and then a fresh login with status 0, three entries
        // in all.
        SDKInterfaceWrapper.changeAccount();
        idle();
        assertEquals(3, game().size());
        assertEquals(LOGOUT, game().get(1));
        assertEquals(0, game().get(2).get(4));
        assertTrue(SDKInterfaceWrapper.isLogin());
    }

    @Test
    public void afterAFailedSwitchAPlainLogoutDoesNotSignInAgain() {
        launchInitialized();
        // The switch fails because nobody is signed in. The test then checks that this failed
        // switch does not make the later successful logout sign in again, so only three entries
        // appear.
        SDKInterfaceWrapper.changeAccount();
        idle();
        SDKInterfaceWrapper.login();
        idle();
        SDKInterfaceWrapper.logout();
        idle();
        assertEquals(3, game().size());
        assertEquals(FAILED, game().get(0));
        assertEquals(LOGOUT, game().get(2));
        assertFalse(SDKInterfaceWrapper.isLogin());
    }

    @Test
    public void exitConfirmedFinishesTheActivityAndKillsTheProcess() {
        launchInitialized();
        // ZYSDK confirms the exit answer (type 550). The wrapper must then finish the Activity,
        // kill the process and call System.exit(0).
        assertEquals(0, exitStatus(() -> {
            SDKInterfaceWrapper.exit();
            idle();
        }));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameExitViewEndsTheAppWithoutTheSdk() {
        launch();
        // This runs after a plain launch() with no SDK init, so the exit happens without any SDK
        // answer.
        assertEquals(0, exitStatus(SDKInterfaceWrapper::showGameExitView));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Runs the code with System.exit blocked, so that it does not end the test JVM; gives its status. */
    @SuppressWarnings("removal")
    private static int exitStatus(Runnable code) {
        // Carries the exit status out of checkExit. It extends SecurityException because that is
        // the exception checkExit throws to refuse.
        class ExitBlocked extends SecurityException {
            final int status;

            ExitBlocked(int status) {
                this.status = status;
            }
        }
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so that only exiting is blocked.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitBlocked(status);
            }
        });
        try {
            code.run();
            fail("the process was not ended");
            return -1;
        } catch (ExitBlocked exit) {
            return exit.status;
        } finally {
            // The manager is removed even when the code throws, so later tests run without it.
            System.setSecurityManager(null);
        }
    }
}
