/*
 * Base observer tied to the SCREEN_OFF event; subclasses supply the reaction, and this class only
 * fixes which event is observed.
 */
package com.gt.track.client.event;

import framework.core.android.client.event.Events;
import framework.core.android.client.event.IObserver;

public abstract class ScreenOffObserver implements IObserver<GTEventType> {

    @Override
    public Events<GTEventType> getObservingEvents() {
        return GTEventType.SCREEN_OFF;
    }

}
