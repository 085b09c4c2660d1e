package framework.core.android.service;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.ContextAware;
import framework.core.android.client.TaskType;

import java.util.Map;

/**
 * Direct upload and download entry points; either may throw IllegalAccessException when an
 * implementation does not support the call, as RESTService does by default.
 */
public interface IService extends ContextAware {
    /**
     * Upload method used to send requests directly to server without using the parameters api
     *
     * @param task
     * @param cloudParams
     * @param callback
     * @return
     */
    public AbstractCloudTask upload(TaskType task, Map<String, Object> cloudParams, AsyncCallback callback) throws IllegalAccessException;

    /**
     * Download method used to send requests directly to server without using the parameters api
     *
     * @param task
     * @param cloudParams
     * @param callback
     * @return
     */
    public AbstractCloudTask download(TaskType task, Map<String, Object> cloudParams, AsyncCallback callback) throws IllegalAccessException;
}
