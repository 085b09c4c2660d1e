package framework.core.android.client.event;

import java.util.Observable;

/**
 * Observable for one event key; EventHub keeps one per key. setChanged is public so that the
 * publisher of the event can mark it before notifying.
 */
public class CFObservable extends Observable {

    private final Events events;

    public CFObservable(Events events) {
        this.events = events;
    }

    public Events getEvents() {
        return events;
    }

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }
}
