/*
 * Callback interface with a single onCancel method for reporting that a task was cancelled.
 */
package com.gt.track.view;

public interface TaskCancelListener {
    void onCancel();
}
