/*
 * Stand-in for a Vivo ROM class that NotchUtil loads by name; absent from the Robolectric device.
 * A test sets the features it reports as supported.
 */
package android.util;

public class FtFeature {
    public static int supported = 0;

    public static boolean isFeatureSupport(int feature) {
        return (supported & feature) != 0;
    }
}
