// Stand-in for the cocos2d-x engine's Lua-Java bridge: it stands in for the Lua side, logging and
// keeping each call and release, so a run or a test reads what Lua got.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** What reached Lua, in order: "handle <- value" for a call, "release handle" for a release. */
    public static final List<String> calls = new ArrayList<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return keep(luaFunctionId + " <- " + value);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return keep("release " + luaFunctionId);
    }

    private static int keep(String call) {
        Log.d("Lua", call);
        calls.add(call);
        // Always 0 here, whatever the Lua function would return through the engine's native
        // bridge.
        return 0;
    }
}
