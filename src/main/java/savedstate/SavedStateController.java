package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry$1;
import androidx.savedstate.a_2;

import java.util.Iterator;
import java.util.Map;

/**
 * A controller which is connected with a {@link SavedStateOwner} and manages its
 * saved state registry.
 */
public final class SavedStateController {

    public final SavedStateOwner owner;
    public final a_2 registry;

    public SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        registry = new a_2();
    }

    /**
     * @param savedState A previously saved state.
     */
    public void restoreState(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        // Restoring is only allowed while the owner's lifecycle is still INITIALIZED, so call this
        // during the owner's creation, before its lifecycle moves on.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during "
                    + "owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        a_2 registry = this.registry;
        // A registry can be restored only once; a second call throws here.
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null savedState means there is nothing to restore, and the registry's restored bundle
        // is left as it is.
        if (savedState != null) {
            registry.b_4 = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new SavedStateRegistry$1(registry));
        registry.c = true;
    }

    /**
     *  @param outBundle The bundle to save your state to.
     */
    public void saveState(Bundle outBundle) {
        a_2 registry = this.registry;
        Bundle components = new Bundle();
        Bundle restoredState = registry.b_4;
        // Restored entries are copied first so keys that nobody has registered again are still
        // saved; registered providers then overwrite any matching key.
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        Iterator<Map.Entry<String, a_2.b_2>> iterator = registry.a.iteratorWithAdditions();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            components.putBundle((String) entry.getKey(), ((a_2.b_2) entry.getValue()).a());
        }
        // This key must match the one restoreState reads.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
