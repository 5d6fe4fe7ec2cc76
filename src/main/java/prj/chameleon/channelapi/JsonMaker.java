/*
 * Builds the login-result JSON that a plug-in hands back, and turns org.json's checked exception
 * into an unchecked one.
 */
package prj.chameleon.channelapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that plug-ins hand back to the game.
 */
public class JsonMaker {

    /**
     * The login result: uid, user_name, session_id and channel as strings, whether the user is a
     * guest, and whatever else the channel passes on.
     */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionID, String channel,
                                               boolean guest, String others) {
        JSONObject json = new JSONObject();
        try {
            // With org.json a null value removes the key, so a null uid, name, session id, channel
            // or others leaves that key out of the result.
            json.put("uid", uid);
            json.put("user_name", name);
            json.put("session_id", sessionID);
            json.put("channel", channel);
            json.put("guest", guest);
            json.put("others", others);
        } catch (JSONException e) {
            // Rethrown unchecked so that callers need no try block.
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
