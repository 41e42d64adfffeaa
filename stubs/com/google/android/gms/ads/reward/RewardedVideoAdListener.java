// Stand-in for the Mobile Ads SDK's rewarded video listener (not served).
package com.google.android.gms.ads.reward;

/**
 * The opened, started, completed and left-application callbacks are absent here.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
