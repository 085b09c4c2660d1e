/*
 * Collects entries from the log directory and zips them into a file named by the configuration. It
 * then hands the listener a content URI for that file through the app's ".provider" FileProvider
 * authority. run creates the file if it is missing, fills it, and starts a FileObserver that
 * deletes it one minute after it is closed. Observers sit in a static map keyed by file name, so a
 * later run with the same name replaces the earlier entry. Subclasses change only getZipFileName.
 */
package framework.core.android.logger.tasks;

import android.net.Uri;
import android.os.FileObserver;

import androidx.core.content.FileProvider;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.TaskType;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.FileUtils;
import framework.core.android.utils.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CreateDebugZipFileTask extends AbstractSyncableCancellableTask {

    // Delay of 1 minute before the zip file is deleted
    private final static long TIME_TO_START_FILE_OBSERVER = 60000;

    // A FileObserver stops once it is garbage collected, so the watching ones are kept here, one
    // per zip file name, after the task that started them is gone.
    private final static Map<String, FileObserver> FILE_OBSERVERS = new ConcurrentHashMap<>();

    private LoggerConfig loggerConfig;
    private ZipCreatorListener zipCreatorListener;

    public CreateDebugZipFileTask(LoggerConfig loggerConfig, ZipCreatorListener zipCreatorListener) {
        super(TaskType.HOUSEKEEPING_OP);
        this.loggerConfig = loggerConfig;
        this.zipCreatorListener = zipCreatorListener;
    }

    protected LoggerConfig getLoggerConfig() {
        return loggerConfig;
    }

    protected String getZipFileName() {
        return loggerConfig.getUploadDebugFileName();
    }

    @Override
    public void run() {
        File[] filesToZip = getFilesToZip();
        String zipFileName = getZipFileName();
        final File fileToOpen = new File(zipFileName);
        // Creating the file first means a creation failure reaches onFailure and ends the run
        // before zipping; with no listener it ends silently.
        if (!fileToOpen.exists()) {
            try {
                fileToOpen.createNewFile();
            } catch (IOException e) {
                if (zipCreatorListener != null) {
                    zipCreatorListener.onFailure(e);
                }
                return;
            }
        }
        FileUtils.zipFiles(filesToZip, zipFileName);
        // The authority is the package name plus ".provider"; it has to match the FileProvider
        // authority the app declares, or the call throws.
        final Uri uri = FileProvider.getUriForFile(loggerConfig.getContext(),
                loggerConfig.getContext().getApplicationContext().getPackageName() + ".provider", fileToOpen);

        FileObserver fileObserver = new FileObserver(fileToOpen.toString()) {

            @Override
            public void onEvent(int event, final String path) {
                // Only close events, with or without writes, start cleanup. The sleep blocks the
                // observer's event thread for the minute, and an interrupt ends the wait early but
                // still deletes. A non-empty event path is deleted as well.
                if (event == FileObserver.CLOSE_NOWRITE || event == FileObserver.CLOSE_WRITE) {
                    try {
                        // Wait 1 minute after the file is closed before deleting it.
                        Thread.sleep(TIME_TO_START_FILE_OBSERVER);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    fileToOpen.delete();
                    if (!StringUtils.isNullOrEmpty(path)) {
                        File file = new File(path);
                        file.delete();
                        Log.d(LoggerConfig.logTag(), "File " + file.getAbsolutePath() + " exists " + file.exists());
                    }
                    Log.d(LoggerConfig.logTag(), "File " + fileToOpen.getAbsolutePath() + " exists " + fileToOpen.exists());
                }
            }
        };
        // Storing the observer before it starts watching keeps a strong reference, so it stays
        // alive until the close event arrives.
        FILE_OBSERVERS.put(zipFileName, fileObserver);
        fileObserver.startWatching();
        // Success is reported only once the observer is watching, so a receiver that opens and
        // closes the URI at once still triggers deletion.
        if (zipCreatorListener != null) {
            zipCreatorListener.onZipCreated(uri);
        }
    }



    private File[] getFilesToZip() {
        String logFileDirectoryPath = loggerConfig.getLogFileDirectoryPath();
        File file = new File(logFileDirectoryPath);
        // Names whose extension matches the upload log extension, ignoring case, are passed bare
        // to deleteFolderRecursively and left out. Every other entry is zipped.
        return file.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File file, String s) {
                boolean isLogFile = false;
                if (FileUtils.getFileExtension(s).equalsIgnoreCase(loggerConfig.getUploadLogFileExtension())) {
                    FileUtils.deleteFolderRecursively(s);
                    isLogFile = true;
                }
                return !isLogFile;
            }
        });
    }

}
