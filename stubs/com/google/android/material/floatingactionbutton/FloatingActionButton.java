// Stand-in for Material's FloatingActionButton (no Material dependency): a button of a given
// size whose shadow padding becomes its view padding.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.ImageButton;

import shadow.ShadowDelegate;

public class FloatingActionButton extends ImageButton {
    /** Compat padding: the padding makes room for the shadow. */
    public boolean s;
    public int sizeDimension;

    public FloatingActionButton(Context context) {
        super(context);
        sizeDimension = Math.round(56 * context.getResources().getDisplayMetrics().density);
    }

    public int getSizeDimension() {
        return sizeDimension;
    }

    /** The button's shadow delegate. */
    public static final class b_2 implements ShadowDelegate {
        public final FloatingActionButton this$0;

        public b_2(FloatingActionButton button) {
            this$0 = button;
        }

        @Override
        public void setShadowPadding(int left, int top, int right, int bottom) {
            this$0.setPadding(left, top, right, bottom);
        }
    }
}
