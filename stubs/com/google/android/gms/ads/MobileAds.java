// Stand-in for the ads SDK's start (no ad service is reached): hands the listener a ready status
// once, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import completion.CompletionListener;
import completion.CompletionStatus;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, CompletionListener listener) {
        // Always ready; the SDK reports once started.
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(new CompletionStatus(true)));
    }
}
