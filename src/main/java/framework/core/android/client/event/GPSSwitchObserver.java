/*
 * Base for observers of GPS_SWITCH events; subclasses supply update.
 */
package framework.core.android.client.event;

public abstract class GPSSwitchObserver implements IObserver<EventType> {
    @Override
    public Events<EventType> getObservingEvents() {
        return EventType.GPS_SWITCH;
    }
}
