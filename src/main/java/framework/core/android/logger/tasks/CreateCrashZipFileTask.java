/*
 * Builds the same zip as the debug task, except that the output file name comes from the crash
 * upload setting.
 */
package framework.core.android.logger.tasks;

import framework.core.android.logger.LoggerConfig;

public class CreateCrashZipFileTask extends CreateDebugZipFileTask {


    public CreateCrashZipFileTask(LoggerConfig loggerConfig, ZipCreatorListener zipCreatorListener) {
        super(loggerConfig, zipCreatorListener);
    }

    @Override
    protected String getZipFileName() {
        return getLoggerConfig().getUploadCrashFileName();
    }
}
