/*
 * Stand-in for the game's native code: the bodies of Af2SdkUtils' natives, as a Robolectric
 * shadow. It records each notification that the game gets, in order, as its name and arguments.
 */
package mir.ys.natives;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mir.ys.utils.Af2SdkUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Af2SdkUtils.class)
public class ShadowAf2SdkUtils {
    public static final List<List<Object>> notifications = new ArrayList<>();

    private static void record(Object... nameAndArgs) {
        notifications.add(Arrays.asList(nameAndArgs));
    }

    @Implementation
    protected static void nativeNotifyInitSuccessCallback(String msg) {
        record("initSuccess", msg);
    }

    @Implementation
    protected static void nativeNotifyInitFailedCallback(String msg) {
        record("initFailed", msg);
    }

    @Implementation
    protected static void nativeNotifyLoginCallback(String openId, String gameId, String token, int status) {
        record("login", openId, gameId, token, status);
    }

    @Implementation
    protected static void nativeDoOnChargeSuccessCallback(String orderId, String msg) {
        record("chargeSuccess", orderId, msg);
    }

    @Implementation
    protected static void nativeDoOnFailedCallback(int code, String msg) {
        record("chargeFailed", code, msg);
    }
}
