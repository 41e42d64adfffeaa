/*
 * Connects a Unity game to Android services. `init` stores the host activity, starts Firebase and
 * sends the Unity object "CrossManager" a pipe-delimited setup string through `NativeCrossSet`.
 * The static helpers for topics, analytics, store links, toasts and locale then rely on that
 * stored activity. Several helpers post their work through the shared handler, so `init` must run
 * before any of them.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class CrossManager {
    public final static boolean DEBUG = false;
    public final static int NOTI_ORIENT_HORIZONTAL = 0;
    public final static int NOTI_ORIENT_VERTICAL = 1;

    private static final String TAG = "CrossManager";

    public static Activity activity = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, and posted
     * runnables run on that thread.
     */
    public static Handler handler = new Handler();

    public void init(Activity _activity, String osname, String imgextname, String sizename, int orient) {
        activity = _activity;
        initFirebase();
        boolean bPushCrossOn = false;
        String aid = activity.getPackageName();
        Intent startingIntent = activity.getIntent();
        if (startingIntent != null) {
            if (startingIntent.getExtras() != null) {
                String cross_url = startingIntent.getStringExtra("push_url");
                if (cross_url != null) bPushCrossOn = true;
                if (bPushCrossOn) {
                    // The fields are os|imgext|size|flag|package|url|orient, and a push launch
                    // leaves the flag empty. For example, android, png, hd, package com.x, url u
                    // and orient 0 give "android|png|hd||com.x|u|0".
                    String sendStr = osname + "|" + imgextname + "|" + sizename + "||" + aid + "|" + cross_url + "|" + orient;
                    UnityPlayer.UnitySendMessage("CrossManager", "NativeCrossSet", sendStr);
                }
            }
        }
        // Without a push URL, fall back to the default notification feed
        if (!bPushCrossOn) {
            // Same layout as the push case, but with flag 1 and a fixed feed URL.
            String sendStr = osname + "|" + imgextname + "|" + sizename + "|1|" + aid + "|http://notice.example/Game_Notification/game_notification.json|" + orient;
            UnityPlayer.UnitySendMessage("CrossManager", "NativeCrossSet", sendStr);
        }
    }

    public static void initFirebase() {
        FirebaseApp.initializeApp(activity);
    }

    public static void cross_setSubscribeTopic(String name) {
        // Runs directly on the calling thread, while unsubscribing is posted to the handler.
        FirebaseMessaging.getInstance().subscribeToTopic(name);
    }

    public static void cross_setUnsubscribeTopic(String name) {
        handler.post(new Runnable() {
            public void run() {

                // A null topic is silently ignored here, whereas subscribe passes it straight to
                // Firebase.
                if (name != null) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(name);
                }
            }
        });
    }

    /**
     * param_json is a JSON array of {"key","value"} objects, the shape of AnalyticsParm. Malformed
     * JSON logs nothing.
     */
    public static void cross_sendAnalytics(String event_name, String param_json) {
        Bundle params = new Bundle();
        try {
            JSONArray array = new JSONArray(param_json);
            // Every value is stored as a string, so [{"key":"level","value":"3"}] yields
            // level="3". A missing "key" or "value" throws, and the catch then drops the whole
            // event.
            for (int i = 0; i < array.length(); ++i) {
                JSONObject parm = array.getJSONObject(i);
                params.putString(parm.getString("key"), parm.getString("value"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        FirebaseAnalytics.getInstance(activity).logEvent(event_name, params);
    }

    public static void cross_goMarketApp(int telkind, String aid) {

        handler.post(new Runnable() {
            public void run() {
                try {
                    // Opens the Play Store listing for the package. Any failure, such as no app
                    // handling market links, is only printed.
                    Uri uri = Uri.parse("market://details?id=" + aid);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void cross_makeToast(final String message) {
        // Null or empty messages are dropped before anything is posted.
        if (message != null && message.length() > 0) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static String cross_getCountry() {
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO country code comes from the mobile network the device is registered on, not from
        // the device locale.
        String result = manager.getNetworkCountryIso();
        return result;
    }

    public static String cross_getLanguage() {
        // Language and region joined by an underscore, for example "en_US".
        String result = Locale.getDefault().toString();
        return result;
    }

    private class AnalyticsParm {
        String key;
        String value;
    }
}
