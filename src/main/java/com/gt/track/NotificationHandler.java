/*
 * Shows notifications for incoming push messages and for a single upload-progress entry. A lazily
 * created singleton looks up the system NotificationManager once and, on Oreo and later, registers
 * a general channel and a high-importance SOS channel. Push messages pass from process, which
 * reads id, info and action from the data payload, to postNotification, which builds the entry,
 * plays the SOS sound when needed and attaches a tap intent to SplashActivity. Upload progress
 * goes through an UploadNotificationHandler that keeps one builder from creation until completion
 * or error.
 */
package com.gt.track;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Utilities;
import com.gt.track.view.SplashActivity;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.DateUtils;
import framework.core.android.utils.StringUtils;

import java.util.Map;

public class NotificationHandler {
  private static final int UPLOAD_NOTIFICATION_ID = 1;
  
  private static final int MAX_PROGRESS = 100;
  
  private static NotificationHandler instance;
  
  /**
   * This is null if the system service is unavailable. postNotification, the upload handler and
   * cleanup all check it and do nothing in that case.
   */
  private NotificationManager notificationManager;
  
  /**
   * This is held only while an upload is in progress. It is set back to null after COMPLETE or
   * ERROR, so the next call builds a new handler with a fresh builder.
   */
  private UploadNotificationHandler uploadNotificationHandler;
  
  private static Context getContext() {
    return GTApplication.getAppContext();
  }
  
  private NotificationHandler() {
    Log.i(LoggerConfig.logTag(), "AKM Notification NotificationHandler");
    this.notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    // Notification channels are an API 26 feature. Creating a channel id that already exists keeps
    // the sound and importance the device already has for it.
    if (this.notificationManager != null && Utilities.isOreoAndLater()) {
      createChannel(this.notificationManager);
      createSosChannel(this.notificationManager);
    } 
  }
  
  public static NotificationHandler getInstance() {
    Log.i(LoggerConfig.logTag(), "AKM Notification getInstance");
    if (instance == null)
      instance = new NotificationHandler(); 
    return instance;
  }
  
  /**
   * The builder always targets the general channel id, including for pushes that trigger the SOS
   * sound. Where channels exist, that channel supplies the importance and sound.
   */
  private NotificationCompat.Builder getBuilder() {
    Log.i(LoggerConfig.logTag(), "AKM Notification getBuilder");
    return new NotificationCompat.Builder(getContext(), getContext().getString(R.string.notification_channel_id));
  }
  
  private void createChannel(NotificationManager manager) {
    Log.i(LoggerConfig.logTag(), "AKM Notification createChannel");
    String channelId = getContext().getString(R.string.notification_channel_id);
    String channelName = getContext().getString(R.string.notification_channel_name);
    String channelDescription = getContext().getString(R.string.notification_channel_description);
    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
    notificationChannel.setDescription(channelDescription);
    notificationChannel.setShowBadge(false);
    notificationChannel.enableLights(true);
    notificationChannel.enableVibration(true);
    notificationChannel.setSound(Utilities.getDefaultRingtone(), Utilities.getAudioAttributes());
    manager.createNotificationChannel(notificationChannel);
  }
  
  private void createSosChannel(NotificationManager manager) {
    Uri uri = Uri.parse("android.resource://" + GTApplication.getAppContext().getPackageName() + "/raw/sos");
    Log.i(LoggerConfig.logTag(), "AKM Notification SOS createChannel sound=" + uri);
    String channelId = getContext().getString(R.string.notification_sos_channel_id);
    String channelName = getContext().getString(R.string.notification_sos_channel_name);
    String channelDescription = getContext().getString(R.string.notification_sos_channel_description);
    // IMPORTANCE_HIGH is higher than the default importance used for the general channel. The
    // sound comes from the app's raw/sos resource.
    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
    notificationChannel.setDescription(channelDescription);
    notificationChannel.setShowBadge(false);
    notificationChannel.setSound(uri, Utilities.getAudioAttributes());
    manager.createNotificationChannel(notificationChannel);
  }
  
