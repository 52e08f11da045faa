/*
 * Stand-in for the ZY SDK (sign-in, billing and events, served by no registry). It signs in a
 * guest account of this device, answers every payment as unpaid and logs role reports, events and
 * lifecycle calls. Each answer goes to the callback that init registers, posted to the main Looper
 * as the SDK answers after the call returns; a test may play the SDK's other answers through
 * that callback.
 */
package com.zhangyou.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhangyou.sdk.api.RoleType;
import com.zhangyou.sdk.api.ZYCallback;
import com.zhangyou.sdk.model.LoginModel;
import com.zhangyou.sdk.model.OrderInfo;
import com.zhangyou.sdk.model.RoleInfo;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public final class ZYSDK {
    private static final String TAG = "ZYSDK";
    public static ZYCallback callback = null;
    private static LoginModel account = null;
    private static final Lifecycle lifecycle = new Lifecycle();
    private static final User user = new User();
    private static final Pay pay = new Pay();
    private static final Event event = new Event();

    private ZYSDK() {
    }

    public static void init(Activity activity, ZYCallback cb) {
        callback = cb;
        account = null;
        if (activity == null) {
            answer(273, false, "init failed: no Activity");
        } else {
            answer(273, true, "");
        }
    }

    public static Lifecycle getLifecycle() {
        return lifecycle;
    }

    public static User getUser() {
        return user;
    }

    public static Pay getPay() {
        return pay;
    }

    public static Event getEvent() {
        return event;
    }

    private static <T> void answer(final int type, final boolean isOk, final T result) {
        final ZYCallback cb = callback;
        if (cb == null) {
            Log.w(TAG, "no callback for answer " + type);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onResult(type, isOk, result);
            }
        });
    }

    public static final class Lifecycle {
        public void onStart(Activity activity) { Log.d(TAG, "onStart"); }
        public void onRestart(Activity activity) { Log.d(TAG, "onRestart"); }
        public void onResume(Activity activity) { Log.d(TAG, "onResume"); }
        public void onPause(Activity activity) { Log.d(TAG, "onPause"); }
        public void onStop(Activity activity) { Log.d(TAG, "onStop"); }
        public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }
        public void onSaveInstanceState(Activity activity, Bundle outState) { Log.d(TAG, "onSaveInstanceState"); }
        public void onRestoreInstanceState(Activity activity, Bundle state) { Log.d(TAG, "onRestoreInstanceState"); }
        public void onConfigurationChanged(Activity activity, Configuration config) { Log.d(TAG, "onConfigurationChanged"); }
        public void onNewIntent(Activity activity, Intent intent) { Log.d(TAG, "onNewIntent"); }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        }

        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
        }
    }

    public static final class User {
        /** Signs in this device's guest account: its open id is kept, its token is new each time. */
        public void login(Activity activity) {
            SharedPreferences prefs = activity.getSharedPreferences("zysdk", Activity.MODE_PRIVATE);
            String openId = prefs.getString("guest_open_id", null);
            if (openId == null) {
                openId = UUID.randomUUID().toString();
                prefs.edit().putString("guest_open_id", openId).apply();
            }
            account = new LoginModel(openId, UUID.randomUUID().toString());
            answer(546, true, account);
        }

        /** Signs the account out. */
        public void changeUser(Activity activity) {
            boolean signedIn = account != null;
            account = null;
            answer(547, signedIn, signedIn ? "" : "no account signed in");
        }

        /** The exit confirmation, confirmed. */
        public void exit(Activity activity) {
            answer(550, true, "");
        }

        public void reportRole(Activity activity, RoleType roleType, RoleInfo roleInfo) {
            Log.d(TAG, "reportRole " + roleType + " " + roleInfo);
            answer(551, account != null, "");
        }
    }

    public static final class Pay {
        /** Billing is not available here: every order answers unpaid. */
        public void pay(Activity activity, OrderInfo info, String callbackUrl) {
            Log.d(TAG, "pay " + info + " callbackUrl=" + callbackUrl);
            answer(819, false, info.orderId);
        }
    }

    public static final class Event {
        public void pushEvent(String eventName, String accountId, Map<String, Object> data) {
            Log.d(TAG, "pushEvent " + eventName + " account=" + accountId + " data=" + data);
        }
    }
}
