/*
 * Callback the game registers so that a channel can ask it to open its shop.
 */
package prj.chameleon.channelapi;

import android.app.Activity;

/**
 * Actions a channel may ask of the game beyond its own calls.
 */
public interface ExtraActionListener {
    void onOpenShop(Activity activity);
}
