// Stand-in for the Nox channel's sign-in and billing SDK, which is not served by any registry and
// is not rebuilt: init succeeds with an app id and key and fails without; login signs one demo
// user in with a new access token, unless a test's own call has the user refuse; logout succeeds;
// a purchase answers unpaid unless a test's own call sets it paid; the role info sent is kept.
// Every answer is logged.
package com.bignox.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bignox.sdk.export.entity.KSAppEntity;
import com.bignox.sdk.export.entity.KSConsumeEntity;
import com.bignox.sdk.export.entity.KSUserEntity;
import com.bignox.sdk.export.listener.NoxEvent;
import com.bignox.sdk.export.listener.OnConsumeListener;
import com.bignox.sdk.export.listener.OnInitListener;
import com.bignox.sdk.export.listener.OnLoginListener;
import com.bignox.sdk.export.listener.OnLogoutListener;

import java.util.UUID;

public class NoxSDKPlatform {
    private static final int SUCCESS = 0;
    private static final int INIT_FAILED = 1001;
    private static final int INITING = 1004;
    private static final int INIT_SUCCESS = 1005;
    private static final int LOGIN_REFUSED = 1116;
    private static final int UNPAID = 1503;
    private static final String TAG = "NoxSDK";
    private static final NoxSDKPlatform instance = new NoxSDKPlatform();
    private static boolean paid = false;
    private static boolean signInRefused = false;

    /** The role info last sent with noxSendGameInfo, comma-separated. */
    public static String sentGameInfo;
    private KSUserEntity user;
    private OnLogoutListener floatLogoutListener;

    public static NoxSDKPlatform getInstance() {
        return instance;
    }

    /** Only a test's own call makes purchases paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Only a test's own call makes the user refuse to sign in. */
    public static void setSignInRefused(boolean refused) {
        signInRefused = refused;
    }

    public static void init(KSAppEntity app, Context context, OnInitListener listener) {
        listener.finish(event(INITING, "initing", app));
        if (TextUtils.isEmpty(app.getAppId()) || TextUtils.isEmpty(app.getAppKey())) {
            listener.finish(event(INIT_FAILED, "app id or app key missing", app));
        } else {
            listener.finish(event(INIT_SUCCESS, "init success", app));
        }
    }

    public void registerLogoutListener(OnLogoutListener listener) {
        floatLogoutListener = listener;
    }

    /** The user logs out from the SDK's float menu. */
    public void logoutFromFloat() {
        noxLogout(floatLogoutListener);
    }

    public void noxLogin(OnLoginListener listener) {
        if (signInRefused) {
            listener.finish(event(LOGIN_REFUSED, "login refused", null));
            return;
        }
        user = new KSUserEntity("10001", UUID.randomUUID().toString());
        listener.finish(event(SUCCESS, "login success", user));
    }

    public void noxLogout(OnLogoutListener listener) {
        KSUserEntity was = user;
        user = null;
        listener.finish(event(SUCCESS, "logout success", was));
    }

    public void noxConsume(KSConsumeEntity entity, OnConsumeListener listener) {
        Log.d(TAG, "noxConsume " + entity);
        if (paid) {
            listener.finish(event(SUCCESS, "paid", entity));
        } else {
            listener.finish(event(UNPAID, "unpaid", entity));
        }
    }

    public void noxSendGameInfo(String roleId, String roleName, String roleLevel, String serverId,
                                String serverName, String vipLevel, String party) {
        sentGameInfo = String.join(",", roleId, roleName, roleLevel, serverId, serverName, vipLevel, party);
        Log.d(TAG, "noxSendGameInfo " + sentGameInfo);
    }

    public void noxResume() {
        Log.d(TAG, "noxResume");
    }

    public void noxPause() {
        Log.d(TAG, "noxPause");
    }

    public void noxDestroy() {
        Log.d(TAG, "noxDestroy");
    }

    private static <T> NoxEvent<T> event(int status, String message, T object) {
        Log.d(TAG, "status " + status + ": " + message);
        return new NoxEvent<>(status, message, object);
    }
}
