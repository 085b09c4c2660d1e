/*
 * Names the log priority levels and maps each one to an integer. VERBOSE through ASSERT use 2 to
 * 7, the values of android.util.Log's priority constants, and NONE uses -1.
 */
package framework.core.android.logger;

public enum LogPriorityType {
    NONE(-1),
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    ASSERT(7);

    private int intVal;

    LogPriorityType(int val) {
        intVal = val;
    }

    public int ordinalForLog() {
        return intVal;
    }

    /**
     * The reverse lookup from number to name. Unknown values such as 0 or 8 return "NONE", just as
     * -1 does.
     */
    public static String fromOrdinal(int priority) {
        switch (priority) {
            case (2): {
                return VERBOSE.name();
            }

            case (3): {
                return DEBUG.name();
            }

            case (4): {
                return INFO.name();
            }

            case (5): {
                return WARN.name();
            }

            case (6): {
                return ERROR.name();
            }

            case (7): {
                return ASSERT.name();
            }

            case (-1): {
                return NONE.name();
            }

            default: {
                return NONE.name();
            }

        }
    }

}
