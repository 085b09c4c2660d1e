/*
 * Base Runnable task that carries a task type, housekeeping unless given, and a set of listener
 * callbacks. The built-in mAsyncCallback is what subclasses hand to the work they start. When it
 * fires, it takes a snapshot of the registered callbacks and forwards the result or exception to
 * each. It then empties the set, so a listener receives one outcome and must register again for a
 * later run. Adding, removing, clearing and snapshotting all lock on the task instance.
 */
package framework.core.android.client;

import java.util.Vector;

public abstract class AbstractTask implements Runnable {

    private static final TaskType DEFAULT_TASK_TYPE = TaskType.HOUSEKEEPING_OP;

    private TaskType mTaskType;

    private Vector<AsyncCallback> asyncCallbackVector = new Vector<AsyncCallback>();

    /**
     * Delivers over a snapshot array rather than iterating the vector, so a listener may add or
     * remove callbacks during delivery without disturbing the loop.
     */
    protected AsyncCallback mAsyncCallback = new AsyncCallback() {
        @Override
        public void onSuccess(Object response) {
            AsyncCallback[] callbacks = getAsyncCallbacks();
            for (AsyncCallback callback : callbacks) {
                callback.onSuccess(response);
            }
            // The clear runs after the snapshot, so a callback added during delivery is dropped
            // without being called.
            asyncCallbackVector.clear();
        }

        @Override
        public void onFailure(Exception exception) {
            AsyncCallback[] callbacks = getAsyncCallbacks();
            for (AsyncCallback callback : callbacks) {
                callback.onFailure(exception);
            }
            asyncCallbackVector.clear();
        }
    };

    public AbstractTask(TaskType taskType) {
        mTaskType = taskType;
    }

    public AbstractTask() {
        this(DEFAULT_TASK_TYPE);
    }


    public void addAsyncCallback(AsyncCallback asyncCallback) {
        synchronized (this) {
            // Duplicates, as judged by equals, are skipped, so registering the same listener twice
            // still yields one notification.
            if (!asyncCallbackVector.contains(asyncCallback)) {
                asyncCallbackVector.add(asyncCallback);
            }
        }
    }

    public synchronized void removeAsyncCallback(AsyncCallback asyncCallback) {
        asyncCallbackVector.remove(asyncCallback);
    }

    public synchronized void clearAsyncCallbacks() {
        asyncCallbackVector.clear();
    }

    AsyncCallback[] getAsyncCallbacks() {
        synchronized (this) {
            AsyncCallback[] callbacks = new AsyncCallback[asyncCallbackVector.size()];
            asyncCallbackVector.toArray(callbacks);
            return callbacks;
        }
    }

    public int getAsyncCallbacksCount() {
        return asyncCallbackVector.size();
    }


    public TaskType getTaskType() {
        return mTaskType;
    }

    public void setTaskType(TaskType taskType) {
        mTaskType = taskType;
    }

    public AsyncCallback getAsyncCallback() {
        return mAsyncCallback;
    }

    /**
     * Only the default dispatcher fans out to the vector, so a replacement stops the registered
     * callbacks from being notified through it.
     */
    public void setAsyncCallback(AsyncCallback asyncCallback) {
        mAsyncCallback = asyncCallback;
    }

    public Vector<AsyncCallback> getAsyncCallbackVector() {
        return asyncCallbackVector;
    }

    public void setAsyncCallbackVector(Vector<AsyncCallback> asyncCallbackVector) {
        this.asyncCallbackVector = asyncCallbackVector;
    }
}
