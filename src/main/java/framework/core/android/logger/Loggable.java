/*
 * A single-method contract that every logging chain node implements.
 */
package framework.core.android.logger;

public interface Loggable {
    void println(int priority, String tag, String msg, Throwable tr);
}
