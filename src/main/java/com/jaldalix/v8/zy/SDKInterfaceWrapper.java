/*
 * Bridges the Cocos2d-x game and the ZYSDK account, payment and event services through static
 * state. Game code calls the static entry points, which post ZYSDK calls onto the UI thread of the
 * Activity stored by setContent. ZYSDK answers through the single ZYCallback registered in
 * initSDK, and each outcome is relayed to native code through Af2SdkUtils on the GL thread.
 * setContent must run before anything else, since every SDK call and lifecycle forward uses
 * m_context. initSDK has to run before the other calls, because results only reach the game
 * through the callback registered there.
 */
package com.jaldalix.v8.zy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zhangyou.sdk.ZYSDK;
import com.zhangyou.sdk.api.RoleType;
import com.zhangyou.sdk.api.ZYCallback;
import com.zhangyou.sdk.model.LoginModel;
import com.zhangyou.sdk.model.OrderInfo;
import com.zhangyou.sdk.model.RoleInfo;

import java.util.HashMap;

import mir.ys.utils.Af2SdkUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All fields are static, so the instance from getInstance carries no state of its own, and
 * lifecycle methods called on any instance act on the shared m_context.
 */
public class SDKInterfaceWrapper {
    private static final String TAG = "SDKInterfaceWrapper";
    private static SDKInterfaceWrapper defaultInstance;
    /**
     * True from the moment ZYSDK.init is called until its init result arrives; while set, a
     * repeated initSDK call only logs instead of starting a second init.
     */
    private static Boolean bWaitInitSDKRet = false;
    /**
     * Set only by a successful init result; once true, initSDK skips ZYSDK.init and reports
     * success to native code straight away, while a failed result clears it so the next initSDK
     * call retries.
     */
    private static Boolean bInitSDK = false;
    /**
     * Activity handed in by setContent; SDK calls, lifecycle forwards, toasts and the process exit
     * all use it, and most public entry points silently do nothing while it is null.
     */
    private static Activity m_context = null;
    private static String s_channelId = "";
    private static String s_subChannelId = "";
    /**
     * Holds the last login outcome: set on login success, cleared on login failure and by onLogout
     * after any successful logout or account switch.
     */
    private static boolean b_isLogin=false;
    /**
     * Sent to native code as the second argument of a successful login notification, between the
     * open id and the token.
     */
    private static String s_gameId = "81127";
    /**
     * Set by changeAccount just before changeUser; the logout/switch result reads it to decide
     * whether to start a new login, then clears it whatever the outcome.
     */
    private static boolean bInSwitchAccount = false;

