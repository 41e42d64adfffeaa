// Stand-in for the Play services client's @Hide marker, which the served basement no longer has.
package com.google.android.gms.common.internal;

public @interface Hide {
}
