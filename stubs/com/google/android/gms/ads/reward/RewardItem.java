// Stand-in for the Mobile Ads SDK's reward (not served).
package com.google.android.gms.ads.reward;

/**
 * A class without getType here; the SDK's RewardItem is an interface.
 */
public class RewardItem {
    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