    public SDKInterfaceWrapper()
    {

    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so two threads
     * racing on the first call do not each construct one.
     */
    public static SDKInterfaceWrapper getInstance() {
        if(defaultInstance == null){
            synchronized (SDKInterfaceWrapper.class){
                if(defaultInstance == null){
                    defaultInstance = new SDKInterfaceWrapper();
                }
            }
        }

        return defaultInstance;
    }

    public static boolean isLogin()
    {
        return b_isLogin;
    }

    public static String getChannelId(){
        if(s_channelId.equals("")){

        }

        Log.d(TAG, "s_channelId:"+s_channelId);
        return s_channelId;
    }

    public static String getSubChannelId(){
        if(s_subChannelId.equals(""))
        {

        }

        Log.d(TAG, "s_subChannelId"+s_subChannelId);
        return s_subChannelId;
    }

    /**
     * Must be called with the host Activity before initSDK or any other call; it overwrites the
     * static field, so the last Activity passed is used by every caller.
     */
    public void setContent(Activity context)
    {
        m_context = context;
    }

    /**
     * Reports an init failure to native code with an empty payload, posted to the GL thread like
     * every other native notification here.
     */
    public static void onError() {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                Af2SdkUtils.nativeNotifyInitFailedCallback("");
            }
        });
    }
    /**
     * Clears the login flag at once on the calling thread, then tells native code about the logout
     * with status -2 and a marker string in the third argument, where a successful login puts the
     * token.
     */
    public static void onLogout() {
        b_isLogin =false;

        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                Af2SdkUtils.nativeNotifyLoginCallback("","","onLogout",-2);
            }
        });
    }

    /**
     * Uses the same -3 "onFailed" notification as a failed login, so native code cannot tell the
     * two apart from the arguments alone.
     */
    public static void onLogoutFail() {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                Af2SdkUtils.nativeNotifyLoginCallback("", "", "onFailed",-3);
            }
        });
    }

    /**
     * Only logs; SDK setup happens in initSDK, not here.
     */
    public void onCreate(Bundle savedInstanceState) {
        if(m_context != null){
            Log.d("SDK onCreate","SDK onCreate");
        }
    }
    /**
     * This and the following lifecycle methods forward the host Activity callbacks unchanged to
     * ZYSDK.getLifecycle(), always passing the stored m_context, so setContent must already have
     * run.
     */
    protected void onResume() {
        ZYSDK.getLifecycle().onResume(m_context);
    }

    protected void onStart() {
        ZYSDK.getLifecycle().onStart(m_context);
    }

    protected void onRestart() {
        ZYSDK.getLifecycle().onRestart(m_context);
    }

    protected void onPause() {
        ZYSDK.getLifecycle().onPause(m_context);
    }

    protected void onStop() {
        ZYSDK.getLifecycle().onStop(m_context);
    }

    protected void onDestroy() {
        ZYSDK.getLifecycle().onDestroy(m_context);
    }

    public void onSaveInstanceState(Bundle outState) {
        ZYSDK.getLifecycle().onSaveInstanceState(m_context, outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ZYSDK.getLifecycle().onRestoreInstanceState(m_context, savedInstanceState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ZYSDK.getLifecycle().onConfigurationChanged(m_context, newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZYSDK.getLifecycle().onActivityResult(m_context, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        ZYSDK.getLifecycle().onRequestPermissionsResult(m_context, requestCode, permissions, grantResults);
    }

    protected void onNewIntent(Intent intent) {
        ZYSDK.getLifecycle().onNewIntent(m_context, intent);
    }

    /**
     * Has three outcomes: while an init is pending it only logs; once init has succeeded it
     * re-sends the success notification at once; otherwise it marks init pending and calls
     * ZYSDK.init with the callback that handles every later SDK result.
     */
    public static void initSDK()
    {
        Log.d("SDKInterfaceWrapper", "initSDK begin");
        if (bWaitInitSDKRet) {
            Log.d("SDKInterfaceWrapper", "wait initSDK ret....");
        } else if (bInitSDK) {
            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                public void run() {
                    Af2SdkUtils.nativeNotifyInitSuccessCallback("");
                }
            });
        } else {
            // 初始化sdk
            bWaitInitSDKRet = true;
            // The callback dispatches on the integer type, and result holds a type-specific object
            // that each branch casts to what it expects.
            ZYSDK.init(m_context, new ZYCallback() {
                @Override
                public <T> void onResult(int type, boolean isOk, T result) {
                    Log.d("SDKInterfaceWrapper", "onResult type="+type+", isOk="+isOk);
                    // The pending flag is cleared on either outcome so a failed init can be
                    // retried by calling initSDK again; success also sets bInitSDK so later calls
                    // short-circuit.
                    if(type == 273){ // 初始化回调
                        Log.d("SDKInterfaceWrapper", (isOk ? "初始化成功：" : "初始化失败：") + result);
                        bWaitInitSDKRet = false;
                        if(isOk){
                            bInitSDK = true;
                            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                                public void run() {
                                    Af2SdkUtils.nativeNotifyInitSuccessCallback("");
                                }
                            });
                        } else {
                            bInitSDK = false;
                            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                                public void run() {
                                    Af2SdkUtils.nativeNotifyInitFailedCallback("");
                                }
                            });
                        }
                    } else if(type == 546) { // 登录回调
                        Log.d("SDKInterfaceWrapper", isOk ? "登录成功" : "登录失败");
                        // On success result is cast to LoginModel and openId and token are copied
                        // to finals for the GL-thread Runnable, which sends status 0; on failure
                        // result is cast to String and native code receives status -3 with empty
                        // ids.
                        if(isOk){
                            LoginModel loginModel = (LoginModel)result;
                            Log.d("SDKInterfaceWrapper", "登录成功#"+ loginModel.toString());
                            b_isLogin =true;

                            final String openId = loginModel.getOpenId();
                            final String token = loginModel.getToken();
                            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                                public void run() {
                                    Af2SdkUtils.nativeNotifyLoginCallback(openId,s_gameId,token,0);
                                }
                            });
                        } else {
                            String error = (String)result;
                            Log.d("SDKInterfaceWrapper", "登录失败#" + error);
                            b_isLogin =false;
                            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                                public void run() {
                                    Af2SdkUtils.nativeNotifyLoginCallback("","","onFailed",-3);
                                }
                            });
                        }
                    } else if(type == 547){ // 切换账号/登出回调
                        Log.d("SDKInterfaceWrapper", isOk ? "切换|登出成功" : "切换|登出失败");
                        // A successful logout or switch first reports the logout with status -2,
                        // then starts a fresh login only when the request came from changeAccount;
                        // a plain logout leaves the player signed out.
                        if(isOk) {
                            onLogout();
                            if(bInSwitchAccount)
                            {
                                login();
                            }
                        }else{
                            onLogoutFail();
                        }
                        // Cleared after every result, success or failure, so a failed switch does
                        // not turn a later plain logout into a relogin.
                        bInSwitchAccount = false;
                    } else if(type == 550) { // 登出应用回调
                        Log.d("SDKInterfaceWrapper", isOk ? "登出应用成功" : "登出应用失败");
                        // A successful result here ends the whole app through exitAppProcess.
                        if(isOk) {
                            exitAppProcess(m_context);
                        }
                    } else if(type == 551){ // 上报角色信息
                        Log.d("SDKInterfaceWrapper", isOk ? "上报角色信息成功" : "上报角色信息失败");
                    } else if(type == 549){ // 绑定手机号回调
                        Log.d("SDKInterfaceWrapper", isOk ? "绑定手机号成功" : "绑定手机号失败");
                        // This branch and the next show a short toast on m_context on success and
                        // only log on failure.
                        if(isOk) {
                            Toast.makeText(m_context, "已经绑定手机号成", Toast.LENGTH_SHORT).show();
                        }
                    } else if(type == 548){ // 实名认证回调
                        Log.d("SDKInterfaceWrapper", isOk ? "实名认证成功" : "实名认证失败");
                        if(isOk) {
                            Toast.makeText(m_context, "已经实名认证成功", Toast.LENGTH_SHORT).show();
                        }
                    } else if(type == 819) { // 支付回调
                        // Here result carries the order id as a String; success passes it to the
                        // charge-success callback with an empty second argument, failure sends
                        // code 0 with a message such as "orderId:A1, pay failed!!!" for order A1.
                        String orderId = (String)result;
                        Log.d("SDKInterfaceWrapper", "订单"+orderId+",支付" + (isOk ? "成功" : "失败"));
                        if(isOk) {
                            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                                public void run() {
                                    Af2SdkUtils.nativeDoOnChargeSuccessCallback(orderId,"");
                                }
                            });
                        } else {
                            final String cbMessage = "orderId:" + orderId +", pay failed!!!";
                            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
                                public void run() {
                                    Af2SdkUtils.nativeDoOnFailedCallback(0,cbMessage);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public static void initSDKFast()
    {

    }

    /**
     * Calls changeUser on the UI thread without setting bInSwitchAccount, so its result only
     * reports the logout and does not log in again.
     */
    public static void logout()
    {
        Log.v("SDKInterfaceWrapper", "logout begin");
        if(m_context != null) {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.v("SDKInterfaceWrapper", "logout 222");
                    ZYSDK.getUser().changeUser(m_context);
                }
            });
        }
    }
    /**
     * Opens the SDK login on the UI thread; the outcome arrives later through the callback's login
     * branch, which notifies native code, not as a return value. The callback also calls this
     * after a successful account switch.
     */
    public static void login()
    {
        Log.d("SDKInterfaceWrapper", "login start");
        if(m_context != null) {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("SDKInterfaceWrapper", "login 222");
                    ZYSDK.getUser().login(m_context);
                }
            });
        }
    }

    public static void exit() {
        doExit();
    }

    /**
     * Does not finish the Activity itself; the process is only ended by exitAppProcess, reached
     * from the callback or from showGameExitView.
     */
    public static void doExit() {
        Log.d("SDKInterfaceWrapper", "doExit start");
        if(m_context != null) {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("SDKInterfaceWrapper", "doExit 222");
                    ZYSDK.getUser().exit(m_context);
                }
            });
        }
    }

    /**
     * Ends the app at once without the SDK exit flow; m_context must be non-null, since
     * exitAppProcess calls isFinishing on it.
     */
    public static void showGameExitView()
    {
        exitAppProcess(m_context);
    }

    private void dismissFloatView(){

    }

    private void showFloatView(){

    }

    /**
     * Maps state to a RoleType: 0 to CREATE_ROLE, 1 to ROLE_LEVEL_UP, 4 to ENTER_GAME; every other
     * state is dropped by the check below, so the ENTER_GAME initial value never reaches the SDK
     * for those states.
     */
    public static void dataReport(String roleId, String roleName, String lvl, String serverId, String serverName,
                                  String balance, String vipLvl, String teamName, String createTime, String upgradeTime,
                                  int state)
    {
        RoleType roleType = RoleType.ENTER_GAME;
        switch(state){
            case 0:// 创建角色
                roleType = RoleType.CREATE_ROLE;
                break;
            case 1:// 角色升级
                roleType = RoleType.ROLE_LEVEL_UP;
                break;
            case 4:// 进入游戏
                roleType = RoleType.ENTER_GAME;
                break;
            default:
                break;
        }

        // lvl must be a decimal integer: it is parsed here, before the m_context check, so "35"
        // becomes 35 while a non-numeric level throws NumberFormatException to the caller.
        if (state == 0 || state == 1 || state == 4) { // 只上报创建角色、角色升级、进入游戏
            // roleType changes in the switch above, so the UI-thread Runnable captures this
            // final copy of it.
            final RoleType roleType_ = roleType;
            final int lvl_ = Integer.parseInt(lvl);
            if(m_context != null) {
                m_context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SDKInterfaceWrapper", "dataReport: roleType:" + roleType_ + " roleId:" + roleId + " roleName:" + roleName + " lvl:" + lvl + " serverId:" + serverId + " serverName:" + serverName);
                        ZYSDK.getUser().reportRole(m_context, roleType_, new RoleInfo(roleId, roleName, lvl_, serverId, serverName));
                    }
                });
            }
        }
    }

    public static void switchAccount()
    {

    }

    /**
     * Sets the flag on the UI thread just before changeUser; the callback's logout/switch branch
     * reads it to decide whether to start a new login.
     */
    public static void changeAccount()
    {
        Log.d("SDKInterfaceWrapper", "changeAccount start");
        if(m_context != null) {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("SDKInterfaceWrapper", "changeAccount 222");
                    bInSwitchAccount = true;
                    ZYSDK.getUser().changeUser(m_context);
                }
            });
        }
    }
    /**
     * Builds an OrderInfo on the UI thread from price, product, order, server and role data and
     * starts payment with payCallBackUrl; the outcome arrives later through the callback's payment
     * branch. roleLevel is parsed inside the Runnable, so a non-numeric level throws on the UI
     * thread rather than in the caller.
     */
    public static void charge(final String roleId, final String roleName, final String roleLevel,
                              final String serverId, final String serverName, final String productId,
                              final String productName, final String productDes, final String orderId,
                              final int payPrice, final String extraInfo, final String payCallBackUrl) {
        Log.d("SDKInterfaceWrapper", "charge start");
        if(m_context != null) {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("SDKInterfaceWrapper", "charge 222");
                    Log.d("SDKInterfaceWrapper", "orderId:" + orderId + " payCallBackUrl:" + payCallBackUrl);
                    int nRoleLevel = Integer.parseInt(roleLevel);
                    // 订单信息
                    OrderInfo info = new OrderInfo(payPrice, productName, productDes, orderId, serverId, serverName, roleId, roleName, nRoleLevel);
                    // 该方法可以发起支付
                    ZYSDK.getPay().pay(m_context, info, payCallBackUrl);
                }
            });
        }
    }

    /**
     * Only logs on the UI thread; no SDK call is made.
     */
    public static void showUserCenter(){
        if(m_context != null){
            m_context.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    Log.v("mir2ys SDKInterfaceWrapper", "showUserCenter");
                }
            });
        }
    }

    /**
     * Expects a JSON object with mir_event_id, mir_event_name and account_id; events 1, 2 and 3
     * copy a fixed set of keys into a map that is pushed on the UI thread, and any other id is
     * dropped. A missing key makes JSONObject throw JSONException, which is caught and printed, so
     * nothing is pushed for that event.
     */
    public static void pushEvent(final String strJson){
        Log.d(TAG, "pushEvent data-json#"+strJson);
        try{
            JSONObject obj = new JSONObject(strJson);
            final int nEventId = obj.getInt("mir_event_id");
            final String strEventName = obj.getString("mir_event_name");
            final String strAccountId = obj.getString("account_id");
            boolean needPush = true;
            final HashMap<String, Object> mapEventData = new HashMap<>();
            // Event 1 sends five fields, event 2 fourteen, and event 3 the same fourteen plus
            // smap_id, smap_name and onlinetime; values are stored as whatever getInt or getString
            // returns, so vip_level goes in as a String while role_level is an Integer.
            switch (nEventId){
                case 1:
                {
                    mapEventData.put("account_id", obj.getString("account_id"));
                    mapEventData.put("role_name", obj.getString("role_name"));
                    mapEventData.put("zone_id", obj.getString("zone_id"));
                    mapEventData.put("zone_name", obj.getString("zone_name"));
                    mapEventData.put("role_gender", obj.getInt("role_gender"));
                }
                break;
                case 2:
                {
                    mapEventData.put("account_id", obj.getString("account_id"));
                    mapEventData.put("role_name", obj.getString("role_name"));
                    mapEventData.put("role_level", obj.getInt("role_level"));
                    mapEventData.put("vip_level", obj.getString("vip_level"));
                    mapEventData.put("trans_level", obj.getInt("trans_level"));
                    mapEventData.put("role_power", obj.getInt("role_power"));
                    mapEventData.put("zone_id", obj.getString("zone_id"));
                    mapEventData.put("zone_name", obj.getString("zone_name"));
                    mapEventData.put("guild_id", obj.getInt("guild_id"));
                    mapEventData.put("guild_name", obj.getString("guild_name"));
                    mapEventData.put("y_gold", obj.getInt("y_gold"));
                    mapEventData.put("j_gold", obj.getInt("j_gold"));
                    mapEventData.put("b_gold", obj.getInt("b_gold"));
                    mapEventData.put("gamegird", obj.getInt("gamegird"));
                }
                break;
                case 3:
                {
                    mapEventData.put("account_id", obj.getString("account_id"));
                    mapEventData.put("role_name", obj.getString("role_name"));
                    mapEventData.put("role_level", obj.getInt("role_level"));
                    mapEventData.put("vip_level", obj.getString("vip_level"));
                    mapEventData.put("trans_level", obj.getInt("trans_level"));
                    mapEventData.put("role_power", obj.getInt("role_power"));
                    mapEventData.put("zone_id", obj.getString("zone_id"));
                    mapEventData.put("zone_name", obj.getString("zone_name"));
                    mapEventData.put("guild_id", obj.getInt("guild_id"));
                    mapEventData.put("guild_name", obj.getString("guild_name"));
                    mapEventData.put("y_gold", obj.getInt("y_gold"));
                    mapEventData.put("j_gold", obj.getInt("j_gold"));
                    mapEventData.put("b_gold", obj.getInt("b_gold"));
                    mapEventData.put("gamegird", obj.getInt("gamegird"));
                    mapEventData.put("smap_id", obj.getInt("smap_id"));
                    mapEventData.put("smap_name", obj.getString("smap_name"));
                    mapEventData.put("onlinetime", obj.getInt("onlinetime"));
                }
                break;
                default:{
                    needPush = false;
                }
                break;
            }

            // account_id is sent both as the separate argument to pushEvent and inside the map.
            if(needPush) {
                Log.d("SDKInterfaceWrapper", "pushEvent start");
                if(m_context != null) {
                    m_context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("SDKInterfaceWrapper", "pushEvent 222");
                            ZYSDK.getEvent().pushEvent(strEventName, strAccountId, mapEventData);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the Activity unless it is already finishing, then kills this process by its own
     * pid; System.exit(0) follows in case the process is still running after killProcess returns.
     */
    private static void exitAppProcess(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
