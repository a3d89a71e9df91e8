// Stand-in for Play's review flow receiver: the dialog's result, whatever it is, completes the
// flow's task.
package reviewflow;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import update.TaskHolder;

public final class ReviewResultReceiver extends ResultReceiver {
    private final TaskHolder taskHolder;

    public ReviewResultReceiver(Handler handler, TaskHolder taskHolder) {
        super(handler);
        this.taskHolder = taskHolder;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        taskHolder.task.setResult(null);
    }
}
