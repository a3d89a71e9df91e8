// Stand-in for Play's in-app update info: availability 2 when an update is available, with the
// intent that installs it.
package update;

import android.content.Intent;

public final class UpdateInfo {
    private final int availability;
    private final Intent updateIntent;

    public UpdateInfo(int availability, Intent updateIntent) {
        this.availability = availability;
        this.updateIntent = updateIntent;
    }

    public int availability() {
        return availability;
    }

    /** The intent of a flexible or immediate update, or null when none is available. */
    public Intent intentFor(UpdateOptions options) {
        return availability == 2 && (options.type == 0 || options.type == 1) ? updateIntent : null;
    }
}
