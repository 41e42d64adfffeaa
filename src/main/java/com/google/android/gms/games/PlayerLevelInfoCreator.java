/*
 * Rebuilds a PlayerLevelInfo from a safe parcel: two long fields and two nested PlayerLevel
 * objects, read until the end position that the object header gives.
 */
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

@Hide
public final class PlayerLevelInfoCreator
  implements Parcelable.Creator<PlayerLevelInfo>
{
  @Override
  public PlayerLevelInfo createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Levels absent from the parcel stay null and are passed on as null.
    PlayerLevel nextLevel = null;
    long currentXpTotal = 0L;
    long lastLevelUpTimestamp = 0L;
    PlayerLevel currentLevel = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Fields are matched by the header's field id, not by position, so case 4 before case 3
      // is harmless.
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        // An unknown id is skipped by the size in its header, so extra fields do not break
        // reading.
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        lastLevelUpTimestamp = SafeParcelReader.readLong(parcel, header);
        break;
      case 2: 
        currentXpTotal = SafeParcelReader.readLong(parcel, header);
        break;
      case 4: 
        // Nested levels are read with PlayerLevel's own creator, which runs the same header loop
        // inside this parcel.
        nextLevel = SafeParcelReader.createParcelable(parcel, header, PlayerLevel.CREATOR);
        break;
      case 3: 
        currentLevel = SafeParcelReader.createParcelable(parcel, header, PlayerLevel.CREATOR);
      }
    }
    // Checks that reading stopped exactly at end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The constructor order is timestamp, XP total, current level, then next level.
    return new PlayerLevelInfo(lastLevelUpTimestamp, currentXpTotal, currentLevel, nextLevel);
  }
  
  @Override
  public PlayerLevelInfo[] newArray(int size)
  {
    return new PlayerLevelInfo[size];
  }
}
