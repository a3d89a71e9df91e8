/*
 * Floating action button behaviour that draws its shadow with the platform's own elevation and
 * translationZ. On API 21 the button's state is applied by hand in onDrawableStateChanged, and
 * onElevationsChanged only refreshes the drawable state. On other levels onElevationsChanged
 * installs a StateListAnimator that animates elevation and translationZ for each state. Padding is
 * refreshed after an elevation change only when compat padding is on or bounds are not expanded
 * for accessibility, the same test getPadding uses.
 */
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
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

import java.util.ArrayList;

import shadow.ShadowDelegate;

public class FabShadowImpl extends FloatingActionButtonImpl {

    public FabShadowImpl(FloatingActionButton fab, ShadowDelegate shadowViewDelegate) {
        super(fab, shadowViewDelegate);
    }

    @Override
    public float getElevation() {
        // Read from the view itself, so the result includes any value the state animator has
        // applied.
        return view.getElevation();
    }

    @Override
    public void jumpDrawableToCurrentState() {
        // Noop
    }

    @Override
    public void onCompatShadowChanged() {
        updatePadding();
    }

    @Override
    public void onDrawableStateChanged(int[] states) {
        // Only API 21 sets the state here. Other levels rely on the StateListAnimator installed in
        // onElevationsChanged().
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 elevation and translationZ are set directly from the current state
            if (view.isEnabled()) {
                view.setElevation(elevation);
                // Pressed wins over focused or hovered. Hovered or focused gets its own translation,
                // and no state gets 0.
                if (view.isPressed()) {
                    view.setTranslationZ(pressedTranslationZ);
                } else if (view.isFocused() || view.isHovered()) {
                    view.setTranslationZ(hoveredFocusedTranslationZ);
                } else {
                    view.setTranslationZ(0);
                }
            } else {
                view.setElevation(0);
                view.setTranslationZ(0);
            }
        }
    }

    @Override
    public void getPadding(Rect rect) {
        // With compat padding, the superclass computes the padding. Otherwise, if
        // shouldExpandBoundsForA11y() is false, each side gets minus half the size dimension: size
        // 56 gives -28.
        if (((FloatingActionButton.ShadowDelegateImpl) shadowViewDelegate).button.compatPadding) {
            super.getPadding(rect);
        } else if (!shouldExpandBoundsForA11y()) {
            // Integer division truncates toward zero, so an odd size of 57 gives -57 / 2 = -28.
            final int minPadding = (0 - view.getSizeDimension()) / 2;
            rect.set(minPadding, minPadding, minPadding, minPadding);
        } else {
            // When bounds are expanded for accessibility, no padding is added on any side.
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void setRippleColor(ColorStateList tint) {
    }

    @Override
    public void updateFromViewRotation() {
    }

    @Override
    public boolean shouldAddPadding() {
        // Uses the same condition getPadding() uses to let the superclass compute padding.
        return ((FloatingActionButton.ShadowDelegateImpl) shadowViewDelegate).button.compatPadding || !shouldExpandBoundsForA11y();
    }

    @Override
    public void onElevationsChanged(
            float elevation,
            final float hoveredFocusedTranslationZ,
            final float pressedTranslationZ) {
        // Read once so the API 21 test and the 22 to 24 range test below use the same value.
        final int sdkInt = Build.VERSION.SDK_INT;
        // On API 21 state changes are applied directly in onDrawableStateChanged(), so here the
        // drawable state is only refreshed.
        if (sdkInt == Build.VERSION_CODES.LOLLIPOP) {
            view.refreshDrawableState();
        } else {
            // A StateListAnimator runs the animator of the first state set that matches. The more
            // specific sets are therefore added first: pressed, then hovered and focused, then
            // focused, then hovered, then plain enabled, with the empty set last.
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(
                    PRESSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(
                    HOVERED_FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(
                    FOCUSED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(HOVERED_ENABLED_STATE_SET,
                    createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            AnimatorSet set = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            // The elevation jumps to its value at once; only translationZ is animated over time.
            animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation)
                    .setDuration(0));
            // On API 22 to 24, an extra 100 ms step first animates to the current translationZ, so
            // the enabled state gets 200 ms of translation before settling at 0.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdkInt <= Build.VERSION_CODES.N) {
                animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
                        view.getTranslationZ()).setDuration(100));
            }
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0).setDuration(100));
            // Steps run one after another: elevation first, then the translationZ steps.
            set.playSequentially(animators.toArray(new Animator[0]));
            set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
            stateListAnimator.addState(ENABLED_STATE_SET, set);
            // The empty state set matches any state, disabled included, so it comes last and sends
            // both elevation and translationZ to 0.
            stateListAnimator.addState(
                    EMPTY_STATE_SET,
                    createElevationAnimator(0, 0));
            view.setStateListAnimator(stateListAnimator);
        }
        // This runs on every API level, after the animator is installed or the state is refreshed.
        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    /**
     * Builds an animator that sets elevation to its target at once and moves translationZ to its
     * target over 100 ms, with both starting together.
     */
    public final Animator createElevationAnimator(final float elevation, final float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "elevation", elevation)
                .setDuration(0))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ)
                        .setDuration(100));
        set.setInterpolator(ELEVATION_ANIM_INTERPOLATOR);
        return set;
    }

}
