/*
 * Declares a client's account operations: login and logout return the asynchronous task they
 * start, and push-token registration reports only through its callback.
 */
package com.gt.track.client;

import com.gt.track.model.LoginAuthInfo;

import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;

public interface BaseClient {

    AbstractTask login(LoginAuthInfo info, AsyncCallback callback);

    AbstractTask logout(AsyncCallback callback);

    void registerPushNotification(String devicePushToken, AsyncCallback callback);

    void unregisterPushNotification(String devicePushToken, AsyncCallback callback);
}
