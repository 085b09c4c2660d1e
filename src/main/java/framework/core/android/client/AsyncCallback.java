/*
 * Receives the outcome of a task: either a response object or an exception.
 */
package framework.core.android.client;

public interface AsyncCallback {
    void onSuccess(Object response);

    void onFailure(Exception exception);
}
