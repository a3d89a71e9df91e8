package savedstate;

import androidx.savedstate.SavedStateRegistryOwner;

/** The owner whose saved state a SavedStateController manages. */
public interface SavedStateOwner extends SavedStateRegistryOwner {
}
