// Stand-in for Play Core's task completion source: holds a task that its owner completes.
package update;

import tasks.PendingTask;

public final class TaskHolder {
    public final int kind;
    public final PendingTask task = new PendingTask();

    public TaskHolder(int kind) {
        this.kind = kind;
    }
}
