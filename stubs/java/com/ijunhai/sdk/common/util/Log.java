// Stand-in for the ijunhai SDK's log helper, which is not served by any registry: to android.util.Log.
package com.ijunhai.sdk.common.util;

public class Log {
    public static void d(String message) {
        android.util.Log.d("ijunhai", message);
    }
}
