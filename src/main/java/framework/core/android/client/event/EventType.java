/*
 * Lists the event kinds. Each constant returns itself from getType, so it serves as its own event
 * key.
 */
package framework.core.android.client.event;

public enum EventType implements Events<EventType> {
    NETWORK_UPDATE, NETWORK_SWITCH, GPS_SWITCH,
    PUSH_TOKEN_REFRESH, LOGOUT;

    @Override
    public EventType getType() {
        return this;
    }
}
