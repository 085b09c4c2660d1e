/*
 * Follows a crash report from capture to mail. The test feeds an exception to the default
 * uncaught-exception handler, which sets the logger's crashed-last-time flag. The next login to
 * the main screen zips the logs and starts a chooser for an e-mail intent whose stream is a
 * FileProvider URI. The test then reads that zip through the content resolver and checks that the
 * flag is cleared, while a start without a crash must start no activity.
 */
package com.gt.track.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.gt.track.AppTestCase;
import com.gt.track.GTApplication;

import framework.core.android.logger.LoggerConfig;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The logger records a crash; the next start to the main screen zips the logs and offers
 * them by e-mail through the FileProvider.
 */
public class CrashReportTest extends AppTestCase {

    /** Plays the device's part: an e-mail app is installed. */
    private void installMailApp() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.filter = new IntentFilter(Intent.ACTION_SEND);
        // Registering a handler for ACTION_SEND of type message/rfc822 lets that intent resolve,
        // so the app can address the mail intent to this package.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mail);
    }

    @Test
    public void crashIsZippedAndOfferedByMailAtTheNextStart() throws Exception {
        installMailApp();
        // Calling the handler directly records the crash without throwing on the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom in the field"));
        assertTrue(GTApplication.getLogger().appDidCrashedLastTime(app()));

        loginAs("user", "user123");
        Intent[] chooser = new Intent[1];
        // A one-element array lets the lambda keep the intent it pulls, since
        // getNextStartedActivity takes it off the queue.
        waitFor("the e-mail chooser", () -> (chooser[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.gt.track.provider", zip.getAuthority());

        LoggerConfig config = GTApplication.getLogger().getLoggerConfig();
        String zipped = "";
        // Every entry is read and appended to one string, so the checks pass whichever file of the
        // zip holds the text.
        try (InputStream in = app().getContentResolver().openInputStream(zip);
             ZipInputStream entries = new ZipInputStream(in)) {
            for (ZipEntry entry = entries.getNextEntry(); entry != null; entry = entries.getNextEntry()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                entries.transferTo(text);
                zipped += text.toString(StandardCharsets.UTF_8.name());
            }
        }
        assertTrue(zipped.contains("__SOS__"));
        assertTrue(zipped.contains("boom in the field"));
        String[] logs = new File(config.getLogFileDirectoryPath()).list();
        assertTrue(java.util.Arrays.stream(logs).anyMatch(name -> name.startsWith("gt_track_crash-") && name.endsWith(".zip")));
        assertEquals("GT Track crash report, version 3.3.5", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The flag is cleared after the report has been offered.
        assertFalse(GTApplication.getLogger().appDidCrashedLastTime(app()));
    }

    @Test
    public void noCrashNoMail() {
        installMailApp();
        loginAs("user", "user123");
        // A full second of run time without a crash must leave no chooser started.
        advance(1000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
