/*
 * Loads the channel plug-in once, when this class is first used, from a classpath properties file.
 * Every game call and Activity lifecycle hook then goes to that single shared instance. Login and
 * logout results are wrapped so that the static logined flag changes before the game's own
 * callback runs, which lets that callback already read isLogined. Only init, a successful login, a
 * logout raised by the channel and a logout answered with 22 or NOT_SUPPORTED move the flag;
 * account switches pass straight through and leave it alone.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The game's one way to the channel: makes the plug-in that the settings name and hands every call
 * on to it, knowing the channel id and whether a user is logged in.
 */
public class ChannelInterface {
    /** The settings file that ships with the app. */
    private static final String SETTINGS = "/channel.properties";

    /**
     * Built in the static initializer, so a failure in makeChannelAPI surfaces as
     * ExceptionInInitializerError on the first use of this class and leaves the class unusable for
     * the rest of the process.
     */
    static final SingleSDKChannelAPI.SingleSDK channelAPI = makeChannelAPI();
    /**
     * Shared by all callers for the life of the process; it starts false and every init resets it.
     */
    private static boolean logined = false;
    private static ExtraActionListener extraActionListener;

    private static SingleSDKChannelAPI.SingleSDK makeChannelAPI() {
        // Each absent key yields null from getProperty, so appId, appKey and channelId then stay
        // null on the plug-in.
        try (InputStream in = ChannelInterface.class.getResourceAsStream(SETTINGS)) {
            Properties settings = new Properties();
            settings.load(in);
            // The plugin property must name a SingleSDK subclass with an accessible no-argument
            // constructor. config and mChannelId are filled in only after construction, so the
            // plug-in's constructor sees them as null.
            SingleSDKChannelAPI.SingleSDK api = (SingleSDKChannelAPI.SingleSDK) Class
                    .forName(settings.getProperty("plugin")).getDeclaredConstructor().newInstance();
            api.config = new SingleSDKChannelAPI.Config();
            api.config.appID = settings.getProperty("appId");
            api.config.appKey = settings.getProperty("appKey");
            api.mChannelId = settings.getProperty("channelId");
            return api;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make the channel plug-in from " + SETTINGS, e);
        }
    }

    public static void init(Activity activity, boolean debug, IDispatcherCb cb) {
        // Cleared before the plug-in starts, so a second init never keeps a login from an earlier
        // session.
        logined = false;
        channelAPI.init(activity, debug, cb);
    }

    public static String getChannelID() {
        return channelAPI.mChannelId;
    }

    public static boolean isLogined() {
        return logined;
    }

    public static void login(Activity activity, final IDispatcherCb cb, final IAccountActionListener listener) {
        channelAPI.login(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                // Only 0 counts as a signed-in user, and any other code leaves the flag as it was,
                // so a failed re-login after a success still reads as logged in.
                if (retCode == 0) {
                    logined = true;
                }
                cb.onFinished(retCode, jsonObject);
            }
        }, new IAccountActionListener() {
            @Override
            public void preAccountSwitch() {
                listener.preAccountSwitch();
            }

            @Override
            public void afterAccountSwitch(int retCode, JSONObject jsonObject) {
                listener.afterAccountSwitch(retCode, jsonObject);
            }

            @Override
            public void onAccountLogout() {
                logined = false;
                listener.onAccountLogout();
            }

            @Override
            public void onGuestBind(JSONObject bindRst) {
                listener.onGuestBind(bindRst);
            }
        });
    }

    /** 22 is a logout, NOT_SUPPORTED a channel without logout, which the game takes as one too. */
    public static void logout(Activity activity, final IDispatcherCb cb) {
        // Any code other than 22 and NOT_SUPPORTED, including 0, leaves the flag set; the callback
        // still receives the code unchanged.
        channelAPI.logout(activity, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                if (retCode == 22 || retCode == SingleSDKChannelAPI.SingleSDK.NOT_SUPPORTED) {
                    logined = false;
                }
                cb.onFinished(retCode, jsonObject);
            }
        });
    }

    public static boolean isSupportSwitchAccount() {
        return channelAPI.isSupportSwitchAccount();
    }

    /**
     * Unlike login, the result is not inspected here, so the flag keeps its value whatever the
     * switch reports.
     */
    public static void switchAccount(Activity activity, IDispatcherCb cb) {
        channelAPI.switchAccount(activity, cb);
    }

    public static void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
                           String productName, String productId, String payInfo, int productCount,
                           int realPayMoney, String callbackUrl, IDispatcherCb cb) {
        // Arguments go by position, so the plug-in receives serverId as zoneId, productId as
        // productCode, payInfo as productDesc and callbackUrl as addition.
        channelAPI.buy(activity, orderId, roleId, roleName, serverId, productName, productId, payInfo,
                productCount, realPayMoney, callbackUrl, cb);
    }

    public static void charge(Activity activity, String orderId, String roleId, String roleName, String serverId,
                              String currencyName, String payInfo, int rate, int realPayMoney,
                              boolean allowUserChange, String callbackUrl, IDispatcherCb cb) {
        // Also positional: serverId arrives as zoneId, currencyName as zoneName, rate as
        // productCount, allowUserChange as isMonthlyProduct and callbackUrl as addition.
        channelAPI.charge(activity, orderId, roleId, roleName, serverId, currencyName, payInfo, rate,
                realPayMoney, allowUserChange, callbackUrl, cb);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        channelAPI.exit(activity, cb);
    }

    public static void openUserCenter(Activity activity, IDispatcherCb cb) {
        channelAPI.openUserCenter(activity, cb);
    }

    public static void antiAddiction(Activity activity, IDispatcherCb cb) {
        channelAPI.antiAddiction(activity, cb);
    }

    public static void realNameRegister(Activity activity, String uid, IDispatcherCb cb) {
        channelAPI.realNameRegister(activity, uid, cb);
    }

    /** The role's fields go to the plug-in as one JSONObject under the same keys. */
    public static void uploadUserData(Activity activity, Map<String, Object> userData) {
        channelAPI.uploadUserData(activity, new JSONObject(userData));
    }

    public static void onLoginRsp(String response) {
        channelAPI.onLoginRsp(response);
    }

    /**
     * Replaces any listener set before; passing null clears it.
     */
    public static void setExtraActionListener(ExtraActionListener listener) {
        extraActionListener = listener;
    }

    public static void onCreate(Activity activity) {
        channelAPI.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        channelAPI.onStart(activity);
    }

    public static void onRestart(Activity activity) {
        channelAPI.onRestart(activity);
    }

    public static void onResume(Activity activity, IDispatcherCb cb) {
        channelAPI.onResume(activity, cb);
    }

    public static void onPause(Activity activity) {
        channelAPI.onPause(activity);
    }

    public static void onStop(Activity activity) {
        channelAPI.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        channelAPI.onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        channelAPI.onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }
}
