/*
 * Hosts the game as its Activity. On creation it hands itself to the SDKInterfaceWrapper instance
 * and to NotchUtil. After that, each lifecycle, result, permission and intent callback is passed
 * to the same wrapper, always after the superclass has handled it. The wrapper instance is fetched
 * once, when the Activity object is built, and every callback uses that field.
 */
package com.jaldalix.v8.zy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import mir.ys.utils.NotchUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main Activity: hands itself to the SDK bridge and the notch helper, and forwards
 * every lifecycle callback to the bridge.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * This is fetched during construction, before onCreate runs, so setContent and every later
     * forwarding call reach the same object.
     */
    private final SDKInterfaceWrapper sdk = SDKInterfaceWrapper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wrapper receives this Activity before sdk.onCreate is called, so it already holds it
        // during that call. AccountTest shows the stored context is what a later initSDK depends
        // on.
        sdk.setContent(this);
        NotchUtil.setContext(this);
        sdk.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdk.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes, result codes and data are passed on unchanged, and only after the
        // superclass has seen them.
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }
}
