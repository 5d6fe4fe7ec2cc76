/*
 * Single-method callback through which every channel call reports its code and a JSON object,
 * which the base plug-in leaves null.
 */
package prj.chameleon.channelapi;

import org.json.JSONObject;

/**
 * Receives the result of one channel call: 0 means done, any other code tells why not.
 */
public interface IDispatcherCb {
    void onFinished(int retCode, JSONObject jsonObject);
}
