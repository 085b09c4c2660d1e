/*
 * Repeats periodic tasks by giving each one its own daemon Timer. On every tick the Timer hands
 * the task to the shared Scheduler, so the work itself runs on the scheduler's thread for that
 * task type, not on the timer thread. The map from task to timer prevents double scheduling. It
 * also lets stopTask cancel the timer, drop the task's callbacks and pull any pending copy out of
 * the scheduler.
 */
package framework.core.android.client;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PeriodicScheduler {

    private Scheduler scheduler;

    private Map<AbstractPeriodicTask, Timer> tasksMap;

    public PeriodicScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        this.tasksMap = new HashMap<>();
    }

    public void submitTask(final AbstractPeriodicTask periodicTask) {
        if (!tasksMap.containsKey(periodicTask)) {
            // true makes the timer thread a daemon, so it does not keep the process alive.
            Timer timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.i(LoggerConfig.logTag(), "Periodic Task execution begins...");
                    scheduler.submitTask(periodicTask);
                }
            }, periodicTask.getDelay(), periodicTask.getPeriod());
            tasksMap.put(periodicTask, timer);
        }
    }

    public void stopTask(AbstractPeriodicTask periodicTask) {
        if (tasksMap.containsKey(periodicTask)) {
            Timer timer = tasksMap.get(periodicTask);
            if (timer != null) {
                timer.cancel();
                // Clearing callbacks stops listeners registered for earlier runs from hearing any
                // run still in flight.
                periodicTask.clearAsyncCallbacks();
                scheduler.removeTask(periodicTask);
            }
        }
    }
}
