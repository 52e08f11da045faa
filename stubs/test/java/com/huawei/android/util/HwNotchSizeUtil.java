/*
 * Stand-in for a Huawei ROM class that NotchUtil loads by name; absent from the Robolectric
 * device. A test sets the notch it reports.
 */
package com.huawei.android.util;

public class HwNotchSizeUtil {
    /** [width, height] in pixels; null for no notch. */
    public static int[] notchSize = null;

    public static boolean hasNotchInScreen() {
        return notchSize != null;
    }

    public static int[] getNotchSize() {
        return notchSize;
    }
}
