// Stand-in for Play's in-app review manager (the Play Store is not rebuilt): its request succeeds
// with review details for this app unless a test sets a failure.
package reviewmanager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import reviewflow.ReviewDetails;
import tasks.PendingTask;

public final class ReviewClient {
    /** When set, requests fail with it. */
    public static Exception requestFailure;

    public final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;

    public ReviewClient(Context context) {
        this.context = context;
    }

    public PendingTask requestReviewFlow() {
        PendingTask task = new PendingTask();
        Exception failure = requestFailure;
        handler.post(() -> {
            if (failure != null) {
                task.setException(failure);
                return;
            }
            // The review intent only opens this app's own main activity, where Play's review info
            // leads into the Play Store's review dialog.
            Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
            task.setResult(new ReviewDetails(
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)));
        });
        return task;
    }
}
