package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.Note;
import com.gt.track.utils.Enums;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.TaskType;
import framework.core.android.exception.BaseException;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.Iterator;
import java.util.List;

/**
 * Housekeeping pass over the local notes table. Each note is re-sent through addNote and deleted
 * once it is accepted. The whole table is dropped only if no send failed.
 */
public class SyncOldNotesTask extends AbstractSyncableCancellableTask {

    private IClient client;

    private static volatile int taskCount;

    private static volatile int taskFailCount;

    /**
     * These counters are static, so all instances share them, and constructing any instance resets
     * both to 0.
     */
    public SyncOldNotesTask(IClient client) {
        super(TaskType.HOUSEKEEPING_OP);
        this.client = client;
        // set the count to 0
        taskCount = 0;
        // set the fail count to 0
        taskFailCount = 0;
    }

    @Override
    public void run() {
        Log.d(LoggerConfig.logTag(), SyncOldNotesTask.class.getSimpleName());

        // Fetch the old notes stored in notes table
        List<Note> notes = ((GTClient) client).getAllNotes();
        // Check if the list is not empty
        if (notes != null && !notes.isEmpty()) {

            // Iteration
            Iterator<Note> iterator = notes.iterator();
            while (iterator.hasNext()) {
                final Note note = iterator.next();

                // Check if the note has an associated vehicle
                if (note.getVehicle() == null) {
                    // if pointing to zombie vehicle, delete the note from notes table
                    int deleteResult = ((GTClient) client).deleteNote(note.getId());
                    // check the result
                    if (deleteResult != -1) {
                        Log.d(LoggerConfig.logTag(), "Sync notes: deleted zombie note from table.");
                        // delete from the notes list
                        iterator.remove();
                        continue;
                    } else
                        Log.d(LoggerConfig.logTag(), "Sync notes: failed to delete zombie note from table.");
                    continue;
                }

                // increment the task count
                synchronized (this) {
                    taskCount++;
                    Log.d(LoggerConfig.logTag(), "Sync notes: current task count -> " + taskCount);
                }
                // Add note
                ((GTClient) client).addNote(note.getVehicle(), note, new AsyncCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        SyncOldNotesTask.this.onSuccess(note);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        SyncOldNotesTask.this.onFailure(exception, note);
                    }
                });
            }

            // wait until all the tasks are completed
            while (taskCount != 0)
                Log.d(LoggerConfig.logTag(), "Sync notes: inside while loop.");

            Log.i(LoggerConfig.logTag(), "Sync notes: task count is 0. Breaking the while loop.");
        }

        // if the task fail count is 0, then drop the table
        if (taskFailCount == 0) {
            Log.d(LoggerConfig.logTag(), "Sync notes: task fail count is 0. Dropping the table.");
            // drop the note entity at the end of go through iteration
            ((GTClient) client).dropNotesTable();
            // success callback
            getAsyncCallback().onSuccess(null);
        } else {
            Log.d(LoggerConfig.logTag(), "Sync notes: task fail count is non 0. Skipping drop table.");
            // Reason not to drop the table
            getAsyncCallback().onFailure(new GTException());
        }
    }

    private synchronized void onSuccess(final Note note) {
        // Decrement the task count
        taskCount--;
        // Delete the note from the database
        int deleteResult = ((GTClient) client).deleteNote(note.getId());
        // check the result
        if (deleteResult != -1) {
            Log.d(LoggerConfig.logTag(), "Sync notes: task count after success -> " + taskCount);
        } else
            Log.d(LoggerConfig.logTag(), "Sync notes: failed to delete note from table.");
    }


    /**
     * A NOT_FOUND reply means the server has no such note, so the local copy is deleted. It is
     * still counted as a failure, so the table is kept.
     */
    private synchronized void onFailure(final Exception exception, final Note note) {
        // Decrement the task count
        taskCount--;
        taskFailCount++;
        Log.d(LoggerConfig.logTag(), "Sync notes: task count -> " + taskCount);
        Log.d(LoggerConfig.logTag(), "Sync notes: task fail count -> " + taskFailCount);
        // Resolve the exception
        if (exception instanceof BaseException) {
            Exception e = ((BaseException) exception).getException();
            // Resolve the GT exception
            if (e instanceof GTException) {
                GTException gtException = (GTException) e;
                // Check the response code for not found exception
                if (gtException.getCode() == Enums.ResponseCode.NOT_FOUND.getCode()) {
                    // Delete the note from the database
                    int deleteResult = ((GTClient) client).deleteNote(note.getId());
                    // check the result
                    if (deleteResult != -1) Log.d(LoggerConfig.logTag(), "Sync notes: deleted note from table.");
                    else Log.d(LoggerConfig.logTag(), "Sync notes: failed to delete note from table.");
                }
            }
        }
    }
}
