// Stand-in for the ads SDK's service registry: where exceptions are reported.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Services {
    public static final Services instance = new Services();

    public final ReportingState reportingState = new ReportingState();

    public static final class ReportingState {
        public Context reporterContext;
        public String reporterConfig = "Ads";
    }
}
