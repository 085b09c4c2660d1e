/*
 * A chain node that hands each log call to its next node when one is set, and writes to the
 * Android system log when none is set.
 */
package framework.core.android.logger;

public class ConsoleLogger implements Loggable {

    Loggable mNext;

    public ConsoleLogger(Loggable next) {
        mNext = next;
    }

    public ConsoleLogger() {
    }

    @Override
    public void println(int priority, String tag, String msg, Throwable tr) {

        if (mNext != null) {
            mNext.println(priority, tag, msg, tr);
        } else {
            // The Throwable is not passed on here, so a stack trace shows up only if an earlier
            // node appended it to msg.
            android.util.Log.println(priority, tag, msg);
        }
    }

    public Loggable getNext() {
        return mNext;
    }

    public void setNext(Loggable next) {
        mNext = next;
    }
}
