package fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;

import shadow.ShadowDelegate;

/**
 * Shows the shadow through the view's platform elevation and translationZ.
 */
public class FabShadowImpl extends d_2 {

    public FabShadowImpl(FloatingActionButton fab, ShadowDelegate shadowViewDelegate) {
        super(fab, shadowViewDelegate);
    }

    @Override
    public float c() {
        return s.getElevation();
    }

    @Override
    public void g() {
        // Noop
    }

    @Override
    public void h() {
        s();
    }

    @Override
    public void i(int[] states) {
        // Only API 21 sets the state here. Other levels rely on the StateListAnimator installed in
        // j().
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 elevation and translationZ are set directly from the current state
            if (s.isEnabled()) {
                s.setElevation(d);
                // Pressed wins over focused or hovered. Hovered or focused gets translation e, and
                // no state gets 0.
                if (s.isPressed()) {
                    s.setTranslationZ(f);
                } else if (s.isFocused() || s.isHovered()) {
                    s.setTranslationZ(e);
                } else {
                    s.setTranslationZ(0);
                }
            } else {
                // A disabled button gets no elevation and no lift.
                s.setElevation(0);
                s.setTranslationZ(0);
            }
        }
    }

    @Override
    public void d(Rect rect) {
        // When the outer flag is set, the superclass computes the padding. Otherwise, if q() is
        // false, each side gets minus half the size dimension: size 56 gives -28.
        if (((FloatingActionButton.b_2) t).this$0.s) {
            super.d(rect);
        } else if (!q()) {
            final int minPadding = (0 - s.getSizeDimension()) / 2;
            rect.set(minPadding, minPadding, minPadding, minPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void n(ColorStateList tint) {
    }

    @Override
    public void r() {
    }

    @Override
    public boolean o() {
        // Uses the same condition d() uses to let the superclass compute padding.
        return ((FloatingActionButton.b_2) t).this$0.s || !q();
    }

    @Override
    public void j(
            float elevation,
            final float pressedTranslationZ,
            final float focusedTranslationZ) {
        final int sdkInt = Build.VERSION.SDK_INT;
        // On API 21 state changes are applied directly in i(), so here the drawable state is only
        // refreshed.
        if (sdkInt == Build.VERSION_CODES.LOLLIPOP) {
            s.refreshDrawableState();
        } else {
            // A StateListAnimator runs the first state spec that matches, so the order of these
            // addState calls sets which state wins.
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(
                    d_2.y,
                    createElevationAnimator(elevation, focusedTranslationZ));
            stateListAnimator.addState(
                    d_2.z_3,
                    createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(
                    d_2.A,
                    createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(d_2.B,
                    createElevationAnimator(elevation, pressedTranslationZ));
            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList();
            // The steps run in order. Elevation jumps at once, then translationZ settles to 0 over
            // 100 ms.
            animators.add(ObjectAnimator.ofFloat(s, "elevation", elevation)
                    .setDuration(0));
            // On API 22 to 24 an extra 100 ms step holds translationZ at its current value before
            // it drops to 0.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdkInt <= Build.VERSION_CODES.N) {
                animators.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z,
                        s.getTranslationZ()).setDuration(100));
            }
            animators.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, 0).setDuration(100));
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(d_2.x);
            stateListAnimator.addState(d_2.C, set);
            // Added last, so it applies only when no earlier state matched. It animates elevation
            // and lift to 0.
            stateListAnimator.addState(
                    d_2.D,
                    createElevationAnimator(0, 0));
            s.setStateListAnimator(stateListAnimator);
        }
        if (o()) {
            s();
        }
    }

    /**
     * Elevation changes instantly (duration 0), while translationZ animates over 100 ms at the
     * same time.
     */
    public final Animator createElevationAnimator(final float elevation, final float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(s, "elevation", elevation)
                .setDuration(0))
                .with(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, translationZ)
                        .setDuration(100));
        set.setInterpolator(d_2.x);
        return set;
    }

}
