// Stand-in for the Mobile Ads SDK's ad listener (not served).
package com.google.android.gms.ads;

/**
 * Only the load callbacks exist here; the SDK's listener also has opened, closed and clicked.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
