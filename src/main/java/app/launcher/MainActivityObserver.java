package app.launcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleKt;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity;
import com.elsaRo.prashantkumar.Rsaggarwalsolutions.SolutionActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Result callback that launches a coroutine in the activity's lifecycle scope.
 */
public final class MainActivityObserver implements ActivityResultCallback<ActivityResult>, OnLoadCompleteListener {
    /**
     * Holds either activity type: onActivityResult casts it to MainActivity, so it needs that
     * constructor; loadComplete suits both.
     */
    public final Object activity;

    public MainActivityObserver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public MainActivityObserver(SolutionActivity solutionActivity) {
        activity = solutionActivity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        MainActivity mainActivity = (MainActivity) activity;
        Lifecycle lifecycle = mainActivity.getLifecycle();
        // Starts ActivityLauncherCoroutine in the scope built from the activity's lifecycle, using
        // the launcher's default arguments.
        BuildersKt.launch(LifecycleKt.getCoroutineScope(lifecycle), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ActivityLauncherCoroutine(mainActivity));
    }

    @Override
    public void loadComplete(int nbPages) {
        // Nothing more is needed once the document is shown.
    }
}
