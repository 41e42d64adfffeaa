package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.internal.zzbgm;

@Hide
public final class zzar
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = zzbgm.zzd(parcel);
    // Levels absent from the parcel stay null and are passed on as null.
    PlayerLevel nextLevel = null;
    long currentXpTotal = 0L;
    long lastLevelUpTimestamp = 0L;
    PlayerLevel currentLevel = null;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Fields are matched by the id in the header's low 16 bits, not by position, so case 4
      // before case 3 is harmless.
      switch (0xFFFF & header)
      {
      default: 
        zzbgm.zzb(parcel, header);
        break;
      case 1: 
        lastLevelUpTimestamp = zzbgm.zzi(parcel, header);
        break;
      case 2: 
        currentXpTotal = zzbgm.zzi(parcel, header);
        break;
      case 4: 
        nextLevel = zzbgm.zza(parcel, header, PlayerLevel.CREATOR);
        break;
      case 3: 
        currentLevel = zzbgm.zza(parcel, header, PlayerLevel.CREATOR);
      }
    }
    zzbgm.zzaf(parcel, end);
    return new PlayerLevelInfo(lastLevelUpTimestamp, currentXpTotal, currentLevel, nextLevel);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new PlayerLevelInfo[size];
  }
}
