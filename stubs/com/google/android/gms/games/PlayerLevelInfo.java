// Stand-in for the Play Games client's PlayerLevelInfo (not served): the constructor
// PlayerLevelInfoCreator calls, CREATOR.
package com.google.android.gms.games;

import android.os.Parcelable;

public final class PlayerLevelInfo {
    public static final Parcelable.Creator<PlayerLevelInfo> CREATOR = new PlayerLevelInfoCreator();

    private final long lastLevelUpTimestamp;
    private final long currentXpTotal;
    private final PlayerLevel currentLevel;
    private final PlayerLevel nextLevel;

    public PlayerLevelInfo(long lastLevelUpTimestamp, long currentXpTotal, PlayerLevel currentLevel, PlayerLevel nextLevel) {
        this.lastLevelUpTimestamp = lastLevelUpTimestamp;
        this.currentXpTotal = currentXpTotal;
        this.currentLevel = currentLevel;
        this.nextLevel = nextLevel;
    }

    public long getLastLevelUpTimestamp() { return lastLevelUpTimestamp; }
    public long getCurrentXpTotal() { return currentXpTotal; }
    public PlayerLevel getCurrentLevel() { return currentLevel; }
    public PlayerLevel getNextLevel() { return nextLevel; }
}
