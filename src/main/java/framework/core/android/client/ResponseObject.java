/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package framework.core.android.client;

public interface ResponseObject {

}
