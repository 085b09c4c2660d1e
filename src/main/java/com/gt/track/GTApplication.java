/*
 * Tracks the app's activities and whether it is in the foreground, and sets up app-wide services
 * when the process starts. onCreate stores the application context that every static getter relies
 * on, registers lifecycle callbacks and the screen and location-provider receivers, then builds
 * the logger, the shared client and the notification handler. The lifecycle callbacks keep a
 * static stack of live activities and a volatile background flag. A pause resets a shared
 * elapsed-time clock and starts a watcher thread that sets the flag once the clock passes the
 * threshold, and a resume resets the clock and cancels that watcher. When the stack empties, a
 * second watcher starts over the same clock and is cancelled when a new activity is created.
 */
package com.gt.track;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.gt.track.client.GTClientImpl;
import com.gt.track.client.GpsStatusChangedReceiver;
import com.gt.track.client.event.GTEventType;
import com.gt.track.view.OnActivityStackChangeListener;

import framework.core.android.client.Cancellable;
import framework.core.android.client.IClient;
import framework.core.android.client.event.CFObservable;
import framework.core.android.logger.Log;
import framework.core.android.logger.Logger;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.ElapsedTime;
import framework.core.android.utils.StringUtils;

import java.util.Stack;

public class GTApplication extends Application implements Application.ActivityLifecycleCallbacks {
  /**
   * Both watcher threads compare elapsedTimeAfterLastPause against this value, and that clock
   * counts from the most recent pause or resume.
   */
  private static final long THRESHOLD_FOR_APP_MONITORING = 5000L;
  
  private static Context appContext;
  
  private static Stack<Activity> activityStack = new Stack<>();
  
  private static OnActivityStackChangeListener onActivityStackChangeListener;
  
  /**
   * It starts true, so the app counts as in the background until an activity is created, started
   * or resumed. It is volatile because watcher threads write it while lifecycle callbacks also
   * write and read it.
   */
  private static volatile boolean appInBackground = true;
  
  private static Logger logger;
  
  private ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
  
  private GpsStatusChangedReceiver gpsStatusChangedReceiver = new GpsStatusChangedReceiver();
  
  /**
   * This is the only input either watcher reads. It is reset on every pause and resume, so moving
   * between activities within the threshold restarts the count.
   */
  private ElapsedTime elapsedTimeAfterLastPause = new ElapsedTime();
  
  private MonitorAppDestroyedThread monitorAppDestroyedThread;
  
  private MonitorAppWentToBackgroundThread monitorAppWentToBackgroundThread;
  
  private static IClient client;
  
