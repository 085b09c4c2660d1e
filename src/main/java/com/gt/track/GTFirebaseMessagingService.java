/*
 * Receives Firebase Cloud Messaging callbacks. A non-empty refreshed push token is handed to the
 * shared client to store. Every incoming message goes to the NotificationHandler singleton, which
 * decides whether and how to show it.
 */
package com.gt.track;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gt.track.client.GTClient;

import framework.core.android.client.IClient;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.StringUtils;

public class GTFirebaseMessagingService extends FirebaseMessagingService {
  private static final String LOG_TAG = "GTFirebaseMessagingService";
  
  public void onNewToken(String token) {
    Log.d(LOG_TAG, "Push Token received");
    if (!StringUtils.isNullOrEmpty(token)) {
      IClient client = GTApplication.getClient();
      if (client != null)
        ((GTClient)client).storeDevicePushToken(token); 
    } 
  }
  
  public void onMessageReceived(RemoteMessage message) {
    Log.i(LoggerConfig.logTag(), "Alert received...!");
    NotificationHandler.getInstance().process(message);
  }
}
