// Stand-in for the Mobile Ads SDK's full-screen ad (not served): showing it opens the ad's screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {
    public static final String ACTION_SHOW = "com.google.android.gms.ads.SHOW_INTERSTITIAL";

    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        int error = request.load(adUnitId);
        loaded = error == 0;
        if (loaded) listener.onAdLoaded();
        else listener.onAdFailedToLoad(error);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; it needs a new load before the next show. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        // The listener gets no onAdOpened or onAdClosed here, unlike the SDK.
        context.startActivity(new Intent(ACTION_SHOW).putExtra("adUnitId", adUnitId));
    }
}
