// Stand-in for Material's FloatingActionButton implementation base (no Material dependency):
// the elevations, the state sets and the padding update.
package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;

import shadow.ShadowDelegate;

public abstract class d_2 {
    public static final TimeInterpolator x = new AccelerateInterpolator();
    public static final int[] y = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] z_3 = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] A = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] B = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] C = {android.R.attr.state_enabled};
    public static final int[] D = {};

    public final FloatingActionButton s;
    public final ShadowDelegate t;
    /** Elevation, hovered or focused translationZ, pressed translationZ. */
    public float d;
    public float e;
    public float f;
    /** Whether the button must keep a minimum touch target. */
    public boolean p;

    public d_2(FloatingActionButton view, ShadowDelegate shadowViewDelegate) {
        s = view;
        t = shadowViewDelegate;
    }

    public abstract float c();

    public abstract void g();

    public abstract void h();

    public abstract void i(int[] states);

    public abstract void n(ColorStateList tint);

    public abstract void r();

    public abstract boolean o();

    public abstract void j(float elevation, float pressedTranslationZ, float focusedTranslationZ);

    /** Room for the shadow: the elevation plus the pressed lift on each side. */
    public void d(Rect rect) {
        int padding = (int) Math.ceil(c() + f);
        rect.set(padding, padding, padding, padding);
    }

    public boolean q() {
        return p;
    }

    /** Hands the padding that d(Rect) gives to the shadow delegate. */
    public final void s() {
        Rect rect = new Rect();
        d(rect);
        t.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
    }
}
