/*
 * Plain holder for the channel user's uid, name and session id; toString prints all three fields.
 */
package prj.chameleon.channelapi;

/**
 * The user signed in to the channel.
 */
public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID + "}";
    }
}
