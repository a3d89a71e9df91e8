package app.launcher;

import com.elsaRo.prashantkumar.Rsaggarwalsolutions.MainActivity;

import java.util.Calendar;

import continuations.Resumable;
import functions.BinaryFunction;
import lambdas.SourceInfo;
import lambdas.SuspendBlock;
import prefs.MutablePrefs;
import prefs.Prefs;
import runtime.Results;
import values.UnitValue;

@SourceInfo(c = "com.example.app.MainActivity$activityLauncher$1$1$1$2$1", f = "MainActivity.kt", l = {}, m = "invokeSuspend")
public final class SecondLaunchTimestampCoroutine extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;
    public final MutablePrefs timestampStore;

    public SecondLaunchTimestampCoroutine(MutablePrefs timestampStore, MainActivity mainActivity, Resumable<? super SecondLaunchTimestampCoroutine> continuation) {
        super(2, (Resumable) continuation);
        this.timestampStore = timestampStore;
        this.activity = mainActivity;
    }

    @Override
    public final Resumable<UnitValue> create(Object obj, Resumable<?> continuation) {
        // The first argument is ignored. Each call gets a fresh instance bound to the new
        // continuation.
        return (Resumable<UnitValue>) (Resumable) new SecondLaunchTimestampCoroutine(this.timestampStore, this.activity, (Resumable) continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Resumable continuation = (Resumable) obj2;
        UnitValue unit = UnitValue.instance;
        // Runs the body at once on a new instance. The body has no suspension, so it finishes
        // before invoke returns.
        new SecondLaunchTimestampCoroutine(timestampStore, activity, continuation).invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value is checked before any write happens.
        Results.check(obj);
        MutablePrefs store = this.timestampStore;
        Prefs.Key key = this.activity.timestampKey;
        // Wall-clock milliseconds, which overwrite any earlier timestamp under the key.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        store.put(key, new Long(timeInMillis));
        return UnitValue.instance;
    }
}
