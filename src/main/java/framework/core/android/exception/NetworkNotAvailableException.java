/*
 * Declares a checked exception type with no fields and no extra constructors.
 */
package framework.core.android.exception;

public class NetworkNotAvailableException extends Exception {
}
