package app.launcher;

import completion.CompletionListener;
import completion.CompletionStatus;

/**
 * A single shared instance. The listener keeps no state of its own.
 */
public final class AppFlagListener implements CompletionListener {
    public static final AppFlagListener instance = new AppFlagListener();

    @Override
    public final void onEvent(CompletionStatus status) {
        // Nothing is needed once the ads SDK has started.
    }
}
