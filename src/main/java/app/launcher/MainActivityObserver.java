package app.launcher;

import androidx.lifecycle.e_2;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity;
import com.elsaRo.prashantkumar.Rsaggarwalsolutions.SolutionActivity;

import coroutines.Launcher;
import results.ResultCallback;
import runtime.LifecycleScopes;

/**
 * Result callback that launches a coroutine in the activity's lifecycle scope.
 */
public final class MainActivityObserver implements ResultCallback {
    /**
     * Holds either activity type, but onResult casts it to MainActivity, so only that constructor
     * suits it.
     */
    public final Object activity;

    public MainActivityObserver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public MainActivityObserver(SolutionActivity solutionActivity) {
        activity = solutionActivity;
    }

    @Override
    public void onResult(Object obj) {
        MainActivity mainActivity = (MainActivity) activity;
        MainActivity.Companion companion = MainActivity.Companion;
        e_2 lifecycle = mainActivity.l_3;
        // Starts ActivityLauncherCoroutine in the scope built from the activity's lifecycle, using
        // the launcher's default arguments.
        Launcher.launchWithDefaults(LifecycleScopes.of(lifecycle), null, null, new ActivityLauncherCoroutine(mainActivity, null), 3, null);
    }
}
