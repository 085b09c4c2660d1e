/*
 * Base for observers of LOGOUT events; subclasses supply update.
 */
package framework.core.android.client.event;

public abstract class LogoutObserver implements IObserver<EventType> {
    @Override
    public Events<EventType> getObservingEvents() {
        return EventType.LOGOUT;
    }
}
