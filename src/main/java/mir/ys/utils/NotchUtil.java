/*
 * Works out how tall the top screen cutout is on the running device, returning 0 when none is
 * detected. getNotchHeight picks a branch from Build.BRAND through getDeviceBrand. Each branch
 * first checks whether a cutout exists, using vendor classes, system properties, settings,
 * features or resources, and only then measures it. Most branches raise the measured value to at
 * least the status bar height from getStatusBarHeight. All lookups read the static context stored
 * by setContext, so that call must come before any lookup.
 */
package mir.ys.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

// 适配异形屏刘海屏工具函数
public final class NotchUtil {
    private static final String _TAG = "NotchUtil";
    /**
     * Codes returned by getDeviceBrand and switched on in getNotchHeight; 0 is left for an
     * unrecognized brand and maps to the default case.
     */
    private static final int DEVICE_BRAND_OPPO = 1;
    private static final int DEVICE_BRAND_HUAWEI = 2;
    private static final int DEVICE_BRAND_VIVO = 3;
    private static final int DEVICE_BRAND_XIAOMI = 4;
    private static final int DEVICE_BRAND_SAMSUNG = 5;

    /**
     * Passed as the feature argument to the reflective isFeatureSupport call in
     * hasNotchInScreenAtVivo.
     */
    private static final int NOTCH_IN_SCREEN_VIVO = 0x00000020; // 判断vivo是否有刘海（是否有凹槽）
    private static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008; // 判断vivo是否有圆角

    /**
     * Holds the context every brand branch reads; it is null until setContext runs, and several
     * branches dereference it outside any try block.
     */
    private static Context _context = null;
    /**
     * Stores only a reference, so the object passed in stays in use by every later lookup.
     */
    public static void setContext(Context x) {
        _context = x;
    }

