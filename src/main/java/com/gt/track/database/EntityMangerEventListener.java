package com.gt.track.database;

/**
 * Entity Manger Event Listener.
 */

public interface EntityMangerEventListener {

    /**
     * Method to notify the Entity manger initialization completion.
     */
    void onInitCompleted();
}
