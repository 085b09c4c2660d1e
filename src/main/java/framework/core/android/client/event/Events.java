/*
 * A source of an event key, read through getType.
 */
package framework.core.android.client.event;

public interface Events<T> {
    T getType();
}
