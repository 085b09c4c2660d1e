/*
 * Checks that a Logger built from a debug-build LoggerConfig makes Log.d and Log.i lines reach a
 * log file under the app's external files directory, each marked with its level and tag.
 */
package framework.core.android.logger;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gt.track.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LoggerTest extends AppTestCase {

    @Test
    public void debugBuildWritesDebugLinesToTheConfiguredFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoggerConfig config = new LoggerConfig(context, "GTTest", "logs");
        config.setDebugBuild(true);
        new Logger(config);

        Log.d("LoggerTest", "first line");
        Log.i("LoggerTest", "second line");

        File file = new File(config.getLogFilePath());
        assertTrue(file.getPath().startsWith(context.getExternalFilesDir(null).getPath()));
        // Polls the file until both lines appear, so the asserts below read it only after the
        // logger has written them; the file text is their failure message.
        waitFor("the log lines", () -> {
            String written = read(file);
            return written.contains("DEBUG/LoggerTest: first line") && written.contains("second line");
        });
        String text = read(file);
        assertTrue(text, text.contains("DEBUG/LoggerTest: first line"));
        assertTrue(text, text.contains("INFO/LoggerTest: second line"));
    }

    /** The file's text, or nothing while the logger has not written it. */
    private static String read(File file) {
        try {
            // A missing file reads as empty, so the wait keeps polling instead of failing.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
