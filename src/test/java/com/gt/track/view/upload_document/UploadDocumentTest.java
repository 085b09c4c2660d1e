/*
 * Drives the document upload screen end to end. Each test first delivers and taps a
 * DOCUMENT_UPLOAD push for consignment CN-1001, so the screen opens as it would from its
 * notification. The test then plays the file picker or the camera by answering the activity's
 * started-for-result intents with a Uri. Picking and renaming go through the pick and rename
 * helpers. Results are checked in the server data that data() returns, read while holding that
 * map's monitor, and in the notifications the shade shadow records.
 */
package com.gt.track.view.upload_document;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.gt.track.AppTestCase;
import com.gt.track.PushNotificationTest;
import com.gt.track.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Documents;

/**
 * The upload screen a DOCUMENT_UPLOAD notification opens; the test plays the file picker
 * and the camera through their activity results.
 */
@Config(shadows = UploadDocumentTest.ShadowNotificationShade.class)
public class UploadDocumentTest extends AppTestCase {

    /** The notification shade as the user watches it: every notification posted, in order. */
    @Implements(NotificationManager.class)
    public static class ShadowNotificationShade extends ShadowNotificationManager {
        /**
         * Static, so the shadow instance that Robolectric creates and the test share one list. It
         * is a CopyOnWriteArrayList so the test can iterate it while more notifications are posted
         * without a ConcurrentModificationException.
         */
        static final List<Notification> posted = new CopyOnWriteArrayList<>();

