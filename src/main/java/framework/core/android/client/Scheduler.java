/*
 * Runs tasks on one worker thread per TaskType, each thread fed by its own LinkedBlockingQueue.
 * submitTask routes a task to the thread for its current type. Cancellable tasks also get a
 * listener that removes them from that thread when they are cancelled. Stopping only sends a stop
 * request to each thread.
 */
package framework.core.android.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class Scheduler {

    private Map<TaskType, AbstractSchedulerThread> threadMap;

    public Scheduler() {
        threadMap = new HashMap<>();

        // Threads are created, named after their constant and started in the constructor, so every
        // type already has a running thread before the first submit.
        for (TaskType taskType : TaskType.values()) {
            LinkedBlockingQueue<AbstractTask> tasksQueue = new LinkedBlockingQueue<>();
            AbstractSchedulerThread thread = new AbstractSchedulerThread(tasksQueue);
            threadMap.put(taskType, thread);
            thread.setName(taskType.name());
            thread.start();
        }
    }

    public int getTotalTaskCountForTaskType(TaskType taskType) {
        return getAllTasksForTaskType(taskType).size();
    }

    public synchronized List<AbstractTask> getAllTasksForTaskType(TaskType taskType) {
        if (threadMap != null && taskType != null) {
            // taskType is non-null here and the constructor mapped every constant, so get finds a
            // thread.
            return threadMap.get(taskType).getAllTasksList();
        } else {
            return new ArrayList<>();
        }
    }

    public void submitTask(final AbstractTask task) {
        if (threadMap != null && task != null) {
            if (task instanceof AbstractCancellableTask) {
                // A new listener object is created on every submit, so a task submitted several
                // times gets several listeners, and each of them removes it on cancel.
                OnCancelListener onCancelListener = new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        removeTask(task);
                    }
                };
                ((AbstractCancellableTask) task).addOnCancelListener(onCancelListener);
            }
            // Routing uses the task type at submit time; changing it later with setTaskType makes
            // removeTask look in another thread's queue.
            threadMap.get(task.getTaskType()).addTask(task);
        }
    }

    public void removeTask(AbstractTask task) {
        if (threadMap != null && task != null) {
            threadMap.get(task.getTaskType()).removeTask(task);
        }
    }

    public void stop(TaskType taskType) {
        if (taskType != null && threadMap != null) {
            AbstractSchedulerThread schedulerThread = threadMap.get(taskType);
            if (schedulerThread != null) {
                schedulerThread.requestingStop();
            }
        }
    }

    /**
     * Requests a stop for each type in turn.
     */
    public void stop() {
        for (TaskType key : threadMap.keySet())
            stop(key);
    }
}
