// Stand-in for the registry's lifecycle observer (savedstate 1.2 has no such class): saving is
// allowed from the owner's start until its stop.
package androidx.savedstate;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class RegistryLifecycleObserver implements LifecycleEventObserver {
    private final BundlableSavedStateRegistry registry;

    public RegistryLifecycleObserver(BundlableSavedStateRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            registry.allowingSavingState = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.allowingSavingState = false;
        }
    }
}
