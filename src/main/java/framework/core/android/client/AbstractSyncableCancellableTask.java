/*
 * Adds progress reporting to a cancellable task. The progress listener records the latest percent,
 * units and maximum, then passes them to every registered listener. A newly added listener is told
 * the latest values at once; before any report these are zero. The callback left by the parent
 * constructor, which already drops results after cancel, is wrapped again. Each delivered result
 * empties the progress listener list.
 */
package framework.core.android.client;

import java.util.Vector;

public abstract class AbstractSyncableCancellableTask extends AbstractCancellableTask implements Syncable {

    /**
     * Starts as the recorder and fan-out; setOnProgressListener replaces it, and the stored values
     * and listeners then stop being updated.
     */
    protected OnProgressListener mOnProgressListener;
    private Vector<OnProgressListener> onProgressListenerVector;
    private int mProgressInPercent;
    private double mProgressInUnits;
    private double mMaxProgressInUnits;

    public AbstractSyncableCancellableTask(TaskType taskType) {
        super(taskType);

        onProgressListenerVector = new Vector<OnProgressListener>();

        mOnProgressListener = new OnProgressListener() {
            @Override
            public void onProgress(int progressInPercent, double progressInUnits, double maxProgressInUnits) {
                // The values are stored before the fan-out, so a listener added during
                // notification receives the new values.
                mProgressInPercent = progressInPercent;
                mProgressInUnits = progressInUnits;
                mMaxProgressInUnits = maxProgressInUnits;
                for(OnProgressListener onProgressListener : getOnProgressListeners())
                    onProgressListener.onProgress(progressInPercent, progressInUnits, maxProgressInUnits);
            }
        };

        AsyncCallback oldAsyncCallback = mAsyncCallback;

        // This wrapper also checks isCancelled, so a result is dropped after cancel here and in
        // the parent's wrapper.
        mAsyncCallback = new AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                if(!isCancelled()) {
                    oldAsyncCallback.onSuccess(response);
                    onProgressListenerVector.clear();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if(!isCancelled()) {
                    oldAsyncCallback.onFailure(exception);
                    onProgressListenerVector.clear();
                }
            }
        };
    }

    public void addOnProgressListener(OnProgressListener onProgressListener) {
        synchronized(this) {
            // Duplicates, judged by equals, are ignored.
            if(!onProgressListenerVector.contains(onProgressListener))
                onProgressListenerVector.add(onProgressListener);
        }
        // Called outside the lock, so a listener that calls back into this task cannot block on
        // it.
        onProgressListener.onProgress(mProgressInPercent, mProgressInUnits, mMaxProgressInUnits);
    }

    public int countOnProgressListener() { return onProgressListenerVector.size(); }

    public synchronized void deleteOnProgressListener() {
        onProgressListenerVector.clear();
    }

    public synchronized void deleteOnProgressListener(OnProgressListener onProgressListener) {
        onProgressListenerVector.remove(onProgressListener);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        mOnProgressListener = onProgressListener;
    }

    private OnProgressListener[] getOnProgressListeners() {
        synchronized(this) {
            // A copy taken under the lock, so the fan-out can iterate while listeners are added or
            // removed.
            OnProgressListener onProgressListenerList[] = new OnProgressListener[onProgressListenerVector.size()];
            onProgressListenerVector.toArray(onProgressListenerList);
            return onProgressListenerList;
        }
    }
}
