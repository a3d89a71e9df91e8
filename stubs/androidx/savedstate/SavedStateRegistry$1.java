// Stand-in for the registry's lifecycle observer (savedstate 1.2 has no such class): saving is
// allowed from the owner's start until its stop.
package androidx.savedstate;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class SavedStateRegistry$1 implements LifecycleEventObserver {
    private final a_2 registry;

    public SavedStateRegistry$1(a_2 registry) {
        this.registry = registry;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            registry.e = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            registry.e = false;
        }
    }
}
