/*
 * Routes events to observers by event key. Each CFObservable is stored under the key its getEvents
 * returns. Each IObserver added to the hub is also attached to the CFObservable stored under the
 * key its getObservingEvents returns. An observable must therefore be added before the observers
 * that should reach it. notifyObservers on the hub reaches every observer on the hub's own list,
 * whatever event it watches. add and delete ignore observers that are not IObserver.
 */
package framework.core.android.client.event;

import android.content.Context;

import framework.core.android.client.ContextAware;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class EventHub extends Observable implements ContextAware {
    /**
     * One CFObservable per event key. The first one added for a key is kept, and later ones for
     * the same key are dropped.
     */
    private HashMap<Events, CFObservable> eventObservableMap = new HashMap<>();
    private Context context;

    public EventHub(Context context) {
        this.context = context;
        Log.d(LoggerConfig.logTag(), "Event Hub initialised!");
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public void addObservableEvent(CFObservable observableEvent) {
        Events events = observableEvent.getEvents();
        // For EventType keys, getType returns the constant itself, so this check and the key
        // stored below agree.
        if (!eventObservableMap.containsKey(events.getType())) {
            eventObservableMap.put(events, observableEvent);
        }
    }

    public CFObservable getObservableForEvents(Events events) {
        return eventObservableMap.get(events);
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        if (observer instanceof IObserver) {
            super.addObserver(observer);
            IObserver adapter = (IObserver) observer;
            Events events = adapter.getObservingEvents();
            // If no CFObservable has been added for this event yet, the observer joins only the
            // hub's own list and is not attached later.
            if (eventObservableMap.containsKey(events.getType())) {
                CFObservable observableForEvents = eventObservableMap.get(events);
                observableForEvents.addObserver(observer);
            }
        }
    }

    @Override
    public synchronized int countObservers() {
        return super.countObservers();
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        if (observer instanceof IObserver) {
            super.deleteObserver(observer);
            IObserver<Object> adapter = (IObserver) observer;
            Events events = adapter.getObservingEvents();
            if (eventObservableMap.containsKey(events.getType())) {
                CFObservable observableForEvents = eventObservableMap.get(events);
                observableForEvents.deleteObserver(observer);
            }
        }
    }

    @Override
    public void notifyObservers() {
        super.notifyObservers();
    }

    /**
     * notifyObservers() also comes here, through Observable's notifyObservers(null).
     */
    @Override
    public void notifyObservers(Object obj) {
        // Setting the changed flag first makes every call deliver. Observable skips notifying
        // while unchanged and clears the flag after notifying.
        setChanged();
        super.notifyObservers(obj);
    }
}