  /**
   * The title falls back to the app name when it is empty. A null body, or one containing "sos at"
   * in any case, plays the raw sos sound through a MediaPlayer that releases itself when playback
   * ends; any other body sets the default ringtone on the builder instead. For example, "SOS at
   * gate 3" takes the first branch and "Trip started" takes the second.
   */
  private void postNotification(RemoteMessage.Notification remoteNotification, String id, String info, String action) {
    Uri uri = Uri.parse("android.resource://" + GTApplication.getAppContext().getPackageName() + "/raw/sos");
    Log.i(LoggerConfig.logTag(), "AKM Notification postNotification id =" + id + " info =" + info + " action =" + action);
    if (this.notificationManager != null) {
      NotificationCompat.Builder builder = getBuilder();
      String title = remoteNotification.getTitle();
      Log.i(LoggerConfig.logTag(), "AKM title = " + title);
      builder.setContentTitle(StringUtils.isNullOrEmpty(title) ? getContext().getString(R.string.app_name) : title);
      String body = remoteNotification.getBody();
      Log.i(LoggerConfig.logTag(), "AKM message = " + body);
      if (!StringUtils.isNullOrEmpty(body)) {
        builder.setContentText(body);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
      } 
      builder.setSmallIcon(R.drawable.ic_small_notification);
      if (body == null || body.toLowerCase().contains("sos at")) {
        Log.i(LoggerConfig.logTag(), "AKM SOS msg ");
        MediaPlayer sosPlayer = MediaPlayer.create(GTApplication.getAppContext(), uri);
        sosPlayer.setOnCompletionListener(player -> player.release());
        sosPlayer.start();
      } else {
        Log.i(LoggerConfig.logTag(), "AKM Non SOS msg ");
        builder.setSound(Utilities.getDefaultRingtone());
      } 
      builder.setAutoCancel(true);
      // Only a non-empty action gets a tap intent. DOCUMENT_UPLOAD passes action, id and info to
      // SplashActivity, ALERT passes only the action, and any other value opens SplashActivity
      // with an empty bundle. The match ignores case, but the extra always carries the enum's own
      // name.
      if (!StringUtils.isNullOrEmpty(action)) {
        Intent intent = new Intent(getContext(), SplashActivity.class);
        Bundle bundle = new Bundle();
        if (action.equalsIgnoreCase(Enums.NotificationAction.DOCUMENT_UPLOAD.name())) {
          bundle.putString("action", Enums.NotificationAction.DOCUMENT_UPLOAD.name());
          bundle.putString("id", id);
          bundle.putString("info", info);
        } else if (action.equalsIgnoreCase(Enums.NotificationAction.ALERT.name())) {
          bundle.putString("action", Enums.NotificationAction.ALERT.name());
        } 
        intent.putExtras(bundle);
        // The request code comes from the current time cast to int, so posts made at different
        // times get separate PendingIntents instead of FLAG_UPDATE_CURRENT overwriting an earlier
        // one's extras.
        builder.setContentIntent(PendingIntent.getActivity(getContext(), (int)DateUtils.currentTime(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.setColor(getContext().getResources().getColor(R.color.colorAccent));
      } 
      Notification notification = builder.build();
      // The id is also time-based, so later pushes add new entries instead of replacing earlier
      // ones, unlike the fixed upload id.
      this.notificationManager.notify((int)DateUtils.currentTime(), notification);
    } 
  }
  
  /**
   * Data-only messages, for which getNotification() is null, are logged but not shown. A key
   * missing from the data map leaves id, info or action null.
   */
  void process(RemoteMessage message) {
    RemoteMessage.Notification notification = message.getNotification();
    Map<String, String> data = message.getData();
    String action = null;
    String id = null;
    String info = null;
    if (data != null && !data.isEmpty()) {
      if (data.containsKey("id"))
        id = data.get("id"); 
      if (data.containsKey("info"))
        info = data.get("info"); 
      if (data.containsKey("action"))
        action = data.get("action"); 
    } 
    Log.i(LoggerConfig.logTag(), "AKM Notification process notification=" + notification + " id =" + id + " info =" + info + " action =" + action);
    if (notification != null)
      postNotification(notification, id, info, action); 
  }
  
  public void postUploadNotification(Enums.NotificationStatus status, String title, String text, int progress) {
    if (this.uploadNotificationHandler == null)
      this.uploadNotificationHandler = new UploadNotificationHandler(); 
    this.uploadNotificationHandler.postUploadNotification(status, title, text, progress);
    if (status == Enums.NotificationStatus.COMPLETE || status == Enums.NotificationStatus.ERROR)
      this.uploadNotificationHandler = null; 
  }
  
  /**
   * Removes every notification this app has posted, both push and upload.
   */
  public void cleanup() {
    if (this.notificationManager != null)
      this.notificationManager.cancelAll(); 
  }
  
  private class UploadNotificationHandler {
    /**
     * The builder is created once per upload, so settings applied at CREATE, such as the icons and
     * the ongoing flag, carry over into later UPDATE posts.
     */
    private NotificationCompat.Builder builder = NotificationHandler.this.getBuilder();
    
    void postUploadNotification(Enums.NotificationStatus status, String title, String text, int progress) {
      if (NotificationHandler.this.notificationManager != null) {
        switch (status) {
          // CREATE has no break and falls through to UPDATE, so the first post already shows the
          // progress value passed with it.
          case CREATE:
            this.builder.setContentTitle(title).setContentText(text).setLargeIcon(BitmapFactory.decodeResource(NotificationHandler.getContext().getResources(), R.drawable.ic_notification_upload)).setSmallIcon(R.drawable.ic_small_notification).setOngoing(true).setOnlyAlertOnce(true);
          case UPDATE:
            // Progress uses a 0–MAX_PROGRESS scale.
            this.builder.setProgress(MAX_PROGRESS, progress, false);
            break;
          case ERROR:
          // ERROR and COMPLETE share one path: setProgress(0, 0, false) removes the progress bar
          // and the entry becomes dismissible.
          case COMPLETE:
            this.builder.setContentTitle(title);
            this.builder.setContentText(text);
            this.builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            this.builder.setProgress(0, 0, false);
            this.builder.setOngoing(false);
            break;
        } 
        this.builder.setColor(NotificationHandler.getContext().getResources().getColor(R.color.colorAccent));
        // Always uses id UPLOAD_NOTIFICATION_ID, so each post replaces the same entry.
        NotificationHandler.this.notificationManager.notify(UPLOAD_NOTIFICATION_ID, this.builder.build());
      } 
    }
  }
}
