// Stand-in for the ads SDK's parcelled ad request: the targeting that mediation hands on.
package com.google.android.gms.internal.ads;

import android.location.Location;

import java.util.List;

public final class AdRequestParcel {
    public List<String> keywords;
    public int gender;
    public long birthday;
    public Location location;
}
