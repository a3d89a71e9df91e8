// Stand-in for the ads SDK's exception reporter: reports go to the log under the reporter's tag.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class ExceptionReporter {
    private final String tag;

    private ExceptionReporter(String tag) {
        this.tag = tag;
    }

    public static ExceptionReporter create(Context context, String config) {
        return new ExceptionReporter(config);
    }

    public void report(Throwable error, String where) {
        Log.e(tag, where, error);
    }
}
