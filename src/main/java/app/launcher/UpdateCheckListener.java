/*
 * Reacts to fetched update info by starting an update flow from this activity. The flow starts
 * only when availability equals 2 and an intent exists for options built from 0.
 */
package app.launcher;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity;

import tasks.SuccessListener;
import update.UpdateInfo;
import update.UpdateManager;
import update.UpdateOptions;

/**
 * Starts the update flow when the update info reports availability 2 and the options are accepted.
 */
public final class UpdateCheckListener implements SuccessListener {

    public final UpdateManager updateManager;
    public final MainActivity activity;

    public UpdateCheckListener(UpdateManager updateManager, MainActivity mainActivity) {
        this.updateManager = updateManager;
        this.activity = mainActivity;
    }

    @Override
    public final void onUpdateInfo(Object info) {
        UpdateInfo updateInfo = (UpdateInfo) info;
        if (updateInfo.availability() == 2) {
            // A null intent for these options leaves the update unstarted.
            if (updateInfo.intentFor(UpdateOptions.of(0)) != null) {
                // Passes the same option value 0 that was just checked, along with 999.
                updateManager.startUpdateFlow(updateInfo, 0, activity, 999);
            }
        }
    }
}
