// Stand-in for the Mobile Ads SDK's ad request (not served). Ads load at once; a load of a unit id
// that a test has put into failingUnitIds fails.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final Set<String> failingUnitIds = new HashSet<>();

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Loads an ad of the unit: 0 when it loads, else the error code. */
    public int load(String unitId) {
        // The SDK's AdRequest has no load method; here an answer comes at once, without the
        // network.
        return failingUnitIds.contains(unitId) ? ERROR_CODE_NO_FILL : 0;
    }
}
