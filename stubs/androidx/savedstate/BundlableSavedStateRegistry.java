// Stand-in for the saved state registry internals (savedstate 1.2 has no such class):
// the registered providers, the restored bundle and whether it was restored.
package androidx.savedstate;

import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

public final class BundlableSavedStateRegistry {
    /** Registered providers by key. */
    public final SafeIterableMap<String, SavedStateProvider> components = new SafeIterableMap<>();
    /** The restored state, or null when nothing was restored. */
    public Bundle restoredState;
    /** True once the state was restored. */
    public boolean restored;
    /** True between the owner's start and stop: saving is allowed. */
    public boolean allowingSavingState;

    /** A component that gives its state to save. */
    public interface SavedStateProvider {
        Bundle saveState();
    }
}
