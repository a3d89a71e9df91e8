// Stand-in for Material's FloatingActionButton (no Material dependency): a button of a given
// size whose shadow padding becomes its view padding.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.widget.ImageButton;

import shadow.ShadowDelegate;

public class FloatingActionButton extends ImageButton {
    /** Compat padding: the padding makes room for the shadow. */
    public boolean compatPadding;
    public int sizeDimension;

    public FloatingActionButton(Context context) {
        super(context);
        // Every button here gets the normal 56dp size. Material's button gives 40dp for its mini
        // size and chooses by screen width when the size is auto.
        sizeDimension = Math.round(56 * context.getResources().getDisplayMetrics().density);
    }

    public int getSizeDimension() {
        return sizeDimension;
    }

    /** The button's shadow delegate. */
    public static final class ShadowDelegateImpl implements ShadowDelegate {
        public final FloatingActionButton button;

        public ShadowDelegateImpl(FloatingActionButton button) {
            this.button = button;
        }

        @Override
        public void setShadowPadding(int left, int top, int right, int bottom) {
            button.setPadding(left, top, right, bottom);
        }
    }
}
