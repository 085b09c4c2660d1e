/*
 * Upload task bound to the sync thread. run packs the file JSON, the local path and the content
 * type into a parameter map and asks the client's service for an upload cloud task wired to this
 * task's callback. It sets that task's base URL and API, attaches the inherited cancel and
 * progress listeners, and runs it inline on the current thread. An empty URL, or an
 * IllegalAccessException from the service lookup, reports failure through the same callback
 * instead.
 */
package framework.core.android.client;

import framework.core.android.exception.BaseException;
import framework.core.android.logger.Log;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UploadTask extends AbstractSyncableCancellableTask {

    private static final String LOG_TAG = "UploadTask";

    private IClient client;
    private String filePath;
    private String contentType;
    private String url;
    private String api;
    private String fileJson;

    private AbstractCloudTask cloudTask;

    public UploadTask(IClient client, String filePath, String contentType, String url, String api, String fileJson) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.filePath = filePath;
        this.contentType = contentType;
        this.url = url;
        this.api = api;
        this.fileJson = fileJson;
    }

    @Override
    public void run() {
        Log.d(LOG_TAG, "Executing task -> " + UploadTask.class.getSimpleName());
        try {
            if (!StringUtils.isNullOrEmpty(url)) {
                Map<String, Object> map = new HashMap<>();
                // These keys are what the service's upload reads; values may be null, since
                // HashMap accepts null values.
                map.put("file_json", fileJson);
                map.put("file_local", filePath);
                map.put("content_type", contentType);
                cloudTask = client.getService().upload(getTaskType(), map, getAsyncCallback());
                cloudTask.setBaseUrl(url);
                cloudTask.setApi(api);
                cloudTask.addOnCancelListener(mOnCancelListener);
                cloudTask.addOnProgressListener(mOnProgressListener);
                cloudTask.run();
            } else {
                // A null or empty URL never reaches the service; callers get a plain
                // BaseException.
                getAsyncCallback().onFailure(new BaseException());
            }
        } catch (IllegalAccessException e) {
            getAsyncCallback().onFailure(e);
        }

    }

    @Override
    public void cancel() {
        // cloudTask is set only once run has reached the service call, so an earlier cancel runs
        // only the inherited cancel.
        if (cloudTask != null)
            cloudTask.cancel();

        super.cancel();
    }
}
