package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.internal.zzbgm;

@Hide
public final class zzaq
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int end = zzbgm.zzd(parcel);
    // A field missing from the parcel keeps these zero defaults.
    int levelNumber = 0;
    long maxXp = 0L;
    long minXp = 0L;
    while (parcel.dataPosition() < end)
    {
      int header = parcel.readInt();
      // Only the low 16 bits of the header pick the field, so fields are matched by id in any
      // order.
      switch (0xFFFF & header)
      {
      default: 
        zzbgm.zzb(parcel, header);
        break;
      case 1: 
        levelNumber = zzbgm.zzg(parcel, header);
        break;
      case 2: 
        minXp = zzbgm.zzi(parcel, header);
        break;
      case 3: 
        maxXp = zzbgm.zzi(parcel, header);
      }
    }
    zzbgm.zzaf(parcel, end);
    return new PlayerLevel(levelNumber, minXp, maxXp);
  }
  
  @Override
  public final Object[] newArray(int size)
  {
    return new PlayerLevel[size];
  }
}
