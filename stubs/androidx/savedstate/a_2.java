// Stand-in for the saved state registry internals (savedstate 1.2 has no such class):
// the registered providers, the restored bundle and whether it was restored.
package androidx.savedstate;

import android.os.Bundle;

import androidx.arch.core.internal.SafeIterableMap;

public final class a_2 {
    /** Registered providers by key. */
    public final SafeIterableMap<String, b_2> a = new SafeIterableMap<>();
    /** The restored state, or null when nothing was restored. */
    public Bundle b_4;
    /** True once the state was restored. */
    public boolean c;
    /** True between the owner's start and stop: saving is allowed. */
    public boolean e;

    /** A component that gives its state to save. */
    public interface b_2 {
        Bundle a();
    }
}
