// Stand-in for the ads SDK's mediation request: the targeting handed to an adapter.
package com.google.ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

import com.google.ads.AdRequest.Gender;

public final class MediationAdRequest {
    public final Date birthday;
    public final Gender gender;
    public final Set<String> keywords;
    public final boolean consent;
    public final Location location;

    public MediationAdRequest(Date birthday, Gender gender, Set<String> keywords, boolean consent, Location location) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.consent = consent;
        this.location = location;
    }
}
