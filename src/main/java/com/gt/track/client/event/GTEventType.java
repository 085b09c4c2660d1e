package com.gt.track.client.event;

import framework.core.android.client.event.Events;

public enum GTEventType implements Events<GTEventType> {

    UNAUTHORIZED,

    /**
     * Event triggered when device screen off
     */
    SCREEN_OFF,

    /**
     * Event triggered when device screen on
     */
    SCREEN_ON;

    /**
     * Each constant is its own event type, so getType returns the constant itself.
     */
    @Override
    public GTEventType getType() {
        return this;
    }
}
