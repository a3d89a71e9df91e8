/*
 * Reads the stored launch timestamp inside a DataStore edit and schedules one of two timestamp
 * coroutines through the activity's runWithCallback. No timestamp picks
 * SecondLaunchTimestampCoroutine, one at least two whole days old picks LaunchTimestampCoroutine,
 * and anything newer does nothing.
 */
package app.launcher

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import java.util.Calendar
import java.util.Date

class ActivityLauncherCoroutine (
    private val activity: MainActivity
): suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // MainActivity is the companion object here, so its MySharedPreference extension resolves
        // on activity.
        with(MainActivity) { activity.MySharedPreference }.edit { preferences ->
            val time = preferences[activity.timestampKey]


            if (time != null) {

                val diff = Calendar.getInstance().time.time - Date(time).time
                // Whole days by truncating division: 47 hours gives 1, so nothing runs.
                val numOfDays = diff / (1000 * 60 * 60 * 24)
                if (numOfDays >= 2) {

                    activity.runWithCallback {
                        activity.lifecycleScope.launch { with(MainActivity) { activity.MySharedPreference }.edit { LaunchTimestampCoroutine(it, activity, null).invoke(this, null) } }
                    }

                }
            } else {
                activity.runWithCallback {
                    activity.lifecycleScope.launch { with(MainActivity) { activity.MySharedPreference }.edit { SecondLaunchTimestampCoroutine(it, activity, null).invoke(this, null) } }
                }
            }
        }
    }

}
