/*
 * Base client that implements login by queuing a LoginTask on the inherited scheduler, with the
 * caller's callback attached. It returns the task so the caller keeps a handle while the result
 * goes to the callback.
 */
package com.gt.track.client;

import com.gt.track.client.tasks.LoginTask;
import com.gt.track.model.LoginAuthInfo;

import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.Client;

public abstract class AbstractBaseClient extends Client implements BaseClient {

    /**
     * Package-private, so only subclasses in this package can extend it.
     */
    AbstractBaseClient() {

    }

    @Override
    public AbstractTask login(LoginAuthInfo info, AsyncCallback callback) {
        AbstractTask task = new LoginTask(this, info);
        // Attaching the callback before submitting means it is in place before the scheduler can
        // run the task.
        task.addAsyncCallback(callback);
        scheduler.submitTask(task);
        return task;
    }

    @Override
    public AbstractTask logout(AsyncCallback callback) {

        return null;
    }

    @Override
    public void registerPushNotification(String devicePushToken, AsyncCallback callback) {

    }

    @Override
    public void unregisterPushNotification(String devicePushToken, AsyncCallback callback) {

    }

}
