package framework.core.android.logger;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gt.track.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
        String text = "";
        for (int i = 0; i < 100 && !(text.contains("DEBUG/LoggerTest: first line") && text.contains("second line")); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        assertTrue(text, text.contains("DEBUG/LoggerTest: first line"));
        assertTrue(text, text.contains("INFO/LoggerTest: second line"));
    }
}
