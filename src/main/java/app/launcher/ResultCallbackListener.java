package app.launcher;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity;
import com.elsaRo.prashantkumar.Rsaggarwalsolutions.SolutionActivity;

import functions.NullaryFunction;
import tasks.CompleteListener;
import tasks.PendingTask;

/**
 * Runs the completion callback once the task has succeeded.
 */
public final class ResultCallbackListener implements CompleteListener {
    /**
     * onComplete casts this to NullaryFunction, so it must be built with the NullaryFunction
     * constructor.
     */
    public final Object callback;

    public ResultCallbackListener(NullaryFunction onComplete) {
        this.callback = onComplete;
    }

    public ResultCallbackListener(SolutionActivity solutionActivity) {
        this.callback = solutionActivity;
    }

    @Override
    public void onComplete(PendingTask task) {
        NullaryFunction onComplete = (NullaryFunction) callback;
        MainActivity.Companion companion = MainActivity.Companion;
        // An unsuccessful task never runs the callback, and no failure is reported.
        if (task.isSuccessful()) {
            onComplete.invoke();
        }
    }
}
