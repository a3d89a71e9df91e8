/*
 * When the review-info task succeeds, this opens the dialog wrapper activity and arranges for
 * onComplete to run once the review flow task finishes. The intent carries the review's
 * confirmation intent and a result receiver that shares a new TaskHolder. That holder's task is
 * the one the completion listener is attached to. If the review-info task fails, nothing is
 * launched and onComplete is not called.
 */
package app.launcher;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import reviewflow.ReviewDetails;
import reviewflow.ReviewResultReceiver;
import reviewmanager.ReviewClient;
import tasks.CallbackExecutors;
import tasks.CompleteListener;
import tasks.CompleteListenerEntry;
import tasks.PendingTask;
import update.TaskHolder;

/**
 * The review flow will only proceed if the task was completed successfully.
 */
public final class ReviewFlowLauncher implements CompleteListener {
    public final MainActivity activity;
    public final ReviewClient manager;
    public final Function0 onComplete;

    public ReviewFlowLauncher(ReviewClient manager, MainActivity mainActivity, Function0 onComplete) {
        this.manager = manager;
        this.activity = mainActivity;
        this.onComplete = onComplete;
    }

    @Override
    public final void onComplete(PendingTask task) {
        if (task.isSuccessful()) {
            ReviewDetails reviewInfo = (ReviewDetails) task.getResult();
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.confirmationIntent());
            // The same holder is handed to the result receiver below, and its task is the one that
            // gets the listener.
            TaskHolder taskHolder = new TaskHolder(7);
            intent.putExtra("result_receiver", new ReviewResultReceiver(manager.handler, taskHolder));
            // The activity starts before the listener is added; dispatchIfComplete below is called
            // right after the listener is added, so a task that has already finished is still
            // checked.
            activity.startActivity(intent);
            PendingTask flowTask = taskHolder.task;
            ResultCallbackListener listener = new ResultCallbackListener(onComplete);
            Executor executor = CallbackExecutors.main;
            // The listener runs on the main executor and calls onComplete only if the flow task
            // succeeded, as ResultCallbackListener checks isSuccessful().
            flowTask.listeners.add(new CompleteListenerEntry<>(executor, listener));
            flowTask.dispatchIfComplete();
        }
    }
}
