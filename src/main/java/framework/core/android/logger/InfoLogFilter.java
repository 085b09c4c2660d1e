/*
 * A chain node that passes on only calls at INFO priority or higher and drops everything else.
 */
package framework.core.android.logger;

public class InfoLogFilter implements Loggable {

    Loggable mNext;

    public InfoLogFilter(Loggable next) {
        mNext = next;
    }

    public InfoLogFilter() {
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {

        // INFO is 4, so VERBOSE (2) and DEBUG (3) calls are dropped; with no next node set, every
        // call is dropped.
        if (mNext != null && priority >= LogPriorityType.INFO.ordinalForLog()) {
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
