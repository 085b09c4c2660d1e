/*
 * Base for observers of PUSH_TOKEN_REFRESH events; subclasses supply update.
 */
package framework.core.android.client.event;

public abstract class PushTokenRefreshObserver implements IObserver<EventType> {
    @Override
    public Events<EventType> getObservingEvents() {
        return EventType.PUSH_TOKEN_REFRESH;
    }
}
