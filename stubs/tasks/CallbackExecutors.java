// Stand-in for Play Core's task executors: main runs callbacks on the main thread.
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class CallbackExecutors {
    public static final Executor main = command -> new Handler(Looper.getMainLooper()).post(command);

    private CallbackExecutors() {
    }
}
