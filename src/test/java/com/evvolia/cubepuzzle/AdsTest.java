/*
 * Robolectric tests that start the Cubepuzzle activity and check the ad slots' placement and
 * visibility, the full-screen and rewarded ads, and the fallback to the second unit ids. The slots
 * are read as children of the content view, and the messages sent to Unity are read from
 * UnityPlayer.sent.
 */
package com.evvolia.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<Cubepuzzle> controller;
    private Cubepuzzle game;

    @Before
    public void setUp() {
        // Runs before every test; each test starts the activity itself, so one test can mark
        // failing unit ids first.
        Phone.reset();
    }

    private void start() {
        controller = Phone.start(null);
        game = controller.get();
    }

    /** The banner slot is the first view over the activity, the middle one the second. */
    private ViewGroup slot(int index) {
        // The content view's child order is the order in which Admob created the slots.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(index);
    }

    private String shown() {
        // Names the visible slots in order: an empty string for none, "banner", "middle", or
        // "bannermiddle" for both.
        return (slot(0).getVisibility() == View.VISIBLE ? "banner" : "") + (slot(1).getVisibility() == View.VISIBLE ? "middle" : "");
    }

    private int count(String line) {
        // Counts exact matches, for messages that can be sent more than once.
        return Collections.frequency(UnityPlayer.sent, line);
    }

    @Test
    public void startUpCreatesTheSlots() {
        start();
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) slot(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, banner.gravity);
        // Same integer formula as createBannerAd, with offset 130 and baseHeight 1280.
        assertEquals(game.getResources().getDisplayMetrics().heightPixels * 130 / 1280, banner.topMargin);
        assertEquals("ca-mb-app-pub-0000000000000000/0000000002", ((AdView) slot(1).getChildAt(0)).getAdUnitId());
        // Both slots start hidden.
        assertEquals("", shown());
        // The first rewarded load has already reported by the time start() returns.
        assertTrue(Phone.sent("hNetworkMessage.RewardAdLoaded()"));
    }

    @Test
    public void bannerShowsAndHides() {
        start();
        Phone.cs(game, "120|0|0");
        assertEquals("banner", shown());
        Phone.cs(game, "121|0|0");
        assertEquals("", shown());
    }

    @Test
    public void middleAdHidesTheBanner() {
        start();
        Phone.cs(game, "120|0|0");
        Phone.cs(game, "122|0|0");
        // Only the middle slot is visible, even though the banner was shown just before.
        assertEquals("middle", shown());
        Phone.cs(game, "123|0|0");
        assertEquals("", shown());
    }

    @Test
    public void fullAdSkipsOneResumeCheck() {
        start();
        Phone.cs(game, "124|0|0");
        // The full-screen ad's showing appears as a started activity with InterstitialAd's show
        // action.
        assertEquals(InterstitialAd.ACTION_SHOW, shadowOf(game).getNextStartedActivity().getAction());
        controller.pause().resume();
        // The count reaches only 1 after the first pause and resume, and 2 after the second.
        assertEquals(1, count("GameManager.onResumeCheck()"));
        controller.pause().resume();
        assertEquals(2, count("GameManager.onResumeCheck()"));
    }

    @Test
    public void rewardedAdRewardsAndLoadsTheNext() {
        start();
        Phone.cs(game, "509|0|0");
        assertTrue(Phone.sent("hNetworkMessage.RewardAdOnRewarded()"));
        // Two loaded messages: one from start-up and one from the reload that follows the closed
        // video.
        assertEquals(2, count("hNetworkMessage.RewardAdLoaded()"));
    }

    @Test
    public void failedLoadsFallBackToTheSecondUnit() {
        // Registered before start() so the first loads fail and the fallback units are used.
        AdRequest.failingUnitIds.add("ca-mb-app-pub-0000000000000000/0000000001");
        AdRequest.failingUnitIds.add("ca-mb-app-pub-0000000000000000/0000000003");
        AdRequest.failingUnitIds.add("ca-mb-app-pub-0000000000000000/0000000004");
        start();
        // The banner slot holds only the fallback view, because loadView removed the failed one.
        assertEquals("ca-app-pub-0000000000000000/0000000005", ((AdView) slot(0).getChildAt(0)).getAdUnitId());
        assertTrue(Phone.sent("hNetworkMessage.RewardAdLoaded()"));
        Phone.cs(game, "124|0|0");
        // The started show activity carries the unit id of the full-screen ad that loaded, which
        // here is the fallback.
        assertEquals("ca-app-pub-0000000000000000/0000000007", shadowOf(game).getNextStartedActivity().getStringExtra("adUnitId"));
    }
}
