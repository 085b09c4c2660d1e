/*
 * Exercises the path from an incoming push message to the screen its tap opens. message() packs a
 * Bundle of data keys into a RemoteMessage, and deliver() hands it to a freshly created
 * GTFirebaseMessagingService. pushNotifications() reads what that service posted through the
 * notification manager's shadow, and tap() fires the notification's content intent and picks up
 * the SplashActivity it starts. Each test logs in first, then delivers, checks the notification
 * and its saved tap intent, taps, and checks the activity that is reached.
 */
package com.gt.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.gt.track.view.SplashActivity;
import com.gt.track.view.alerts.AlertsActivity;
import com.gt.track.view.upload_document.UploadDocumentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A push message delivered to the app's messaging service becomes a notification, and its
 * tap opens the splash, which routes on the message's action.
 */
public class PushNotificationTest extends AppTestCase {

    /**
     * This JSON is carried under the "info" key; the upload test checks that it reaches the tap
     * intent unchanged and that its keys and values appear as text on the upload screen.
     */
    static final String INFO = "{\"Consignment\":\"CN-1001\",\"Vehicle\":\"KA02CD5678\"}";

    /** A message as FCM delivers it to the device: a notification part and the data keys. */
    public static RemoteMessage message(String title, String body, String action, String id, String info) {
        // A null body leaves the body key out. The id and info keys are written together and only
        // when id is non-null, so a null id drops info as well, whatever is passed for it.
        Bundle extras = new Bundle();
        extras.putString("from", "184224455010");
        extras.putString("google.message_id", "0:1765955100000000%c6e1d4a2f9fd7ecd");
        extras.putString("gcm.n.e", "1");
        extras.putString("gcm.notification.title", title);
        if (body != null) {
            extras.putString("gcm.notification.body", body);
        }
        extras.putString("action", action);
        if (id != null) {
            extras.putString("id", id);
            extras.putString("info", info);
        }
        return new RemoteMessage(extras);
    }

    /** Hands the message to the app's messaging service, as Firebase does on the device. */
    public static void deliver(RemoteMessage message) {
        // Building and creating the service here means each delivery goes to a new service
        // instance.
        Robolectric.buildService(GTFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    /** The app's notifications on screen, the upload's own (id 1) left out. */
    public static List<Notification> pushNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> out = new ArrayList<>();
        // Robolectric's shadow lists the notifications currently posted; dropping id 1 means the
        // counts the tests assert (1, then 2) cover only the other ids.
        for (android.service.notification.StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            if (n.getId() != 1) {
                out.add(n.getNotification());
            }
        }
        return out;
    }

    /** Taps the notification: its intent starts the splash, which routes. */
    public static SplashActivity tap(AppTestCase test, Notification notification) throws Exception {
        // Sending the PendingIntent starts its saved intent, and next() from the test case then
        // supplies the SplashActivity it launched.
        notification.contentIntent.send();
        return test.next(SplashActivity.class);
    }

    @Test
    public void aDocumentRequestBecomesANotificationWhoseTapOpensTheUploadScreen() throws Exception {
        loginAs("user", "user123");
        deliver(message("Document required", "Upload the delivery note of consignment CN-1001",
                "DOCUMENT_UPLOAD", "CN-1001", INFO));

        List<Notification> shown = pushNotifications(app());
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        // The notification must be posted on the channel named by the app's
        // notification_channel_id string.
        assertEquals(app().getString(R.string.notification_channel_id), notification.getChannelId());
        assertEquals("Document required", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Upload the delivery note of consignment CN-1001",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent inside the PendingIntent without firing it, so the
        // routing extras can be checked before the tap.
        Intent tapIntent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tapIntent.getComponent().getClassName());
        assertEquals("DOCUMENT_UPLOAD", tapIntent.getStringExtra("action"));
        assertEquals("CN-1001", tapIntent.getStringExtra("id"));
        assertEquals(INFO, tapIntent.getStringExtra("info"));

        tap(this, notification);
        advance(300);
        UploadDocumentActivity upload = next(UploadDocumentActivity.class);
        assertTrue(texts(upload.findViewById(R.id.document_details_container))
                .containsAll(List.of("Consignment", "CN-1001", "Vehicle", "KA02CD5678")));
    }

    @Test
    public void anSosAlertPlaysItsSoundAndItsTapOpensTheAlerts() throws Exception {
        List<ShadowMediaPlayer> played = new ArrayList<>();
        // From here on, the shadow of every MediaPlayer created is recorded, so played holds the
        // players the app makes while handling the alerts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        loginAs("user", "user123");
        deliver(message("SOS", "SOS at ITPL Main Road, Whitefield by KA01AB1234", "ALERT", null, null));

        assertEquals(1, played.size());
        // An SOS alert must make exactly one player, load it with the raw/sos resource and leave
        // it in the STARTED state.
        assertEquals(DataSource.toDataSource("android.resource://com.gt.track/raw/sos"), played.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
        Notification notification = pushNotifications(app()).get(0);
        assertEquals("SOS at ITPL Main Road, Whitefield by KA01AB1234",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Any other alert rings the channel's sound, not raw/sos.
        deliver(message("Overspeed", "Overspeed at 92 km/h by KA02CD5678", "ALERT", null, null));
        // The overspeed alert adds a second notification but no new MediaPlayer, so the count of
        // players stays at 1.
        assertEquals(1, played.size());
        assertEquals(2, pushNotifications(app()).size());

        // The tap uses the first (SOS) notification, and the splash it opens still carries the
        // ALERT action that decides its route.
        SplashActivity splash = tap(this, notification);
        assertEquals("ALERT", splash.getIntent().getStringExtra("action"));
        advance(300);
        next(AlertsActivity.class);
    }
}
