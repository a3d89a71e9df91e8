// Stand-in for the ads SDK's banner (no ad service is reached): a grey placeholder that keeps the
// request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Stores it only; the SDK fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }
}
