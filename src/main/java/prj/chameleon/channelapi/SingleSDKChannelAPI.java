/*
 * Gives a channel plug-in its defaults: every call with a callback answers NOT_SUPPORTED at once,
 * exit answers EXIT_BY_GAME, and login only stores the account listener. Data uploads and login
 * responses are only logged, and the lifecycle hooks do nothing. A plug-in subclasses SingleSDK
 * and overrides what its SDK offers. ChannelInterface constructs it reflectively and only then
 * fills config and mChannelId from the settings, so neither is set while the constructor runs.
 */
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

/**
 * The base of a channel plug-in that drives one channel SDK.
 */
public class SingleSDKChannelAPI {

    /** The channel's credentials from the settings. */
    public static class Config {
        /**
         * Both come from the settings keys appId and appKey and are null when a key is absent.
         */
        public String appID;
        public String appKey;
    }

    /**
     * A call this base answers is one the channel lacks: it reports so through its callback,
     * while a lifecycle hook does nothing. A plug-in overrides what its SDK does.
     */
    public static class SingleSDK {
        /** Answer to a call this channel lacks; AppActivity's logout takes it as "not supported". */
        protected static final int NOT_SUPPORTED = 24;
        /** Answer to exit from a channel without its own exit UI: the game asks the user. */
        protected static final int EXIT_BY_GAME = 26;
        private static final String TAG = "SingleSDK";

        protected Config config;
        protected String mChannelId;
        /**
         * Never assigned in this base; a plug-in that signs a user in fills it.
         */
        protected UserInfo userInfo;
        /**
         * Set by login and kept for events the channel raises later; it stays null until the first
         * login call.
         */
        protected IAccountActionListener accountActionListener;

        public void init(Activity activity, boolean debug, IDispatcherCb cb) {
            // Answering NOT_SUPPORTED means ChannelInterface.init reports 24 for a plug-in that
            // has no init of its own.
            cb.onFinished(NOT_SUPPORTED, null);
        }

        /** Keeps the account listener for events the channel raises later; a plug-in then signs in. */
        public void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
            // cb is left to the overriding plug-in, because this base never calls it.
            this.accountActionListener = accountActionListener;
        }

        public void logout(Activity activity, IDispatcherCb cb) {
            // ChannelInterface's logout wrapper treats this answer as a logout and clears its
            // flag.
            cb.onFinished(NOT_SUPPORTED, null);
        }

        public boolean isSupportSwitchAccount() {
            // Returning false here pairs with switchAccount below, which answers NOT_SUPPORTED.
            return false;
        }

        public void switchAccount(Activity activity, IDispatcherCb cb) {
            cb.onFinished(NOT_SUPPORTED, null);
        }

        public void charge(Activity context, String orderId, String roleId, String roleName, String zoneId,
                           String zoneName, String payInfo, int productCount, int realPayMoney,
                           boolean isMonthlyProduct, String addition, IDispatcherCb cb) {
            cb.onFinished(NOT_SUPPORTED, null);
        }

        public void buy(Activity context, String orderId, String roleId, String roleName, String zoneId,
                        String productName, String productCode, String productDesc, int productCount,
                        int realPayMoney, String addition, IDispatcherCb cb) {
            cb.onFinished(NOT_SUPPORTED, null);
        }

        public void exit(Activity context, IDispatcherCb cb) {
            // EXIT_BY_GAME hands the quit prompt back to the game instead of showing a channel
            // exit screen.
            cb.onFinished(EXIT_BY_GAME, null);
        }

        public void openUserCenter(Activity activity, IDispatcherCb cb) {
            cb.onFinished(NOT_SUPPORTED, null);
        }

        public void antiAddiction(Activity activity, IDispatcherCb cb) {
            cb.onFinished(NOT_SUPPORTED, null);
        }

        public void realNameRegister(Activity activity, String uid, IDispatcherCb cb) {
            cb.onFinished(NOT_SUPPORTED, null);
        }

        public void uploadUserData(Activity context, JSONObject data) {
            // Only logged at debug level under the tag SingleSDK; nothing is sent.
            Log.d(TAG, "uploadUserData " + data);
        }

        public void onLoginRsp(String response) {
            Log.d(TAG, "onLoginRsp " + response);
        }

        public void onCreate(Activity activity) {
        }

        public void onStart(Activity activity) {
        }

        public void onRestart(Activity activity) {
        }

        public void onResume(Activity activity, IDispatcherCb cb) {
        }

        public void onPause(Activity activity) {
        }

        public void onStop(Activity activity) {
        }

        public void onDestroy(Activity activity) {
        }

        public void onNewIntent(Activity activity, Intent intent) {
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    }
}
