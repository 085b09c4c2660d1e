/*
 * Holds the logging settings and builds every log file path from one directory path. That path is
 * the external storage root for the app name plus the directory name, and it is computed in the
 * constructor and rebuilt only by setLogFileDirectoryName. The other getters join the directory, a
 * file name, an optional timestamp and an extension each time they are called, so setters for file
 * names take effect at once. The log tag is static, so every constructor and every setLogTag call
 * changes it for all instances.
 */
package framework.core.android.logger;

import android.content.Context;

import framework.core.android.utils.DateUtils;
import framework.core.android.utils.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Holds file paths and limits; every path starts from the current directory path.
 */
public final class LoggerConfig {

    public static final String CRASH_FLAG = "appWasCrashed";
    public static final String CRASH_FLAG_PREF = "CRASH_FLAG_PREF";
    /**
     * 1048576 is 1024 × 1024 bytes (1 MiB); FileLogger compares the live file's size against it.
     */
    public static final Long DEFAULT_LOG_FILE_MAX_SIZE = 1048576L;
    private static final int DEFAULT_LOG_FILE_COUNT = 3;
    /**
     * setLogFileCount accepts only 1 to 9 and falls back to DEFAULT_LOG_FILE_COUNT for anything
     * else.
     */
    private static final int LOG_FILE_COUNT_THRESHOLD = 10;
    private static final String DEFAULT_LOG_DIR_NAME = "logger";
    private static final String DEFAULT_LOG_FILE_EXTENSION = "log";
    private static final String DEFAULT_UPLOAD_LOG_FILE_EXTENSION = "zip";
    private static final String DEFAULT_LOG_FILE_NAME = "android_client";
    private static final String DEFAULT_DEBUG_LOG_FILE_NAME = DEFAULT_LOG_FILE_NAME + "_debug";
    private static final String DEFAULT_CRASH_LOG_FILE_NAME = DEFAULT_LOG_FILE_NAME + "_crash";
    /**
     * Timestamps go down to the minute with a 12-hour clock, so two rotations in the same minute
     * build the same file name.
     */
    private static final String DATE_FORMAT_STRING = "dd-MM-yyyy hh:mm a";
    /**
     * Static and shared across instances; each constructor overwrites it with the app name.
     */
    private static String logTag = LoggerConfig.class.getSimpleName();
    private Context context;
    private String appName;
    private boolean isDebugBuild = false;
    private String logFileDirectoryPath;
    private String logFileDirectoryName;
    private String logFileName;
    private String debugLogFileName;
    private String crashLogFileName;
    private String uploadLogFileExtension;
    private Thread.UncaughtExceptionHandler handler;
    private int logFileCount;

    public LoggerConfig(Context context, String appName, String logFileDirectoryName) {

        this.logFileCount = LoggerConfig.DEFAULT_LOG_FILE_COUNT;
        this.logFileName = DEFAULT_LOG_FILE_NAME;
        this.debugLogFileName = DEFAULT_DEBUG_LOG_FILE_NAME;
        this.crashLogFileName = DEFAULT_CRASH_LOG_FILE_NAME;
        this.logFileDirectoryName = DEFAULT_LOG_DIR_NAME;
        this.uploadLogFileExtension = DEFAULT_UPLOAD_LOG_FILE_EXTENSION;

        this.context = context;
        this.appName = appName;
        this.logFileDirectoryName = logFileDirectoryName;
        // This replaces the tag for every existing config too, since the field is static.
        LoggerConfig.logTag = appName;


        // Path is computed here; setLogFileDirectoryName rebuilds it.
        setLogFileDirectoryPath();

    }

    private String getLogFileTimestampString() {
        // The fixed US locale keeps the AM/PM text in English whatever the device locale is.
        return DateUtils.dateForFormat(DATE_FORMAT_STRING, DateUtils.currentTime(), new Locale("en", "US"));
    }

