/*
 * Coroutine body that stores the current wall-clock time, in milliseconds, in a preferences store
 * under the activity's timestamp key. create() and invoke() each make a new instance that carries
 * the same store and activity. invokeSuspend finishes in one step without suspending. The caller
 * supplies the MutablePreferences, and this class writes only that one entry.
 */
package app.launcher;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity;

import java.util.Calendar;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.example.app.MainActivity$activityLauncher$1$1$1$2$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class SecondLaunchTimestampCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final MutablePreferences timestampStore;

    public SecondLaunchTimestampCoroutine(MutablePreferences timestampStore, MainActivity mainActivity, Continuation<? super SecondLaunchTimestampCoroutine> continuation) {
        // Arity 2 fits the Function2 shape of a coroutine block, which receives a scope and a
        // continuation.
        super(2, (Continuation) continuation);
        this.timestampStore = timestampStore;
        this.activity = mainActivity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SecondLaunchTimestampCoroutine(this.timestampStore, this.activity, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        Unit unit = Unit.INSTANCE;
        // The body runs at once in a new instance, resumed with Unit; it never suspends, so Unit
        // is returned directly.
        new SecondLaunchTimestampCoroutine(timestampStore, activity, continuation).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, it is rethrown here and nothing is stored.
        ResultKt.throwOnFailure(result);
        // Calendar.getInstance() gives the present moment, so the value saved is epoch
        // milliseconds.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        timestampStore.set(activity.timestampKey, timeInMillis);
        return Unit.INSTANCE;
    }
}
