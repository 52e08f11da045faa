/*
 * Checks NotchUtil.getNotchHeight per device brand, using the Activity that AppActivity hands
 * NotchUtil at launch. Brand, model, system properties, package features and secure settings are
 * set through Robolectric shadows. The Huawei and Vivo ROM classes are driven through their static
 * fields. Expected heights are stated against the device's status bar height: where a reported
 * notch is smaller, that height is expected instead, so it acts as a floor.
 */
package com.jaldalix.v8.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.provider.Settings;
import android.util.FtFeature;

import com.huawei.android.util.HwNotchSizeUtil;

import mir.ys.utils.NotchUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

/** The notch height, by brand, with the context that the started game hands NotchUtil. */
public class NotchTest extends GameTestBase {
    private int statusBar;

    @Before
    public void startGame() {
        // These static fields outlive a test, so they are reset before each launch.
        HwNotchSizeUtil.notchSize = null;
        FtFeature.supported = 0;
        launch();
        Resources res = activity.getResources();
        statusBar = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        // The floor cases below rely on the status bar being taller than the small notches they
        // report (5 px).
        assertTrue(statusBar > 10);
    }

    @Test
    public void oppoNotchIsTheBottomOfItsScreenProperty() {
        ShadowBuild.setBrand("oppo");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The property is written as left,top:right,bottom, and the bottom value, here statusBar +
        // 50, is expected as the height.
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "378,0:702," + (statusBar + 50));
        assertEquals(statusBar + 50, NotchUtil.getNotchHeight());
    }

    @Test
    public void unknownBrandHasNoNotch() {
        ShadowBuild.setBrand("Google");
        assertEquals(0, NotchUtil.getNotchHeight());
    }

    @Test
    public void oppoRules() {
        ShadowBuild.setBrand("OPPO");
        assertEquals(0, NotchUtil.getNotchHeight());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // A value without the comma parts is expected to give 80 px, or the status bar height when
        // that is larger.
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "378:702");
        assertEquals(Math.max(80, statusBar), NotchUtil.getNotchHeight());
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "378,0:702,5");
        assertEquals(statusBar, NotchUtil.getNotchHeight());
    }

    @Test
    public void xiaomiRules() {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("MI 8");
        ShadowSystemProperties.override("ro.miui.notch", "0");
        assertEquals(0, NotchUtil.getNotchHeight());
        ShadowSystemProperties.override("ro.miui.notch", "1");
        String[] models = {"MI8Lite", "MI 8 SE", "POCO F1", "MI 9", "Redmi Note"};
        // Each listed model has a fixed height, and a model outside the list is expected to get
        // the status bar height.
        int[] heights = {82, 85, 86, 89, statusBar};
        for (int i = 0; i < models.length; i++) {
            ShadowBuild.setModel(models[i]);
            assertEquals(models[i], heights[i], NotchUtil.getNotchHeight());
        }
    }

    @Test
    public void huaweiRules() {
        ShadowBuild.setBrand("HONOR");
        assertEquals(0, NotchUtil.getNotchHeight());
        HwNotchSizeUtil.notchSize = new int[] {300, statusBar + 30};
        assertEquals(statusBar + 30, NotchUtil.getNotchHeight());
        HwNotchSizeUtil.notchSize = new int[] {300, 5};
        assertEquals(statusBar, NotchUtil.getNotchHeight());
        // With display_notch_status set to 1, the height must be 0 even though the ROM still
        // reports a notch.
        Settings.Secure.putInt(activity.getContentResolver(), "display_notch_status", 1);
        assertEquals(0, NotchUtil.getNotchHeight());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void vivoNotchIs32dp() {
        ShadowBuild.setBrand("vivo");
        assertEquals(0, NotchUtil.getNotchHeight());
        // With this bit set, FtFeature reports the feature. At xxhdpi the density is 3, so 32 dp
        // gives 96 px, floored at the status bar height.
        FtFeature.supported = 0x20;
        assertEquals(Math.max(96, statusBar), NotchUtil.getNotchHeight());
    }

    @Test
    public void samsungWithoutCutoutConfigHasNoNotch() {
        // This brand is expected to give 0 on the default Robolectric configuration.
        ShadowBuild.setBrand("samsung");
        assertEquals(0, NotchUtil.getNotchHeight());
    }
}
