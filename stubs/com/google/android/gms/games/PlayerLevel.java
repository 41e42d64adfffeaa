// Stand-in for the Play Games client's PlayerLevel (not served): the constructor PlayerLevelCreator
// calls, CREATOR, and the Parcelable that SafeParcelReader.createParcelable asks for.
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PlayerLevel implements Parcelable {
    public static final Parcelable.Creator<PlayerLevel> CREATOR = new PlayerLevelCreator();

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

    @Override
    public int describeContents() { return 0; }

    /** Writes the fields with the ids PlayerLevelCreator reads. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, levelNumber);
        SafeParcelWriter.writeLong(out, 2, minXp);
        SafeParcelWriter.writeLong(out, 3, maxXp);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
