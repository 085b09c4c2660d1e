/*
 * Called when a cancellable task is cancelled; Scheduler uses it to take the task out of its
 * queue.
 */
package framework.core.android.client;

public interface OnCancelListener {

    void onCancel();
}
