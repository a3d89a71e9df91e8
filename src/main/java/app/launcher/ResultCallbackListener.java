package app.launcher;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.SolutionActivity;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import kotlin.jvm.functions.Function0;
import tasks.CompleteListener;
import tasks.PendingTask;

/**
 * Runs the completion callback once the task has succeeded.
 */
public final class ResultCallbackListener implements CompleteListener, OnPageChangeListener {
    /**
     * onComplete casts this to Function0 and onPageChanged to SolutionActivity, so each suits the
     * constructor of that type.
     */
    public final Object callback;

    public ResultCallbackListener(Function0 onComplete) {
        this.callback = onComplete;
    }

    public ResultCallbackListener(SolutionActivity solutionActivity) {
        this.callback = solutionActivity;
    }

    @Override
    public void onComplete(PendingTask task) {
        Function0 onComplete = (Function0) callback;
        // An unsuccessful task never runs the callback, and no failure is reported.
        if (task.isSuccessful()) {
            onComplete.invoke();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Every reload of the document reopens at this page.
        ((SolutionActivity) callback).setCurrentPage(page);
    }
}
