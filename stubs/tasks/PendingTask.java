// Stand-in for Play Core's Task: completes once, with a result or an exception, and hands the
// outcome to each listener once.
package tasks;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class PendingTask {
    public final Queue<CompleteListenerEntry<?>> listeners = new ConcurrentLinkedQueue<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        if (!isSuccessful()) {
            // A failed task also throws IllegalStateException here, with the failure as its cause,
            // where Play Core's Task throws its RuntimeExecutionException for a failure.
            throw new IllegalStateException("Task has not succeeded", exception);
        }
        return result;
    }

    public void setResult(Object value) {
        complete(value, null);
    }

    public void setException(Exception failure) {
        complete(null, failure);
    }

    private void complete(Object value, Exception failure) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
        }
        dispatchIfComplete();
    }

    public void addListener(Executor executor, Object listener) {
        listeners.add(new CompleteListenerEntry<>(executor, listener));
        dispatchIfComplete();
    }

    public void dispatchIfComplete() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        CompleteListenerEntry<?> entry;
        while ((entry = listeners.poll()) != null) {
            entry.dispatch(this);
        }
    }
}
