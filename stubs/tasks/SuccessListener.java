// Stand-in for Play Core's task success listener: gets the task's result.
package tasks;

public interface SuccessListener {
    void onUpdateInfo(Object info);
}
