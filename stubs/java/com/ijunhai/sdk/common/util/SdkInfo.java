// Stand-in for the ijunhai SDK's SdkInfo, which is not served by any registry: the game id from the
// app's settings file.
package com.ijunhai.sdk.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkInfo {
    private static SdkInfo instance;
    private final String gameId;

    private SdkInfo(String gameId) {
        this.gameId = gameId;
    }

    public static synchronized SdkInfo getInstance() {
        if (instance == null) {
            try (InputStream in = SdkInfo.class.getResourceAsStream("/channel.properties")) {
                Properties settings = new Properties();
                settings.load(in);
                instance = new SdkInfo(settings.getProperty("gameId"));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the game id", e);
            }
        }
        return instance;
    }

    public String getGameId() {
        return gameId;
    }
}