    /**
     * Converts dp to pixels with the current display density through TypedValue; the cast
     * truncates, so 32 dp at density 2.75 gives 88.
     */
    private static int dp2px(int dp)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, _context.getResources().getDisplayMetrics());
    }

    /**
     * 获取通知栏高度
     */
    private static int getStatusBarHeight() {
        // Stays 0 when the framework dimension is not found, since getIdentifier returns 0 for an
        // unknown name.
        int result = 0;
        int resourceId = _context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = _context.getResources().getDimensionPixelSize(resourceId);
        }

        Log.d(_TAG, "getStatusBarHeight " + result);
        return result;
    }

    /**
     * 安卓系统代码里出现的属性(system property)都可以用这种方式读取
     */
    private static String getProperty(String name, String defval) {
        // Falls back to defval when the hidden SystemProperties class or its get(String,String)
        // method cannot be reached reflectively.
        String prop = defval;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The method is static, so the receiver passed to invoke is ignored.
            prop = (String) get.invoke(systemProperties, name, defval);
        } catch (Exception e) {
            Log.e(_TAG, "getProperty Exception", e);
            e.printStackTrace();
        }

        Log.d(_TAG, "getProperty " + name + "," + prop);
        return prop;
    }

    /**
     * 华为Notch判断
     */
    private static boolean hasNotchInScreenAtHuawei()
    {
        // Any reflection failure, including a null context, is caught and reported as no cutout.
        boolean ret = false;
        try {
            Class<?> HwNotchSizeUtil = _context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            Log.d(_TAG, "this Huawei device has notch in screen " + ret);
        } catch (ClassNotFoundException e) {
            Log.e(_TAG, "hasNotchInScreenAtHuawei ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e(_TAG, "hasNotchInScreenAtHuawei NoSuchMethodException", e);
        } catch (Exception e) {
            Log.e(_TAG, "hasNotchInScreenAtHuawei Exception", e);
        }
        return ret;
    }

    /**
     * 华为隐藏刘海方案
     */
    private static boolean isHideNotchAtHuawei()
    {
        boolean ret = false;
        try {
            // A stored value of 1 counts as hidden; a missing setting reads as 0, so it is treated
            // as shown.
            int result = Settings.Secure.getInt(_context.getContentResolver(), "display_notch_status", 0);
            ret = result == 1;
        } catch (Exception e) {
            Log.e(_TAG, "isHideNotchAtHuawei Exception", e);
        }
        return ret;
    }

    /**
     * Returns 0 when no cutout is found or the setting hides it; otherwise takes the second
     * element of the reflective getNotchSize array and raises it to the status bar height.
     */
    private static int getNotchHeightAtHuawei()
    {
        int ret = 0;
        if (!hasNotchInScreenAtHuawei()) {
            Log.d(_TAG, "getNotchHeightAtHuawei do not has Notch");
        } else if (isHideNotchAtHuawei()) {
            Log.d(_TAG, "getNotchHeightAtHuawei Notch is hidden");
        } else {
            try {
                Class<?> HwNotchSizeUtil = _context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                int[] nos = (int[]) get.invoke(HwNotchSizeUtil);
                Log.d(_TAG, "getNotchHeightAtHuawei " + Arrays.toString(nos));
                // Only a two-element array is used; any other length or a reflection failure
                // leaves 0, which the floor below turns into the status bar height.
                if (nos.length == 2) {
                    ret = nos[1];
                }
            } catch (ClassNotFoundException e) {
                Log.e(_TAG, "getNotchHeightAtHuawei ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(_TAG, "getNotchHeightAtHuawei NoSuchMethodException");
            } catch (Exception e) {
                Log.e(_TAG, "getNotchHeightAtHuawei Exception");
            }

            // Floor example: a reported 80 with a 96 px status bar returns 96; a reported 120
            // stays 120.
            int statusBarHeight = getStatusBarHeight();
            if (ret <= statusBarHeight) {
                ret = statusBarHeight;
            }
        }
        return ret;
    }

    /**
     * OPPO Notch判断
     */
    private static boolean hasNotchInScreenAtOppo()
    {
        // Checked through a package manager system feature with no try block, so a null context
        // throws here.
        boolean ret = _context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Log.d(_TAG, "this OPPO device has notch in screen " + ret);
        return ret;
    }

    private static int getNotchHeightAtOppo()
    {
        int ret = 0;
        if (!hasNotchInScreenAtOppo()) {
            Log.d(_TAG, "getNotchHeightAtOppo do not has Notch");
        } else {
            // Fixed starting value, kept when the property cannot be split into exactly four
            // fields or its last field is not a number.
            ret = 80;
            try {
                String str = getProperty("ro.oppo.screen.heteromorphism", "0,0:0,80");
                // 格式为 "左,上:右,下"，按 ',' 和 ':' 拆成四个数
                String[] rets = str.split("[,:]");
                // With the default "0,0:0,80" the split gives four fields and rets[3] is 80, the
                // same as the preset value.
                if (rets.length == 4) {
                    try {
                        ret = Integer.parseInt(rets[3]);
                    } catch (Exception e) {
                        Log.e(_TAG, "getNotchHeightAtOppo parseInt Exception");
                    }
                }
            } catch (Exception e) {
                Log.e(_TAG, "getNotchHeightAtOppo getProperty Exception", e);
            }

            // The property value is used unscaled; a property of "0,0:0,0" parses to 0 and is then
            // raised to the status bar height.
            int statusBarHeight = getStatusBarHeight();
            if (ret <= statusBarHeight) {
                ret = statusBarHeight;
            }
        }
        return ret;
    }

    private static boolean hasNotchInScreenAtVivo()
    {
        boolean ret = false;
        try {
            Class<?> FtFeature = _context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
            Log.d(_TAG, "this VIVO device has notch in screen " + ret);
        } catch (ClassNotFoundException e) {
            Log.e(_TAG, "hasNotchInScreenAtVivo ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e(_TAG, "hasNotchInScreenAtVivo NoSuchMethodException", e);
        } catch (Exception e) {
            Log.e(_TAG, "hasNotchInScreenAtVivo Exception", e);
        }
        return ret;
    }

    private static int getNotchHeightAtVivo()
    {
        int ret = 0;
        if (!hasNotchInScreenAtVivo()) {
            Log.d(_TAG, "getNotchHeightAtVivo do not has Notch");
        } else {
            // A fixed 32 dp converted to pixels, then raised to at least the status bar height;
            // nothing model-specific is read once the feature check passes.
            ret = dp2px(32);
            int statusBarHeight = getStatusBarHeight();
            if (ret <= statusBarHeight) {
                ret = statusBarHeight;
            }
        }
        return ret;
    }

    private static boolean hasNotchInScreenAtMi()
    {
        boolean ret = false;
        try {
            String str = getProperty("ro.miui.notch", "0");
            // Only the exact string "1" counts; the default "0" or any other value means no
            // cutout.
            ret = "1".equals(str);
        } catch (Exception e) {
            Log.e(_TAG, "hasNotchInScreenAtMi Exception", e);
        }

        return ret;
    }

    private static int getNotchHeightAtMi()
    {
        int ret = 0;
        if (!hasNotchInScreenAtMi()) {
            Log.d(_TAG, "getNotchHeightAtMi do not has Notch");
        } else {
            // Build.MODEL is matched by substring in order, so "MI 8 SE" must stay before the
            // plain "MI 8" test, which would also match it; "MI8Lite" has no space and does not
            // match "MI 8".
            String model = Build.MODEL;
            if (model.contains("MI8Lite")) {                            // 小米8 Lite
                ret = 82;
            } else if (model.contains("MI 8 SE")) {                     // 小米8 SE
                ret = 85;
            } else if (model.contains("POCO F1")) {                     // 小米 POCO F1
                ret = 86;
            } else if (model.contains("MI 8")                           // 小米8
                    || model.contains("MI 8 Explorer Edition")          // 小米8探索版
                    || model.contains("MI 8 UD")                        // 小米8 UD版
                    || model.contains("Redmi 6 Pro")                    // 小米/红米6 Pro
                    || model.contains("MI 9")) {                        // 小米9
                // These fixed per-model values are returned as they are, without the status bar
                // floor applied in the fallback branch.
                ret = 89;
            } else {
                ret = 0;
                // For other models, the framework dimension notch_height is read when present and
                // then floored to the status bar height.
                int resourceId = _context.getResources().getIdentifier("notch_height", "dimen", "android");
                if (resourceId > 0) {
                    ret = _context.getResources().getDimensionPixelSize(resourceId);
                }
                int statusBarHeight = getStatusBarHeight();
                if (ret <= statusBarHeight) {
                    ret = statusBarHeight;
                }
            }
        }
        return ret;
    }

    // 判断三星是否有刘海屏(凹槽)
    private static boolean hasNotchInScreenAtSamsung() {
        boolean ret = false;
        try {
            // A non-empty framework cutout spec string counts as a cutout; a missing resource or
            // an empty string means none.
            int resourceId = _context.getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            if (resourceId > 0) {
                String spec = _context.getResources().getString(resourceId);
                if (spec != null) {
                    ret = (spec.length() > 0);
                }
            }
        } catch (Exception e) {
            Log.e(_TAG, "hasNotchInScreenAtSamsung Exception", e);
        }
        return ret;
    }

    @SuppressLint("NewApi")
    private static int getNotchHeightAtSamsung() {
        int ret = 0;
        if (!hasNotchInScreenAtSamsung()) {
            Log.d(_TAG, "getNotchHeightAtSamsung do not has Notch");
        } else {
            try {
                Log.d(_TAG, "getNotchHeightAtSamsung, Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
                // Below API 26 the inset path is skipped, leaving 0 for the floor to replace.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The cast throws if setContext got a context that is not an Activity, and
                    // getRootWindowInsets returns null before the view is attached; both cases
                    // fall through to the status bar height.
                    WindowInsets windowInsets = ((Activity)_context).getWindow().getDecorView().getRootWindowInsets();
                    if (windowInsets != null) {
                        Log.d(_TAG, "getNotchHeightAtSamsung, getRootWindowInsets success");

                        // getDisplayCutout and the safe inset getters are reached by reflection on
                        // the runtime classes; a missing method throws and is caught below.
                        Method method_getDisplayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout");
                        final Object displayCutout = method_getDisplayCutout.invoke(windowInsets);

                        if (displayCutout != null) {
                            Log.d(_TAG, "getNotchHeightAtSamsung, getDisplayCutout success");

                            Class<?> displayCutoutClass = displayCutout.getClass();
                            int safeInsetLeft = (int)displayCutoutClass.getDeclaredMethod("getSafeInsetLeft").invoke(displayCutout);
                            Log.d(_TAG, "getNotchHeightAtSamsung, getSafeInsetLeft success " + safeInsetLeft);
                            int safeInsetRight = (int)displayCutoutClass.getDeclaredMethod("getSafeInsetRight").invoke(displayCutout);
                            Log.d(_TAG, "getNotchHeightAtSamsung, getSafeInsetRight success " + safeInsetRight);
                            // The top and bottom insets are only logged; with left 0 and right 132
                            // the result is 132, which then goes through the floor.
                            int safeInsetTop = (int)displayCutoutClass.getDeclaredMethod("getSafeInsetTop").invoke(displayCutout);
                            Log.d(_TAG, "getNotchHeightAtSamsung, getSafeInsetTop success " + safeInsetTop);
                            int safeInsetBottom = (int)displayCutoutClass.getDeclaredMethod("getSafeInsetBottom").invoke(displayCutout);
                            Log.d(_TAG, "getNotchHeightAtSamsung, getSafeInsetBottom success " + safeInsetBottom);

                            // 取左右安全区的较大值
                            ret  = safeInsetLeft > safeInsetRight ? safeInsetLeft:safeInsetRight;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(_TAG, "getNotchHeightAtSamsung Exception", e);
            }

            // Runs even when the inset path failed, so a detected cutout never yields less than
            // the status bar height.
            int statusBarHeight = getStatusBarHeight();
            Log.d(_TAG, "getNotchHeightAtSamsung, getStatusBarHeight " + statusBarHeight);
            if (ret <= statusBarHeight) {
                ret = statusBarHeight;
            }
        }

        return ret;
    }

    private static int getDeviceBrand() {
        int ret = 0;
        // Trimmed and upper-cased with Locale.ROOT so case and locale rules do not change
        // matching; the first contains match wins, and HONOR shares the HUAWEI code.
        String brand = Build.BRAND.trim().toUpperCase(Locale.ROOT);
        Log.d(_TAG,"current device brand is " + brand);

        if (brand.contains("HUAWEI") || brand.contains("HONOR")) {
            ret = DEVICE_BRAND_HUAWEI;
            Log.d(_TAG,"device brand HUAWEI");
        } else if (brand.contains("OPPO")) {
            ret = DEVICE_BRAND_OPPO;
            Log.d(_TAG,"device brand OPPO");
        } else if (brand.contains("VIVO")) {
            ret = DEVICE_BRAND_VIVO;
            Log.d(_TAG,"device brand VIVO");
        } else if (brand.contains("XIAOMI")) {
            ret = DEVICE_BRAND_XIAOMI;
            Log.d(_TAG,"device brand XIAOMI");
        } else if (brand.contains("SAMSUNG")) {
            ret = DEVICE_BRAND_SAMSUNG;
            Log.d(_TAG,"device brand SAMSUNG");
        }
        return ret;
    }

    /**
     * Returns 0 for an unrecognized brand or when no cutout is detected, otherwise the height from
     * that brand's branch.
     */
    public static int getNotchHeight() {
        int ret = 0;
        int brand = getDeviceBrand();

        switch (brand) {
            case DEVICE_BRAND_HUAWEI:
                ret = getNotchHeightAtHuawei();
                break;
            case DEVICE_BRAND_OPPO:
                ret = getNotchHeightAtOppo();
                break;
            case DEVICE_BRAND_VIVO:
                ret = getNotchHeightAtVivo();
                break;
            case DEVICE_BRAND_XIAOMI:
                ret = getNotchHeightAtMi();
                break;
            case DEVICE_BRAND_SAMSUNG:
                ret = getNotchHeightAtSamsung();
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }
}