    private void setLogFileDirectoryPath() {
        this.logFileDirectoryPath = FileUtils.getExternalStorageRootPath(this.context, this.appName)
                + this.logFileDirectoryName
                + File.separator;
    }

    public String getLogFileDirectoryPath() {
        return this.logFileDirectoryPath;
    }

    /**
     * Example with directory name "logger" and the defaults: the storage root, then "logger", a
     * separator and "android_client.log".
     */
    public String getLogFilePath() {
        return this.logFileDirectoryPath
                + this.logFileName
                + "." + DEFAULT_LOG_FILE_EXTENSION;
    }

    /**
     * The timestamp is taken when this is called, so each rotation gets a name for its own minute.
     */
    public String getRotationFileName() {
        return this.logFileDirectoryPath
                + this.logFileName
                + "-" + getLogFileTimestampString() + "." + DEFAULT_LOG_FILE_EXTENSION;
    }

    /**
     * Uses the upload extension, "zip" by default, rather than the log extension.
     */
    public String getUploadDebugFileName() {
        return this.logFileDirectoryPath
                + this.debugLogFileName
                + "-" + getLogFileTimestampString() + "." + uploadLogFileExtension;
    }

    public String getUploadCrashFileName() {
        return this.logFileDirectoryPath + this.crashLogFileName
                + "-" + getLogFileTimestampString() + "." + uploadLogFileExtension;
    }


    public Context getContext() {
        return this.context;
    }

    public String getAppName() {
        return appName;
    }

    public static String logTag() {
        return LoggerConfig.logTag;
    }

    public void setLogTag(String logTag) {
        // An instance method, but it changes the static tag that every config and Logger read.
        LoggerConfig.logTag = logTag;
    }

    public boolean isDebugBuild() {
        return isDebugBuild;
    }

    /**
     * Defaults to false; Logger reads it only in its constructor.
     */
    public void setDebugBuild(boolean debugBuild) {
        isDebugBuild = debugBuild;
    }

    public int getLogFileCount() {
        return this.logFileCount;
    }

    public void setLogFileCount(int logFileCount) {
        // Example: 5 is kept, while 0 or 10 reset the count to 3.
        if (logFileCount > 0 && logFileCount < LoggerConfig.LOG_FILE_COUNT_THRESHOLD) {
            this.logFileCount = logFileCount;
        } else {
            this.logFileCount = LoggerConfig.DEFAULT_LOG_FILE_COUNT;
        }
    }

    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return this.handler;
    }

    /**
     * Logger reads this only in its constructor, so it must be set before the Logger is built.
     */
    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        this.handler = handler;
    }

    /**
     * Stores the name and rebuilds the directory path from it.
     */
    public void setLogFileDirectoryName(String logFileDirectoryName) {
        this.logFileDirectoryName = logFileDirectoryName;
        setLogFileDirectoryPath();
    }

    public String getUploadLogFileExtension() {
        return this.uploadLogFileExtension;
    }

    public void setUploadLogFileExtension(String uploadLogFileExtension) {
        this.uploadLogFileExtension = uploadLogFileExtension;
    }

    public void setLogFileName(String logFileName) {
        // Needs no rebuild, because getLogFilePath and the rotation name join the file name on
        // each call.
        this.logFileName = logFileName;
    }

    public void setDebugLogFileName(String debugLogFileName) {
        this.debugLogFileName = debugLogFileName;
    }

    public void setCrashLogFileName(String crashLogFileName) {
        this.crashLogFileName = crashLogFileName;
    }


    @Override
    public String toString() {
        // The labelled parts are joined with no separators between them.
        return  "Debug Build: " + this.isDebugBuild +
                "Debug Log File Name: " + this.debugLogFileName +
                "Crash Log File Name: " + this.crashLogFileName +
                "Max File Count: " + this.logFileCount +
                "Max File Size: " + LoggerConfig.DEFAULT_LOG_FILE_MAX_SIZE +
                "Upload File Extension: " + this.uploadLogFileExtension +
                "Log Tag: " + LoggerConfig.logTag();
    }
}
