/*
 * Joins its arguments and the app's package name into one pipe-separated line and sends it to
 * Unity.
 */
package com.evvolia.util;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * Sets up Unity's more-games screen, as CrossManager does the cross promotion.
 */
public class MoreManager {
    /**
     * Sends Unity's MoreManager its settings as pipe-separated fields: os, image ext, package id,
     * orient.
     */
    public void init(Activity activity, String osname, String imgextname, int orient) {
        // The values are joined as they are, so none of them may contain a pipe.
        String sendStr = osname + "|" + imgextname + "|" + activity.getPackageName() + "|" + orient;
        UnityPlayer.UnitySendMessage("MoreManager", "NativeMoreSet", sendStr);
    }
}