  /**
   * appContext must be assigned before configureLogger, initClient and
   * NotificationHandler.getInstance, because each of them reads it through getAppContext().
   * Calling getInstance here registers the notification channels at startup rather than at the
   * first push.
   */
  public void onCreate() {
    super.onCreate();
    appContext = getApplicationContext();
    registerActivityLifecycleCallbacks(this);
    registerReceiver(this.screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
    registerReceiver(this.screenOffReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.location.PROVIDERS_CHANGED");
    registerReceiver(this.gpsStatusChangedReceiver, intentFilter);
    configureLogger();
    initClient();
    FirebaseApp.initializeApp(getApplicationContext());
    Log.i(LoggerConfig.logTag(), "AKM onCreate done");
    NotificationHandler.getInstance();
  }
  
  public void onTerminate() {
    unregisterReceiver(this.screenOffReceiver);
    unregisterReceiver(this.gpsStatusChangedReceiver);
    super.onTerminate();
  }
  
  public static Context getAppContext() {
    return appContext;
  }
  
  private void configureLogger() {
    boolean debugBuild = getAppContext().getResources().getBoolean(R.bool.print_debug_logs);
    LoggerConfig loggerConfig = new LoggerConfig(getAppContext(), getAppContext().getString(R.string.app_name), getAppContext().getString(R.string.log_directory_name));
    loggerConfig.setDebugBuild(debugBuild);
    loggerConfig.setDebugLogFileName(getAppContext().getString(R.string.debug_log_file_name));
    loggerConfig.setCrashLogFileName(getAppContext().getString(R.string.crash_log_file_name));
    Log.d(LoggerConfig.logTag(), "Logger Configuration: " + loggerConfig.toString());
    logger = new Logger(loggerConfig);
  }
  
  public static Logger getLogger() {
    return logger;
  }
  
  /**
   * A newly created activity means the app has come back after its stack emptied, so the pending
   * destroyed-watcher is cancelled before it can mark the app as in the background.
   */
  public void onActivityCreated(Activity activity, Bundle bundle) {
    pushOnStack(activity);
    appInBackground = false;
    if (this.monitorAppDestroyedThread != null)
      this.monitorAppDestroyedThread.cancel(); 
  }
  
  public void onActivityStarted(Activity activity) {
    if (appInBackground)
      appInBackground = false; 
  }
  
  public void onActivityResumed(Activity activity) {
    this.elapsedTimeAfterLastPause.reset();
    appInBackground = false;
    if (this.monitorAppWentToBackgroundThread != null)
      this.monitorAppWentToBackgroundThread.cancel(); 
  }
  
  /**
   * Each pause starts a fresh watcher, and the reset makes its count begin at this pause. If no
   * resume follows within the threshold, that watcher sets appInBackground.
   */
  public void onActivityPaused(Activity activity) {
    this.elapsedTimeAfterLastPause.reset();
    this.monitorAppWentToBackgroundThread = new MonitorAppWentToBackgroundThread();
    this.monitorAppWentToBackgroundThread.start();
  }
  
  public void onActivityStopped(Activity activity) {}
  
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
  
  /**
   * Only the destruction of the last activity on the stack schedules the destroyed-watcher. While
   * other activities remain, nothing is started.
   */
  public void onActivityDestroyed(Activity activity) {
    popFromStack(activity);
    if (isActivityStackEmpty()) {
      this.monitorAppDestroyedThread = new MonitorAppDestroyedThread();
      this.monitorAppDestroyedThread.start();
    } 
  }
  
  /**
   * Activities are appended, so the most recently created one is the top that peek returns. The
   * listener, if one is set, is told after the push.
   */
  private static void pushOnStack(Activity activity) {
    if (activityStack != null) {
      activityStack.add(activity);
      Log.d(LoggerConfig.logTag(), "Activity " + activity.getClass().getSimpleName() + " pushed on stack.");
      if (onActivityStackChangeListener != null)
        onActivityStackChangeListener.onActivityAdded(activity); 
    } 
  }
  
  /**
   * This removes the first entry equal to the given activity. An activity that is not on the stack
   * leaves it unchanged, but the log line and the listener call still run. On an empty stack
   * nothing runs at all.
   */
  private static void popFromStack(Activity activity) {
    if (activityStack != null && !activityStack.isEmpty()) {
      activityStack.remove(activity);
      Log.d(LoggerConfig.logTag(), "Activity " + activity.getClass().getSimpleName() + " popped from stack.");
      if (onActivityStackChangeListener != null)
        onActivityStackChangeListener.onActivityRemoved(activity); 
    } 
  }
  
  public static boolean isActivityStackEmpty() {
    return (activityStack != null && activityStack.isEmpty());
  }
  
  /**
   * Only the top of the stack is compared, by class name. An activity of that class lower down the
   * stack gives false.
   */
  public static boolean isActivityVisible(Class activityClass) {
    return (activityStack != null && !activityStack.isEmpty() && activityStack.peek().getClass().getName().equals(activityClass.getName()));
  }
  
  public static Activity getTopActivity() {
    return (activityStack != null && !activityStack.isEmpty()) ? activityStack.peek() : null;
  }
  
  public static boolean isAppInBackground() {
    return appInBackground;
  }
  
  public static void setOnActivityStackChangeListener(OnActivityStackChangeListener listener) {
    onActivityStackChangeListener = listener;
  }
  
  /**
   * The loop walks a copy so that removals made through onActivityDestroyed cannot change the list
   * being iterated. finish() only requests the close; each entry leaves activityStack when its
   * destroy callback arrives.
   */
  public static void finishAllActivities() {
    if (activityStack != null && !activityStack.isEmpty()) {
      Stack<Activity> stack = new Stack();
      stack.addAll(activityStack);
      for (Activity activity : stack)
        activity.finish(); 
    } 
  }
  
  private static void initClient() {
    if (client == null)
      client = GTClientImpl.getInstance(getAppContext()); 
  }
  
  public static IClient getClient() {
    if (client == null)
      initClient(); 
    return client;
  }
  
  class ScreenOffReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // SCREEN_OFF marks the app as in the background at once, while SCREEN_ON leaves the flag
      // alone and the next activity start or resume clears it. In both cases, observers for the
      // matching event type are notified only when at least one is registered.
      if (!StringUtils.isNullOrEmpty(action))
        if (action.equals("android.intent.action.SCREEN_OFF")) {
          GTApplication.appInBackground = true;
          Log.i(LoggerConfig.logTag(), "Screen Turned Off");
          IClient client = GTApplication.getClient();
          if (client != null) {
            CFObservable observableForEvents = client.getEventHub().getObservableForEvents(GTEventType.SCREEN_OFF);
            if (observableForEvents != null && observableForEvents.countObservers() > 0) {
              observableForEvents.setChanged();
              observableForEvents.notifyObservers();
            } 
          } 
        } else if (action.equals("android.intent.action.SCREEN_ON")) {
          Log.i(LoggerConfig.logTag(), "Screen Turned On");
          IClient client = GTApplication.getClient();
          if (client != null) {
            CFObservable observableForEvents = client.getEventHub().getObservableForEvents(GTEventType.SCREEN_ON);
            if (observableForEvents != null && observableForEvents.countObservers() > 0) {
              observableForEvents.setChanged();
              observableForEvents.notifyObservers();
            } 
          } 
        }  
    }
  }
  
