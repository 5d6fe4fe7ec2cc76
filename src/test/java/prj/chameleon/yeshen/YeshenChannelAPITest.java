/*
 * Runs the Yeshen plug-in against the Nox SDK stub and checks what comes back: callback codes, log
 * lines and the role info the stub keeps.
 */
package prj.chameleon.yeshen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bignox.sdk.NoxSDKPlatform;

import org.cocos2dx.lua.AppActivityTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prj.chameleon.channelapi.ChannelInterface;

/** The plug-in's rules, through ChannelInterface as AppActivity reaches it. */
@RunWith(RobolectricTestRunner.class)
public class YeshenChannelAPITest {
    private final List<Integer> codes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).get();
        // sentGameInfo is static and outlives a test, so it is cleared first.
        NoxSDKPlatform.sentGameInfo = null;
    }

    @Test
    public void initAnswersOnceOnSuccessNotWhileIniting() {
        ChannelInterface.init(activity, true, (code, json) -> codes.add(code));
        assertTrue(AppActivityTest.logged("ijunhai", "yeshen initing"));
        // The stub answers init twice, initing then success; only 0 here shows the initing answer
        // reached no callback.
        assertEquals(List.of(0), codes);
    }

    @Test
    public void chargeHandsZoneNameAndPayInfoOnAsProductNameAndDescription() {
        ChannelInterface.charge(activity, "o1", "r1", "Hero", "s1", "Gold", "100 gold", 10, 100, false,
                "http://localhost/notify", (code, json) -> codes.add(code));
        // Read from the stub's log of the order: Gold became the title, 100 gold the description,
        // 100 the coin and o1 the private info.
        assertTrue(AppActivityTest.logged("NoxSDK",
                "noxConsume order o1: title=Gold, desc=100 gold, coin=100, private=o1, notify=http://localhost/notify"));
        // The stub answers unpaid, as nothing calls setPaid, and that reaches the callback as 11.
        assertEquals(List.of(11), codes);
    }

    @Test
    public void uploadUserDataWithAMissingKeySendsNothing() {
        Map<String, Object> role = new HashMap<>();
        role.put("action", 1);
        role.put("roleID", "r1");
        ChannelInterface.uploadUserData(activity, role);
        assertNull(NoxSDKPlatform.sentGameInfo);
    }
}
