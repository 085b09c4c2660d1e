/*
 * A chain node that normalises the message before handing the call on: a null message becomes an
 * empty string, and a non-null Throwable's stack trace is appended to it. With no next node set,
 * the call is dropped.
 */
package framework.core.android.logger;

public class LogWrapper implements Loggable {
    private Loggable mNext;

    public Loggable getNext() {
        return mNext;
    }

    public void setNext(Loggable node) {
        mNext = node;
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {
        if (msg == null) {
            msg = "";
        }

        if (tr != null) {
            // Example: msg "x" with a Throwable becomes "x", a newline, then the trace text; tr is
            // still passed on as well.
            msg += "\n"
                    + android.util.Log.getStackTraceString(tr);
        }
        if (mNext != null) {
            mNext.println(priority, tag, msg, tr);
        }

    }
}
