/*
 * Wraps an AsyncCallback so unauthorized failures are handled in one place. Successes and all
 * other failures pass straight to the wrapped callback. A failure whose inner exception is a
 * GTException with the UNAUTHORIZED code, or an UnauthorizedException, clears client data and
 * raises the UNAUTHORIZED event. The wrapped callback sees such a failure only if nobody observes
 * that event. The wrapped callback may be null, in which case results are dropped.
 */
package com.gt.track.client;

import com.gt.track.client.event.GTEventType;
import com.gt.track.exception.GTException;
import com.gt.track.exception.UnauthorizedException;
import com.gt.track.utils.Enums;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.event.CFObservable;
import framework.core.android.exception.BaseException;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

public class UnauthorizedCallback implements AsyncCallback {

    private IClient client;
    private AsyncCallback callback;

    public UnauthorizedCallback(IClient client, AsyncCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        if(callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onFailure(Exception e) {

        // Only a BaseException is unwrapped, and the check looks at its inner exception. An
        // UnauthorizedException passed directly as e is therefore not caught here and reaches the
        // wrapped callback.
        if(e instanceof BaseException) {
            Exception exception = ((BaseException) e).getException();

            if(exception != null) {
                if(exception instanceof GTException) {
                    // A GTException with any other code falls through to the wrapped onFailure.
                    if(((GTException) exception).getCode() == Enums.ResponseCode.UNAUTHORIZED.getCode()) {
                        // On an unauthorized failure with an UNAUTHORIZED observer the wrapped callback
                        // never gets onFailure; the UNAUTHORIZED event takes its place.
                        if(cleanup()) {
                            return;
                        }
                    }
                }
                else if(exception instanceof UnauthorizedException) {
                    if(cleanup()) {
                        return;
                    }
                }
            }
        }

        if(callback != null) {
            callback.onFailure(e);
        }
    }

    /**
     * Returns true when the UNAUTHORIZED event was raised, false when no one observes it.
     */
    private boolean cleanup() {
        // With a null client nothing is cleared and false is returned, so the failure reaches the
        // wrapped callback.
        if(client != null) {
            CFObservable unauthorizedObservable = client.getEventHub().getObservableForEvents(GTEventType.UNAUTHORIZED);

            // Client data is always cleared; the UNAUTHORIZED event is raised only when someone
            // observes it.
            ((GTClient) client).cleanup();
            if (unauthorizedObservable != null && unauthorizedObservable.countObservers() > 0) {
                Log.i(LoggerConfig.logTag(), "Found Unauthorized Observable");
                unauthorizedObservable.setChanged();
                unauthorizedObservable.notifyObservers();
                return true;
            }
            else {
                Log.i(LoggerConfig.logTag(), "Could not find Unauthorized Observable");
            }
        }
        return false;
    }
}
