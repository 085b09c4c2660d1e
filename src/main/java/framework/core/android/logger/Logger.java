/*
 * Building a Logger wires two chains into Log's static node list and installs a process-wide
 * uncaught exception handler. The console chain is LogWrapper, then DebugLogFilter, then
 * ConsoleLogger, and it is connected only in debug builds. The file chain is LogWrapper, then a
 * Debug or Info filter chosen by build type, then FileLogger. The default crash handler logs the
 * stack trace, sets a SharedPreferences flag so that a later launch can query
 * appDidCrashedLastTime, and then calls the handler that was installed before it. Each constructor
 * call registers the chains and the handler again.
 */
package framework.core.android.logger;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger {

    private LoggerConfig loggerConfig;
    private String logTag;
    private Context context;

    public Logger(LoggerConfig loggerConfig) {

        this.loggerConfig = loggerConfig;
        this.context = this.loggerConfig.getContext();
        // Copies the static tag as it stands now; LoggerConfig's constructor sets it to the app
        // name, and a later setLogTag does not change the copy.
        this.logTag = LoggerConfig.logTag();

        // Read once here, so setDebugBuild must be called on the config before the Logger is
        // built.
        boolean isDebugBuild = loggerConfig.isDebugBuild();

        // In release builds console gets no next node, so nothing reaches the console.
        LogWrapper console = new LogWrapper();
        ConsoleLogger consoleLogger = new ConsoleLogger();
        if (isDebugBuild) {
            console.setNext(new DebugLogFilter(consoleLogger));
        }

        // In a release build this wrapper is still registered, but having no next node it drops
        // every call.
        Log.addLogNode(console);

        LogWrapper file = new LogWrapper();
        FileLogger fileLogger = new FileLogger(loggerConfig);
        // Debug builds write DEBUG and above to the file, and release builds write INFO and above.
        file.setNext(isDebugBuild ? (new DebugLogFilter(fileLogger)) : (new InfoLogFilter(fileLogger)));
        Log.addLogNode(file);

        registerForUncaughtExceptionHandler();


    }

    private void registerForUncaughtExceptionHandler() {
        // Captured before the replacement below, so the default handler can still hand the crash
        // on.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = this.loggerConfig.getUncaughtExceptionHandler();
        // A handler supplied through the config is installed as it is, without the logging, crash
        // flag or chaining of the default one.
        if (handler == null) {
            handler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    StringWriter sw = new StringWriter();
                    sw.append("__SOS__\n");
                    e.printStackTrace(new PrintWriter(sw));

                    // Logged at INFO so that the release file filter also lets it through; the
                    // file write itself happens on FileLogger's background threads.
                    framework.core.android.logger.Log.i(logTag, sw.toString());

                    appCrashed(context);

                    // Hands the crash on so the handler installed before this one still runs.
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }

            };
        }

        // Replaces the process-wide default handler; the built-in handler passes on to the previous one.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public void appCrashed(Context context) {
        setCrashFlag(context, true);
    }

    /**
     * Passing false clears the flag, for example after a previous crash has been reported.
     */
    public void setCrashFlag(Context context, boolean crashFlag) {
        try {

            SharedPreferences pref = context.getSharedPreferences(LoggerConfig.CRASH_FLAG_PREF, Context.MODE_PRIVATE);
            // apply saves the value in memory at once and writes it to disk asynchronously.
            pref.edit().putBoolean(LoggerConfig.CRASH_FLAG, crashFlag).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when the flag has never been set or the preferences cannot be read.
     */
    public boolean appDidCrashedLastTime(Context context) {
        try {

            SharedPreferences pref = context.getSharedPreferences(LoggerConfig.CRASH_FLAG_PREF, Context.MODE_PRIVATE);


            return pref.getBoolean(LoggerConfig.CRASH_FLAG, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public LoggerConfig getLoggerConfig() {
        return this.loggerConfig;
    }
}
