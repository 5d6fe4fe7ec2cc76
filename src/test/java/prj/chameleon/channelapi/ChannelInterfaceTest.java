/*
 * Makes channel init fail by emptying the app id, then checks that creating AppActivity ends in an
 * exit with the failure toast and no content view, so the engine was never set up.
 */
package prj.chameleon.channelapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelInterfaceTest {

    @Test
    public void channelInitFailingToastsAndExitsWithoutTheEngine() {
        String appID = ChannelInterface.channelAPI.config.appID;
        ChannelInterface.channelAPI.config.appID = "";
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        try {
            AppActivityTest.expectExit(controller::create);
        } finally {
            // The channel config is static and shared by later tests, so the old id goes back even
            // when create does not exit.
            ChannelInterface.channelAPI.config.appID = appID;
        }
        assertEquals("游戏初始化失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getContentView());
    }
}
