/*
 * Checks the game-facing service calls of SDKInterfaceWrapper: role reports, payments, event
 * pushes and the toasts for SDK notices. Calls go out through the static entry points. The test
 * reads ZYSDK's log lines under its tag to see what reached the SDK, and game() for what came back
 * to native code. ZYSDK posts its answers to the main Looper, while answers played straight into
 * ZYSDK.callback run at once.
 */
package com.jaldalix.v8.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import com.zhangyou.sdk.ZYSDK;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Role report, payment, events and the SDK's notices, from the game's entry points. */
public class SdkServicesTest extends GameTestBase {
    private static void report(String level, int state) {
        // Role and server fields are fixed and only the level and state vary. The level is a
        // string here but an int in RoleInfo, so it must parse.
        SDKInterfaceWrapper.dataReport("r1", "Hero", level, "s1", "Server 1", "0", "2", "team", "100", "200", state);
    }

    @Test
    public void roleReportSendsTheRoleTypeOfEachState() {
        launchInitialized();
        SDKInterfaceWrapper.login();
        idle();
        // States 0, 1 and 4 are expected to map to CREATE_ROLE, ROLE_LEVEL_UP and ENTER_GAME, in
        // that order.
        report("35", 0);
        report("36", 1);
        report("36", 4);
        idle();
        String role = " RoleInfo{roleId=r1, roleName=Hero, roleLevel=%s, serverId=s1, serverName=Server 1}";
        assertEquals(Arrays.asList("reportRole CREATE_ROLE" + String.format(role, 35),
                "reportRole ROLE_LEVEL_UP" + String.format(role, 36),
                "reportRole ENTER_GAME" + String.format(role, 36)), sdkLog("reportRole"));
        int logged = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKInterfaceWrapper")) {
            // After login, ZYSDK answers each report with 551 and true, and the wrapper must log
            // this fixed message once per report, three in all.
            logged += item.msg.equals("上报角色信息成功") ? 1 : 0;
        }
        assertEquals(3, logged);
    }

    @Test
    public void roleReportDropsOtherStatesAndRejectsALevelThatIsNoNumber() {
        launchInitialized();
        // State 2 must send nothing. A level of "high" throws NumberFormatException from the call
        // itself, before anything is logged.
        report("35", 2);
        assertThrows(NumberFormatException.class, () -> report("high", 1));
        idle();
        assertEquals(0, sdkLog("reportRole").size());
    }

    @Test
    public void chargeSendsTheOrderAndTheUnpaidAnswerFails() {
        launchInitialized();
        // The price goes in as the int 600 and the level as a string. The logged OrderInfo shows
        // the level parsed to 35.
        SDKInterfaceWrapper.charge("r1", "Hero", "35", "s1", "Server 1", "p6", "Gems", "60 gems", "A1", 600,
                "extra", "https://pay.example/cb");
        idle();
        assertEquals(Arrays.asList("pay OrderInfo{price=600, productName=Gems, productDes=60 gems, orderId=A1, "
                + "serverId=s1, serverName=Server 1, roleId=r1, roleName=Hero, roleLevel=35} "
                + "callbackUrl=https://pay.example/cb"), sdkLog("pay"));
        // ZYSDK answers every order with 819, false and the order id. The game must get
        // chargeFailed with code 0 and a message built from that id.
        assertEquals(Arrays.asList(Arrays.asList("chargeFailed", 0, "orderId:A1, pay failed!!!")), game());
    }

    @Test
    public void paidAnswerGivesChargeSuccess() {
        launchInitialized();
        // A paid 819 answer passes its result on as the order id with an empty message. It is read
        // without idle() because the callback is called directly.
        ZYSDK.callback.onResult(819, true, "A2");
        assertEquals(Arrays.asList(Arrays.asList("chargeSuccess", "A2", "")), game());
    }

    /**
     * Quotes are single. String.format fills in the id twice, so id 2 gives mir_event_id 2 and the
     * name ev2.
     */
    private static final String EVENT = "{'mir_event_id':%d,'mir_event_name':'ev%d','account_id':'acc',"
            + "'role_name':'Hero','zone_id':'z1','zone_name':'Zone','role_gender':1,'role_level':35,"
            + "'vip_level':'2','trans_level':1,'role_power':900,'guild_id':7,'guild_name':'Guild',"
            + "'y_gold':1,'j_gold':2,'b_gold':3,'gamegird':4,'smap_id':5,'smap_name':'Map','onlinetime':60}";

    /** The keys of the map that the one pushed event carried, after its name and account. */
    private static Set<String> pushedKeys(String name) {
        List<String> pushed = sdkLog("pushEvent");
        assertEquals(1, pushed.size());
        String prefix = "pushEvent " + name + " account=acc data={";
        assertTrue(pushed.get(0), pushed.get(0).startsWith(prefix));
        Set<String> keys = new HashSet<>();
        // Takes the text between the prefix's brace and the final character, splits it on ", " and
        // keeps each entry's text before '='. This holds only while no logged value contains ", ".
        for (String entry : pushed.get(0).substring(prefix.length(), pushed.get(0).length() - 1).split(", ")) {
            keys.add(entry.substring(0, entry.indexOf('=')));
        }
        return keys;
    }

    @Test
    public void eventsArePushedWithTheirOwnKeys() {
        launchInitialized();
        Set<String> login = new HashSet<>(Arrays.asList("account_id", "role_name", "zone_id", "zone_name", "role_gender"));
        Set<String> role = new HashSet<>(Arrays.asList("account_id", "role_name", "role_level", "vip_level",
                "trans_level", "role_power", "zone_id", "zone_name", "guild_id", "guild_name", "y_gold", "j_gold",
                "b_gold", "gamegird"));
        // The set for event 3 is the set for event 2 plus the map and online-time keys.
        Set<String> online = new HashSet<>(role);
        online.addAll(Arrays.asList("smap_id", "smap_name", "onlinetime"));
        List<Set<String>> expected = Arrays.asList(login, role, online);
        for (int id = 1; id <= 3; id++) {
            // Clearing the log leaves only this round's push, since pushedKeys requires exactly
            // one line.
            ShadowLog.clear();
            SDKInterfaceWrapper.pushEvent(String.format(EVENT, id, id));
            assertEquals(expected.get(id - 1), pushedKeys("ev" + id));
        }
    }

    @Test
    public void unknownEventOrMissingKeyPushesNothing() {
        launchInitialized();
        // Id 9 has no key set. An id 2 event missing most role keys must be dropped whole rather
        // than pushed in part.
        SDKInterfaceWrapper.pushEvent(String.format(EVENT, 9, 9));
        SDKInterfaceWrapper.pushEvent("{'mir_event_id':2,'mir_event_name':'ev2','account_id':'acc','role_name':'Hero'}");
        assertEquals(0, sdkLog("pushEvent").size());
    }

    @Test
    public void sdkNoticesShowAToastOnSuccessOnly() {
        launchInitialized();
        // Notices 548 and 549 answered false show nothing. Each true answer shows one toast with a
        // fixed text for its type.
        ZYSDK.callback.onResult(548, false, "");
        ZYSDK.callback.onResult(549, false, "");
        assertEquals(0, ShadowToast.shownToastCount());
        ZYSDK.callback.onResult(548, true, "");
        assertEquals("已经实名认证成功", ShadowToast.getTextOfLatestToast());
        ZYSDK.callback.onResult(549, true, "");
        assertEquals("已经绑定手机号成", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
