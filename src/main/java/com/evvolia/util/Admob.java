/*
 * Each slot is created once through its create method; after that, callers only switch visibility
 * or show the loaded full-screen and rewarded ads. Slots are FrameLayouts added over the
 * activity's content, each holding one AdView, and a failed load replaces that view with one for
 * the fallback unit. The full-screen and rewarded ads reload right after each showing, so a later
 * call finds a fresh ad. The show methods do nothing for slots not yet created or ads not yet
 * loaded.
 */
package com.evvolia.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The game's ad slots: a banner, a middle (medium rectangle) ad, a full-screen ad and a rewarded
 * video. Each slot loads its first unit id and falls back to its second when that load fails. The
 * banner and middle ads lie over the activity at their gravity and start hidden.
 */
public class Admob {
    /**
     * Gets the reward amount after a rewarded video and hears of every successful rewarded load,
     * including the reloads that follow a close.
     */
    public interface adReawrdListenerCallback {
        void onRewarded(int p_nReward);

        void onRewardedVideoAdLoaded();
    }

    private final Activity activity;
    /**
     * Null until the matching create call; show() skips a null slot, so toggling before creation
     * does nothing.
     */
    private FrameLayout bannerSlot;
    private FrameLayout middleSlot;
    private InterstitialAd fullAd;
    /**
     * Kept so that every reload after a showing uses the same pair of ids.
     */
    private String fullUnitId;
    private String fullFallbackUnitId;
    private RewardedVideoAd rewardAd;

    public Admob(Activity activity) {
        this.activity = activity;
    }

    /** The banner sits offset / baseHeight of the screen's height away from its edge. */
    public void createBannerAd(AdSize size, int gravity, String unitId, String fallbackUnitId, int offset, int baseHeight) {
        // Integer math with the multiplication first: heightPixels 1920, offset 130 and baseHeight
        // 1280 give 249600 / 1280 = 195 px; baseHeight must not be zero.
        int margin = activity.getResources().getDisplayMetrics().heightPixels * offset / baseHeight;
        bannerSlot = placeSlot(gravity, margin);
        loadView(bannerSlot, size, unitId, fallbackUnitId);
    }

    public void createMiddleAd(AdSize size, int gravity, String unitId, String fallbackUnitId) {
        // No margin, so the middle ad sits flush at its gravity.
        middleSlot = placeSlot(gravity, 0);
        loadView(middleSlot, size, unitId, fallbackUnitId);
    }

    public void createFullAd(String unitId, String fallbackUnitId) {
        fullUnitId = unitId;
        fullFallbackUnitId = fallbackUnitId;
        loadFullAd(unitId, fallbackUnitId);
    }

    public void createRewardAd(final String unitId, final String fallbackUnitId, final adReawrdListenerCallback callback) {
        // The SDK's rewarded instance for this activity; the listener below serves every load and
        // showing of it.
        rewardAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            // Allows one fallback try per round: it is set on the first failure and reset only
            // when an ad closes, so if the fallback also fails nothing more loads until then.
            private boolean onFallback = false;

            public void onRewardedVideoAdLoaded() {
                callback.onRewardedVideoAdLoaded();
            }

            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (!onFallback) {
                    onFallback = true;
                    rewardAd.loadAd(fallbackUnitId, new AdRequest.Builder().build());
                }
            }

            public void onRewarded(RewardItem reward) {
                callback.onRewarded(reward.getAmount());
            }

            // Each shown ad is followed by the load of the next one.
            public void onRewardedVideoAdClosed() {
                // Clearing the flag lets the next round fall back again.
                onFallback = false;
                rewardAd.loadAd(unitId, new AdRequest.Builder().build());
            }
        });
        // First load of the primary unit; its result reaches the listener above.
        rewardAd.loadAd(unitId, new AdRequest.Builder().build());
    }

    public void bannerOnlyView(boolean show) {
        // Also hides the middle slot every time it sets the banner.
        admobsView(show, false, false);
    }

    public void admobsView(boolean banner, boolean middle, boolean full) {
        // Both slots are set on every call, so a slot not asked for is hidden; the full-screen ad
        // is shown after that.
        show(bannerSlot, banner);
        show(middleSlot, middle);
        if (full) showFull();
    }

    public void fullOnlyView() {
        admobsView(false, false, true);
    }

    public void showRewardAd() {
        // Does nothing before createRewardAd or while no ad is loaded.
        if (rewardAd != null && rewardAd.isLoaded()) rewardAd.show();
    }

    private FrameLayout placeSlot(int gravity, int topMargin) {
        FrameLayout slot = new FrameLayout(activity);
        // WRAP_CONTENT together with the gravity places the slot at, for example, TOP |
        // CENTER_HORIZONTAL, as the start-up test checks.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.topMargin = topMargin;
        // Starts hidden; only show() makes it visible.
        slot.setVisibility(View.GONE);
        // addContentView adds the slot on top of the existing content instead of replacing it, so
        // the slots become the content view's children in creation order.
        activity.addContentView(slot, params);
        return slot;
    }

    private void loadView(final FrameLayout slot, final AdSize size, String unitId, final String fallbackUnitId) {
        AdView view = new AdView(activity);
        view.setAdSize(size);
        view.setAdUnitId(unitId);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The retry passes null as its own fallback, so a single slot load tries at most
                // two units.
                if (fallbackUnitId != null) loadView(slot, size, fallbackUnitId, null);
            }
        });
        // Drops the previous view, which may be a failed one, so the slot always holds exactly one
        // AdView.
        slot.removeAllViews();
        slot.addView(view);
        view.loadAd(new AdRequest.Builder().build());
    }

    private void loadFullAd(String unitId, final String fallbackUnitId) {
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(unitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Same single-fallback rule as the slot views: the retry has no fallback of its
                // own.
                if (fallbackUnitId != null) loadFullAd(fallbackUnitId, null);
            }
        });
        // Stored before loading so that fullAd always refers to the latest attempt; a fallback
        // attempt replaces it.
        fullAd = ad;
        ad.loadAd(new AdRequest.Builder().build());
    }

    /** A full-screen ad is shown once, so the next one is loaded at once. */
    private void showFull() {
        if (fullAd == null || !fullAd.isLoaded()) return;
        fullAd.show();
        // After this reload starts, isLoaded stays false until the new load completes, so a quick
        // repeat call shows nothing.
        loadFullAd(fullUnitId, fullFallbackUnitId);
    }

    private static void show(View slot, boolean visible) {
        if (slot != null) slot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
