/*
 * Makes a task report each success or failure to every callback returned by getAsyncCallbacks. It
 * replaces the superclass callback instead of wrapping it. The task holds a delay and a period,
 * starting at 0 and 1000; the code here only stores them and does not schedule anything with them.
 */
package framework.core.android.client;

public abstract class AbstractPeriodicTask extends AbstractTask {

    private static final long DEFAULT_DELAY = 0L;
    private static final long DEFAULT_PERIOD = 1000L;

    private long delay;
    private long period;

    public AbstractPeriodicTask(TaskType taskType) {
        super(taskType);

        delay = DEFAULT_DELAY;
        period = DEFAULT_PERIOD;

        mAsyncCallback = new AsyncCallback() {
            @Override
            public void onSuccess(Object response) {
                // The callback set is read again on every result, so callbacks added between runs
                // receive later results.
                for(AsyncCallback asyncCallback : getAsyncCallbacks())
                    asyncCallback.onSuccess(response);
            }

            @Override
            public void onFailure(Exception exception) {
                for(AsyncCallback asyncCallback : getAsyncCallbacks())
                    asyncCallback.onFailure(exception);
            }
        };
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }
}
