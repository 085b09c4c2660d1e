/*
 * A worker thread that takes tasks one at a time from a shared blocking queue and runs each one on
 * itself. Other threads add and remove queued tasks, ask for a list of the pending tasks, or
 * request a stop. A stop cancels the running task, clears its callbacks and empties the queue. A
 * task already cancelled when it is taken is skipped. Only an interrupt ends the loop.
 */
package framework.core.android.client;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class AbstractSchedulerThread extends Thread {

    private static final String LOG_TAG = "AbstractSchedulerThread";

    /**
     * The queue is supplied by the creator, so other code holding it can also see or change its
     * contents.
     */
    private LinkedBlockingQueue<AbstractTask> queue;
    private AbstractTask currentTask;

    AbstractSchedulerThread(LinkedBlockingQueue<AbstractTask> queue) {
        this.queue = queue;
    }

    /**
     * A copy of the queued tasks plus the running task. The running task is left out if it is
     * cancellable and already cancelled.
     */
    List<AbstractTask> getAllTasksList() {
        List<AbstractTask> tasks = new ArrayList<>();
        if(queue != null)
            tasks.addAll(queue);
        if(currentTask != null)
            if(currentTask instanceof Cancellable && ((Cancellable)currentTask).isCancelled())
                ;
            else
                tasks.add(currentTask);
        return tasks;
    }

    void addTask(AbstractTask task) {
        if(queue != null && task != null) {
            // offer does not block; it returns false only if the queue is at its capacity, and
            // that failure is only logged.
            if(queue.offer(task))
                Log.d(LOG_TAG, "Added task " + task.getClass().getSimpleName() + " to the " + getName()
                        + " queue. Queue new size --> " + queue.size());
            else
                Log.d(LOG_TAG, "Failed to add task " + task.getClass().getSimpleName() + " to the " + getName()
                        + " queue. Queue current size --> " + queue.size());
        }
    }

    /**
     * Only queued tasks can be removed; the task running at the moment is not affected.
     */
    void removeTask(AbstractTask task) {
        if(queue != null && task != null) {
            if(queue.contains(task)) {
                if(queue.remove(task))
                    Log.d(LOG_TAG, "Removed task " + task.getClass().getSimpleName() + " from the " + getName()
                            + " queue. Queue new size --> " + queue.size());
                else
                    Log.d(LOG_TAG, "Failed to remove task " + task.getClass().getSimpleName() + " from the "
                            + getName() + " queue.");
            }
            else 
                Log.d(LoggerConfig.logTag(), "Queue " + getName() + " does not contain "
                        + task.getClass().getSimpleName() + " task.");
        }
    }

    @Override
    public void run() {
        try {
            while(true) {
                // Blocks until a task is available; an interrupt while waiting is the only way out
                // of the loop.
                currentTask = queue.take();
                Log.d(LOG_TAG, "Task " + currentTask.getClass().getSimpleName()
                        + " retrieved. Queue new size --> " + queue.size());

                boolean cancel = false;
                // A cancelled task is skipped without running, and currentTask keeps it until the
                // next take. getAllTasksList leaves it out anyway, because it is cancelled.
                if(currentTask instanceof Cancellable)
                    cancel = ((Cancellable)currentTask).isCancelled();
                if(cancel)
                    ;
                else {
                    // Runs synchronously on this thread. An unchecked exception from run() is
                    // logged and the loop goes on with the next task.
                    try {
                        // Runs synchronously, so the next task waits until this one returns.
                        currentTask.run();
                    }
                    catch(RuntimeException e) {
                        Log.d(LOG_TAG, "Task " + currentTask.getClass().getSimpleName() + " failed: " + e);
                    }
                    // Cleared only after a run, so a task that ran is not reported as running.
                    currentTask = null;
                }
            }
        }
        catch(InterruptedException e) {
            // The interrupt ends run, and the thread finishes.
            e.printStackTrace();
        }
    }

    /**
     * Does not interrupt the thread: run keeps waiting on take, and tasks added afterwards still
     * run.
     */
    void requestingStop() {
        Log.d(LoggerConfig.logTag(), getName() + " scheduler thread stop requested.");
        // Read once into a local, so the checks below act on one task even if run replaces
        // currentTask meanwhile.
        AbstractTask task = currentTask;
        if(task != null) {
            if(task instanceof Cancellable)
                ((Cancellable)task).cancel();
            // Callbacks are cleared even for a task that cannot be cancelled, so its result
            // reaches no one.
            task.clearAsyncCallbacks();
        }
        if(queue != null)
            queue.clear();
    }
}
