/*
 * Adds cancellation to a task. cancel sets a volatile flag and runs the cancel listener. The
 * callback left by the superclass is wrapped, so a success or failure arriving after cancel is
 * dropped and never reaches it. By default the cancel listener notifies every listener registered
 * with addOnCancelListener and then empties the list. The list is also emptied after a delivered
 * result, so a later cancel notifies no one.
 */
package framework.core.android.client;

import java.util.Vector;

public abstract class AbstractCancellableTask extends AbstractTask implements Cancellable {

    /**
     * Starts as the fan-out to the registered listeners; setOnCancelListener replaces it.
     */
    protected OnCancelListener mOnCancelListener;
    private Vector<OnCancelListener> onCancelListenerVector;
    /**
     * Volatile, so a cancel on one thread is seen by the thread delivering the result.
     */
    private volatile boolean cancelled;

    public AbstractCancellableTask(TaskType taskType) {
        super(taskType);

        onCancelListenerVector  = new Vector<OnCancelListener>();
        cancelled = false;

        mOnCancelListener = () -> {
            // Iterates a copy, so a listener may add or remove listeners during notification
            // without breaking the loop.
            for(OnCancelListener onCancelListener : getOnCancelListeners())
                onCancelListener.onCancel();
            onCancelListenerVector.clear();
        };

        // Captures the callback set during the superclass constructor, which the wrapper below
        // forwards to.
        AsyncCallback oldAsyncCallback = mAsyncCallback;
        mAsyncCallback = new AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if(!isCancelled()) {
                    oldAsyncCallback.onSuccess(response);
                    // Cleared after delivery, so the finished task holds no listener references.
                    onCancelListenerVector.clear();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isCancelled()) {
                    oldAsyncCallback.onFailure(exception);
                    onCancelListenerVector.clear();
                }
            }
        };
    }

    /**
     * Replaces the fan-out, so listeners added with addOnCancelListener are no longer told about a
     * cancel.
     */
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    @Override
    public void cancel() {
        // The flag is set before the listeners run, so a result arriving during notification is
        // already dropped.
        cancelled = true;
        mOnCancelListener.onCancel();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void addOnCancelListener(OnCancelListener onCancelListener) {
        synchronized(this) {
            // Duplicates, judged by equals, are ignored, so one listener is notified at most once
            // per cancel.
            if(!onCancelListenerVector.contains(onCancelListener))
                onCancelListenerVector.add(onCancelListener);
        }
    }

    public int countOnCancelListener() { return onCancelListenerVector.size(); }

    public synchronized void deleteOnCancelListener() {
        onCancelListenerVector.clear();
    }

    public synchronized void deleteOnCancelListener(OnCancelListener onCancelListener) {
        onCancelListenerVector.remove(onCancelListener);
    }

    private OnCancelListener[] getOnCancelListeners() {
        synchronized(this) {
            OnCancelListener onCancelListenerList[] = new OnCancelListener[onCancelListenerVector.size()];
            onCancelListenerVector.toArray(onCancelListenerList);
            return onCancelListenerList;
        }
    }
}
