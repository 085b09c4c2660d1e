/*
 * A chain node that passes on only calls at DEBUG priority or higher and drops everything else.
 */
package framework.core.android.logger;

public class DebugLogFilter implements Loggable {

    Loggable mNext;

    public DebugLogFilter(Loggable next) {
        mNext = next;
    }

    public DebugLogFilter() {
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {

        // DEBUG is 3, so VERBOSE (2) calls are dropped; with no next node set, every call is
        // dropped.
        if (mNext != null && priority >= LogPriorityType.DEBUG.ordinalForLog()) {
            getNext().println(priority, tag, msg, tr);
        }

    }

    public Loggable getNext() {
        return mNext;
    }

    public void setNext(Loggable next) {
        mNext = next;
    }
}
