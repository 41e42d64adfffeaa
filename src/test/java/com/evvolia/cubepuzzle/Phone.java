/*
 * Sets up and drives the device for Robolectric tests. reset clears what the Unity, sign-in,
 * Games, Firebase and ad classes recorded and makes a new store. start writes the ANDROID_ID,
 * registers the store as the bound billing service, runs the activity through its launch lifecycle
 * and settles. settle runs main-looper work and answers every screen opened for a result until
 * none remain. Tests call reset, then start or startGame, then cs for each Unity call.
 */
package com.evvolia.cubepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.PlayStore;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone that Cubepuzzle runs on under Robolectric: what a phone has and Robolectric leaves
 * empty (an ANDROID_ID, the store), and its user, who answers each screen opened for a result.
 */
final class Phone {
    /**
     * The account name the sign-in screen returns; Unity sees it as PlayerName(Player One).
     */
    static final String ACCOUNT = "Player One";
    /**
     * Written into Settings.Secure on every start, so every test begins with the same ANDROID_ID.
     */
    static final String ANDROID_ID = "5a1e9b3c7d2f4e60";

    /** The store that the next start registers; null for a phone without one. */
    static PlayStore store;

    /** Forgets what the stand-ins kept and gives the phone a new store. */
    static void reset() {
        UnityPlayer.sent.clear();
        GoogleSignIn.signedIn = null;
        AchievementsClient.unlocked.clear();
        AchievementsClient.steps.clear();
        LeaderboardsClient.best.clear();
        SnapshotsClient.saved.clear();
        SnapshotsClient.conflicts.clear();
        FirebaseApp.instance = null;
        FirebaseMessaging.topics.clear();
        FirebaseAnalytics.logged.clear();
        AdRequest.failingUnitIds.clear();
        // waitDialog is static, so it outlives one activity and must be cleared here.
        Cubepuzzle.waitDialog = null;
        // A fresh store owns nothing and answers unpaid until paying is set. Tests set store to
        // null after reset to get a phone without one.
        store = new PlayStore(RuntimeEnvironment.getApplication());
    }

    /** Starts Cubepuzzle as Android does, with the given starting intent, and lets it settle. */
    static ActivityController<Cubepuzzle> start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Binding resolves only when the package manager knows a service for the bind intent and
        // the application has a binder for that component. With a null store both are skipped, so
        // the game's bind finds nothing.
        if (store != null) {
            Intent bind = new Intent(PlayStore.ACTION_BIND).setPackage(PlayStore.PACKAGE);
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = PlayStore.PACKAGE;
            info.serviceInfo.name = "InAppBillingService";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName(PlayStore.PACKAGE, info.serviceInfo.name), store);
        }
        // setup runs create, start, post-create, resume and visible in order, as a launch does;
        // intent may be null.
        ActivityController<Cubepuzzle> controller = Robolectric.buildActivity(Cubepuzzle.class, intent).setup();
        settle(controller.get());
        return controller;
    }

    static Cubepuzzle startGame() {
        return start(null).get();
    }

    /** Runs the posted work; the user picks the one account, closes the Games screens, and pays as the store says. */
    static void settle(Cubepuzzle activity) {
        ShadowActivity screen = shadowOf(activity);
        boolean answering = true;
        // Answering one screen can post more work or open another, so passes repeat until a pass
        // opens nothing.
        while (answering) {
            shadowOf(Looper.getMainLooper()).idle();
            answering = false;
            // Sign-in gets RESULT_OK with ACCOUNT, and the buy screen gets the store's code and
            // data. Every other screen, such as achievements or leaderboards, is cancelled with no
            // data.
            for (ShadowActivity.IntentForResult r; (r = screen.getNextStartedActivityForResult()) != null; answering = true) {
                if (GoogleSignInClient.ACTION_SIGN_IN.equals(r.intent.getAction())) {
                    screen.receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, ACCOUNT));
                } else if (PlayStore.ACTION_BUY.equals(r.intent.getAction())) {
                    screen.receiveResult(r.intent, store.buyScreenResultCode(), store.buyScreenAnswer());
                } else {
                    screen.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
                }
            }
        }
    }

    /** A call from Unity's scripts, then the phone settles. */
    static void cs(Cubepuzzle activity, String message) {
        // The message is the pipe-separated call as Unity sends it, for example 125|1|0.
        activity.GetCSMessage(message);
        settle(activity);
    }

    static boolean sent(String line) {
        // Exact match against one recorded line, so arguments must match to the character.
        return UnityPlayer.sent.contains(line);
    }

    /** Waits, running posted work, until Unity has got the line; false after timeoutMs. */
    static boolean waitFor(String line, long timeoutMs) throws InterruptedException {
        // Checks before each sleep, so a line already sent returns at once. The looper is idled
        // after every 50 ms sleep because the line may come from work that another thread posted.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!sent(line)) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
