// Stand-in for Play's ReviewInfo: the intent that opens the review dialog.
package reviewflow;

import android.app.PendingIntent;

public final class ReviewDetails {
    private final PendingIntent confirmationIntent;

    public ReviewDetails(PendingIntent confirmationIntent) {
        this.confirmationIntent = confirmationIntent;
    }

    public PendingIntent confirmationIntent() {
        return confirmationIntent;
    }
}
