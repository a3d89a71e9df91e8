/*
 * Ties a saved-state registry to its owner's lifecycle. restoreState must be called once, while
 * the owner's lifecycle is still INITIALIZED. It installs a Recreator, loads the registry's
 * earlier bundle and adds the registry's lifecycle observer. saveState writes the earlier restored
 * bundle merged with fresh output from the registered providers, under the same fixed key that
 * restoreState reads.
 */
package savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.BundlableSavedStateRegistry;
import androidx.savedstate.RegistryLifecycleObserver;

import java.util.Iterator;
import java.util.Map;

/**
 * A controller which is connected with a {@link SavedStateOwner} and manages its
 * saved state registry.
 */
public final class SavedStateController {

    public final SavedStateOwner owner;
    public final BundlableSavedStateRegistry registry;

    public SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        registry = new BundlableSavedStateRegistry();
    }

    /**
     * @param savedState A previously saved state.
     */
    public void restoreState(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();
        // Any later lifecycle state throws, so restoring can happen only before the owner has
        // moved on.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during "
                    + "owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(owner));
        // A second call while still INITIALIZED throws here, since restored is set to true only at
        // the end of the first call.
        if (registry.restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null savedState leaves restoredState as it is, and the registry is still marked
        // restored.
        if (savedState != null) {
            registry.restoredState = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.addObserver(new RegistryLifecycleObserver(registry));
        registry.restored = true;
    }

    /**
     *  @param outBundle The bundle to save your state to.
     */
    public void saveState(Bundle outBundle) {
        Bundle components = new Bundle();
        Bundle restoredState = registry.restoredState;
        if (restoredState != null) {
            // Restored entries are copied first, so entries whose providers are not registered now
            // are kept, and a provider with the same key replaces its old entry.
            components.putAll(restoredState);
        }
        Iterator<Map.Entry<String, BundlableSavedStateRegistry.SavedStateProvider>> iterator = registry.components.iteratorWithAdditions();
        while (iterator.hasNext()) {
            Map.Entry<String, BundlableSavedStateRegistry.SavedStateProvider> entry = iterator.next();
            components.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        // Written under the same key restoreState reads, so the next restore finds this bundle.
        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", components);
    }
}
