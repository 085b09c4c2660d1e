/*
 * A java.util.Observer that also names the event key it watches.
 */
package framework.core.android.client.event;

import java.util.Observer;

public interface IObserver<T> extends Observer {
    Events<T> getObservingEvents();
}
