// Stand-in for the Play Games client's PlayerLevel (not served): the constructor zzaq calls, CREATOR.
package com.google.android.gms.games;

import android.os.Parcelable;

public final class PlayerLevel {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<PlayerLevel> CREATOR = new zzaq();

    private final int levelNumber;
    private final long minXp;
    private final long maxXp;

    public PlayerLevel(int levelNumber, long minXp, long maxXp) {
        this.levelNumber = levelNumber;
        this.minXp = minXp;
        this.maxXp = maxXp;
    }

    public int getLevelNumber() { return levelNumber; }
    public long getMinXp() { return minXp; }
    public long getMaxXp() { return maxXp; }
}
