// Stand-in for Play Core's task listener entry: runs a completion or success listener on its
// executor.
package tasks;

import java.util.concurrent.Executor;

public final class CompleteListenerEntry<L> {
    public final Executor executor;
    public final L listener;

    public CompleteListenerEntry(Executor executor, L listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** A completion listener hears every outcome, a success listener only a success. */
    void dispatch(PendingTask task) {
        executor.execute(() -> {
            if (listener instanceof CompleteListener) {
                ((CompleteListener) listener).onComplete(task);
            } else if (task.isSuccessful()) {
                ((SuccessListener) listener).onUpdateInfo(task.getResult());
            }
        });
    }
}
