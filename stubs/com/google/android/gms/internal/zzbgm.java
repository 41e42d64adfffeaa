// Stand-in for the Play services client's safe-parcel reader under its shipped name; it hands on
// to the served SafeParcelReader of play-services-basement.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class zzbgm {
    /** Reads the object header and returns the position where the object ends. */
    public static int zzd(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    public static void zzb(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    public static int zzg(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    public static long zzi(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    /** Reads a nested object with the creator and moves past the field whatever the creator read. */
    public static <T> T zza(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = SafeParcelReader.readSize(parcel, header);
        int start = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void zzaf(Parcel parcel, int end) {
        SafeParcelReader.ensureAtEnd(parcel, end);
    }
}
