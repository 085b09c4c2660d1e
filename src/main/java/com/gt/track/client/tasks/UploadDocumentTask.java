/*
 * Uploads a local file as multipart form data to the "document/fput/" path plus the document id,
 * under the GT base URL, by running a framework UploadTask. On success the local file at
 * documentPath is deleted and the result is passed on. On failure only the exception is passed on,
 * and the file stays. Upload progress is reported through this task's progress listener.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.TaskType;
import framework.core.android.client.UploadTask;
import framework.core.android.utils.FileUtils;

public class UploadDocumentTask extends AbstractSyncableCancellableTask {

    private IClient client;
    private String documentId;
    private String documentPath;

    /**
     * Null until run() creates the UploadTask, so cancel() must check it.
     */
    private AbstractSyncableCancellableTask subTask;

    public UploadDocumentTask(IClient client, String documentId, String documentPath) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.documentId = documentId;
        this.documentPath = documentPath;
    }

    @Override
    public void run() {

        String uploadUrl = ((GTClient) client).getGTBaseUrl();

        // Upload file task
        subTask = new UploadTask(client, documentPath, "multipart/form-data", uploadUrl, "document/fput/" + documentId, null);
        // Registered before subTask.run(), so the callback is in place when the upload reports its
        // result.
        subTask.addAsyncCallback(new AsyncCallback() {
            // The file is deleted before this task's success callback fires, so it is already gone
            // when listeners see the result.
            @Override
            public void onSuccess(Object object) {
                // Delete the temp file
                FileUtils.deleteFileAtPath(documentPath);
                // On success
                getAsyncCallback().onSuccess(object);
            }

            // No cleanup is done on failure, and the file at documentPath is kept.
            @Override
            public void onFailure(Exception exception) {
                // Call the failure callback
                getAsyncCallback().onFailure(exception);
            }
        });
        // Forwards the upload's progress to the listener inherited from the base task.
        subTask.addOnProgressListener(mOnProgressListener);
        // Run the task
        subTask.run();
    }

    @Override
    public void cancel() {

        // Stops a running upload before this task itself is cancelled.
        if (subTask != null)
            subTask.cancel();

        super.cancel();
    }
}
