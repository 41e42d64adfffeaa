// Stand-in for the Play Games status codes (not served).
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;
}
