/*
 * A static entry point that sends every log call to each registered node in the order the nodes
 * were added. The level helpers turn v, d, i, w, e and wtf into the priority numbers of
 * LogPriorityType, and shorter overloads fill in a null Throwable or a null message. Nothing is
 * printed until at least one node has been added, which Logger's constructor does. Filtering,
 * formatting and output all happen inside the nodes, not here.
 */
package framework.core.android.logger;

import java.util.Vector;

public class Log {

    /**
     * Nodes are never removed, and the same kind of node can be added more than once. Each Logger
     * constructed adds two nodes, so building a second Logger doubles the output.
     */
    private static Vector<Loggable> mLoggableNodes = new Vector<>();

    public static void addLogNode(Loggable loggable) {
        mLoggableNodes.add(loggable);
    }

    /**
     * Calls every node with the same arguments; a node that throws stops the loop for the nodes
     * after it.
     */
    public static void println(int priority, String tag, String msg, Throwable tr) {

        if (mLoggableNodes != null) {
            for (Loggable item : mLoggableNodes) {
                item.println(priority, tag, msg, tr);
            }

        }
    }

    public static void println(int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        println(LogPriorityType.VERBOSE.ordinalForLog(), tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(LogPriorityType.DEBUG.ordinalForLog(), tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        println(LogPriorityType.INFO.ordinalForLog(), tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(LogPriorityType.WARN.ordinalForLog(), tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    /**
     * The message is null here, and a LogWrapper node turns null into "" before appending the
     * stack trace.
     */
    public static void w(String tag, Throwable tr) {
        w(tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(LogPriorityType.ERROR.ordinalForLog(), tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    /**
     * Uses ASSERT (7) and goes through the same nodes as the other levels; android.util.Log.wtf is
     * not called.
     */
    public static void wtf(String tag, String msg, Throwable tr) {
        println(LogPriorityType.ASSERT.ordinalForLog(), tag, msg, tr);
    }

    public static void wtf(String tag, String msg) {
        wtf(tag, msg, null);
    }

    public static void wtf(String tag, Throwable tr) {
        wtf(tag, null, tr);
    }
}
