// Stand-in for the Mobile Ads SDK's entry point (not served): the one rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Makes a new ad on every call; the SDK hands out one shared instance.
        return new RewardedVideoAd();
    }
}
