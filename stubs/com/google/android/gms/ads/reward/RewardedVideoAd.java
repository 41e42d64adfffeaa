// Stand-in for the Mobile Ads SDK's rewarded video ad (not served): it gives its reward when shown.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** The reward that every shown ad gives. */
    public static final int REWARD_AMOUNT = 1;

    private RewardedVideoAdListener listener;
    private String loadedUnitId;

    public void setRewardedVideoAdListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    public void loadAd(String unitId, AdRequest request) {
        int error = request.load(unitId);
        if (error == 0) {
            loadedUnitId = unitId;
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(error);
        }
    }

    public boolean isLoaded() {
        return loadedUnitId != null;
    }

    public void show() {
        if (loadedUnitId == null) return;
        loadedUnitId = null;
        // Only the reward and the close are reported, both at once; the SDK also reports opened,
        // started and completed.
        listener.onRewarded(new RewardItem(REWARD_AMOUNT));
        listener.onRewardedVideoAdClosed();
    }
}
