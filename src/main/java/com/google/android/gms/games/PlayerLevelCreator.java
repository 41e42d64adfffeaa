/*
 * Rebuilds a PlayerLevel from a safe parcel. The object header gives the end position, each field
 * header carries a field id, and the loop reads field by field until it reaches that end.
 */
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

@Hide
public final class PlayerLevelCreator
  implements Parcelable.Creator<PlayerLevel>
{
  @Override
  public PlayerLevel createFromParcel(Parcel parcel)
  {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // A field missing from the parcel keeps these zero defaults.
    int levelNumber = 0;
    long maxXp = 0L;
    long minXp = 0L;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Only the field id in the header picks the field, so fields are matched by id in any
      // order.
      switch (SafeParcelReader.getFieldId(header))
      {
      default: 
        // An unknown id is skipped by the size in its header, so fields added by a newer writer do
        // not break reading.
        SafeParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        levelNumber = SafeParcelReader.readInt(parcel, header);
        break;
      case 2: 
        minXp = SafeParcelReader.readLong(parcel, header);
        break;
      case 3: 
        maxXp = SafeParcelReader.readLong(parcel, header);
      }
    }
    // Checks that reading stopped exactly at end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // The constructor takes the level number, then min, then max, which is not the order of the
    // declarations above.
    return new PlayerLevel(levelNumber, minXp, maxXp);
  }
  
  @Override
  public PlayerLevel[] newArray(int size)
  {
    // An array of nulls of the requested size, as Parcelable's array creation expects.
    return new PlayerLevel[size];
  }
}
