/*
 * Contract for work that can be stopped and asked whether it was stopped.
 */
package framework.core.android.client;

public interface Cancellable {
    void cancel();

    boolean isCancelled();
}
