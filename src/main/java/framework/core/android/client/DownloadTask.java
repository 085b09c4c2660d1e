/*
 * Download task bound to the sync thread. run builds a parameter map holding the local file path
 * and asks the client's service for a cloud task wired to this task's callback. It points that
 * task at the given base URL and API and attaches the inherited cancel and progress listeners. It
 * then runs the cloud task inline on the current thread. An empty URL, or an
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

public class DownloadTask extends AbstractSyncableCancellableTask {

    private static final String LOG_TAG = "DownloadTask";

    private IClient client;
    private String filePath;

    private String url;
    private String api;

    private AbstractCloudTask cloudTask;

    public DownloadTask(IClient client, String filePath, String url, String api) {
        super(TaskType.SYNC_OP);
        this.client = client;
        this.filePath = filePath;
        this.url = url;
        this.api = api;
    }

    @Override
    public void run() {
        try {
            Log.d(LOG_TAG, "Executing task -> " + DownloadTask.class
                    .getSimpleName());
            if (!StringUtils.isNullOrEmpty(url)) {
                Map<String, Object> map = new HashMap<>();
                map.put("file_local", filePath);
                // The cloud task reports its outcome through getAsyncCallback, so callbacks
                // registered on this task receive the download result.
                cloudTask = client.getService().download(getTaskType(), map, getAsyncCallback());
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
