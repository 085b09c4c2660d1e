/*
 * Sends an authenticated POST to the "vtu-output-event" endpoint and reports through the given
 * callback. It overrides nothing, so URL building and handling of nameValueParams are left
 * entirely to AuthAwareCloudTask.
 */
package com.gt.track.service.tasks

import com.gt.track.model.ServiceAuthInfo
import framework.core.android.client.AsyncCallback
import framework.core.android.client.NetworkManager
import framework.core.android.client.TaskType
import framework.core.android.service.CoreCloudConstants

class SubmitOutputControlCloudTask(taskType: TaskType, networkManager: NetworkManager, nameValueParams: Map<String, Any>?,
                                      callback: AsyncCallback, serviceAuthInfo: ServiceAuthInfo)
    : AuthAwareCloudTask(taskType, networkManager, nameValueParams, serviceAuthInfo) {

    init {
        api = "vtu-output-event"
        requestType = CoreCloudConstants.RequestType.POST.name
        addAsyncCallback(callback)
    }

}