        /**
         * Records every post before delegating, so the base shadow still tracks active
         * notifications while this list also keeps each progress step that a later post with the
         * same id replaces.
         */
        @Override
        @Implementation
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            super.notify(tag, id, notification);
        }
    }

    private UploadDocumentActivity upload;

    @Before
    public void openTheUploadScreenFromItsNotification() throws Exception {
        // Cleared first because the list is static and would otherwise carry notifications from
        // earlier tests into the progress checks.
        ShadowNotificationShade.posted.clear();
        loginAs("user", "user123");
        PushNotificationTest.deliver(PushNotificationTest.message("Document required",
                "Upload the delivery note of consignment CN-1001", "DOCUMENT_UPLOAD", "CN-1001", "{\"Consignment\":\"CN-1001\"}"));
        // Taps the first push notification the app posted; advancing the clock lets the resulting
        // activity start happen before next() takes it.
        PushNotificationTest.tap(this, PushNotificationTest.pushNotifications(app()).get(0));
        advance(300);
        upload = next(UploadDocumentActivity.class);
    }

    @Test
    public void aPickedFileIsRenamedAndUploadedWithProgress() throws Exception {
        // The size is chosen so the screen's size label reads exactly 1.5 MB, and the fixed seed
        // makes the content repeat on every run.
        byte[] bytes = new byte[1_500_000];
        new Random(7).nextBytes(bytes);
        File picked = new File(app().getCacheDir(), "delivery-note.pdf");
        Files.write(picked.toPath(), bytes);
        // Hands back a FileProvider content Uri, as a real picker would, rather than a file Uri.
        pick(FileProvider.getUriForFile(app(), "com.gt.track.provider", picked));

        String name = text(upload, R.id.document_name_text_view);
        assertTrue(name, name.startsWith("delivery-note") && name.endsWith(".pdf"));
        assertEquals("Size: 1.5 MB", text(upload, R.id.document_size_text_view));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.upload_button).getVisibility());

        // Only the base name is typed; the screen keeps the .pdf extension, as the next assertion
        // shows.
        rename("pod-CN-1001");
        assertEquals("pod-CN-1001.pdf", text(upload, R.id.document_name_text_view));

        upload.findViewById(R.id.upload_button).performClick();
        // The activity finishes once the upload completes; advance(0) then runs the queued
        // main-thread work so the completion toast is shown.
        waitFor("the upload", upload::isFinishing);
        advance(0);
        assertEquals(upload.getString(R.string.upload_completed), ShadowToast.getTextOfLatestToast());
        Map<String, Object> document = document("CN-1001");
        assertEquals("pod-CN-1001.pdf", document.get("fileName"));
        assertEquals("user", document.get("uploadedBy"));
        synchronized (data()) {
            assertArrayEquals(bytes, Documents.bytes(data(), "CN-1001"));
        }

        // Keeps only the notifications with a determinate bar whose maximum is 100, that is, the
        // progress updates.
        List<Integer> progress = new ArrayList<>();
        for (Notification n : ShadowNotificationShade.posted) {
            if (n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100) {
                progress.add(n.extras.getInt(Notification.EXTRA_PROGRESS));
            }
        }
        // Both an intermediate step and the final 100 are required, so a single jump to completion
        // fails the test.
        assertTrue(progress.toString(), progress.contains(69) && progress.contains(100));
        // The last post must carry the completed title, not a lingering progress update.
        Notification last = ShadowNotificationShade.posted.get(ShadowNotificationShade.posted.size() - 1);
        assertEquals(upload.getString(R.string.upload_completed), last.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploaded() throws Exception {
        // Opens the attach bottom sheet and chooses its camera entry; advance(0) lets the capture
        // intent be started.
        upload.findViewById(R.id.attach_button).performClick();
        upload.findViewById(R.id.bottom_sheet_camera_container).performClick();
        advance(0);
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is given a FileProvider Uri to write into, so the app must have created the
        // target file first.
        assertEquals("com.gt.track.provider", output.getAuthority());

        byte[] photo = new byte[40_000];
        new Random(3).nextBytes(photo);
        // Writes the photo into the output Uri as a camera app would. ACTION_IMAGE_CAPTURE with
        // EXTRA_OUTPUT returns the image through that Uri, so RESULT_OK is reported with no data
        // Intent.
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String name = text(upload, R.id.document_name_text_view);
        assertTrue(name, name.startsWith("IMG_") && name.endsWith(".jpg"));

        upload.findViewById(R.id.upload_button).performClick();
        waitFor("the upload", upload::isFinishing);
        // The name stored on the server must equal the IMG_ name the screen displayed.
        assertEquals(name, document("CN-1001").get("fileName"));
        synchronized (data()) {
            assertArrayEquals(photo, Documents.bytes(data(), "CN-1001"));
        }
    }

    @Test
    public void theScreenRefusesAnUnsupportedFileAnInvalidNameAndShowsTheServersRefusal() throws Exception {
        // A .txt file is refused with the unsupported-type dialog; after dismissing it the details
        // card stays gone, so nothing can be uploaded.
        File text = new File(app().getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a document".getBytes());
        pick(Uri.fromFile(text));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(texts(refusal.getWindow().getDecorView()).containsAll(List.of(
                upload.getString(R.string.alert_title_unsupported_file_type),
                upload.getString(R.string.alert_message_unsupported_file_type))));
        refusal.findViewById(R.id.positive_button).performClick();
        assertEquals(View.GONE, upload.findViewById(R.id.document_details_card_view).getVisibility());

        // An empty file with an upper-case extension passes the screen's checks and keeps its
        // extension's case; only the server refuses it later.
        File empty = new File(app().getCacheDir(), "blank.PNG");
        Files.write(empty.toPath(), new byte[0]);
        pick(Uri.fromFile(empty));
        String name = text(upload, R.id.document_name_text_view);
        assertTrue(name, name.startsWith("blank") && name.endsWith(".PNG"));

        // A slash in the name makes the screen toast an error, keep the dialog open and leave the
        // displayed name unchanged; the negative button then closes the dialog.
        Dialog renameDialog = rename("pod/CN-1001");
        assertEquals(upload.getString(R.string.error_invalid_document_name), ShadowToast.getTextOfLatestToast());
        assertTrue(renameDialog.isShowing());
        assertEquals(name, text(upload, R.id.document_name_text_view));
        renameDialog.findViewById(R.id.negative_button).performClick();

        upload.findViewById(R.id.upload_button).performClick();
        // Waits for a dialog whose text contains the server's "is empty" message. The failure
        // toast and the unfinished activity show the screen stays open for another try, and
        // nothing is stored for CN-1001.
        waitFor("the server's refusal", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).toString().contains("is empty");
        });
        assertEquals(upload.getString(R.string.error_upload_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
        synchronized (data()) {
            assertEquals(null, Documents.bytes(data(), "CN-1001"));
        }
    }

    /** Browses for a file; the test plays the file picker, which returns the given Uri. */
    private void pick(Uri uri) {
        // Goes through the attach button and the sheet's browse entry, then checks that the
        // started intent is ACTION_OPEN_DOCUMENT with request code 107 before answering it. The
        // result is RESULT_OK with the Uri, plus the read grant a real picker adds; advance(0)
        // runs the posted work, so the details are shown when pick returns.
        upload.findViewById(R.id.attach_button).performClick();
        upload.findViewById(R.id.bottom_sheet_browse_container).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(107, picker.requestCode);
        shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        advance(0);
    }

    /** Taps the edit icon and enters the new name in its dialog. */
    private Dialog rename(String newName) {
        // Returns the dialog so callers can check whether it stayed open after an invalid name.
        upload.findViewById(R.id.edit_image_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edit_text)).setText(newName);
        dialog.findViewById(R.id.positive_button).performClick();
        advance(0);
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> document(String id) {
        // Reads the entry for id from the server's documents map under its monitor; per Map.get it
        // is null when no document exists.
        synchronized (data()) {
            return (Map<String, Object>) ((Map<String, Object>) data().get("documents")).get(id);
        }
    }
}