  // Marks the app as in background once no activity has resumed for more than five seconds.
  class MonitorAppDestroyedThread extends Thread implements Cancellable {
    private boolean isCancelled = false;
    
    /**
     * interrupt() cuts the 500 ms sleep short. The catch then reaches continue, the loop test sees
     * isCancelled, and the thread ends without touching the flag.
     */
    public void cancel() {
      this.isCancelled = true;
      interrupt();
    }
    
    public boolean isCancelled() {
      return this.isCancelled;
    }
    
    public void run() {
      while (!this.isCancelled) {
        // Polls every 500 ms until the elapsed time exceeds THRESHOLD_FOR_APP_MONITORING. For
        // example, an elapsed value of 5000 keeps waiting, while 5001 sets the flag and ends the
        // thread.
        if (GTApplication.this.elapsedTimeAfterLastPause.getElapsedTime() - THRESHOLD_FOR_APP_MONITORING <= 0L) {
          try {
            Thread.sleep(500L);
          } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
          } 
          continue;
        } 
        GTApplication.appInBackground = true;
        break;
      } 
    }
  }
  
  /**
   * This runs the same polling loop as MonitorAppDestroyedThread, but it is started from
   * onActivityPaused and cancelled from onActivityResumed. It therefore fires only when no
   * activity resumes within the threshold after a pause.
   */
  class MonitorAppWentToBackgroundThread extends Thread implements Cancellable {
    private boolean isCancelled = false;
    
    public void cancel() {
      this.isCancelled = true;
      interrupt();
    }
    
    public boolean isCancelled() {
      return this.isCancelled;
    }
    
    public void run() {
      while (!this.isCancelled) {
        if (GTApplication.this.elapsedTimeAfterLastPause.getElapsedTime() - THRESHOLD_FOR_APP_MONITORING <= 0L) {
          try {
            Thread.sleep(500L);
          } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
          } 
          continue;
        } 
        GTApplication.appInBackground = true;
        break;
      } 
    }
  }
}
