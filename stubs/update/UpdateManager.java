// Stand-in for Play's in-app update manager (the Play Store is not rebuilt): compares the
// installed versionCode with the store's, which only a test sets.
package update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import tasks.PendingTask;

public final class UpdateManager {
    /** The store's version code; null means the store knows no newer build. */
    public static Long storeVersionCode;

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public PendingTask requestUpdateInfo() {
        PendingTask task = new PendingTask();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                long installed = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
                boolean newer = storeVersionCode != null && storeVersionCode > installed;
                // Both update types get this one intent, which only opens the app's store page,
                // where Play's manager runs its own update flow.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()));
                task.setResult(new UpdateInfo(newer ? 2 : 1, intent));
            } catch (PackageManager.NameNotFoundException e) {
                task.setException(e);
            }
        });
        return task;
    }

    public void startUpdateFlow(UpdateInfo info, int type, Activity activity, int requestCode) {
        Intent intent = info.intentFor(UpdateOptions.of(type));
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
