package mir.ys.utils;

/**
 * The game's C++ side of the SDK bridge: SDKInterfaceWrapper hands every SDK outcome to these
 * natives, whose bodies the game's native library holds.
 */
public class Af2SdkUtils {
    public static native void nativeNotifyInitSuccessCallback(String msg);

    public static native void nativeNotifyInitFailedCallback(String msg);

    public static native void nativeNotifyLoginCallback(String openId, String gameId, String token, int status);

    public static native void nativeDoOnChargeSuccessCallback(String orderId, String msg);

    public static native void nativeDoOnFailedCallback(int code, String msg);
}
