/*
 * Base for observers of NETWORK_SWITCH events; subclasses supply update.
 */
package framework.core.android.client.event;

public abstract class NetworkSwitchObserver implements IObserver<EventType> {
    @Override
    public Events<EventType> getObservingEvents() {
        return EventType.NETWORK_SWITCH;
    }
}
