// Stand-in for the engine's native half (the game's native library), which does not load under
// Robolectric: it answers AppActivity's nativeIsLandScape and nativeIsDebug. A run sets the answers
// with -Dcocos.landscape and -Dcocos.debug; a test sets the fields.
package org.cocos2dx.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "org.cocos2dx.lua.AppActivity", isInAndroidSdk = false)
public class ShadowAppActivity extends ShadowActivity {
    /**
     * Unset, landscape is true and debug false; the game's native library is never asked.
     */
    public static boolean landScape = Boolean.parseBoolean(System.getProperty("cocos.landscape", "true"));
    public static boolean debug = Boolean.getBoolean("cocos.debug");

    @Implementation
    protected static boolean nativeIsLandScape() {
        return landScape;
    }

    @Implementation
    protected static boolean nativeIsDebug() {
        return debug;
    }
}
