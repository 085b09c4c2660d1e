/*
 * Task categories; Scheduler starts one named worker thread per constant.
 */
package framework.core.android.client;

public enum TaskType {
    SYNC_OP, HOUSEKEEPING_OP
}
