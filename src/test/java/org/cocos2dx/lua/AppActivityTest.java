/*
 * Drives AppActivity under Robolectric the way the Lua side would, by calling its static methods.
 * It checks what comes back through Cocos2dxLuaJavaBridge.calls, the log, dialogs, toasts, alarms
 * and process kills. Each test starts from a freshly set-up activity with Lua handles 1 to 4
 * registered; the tests show that handle 1 receives login results, handle 3 payment results and
 * handle 4 logout results. Because the bridge list, the ShadowAppActivity flags and the SDK
 * switches are all static, start resets them before any activity is built.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bignox.sdk.NoxSDKPlatform;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.ShadowAppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** What the Lua game does, run through AppActivity's static methods. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Static and shared by every test; each entry reads "handle <- value" or "release handle", in
     * call order.
     */
    private static final List<String> lua = Cocos2dxLuaJavaBridge.calls;
    private ActivityController<AppActivity> controller;

    @Before
    public void start() {
        // Both flags are set before buildActivity; landscape with debug off is the state that each
        // test expects by default.
        ShadowAppActivity.landScape = true;
        ShadowAppActivity.debug = false;
        NoxSDKPlatform.setPaid(false);
        NoxSDKPlatform.setSignInRefused(false);
        NoxSDKPlatform.sentGameInfo = null;
        // Cleared before setup so that entries from earlier tests cannot satisfy a size check or a
        // last-entry check.
        lua.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Later tests read results by these numbers, for example lastLuaJson(1) for login and
        // lastLuaJson(3) for buy.
        AppActivity.setCallBack(1, 2, 3, 4);
    }

    /** Runs the action and what it posts, and expects that to end the process with System.exit. */
    public static void expectExit(Runnable action) {
        // The manager allows every permission, including the setSecurityManager(null) in finally.
        // It turns only System.exit into a SecurityException, which unwinds the caller instead of
        // ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Work that the action posts to the main looper, such as a click handler, runs here,
            // so an exit from posted code is caught too.
            shadowOf(Looper.getMainLooper()).idle();
            // fail throws AssertionError, which the SecurityException catch does not swallow.
            fail("the game did not exit");
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Removed on every path, so later tests run without it.
            System.setSecurityManager(null);
        }
    }

    public static boolean logged(String tag, String message) {
        // The whole message must match exactly; a prefix does not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    private static JSONObject lastLuaJson(int handle) throws Exception {
        // Throws IndexOutOfBoundsException when nothing has reached Lua, which fails the test.
        String last = lua.get(lua.size() - 1);
        assertTrue(last, last.startsWith(handle + " <- "));
        // For the entry 1 <- {"result":"success"} the JSON starts three characters past the index
        // of "<- ".
        return new JSONObject(last.substring(last.indexOf("<- ") + 3));
    }

    private static void buy() {
        AppActivity.buy("r1", "Hero", "s1", "Gems", "60 gems", 1, 600, "gems60", "http://localhost/notify");
    }

    private static void charge() {
        AppActivity.charge("r1", "Hero", "s1", "Gold", "100 gold", 10, 100, false, "http://localhost/notify");
    }

    @Test
    public void startSetsTheEngineUpAfterChannelInitWithOrientationFromNative() {
        AppActivity activity = controller.get();
        Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) shadowOf(activity).getContentView();
        // The expected EGL sizes are compared as an exact array, in the order the view stores
        // them.
        assertArrayEquals(new int[] {5, 6, 5, 0, 16, 8}, view.eglConfig);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second activity, built after the flag is flipped, asks for sensor portrait instead.
        ShadowAppActivity.landScape = false;
        AppActivity portrait = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, portrait.getRequestedOrientation());
    }

    @Test
    public void debugWithoutWifiWarnsCancelKeepsRunningOkOpensWifiSettingsAndExits() {
        // With debug on and no Wi-Fi connection info set, creating the activity shows the Warning
        // dialog.
        ShadowAppActivity.debug = true;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(warning).getTitle());
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal posted by the click run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertFalse(activity.isFinishing());

        AppActivity other = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The positive button must start Wi-Fi settings and then exit; the started intent is
        // recorded before the exit throws, so it can still be read.
        expectExit(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(other).getNextStartedActivity().getAction());
    }

    @Test
    public void setCallBackPicksTheHandlesForLaterResults() {
        // Replaces the handles set in start: results must go to 11 and 13 and nothing to 1 or 3,
        // hence exactly two entries.
        AppActivity.setCallBack(11, 12, 13, 14);
        AppActivity.gameLogin();
        buy();
        assertEquals(2, lua.size());
        assertTrue(lua.get(0), lua.get(0).startsWith("11 <- {\"result\":\"success\""));
        assertTrue(lua.get(1), lua.get(1).startsWith("13 <- "));
    }

    @Test
    public void gameLoginGivesTheUserToLoginCB() throws Exception {
        AppActivity.gameLogin();
        JSONObject result = lastLuaJson(1);
        assertEquals("success", result.getString("result"));
        assertEquals("10001", result.getString("uid"));
        // The session id only has to be non-empty.
        assertFalse(result.getString("sid").isEmpty());
        assertEquals("1031", result.getString("cid"));
        assertEquals("101", result.getString("gid"));
        assertEquals("name", result.getString("uname"));
    }

    @Test
    public void refusedLoginGivesFailToLoginCB() throws Exception {
        NoxSDKPlatform.setSignInRefused(true);
        AppActivity.gameLogin();
        assertEquals("fail", lastLuaJson(1).getString("result"));
    }

    @Test
    public void channelLogoutAfterReLoginReachesLogoutCBAndEndsTheLogin() throws Exception {
        // The logout is raised by the channel itself, not requested by the game.
        AppActivity.reLogin();
        NoxSDKPlatform.getInstance().logoutFromFloat();
        assertEquals("success", lastLuaJson(4).getString("result"));
        int before = lua.size();
        // A buy after the logout adds nothing to Lua, which shows that the login ended.
        buy();
        assertEquals(before, lua.size());
    }

    @Test
    public void logoutReachesTheChannelAndLogoutCBAndEndsTheLogin() throws Exception {
        AppActivity.gameLogin();
        AppActivity.logout();
        // The channel's own logout log names the user that gameLogin signed in.
        assertTrue(logged("ijunhai", "yeshen logout success :KSUserEntity{uid=10001}"));
        assertEquals("success", lastLuaJson(4).getString("result"));
        int before = lua.size();
        buy();
        assertEquals(before, lua.size());
    }

    @Test
    public void switchAccountBecomesLogout() throws Exception {
        // There is no login first, yet the switch still goes through logout and reports success on
        // handle 4.
        AppActivity.switchAccount();
        assertTrue(logged("AppActivity", "call logout"));
        assertTrue(logged("ijunhai", "yeshen logout"));
        assertEquals("success", lastLuaJson(4).getString("result"));
    }

    @Test
    public void buyAndChargeGiveNothingBeforeALogin() {
        buy();
        charge();
        assertTrue(lua.isEmpty());
        // The SDK never logs a noxConsume, so no order reached it.
        assertFalse(ShadowLog.getLogsForTag("NoxSDK").stream().anyMatch(log -> log.msg.startsWith("noxConsume")));
    }

    @Test
    public void buyAfterLoginMakesANewOrderEachTimeAndUnpaidFails() throws Exception {
        AppActivity.gameLogin();
        // Payment is off by default since start, so the first buy fails on handle 3.
        buy();
        assertEquals("fail", lastLuaJson(3).getString("result"));
        buy();
        // Keeps each noxConsume message up to its first colon, the part expected to differ from
        // one order to the next.
        List<String> orders = ShadowLog.getLogsForTag("NoxSDK").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("noxConsume")).map(msg -> msg.split(":")[0]).collect(Collectors.toList());
        assertEquals(2, orders.size());
        assertNotEquals(orders.get(0), orders.get(1));
    }

    @Test
    public void paidPurchaseSucceeds() throws Exception {
        AppActivity.gameLogin();
        // Set after login and before buy, so only the payment is affected.
        NoxSDKPlatform.setPaid(true);
        buy();
        assertEquals("success", lastLuaJson(3).getString("result"));
    }

    @Test
    public void chargeAfterLoginUnpaidFails() throws Exception {
        AppActivity.gameLogin();
        charge();
        assertEquals("fail", lastLuaJson(3).getString("result"));
    }

    @Test
    public void gameExitAndBackAskContinueOrQuit() {
        AppActivity.gameExit();
        assertEquals("确定要退出游戏吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Resets the latest dialog so that the next check proves the back key made a new one.
        ShadowAlertDialog.reset();
        // onKeyDown must consume the back key and return true.
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("确定要退出游戏吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void exitDialogContinueKeepsTheGameQuitExits() {
        AppActivity.gameExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续游戏", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continue only dismisses the dialog; the activity is not finishing.
        assertFalse(dialog.isShowing());
        assertFalse(controller.get().isFinishing());

        AppActivity.gameExit();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", again.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        expectExit(() -> again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        // Still true after the exit threw, so the activity was finished before System.exit.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void antiAdditionCallsItsHandleOnceAndReleasesIt() {
        AppActivity.antiAddition(7);
        // The exact list shows one result and then the handle's release, with no second call.
        assertEquals(Arrays.asList("7 <- fail", "release 7"), lua);
        // 24 is NOT_SUPPORTED, the base plug-in's answer, shown here as a toast.
        assertEquals("retCode=24, json=null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realNameRegistCallsItsHandleOnceAndReleasesIt() {
        AppActivity.realNameRegist(8);
        assertEquals(Arrays.asList("8 <- fail", "release 8"), lua);
    }

    @Test
    public void uploadUserInfoSendsTheRoleOnlyForAction1() {
        AppActivity.uploadUserInfo(2, "s1", "Server1", "r1", "Hero", 10, 2, 100, "Guild", 1700000000, 1700000100);
        assertNull(NoxSDKPlatform.sentGameInfo);
        AppActivity.uploadUserInfo(1, "s1", "Server1", "r1", "Hero", 10, 2, 100, "Guild", 1700000000, 1700000100);
        // r1, Hero, 10, s1 and Server1 are joined by commas in that order, followed by two fixed
        // words; the remaining arguments do not appear.
        assertEquals("r1,Hero,10,s1,Server1,未知,未知", NoxSDKPlatform.sentGameInfo);
    }

    @Test
    public void openUserCenterIsNotInThisChannel() {
        AppActivity.openUserCenter();
        // openUserCenter reaches the channel, which lacks it, and a log records the failure.
        assertTrue(logged("AppActivity", "open user center fail"));
    }

    @Test
    public void onLoginRspGoesToTheChannel() {
        AppActivity.onLoginRsp("{\"ok\":1}");
        // Logged under the base SingleSDK tag, so the response reached the plug-in's inherited
        // onLoginRsp unchanged.
        assertTrue(logged("SingleSDK", "onLoginRsp {\"ok\":1}"));
    }

    @Test
    public void channelIdAndLocalIpAddress() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The connection info is in place before a new activity is set up.
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifiManager = (WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("1031", AppActivity.getChannelID());
        assertEquals("127.0.0.1", AppActivity.getLocalIpAddress());
    }

    @Test
    public void installOpenUrlAndRestartSetAnIntent300MsAheadAndKill() {
        AlarmManager alarms = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
        AppActivity.installApp("/sdcard/game.apk");
        Intent install = nextAlarm(alarms);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install call kills the process; Robolectric only records the kill, so the test
        // continues.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        AppActivity.openUrl("http://localhost/news");
        Intent url = nextAlarm(alarms);
        assertEquals("http://localhost/news", url.getDataString());
        // The URL is opened by the stock browser activity, named as an explicit component.
        assertEquals("com.android.browser.BrowserActivity", url.getComponent().getClassName());

        AppActivity.restartApp();
        // Restart sets its alarm to launch AppActivity itself again.
        assertEquals(AppActivity.class.getName(), nextAlarm(alarms).getComponent().getClassName());
    }

    private static Intent nextAlarm(AlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The trigger time must be 300 ms after now, within 50 ms either way.
        assertEquals(300, alarm.getTriggerAtMs() - ShadowSystem.currentTimeMillis(), 50);
        // Cancelling removes this alarm, so the next call's alarm is the next one returned.
        alarms.cancel(alarm.operation);
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void lifecycleReachesTheSdk() {
        assertTrue(logged("NoxSDK", "noxResume"));
        controller.pause();
        assertTrue(logged("NoxSDK", "noxPause"));
        // Stop and destroy run together; only the destroy log is checked.
        controller.stop().destroy();
        assertTrue(logged("NoxSDK", "noxDestroy"));
    }
}
