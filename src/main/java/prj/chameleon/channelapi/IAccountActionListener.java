/*
 * Receives account switch, logout and guest-binding events; ChannelInterface clears its login flag
 * before it passes onAccountLogout on.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * Account events that the channel raises by itself after a login, such as a logout from its float
 * menu.
 */
public interface IAccountActionListener {
    void preAccountSwitch();

    void afterAccountSwitch(int retCode, JSONObject jsonObject);

    void onAccountLogout();

    void onGuestBind(JSONObject bindRst);
}
