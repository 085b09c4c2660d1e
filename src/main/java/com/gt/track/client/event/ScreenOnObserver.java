/*
 * Base observer tied to the SCREEN_ON event; subclasses supply the reaction, and this class only
 * fixes which event is observed.
 */
package com.gt.track.client.event;

import framework.core.android.client.event.Events;
import framework.core.android.client.event.IObserver;

public abstract class ScreenOnObserver implements IObserver<GTEventType> {

    @Override
    public Events<GTEventType> getObservingEvents() {
        return GTEventType.SCREEN_ON;
    }
}
