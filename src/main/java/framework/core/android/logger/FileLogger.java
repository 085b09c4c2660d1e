/*
 * Writes formatted log lines to a file on background threads. Each println starts a new producer
 * thread that formats one line and adds it to a shared unbounded queue. A single consumer thread,
 * started lazily on the first call, takes lines one at a time. Before each append it rotates the
 * file if the file has grown past the size limit, and rotation first prunes older files with the
 * same extension. Lines reach the queue in the order their producer threads run, which need not
 * match the order of the println calls.
 */
package framework.core.android.logger;

import framework.core.android.R;
import framework.core.android.utils.DateUtils;
import framework.core.android.utils.FileUtils;
import framework.core.android.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class FileLogger implements Loggable {

    /**
     * Shared between every producer thread, which adds lines, and the one consumer thread, which
     * takes them.
     */
    private LinkedBlockingQueue<String> messagesToLog = new LinkedBlockingQueue<>();
    /**
     * Set once, under the lock in println, so that no more than one consumer thread is started per
     * FileLogger.
     */
    private MessageConsumer messageConsumer;
    private LoggerConfig loggerConfig;

    public FileLogger(LoggerConfig loggerConfig) {
        this.loggerConfig = loggerConfig;
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {

        // tr is handed to the producer, but the formatted line does not include it.
        new Thread(new MessageProducer(priority, tag, msg, tr)).start();

        // Without the lock, two threads logging at the same time could both see null and start two
        // consumers writing the same file.
        synchronized (this) {
            if (messageConsumer == null) {
                messageConsumer = new MessageConsumer();
                new Thread(messageConsumer).start();
            }
        }
    }

    public void rotateLogFile() {

        // Pruning runs before the rename, so the file about to be renamed is still counted as the
        // live log.
        deleteOlderLogIfRequired();

        File src = new File(this.loggerConfig.getLogFilePath());
        File dst = new File(this.loggerConfig.getRotationFileName());

        // Once renamed, the live path is empty, and the consumer creates a fresh file there before
        // its next append.
        src.renameTo(dst);
    }

    public void deleteOlderLogIfRequired() {


        final String logFileExtension = FileUtils.getFileExtension(this.loggerConfig.getLogFilePath());

        File logDirectory = new File(this.loggerConfig.getLogFilePath()).getParentFile();
        // Matches on extension only, so the live log file is in this list too; listFiles returns
        // null if the directory is missing or cannot be read.
        File[] logList = logDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return FileUtils.getFileExtension(filename).equalsIgnoreCase(logFileExtension);
            }
        });

        if (logList == null) {
            return;
        }

        // Example with a count of 3 and 5 files: the list is sorted newest first, the loop deletes
        // indexes 4, 3 and 2 and stops at 2, and the 2 newest files are kept.
        if (logList.length > this.loggerConfig.getLogFileCount()) {
            Arrays.sort(logList, new Comparator<File>() {
                public int compare(File fileA, File fileB) {
                    Long dateA = fileA.lastModified();
                    Long dateB = fileB.lastModified();

                    // Comparing B to A sorts by lastModified in descending order, so the newest
                    // file comes first.
                    return dateB.compareTo(dateA);
                }
            });

            for (int i = logList.length; i-- != this.loggerConfig.getLogFileCount() - 1; ) {
                logList[i].delete();
            }

        }
    }

    public boolean logRotationIsRequired() {
        File currentLogFile = new File(this.loggerConfig.getLogFilePath());
        // File.length returns 0 for a file that does not exist yet, so no rotation happens before
        // the first write.
        long size = currentLogFile.length();

        // The limit is 1048576 bytes (1 MiB) and the test is strictly greater. The check runs
        // before each append, so a file can pass the limit by one line before it is rotated.
        if (size > LoggerConfig.DEFAULT_LOG_FILE_MAX_SIZE) {
            return true;
        }

        return false;
    }

    /**
     * Runs until cancelled, stopped or interrupted and writes the queued messages to the log file
     */
    class MessageConsumer extends AbstractLogTask {

        @Override
        public void run() {
            while ((!stopRequested) && (!cancelled)) {
                // Checks the interrupt flag only at the top of each pass; Thread.interrupted also
                // clears the flag.
                if (Thread.interrupted()) {
                    return;
                }

                try {

                    // Blocks until a line is queued. A cancel made while the thread waits here
                    // takes effect only after the next line arrives.
                    String message = messagesToLog.take();
                    if (!StringUtils.isNullOrEmpty(message)) {
                        BufferedWriter bw = null;
                        try {

                            if (logRotationIsRequired()) {
                                rotateLogFile();
                            }

                            File logFile = new File(loggerConfig.getLogFilePath());
                            logFile.getParentFile().mkdirs();

                            if (!logFile.exists()) {
                                logFile.createNewFile();
                            }
                            // The file is opened in append mode for each line and closed in
                            // finally, so no handle is held across a rotation rename.
                            bw = new BufferedWriter(new FileWriter(logFile, true));
                            bw.append(message);
                            bw.newLine();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (bw != null) {
                                try {
                                    bw.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }


                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        }

        public void cancel() {
            // Read only at the top of the loop, so the current line is still written.
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Adds messages to the log print queue
     */
    class MessageProducer extends AbstractLogTask implements Loggable {
        Throwable throwable;
        private int priority;
        private String tag, msg;

        public MessageProducer(int priority, String tag, String msg, Throwable t) {
            this.priority = priority;
            this.tag = tag;
            this.msg = msg;
            throwable = t;

        }

        public void run() {
            println(priority, tag, msg, throwable);
        }

        @Override
        public void println(int priority, String tag, String msg, Throwable tr) {
            String message = null;

            try {

                // The format comes from an Android string resource. Its placeholders get, in
                // order, the US-locale timestamp, the priority name, the tag and the message.
                final String logFormat = loggerConfig.getContext().getString(R.string.log_format);

                // fromOrdinal turns a priority number into its name, for example 4 into "INFO",
                // and any unknown value into "NONE".
                message = String.format(logFormat,
                        DateUtils.dateLongString(DateUtils.currentTime(), new Locale("en", "US")),
                        LogPriorityType.fromOrdinal(priority),
                        tag,
                        msg);

                // add on an unbounded LinkedBlockingQueue does not block, so the producer thread
                // ends right after this.
                messagesToLog.add(message);

            } catch (Exception e) {
                // If the resource lookup or the formatting fails, the line is dropped and nothing
                // is queued.
                e.printStackTrace();
            }

        }

    }

    /**
     * Holds stop flags for both task types; only the consumer's loop reads them.
     */
    abstract class AbstractLogTask implements Runnable {
        protected boolean cancelled = false;
        protected boolean stopRequested = false;
    }
}
