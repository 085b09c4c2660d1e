package com.gt.track.service;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.TaskType;
import framework.core.android.service.AbstractCloudTask;

import java.util.Map;

/**
 * Base service interface with all common calls
 */
public interface BaseService {
    /**
     * Login user
     *
     * @param taskType
     * @param data
     * @param callback
     * @return
     */
    AbstractCloudTask login(final TaskType taskType, Map<String, Object> data,
                            final AsyncCallback callback);

    /**
     * Logout user
     *
     * @param taskType
     * @param data
     * @param callback
     * @return
     */
    AbstractCloudTask logout(final TaskType taskType, Map<String, Object> data,
                             final AsyncCallback callback);

    /**
     * Register push notification service
     *
     * @param taskType
     * @param data
     * @param callback
     * @return
     */
    AbstractCloudTask registerPushNotification(final TaskType taskType,
                                               Map<String, Object> data, final AsyncCallback callback);

    /**
     * Unregister push notification service
     *
     * @param taskType
     * @param data
     * @param callback
     * @return
     */
    AbstractCloudTask unregisterPushNotification(final TaskType taskType,
                                                 Map<String, Object> data, final AsyncCallback callback);
}
