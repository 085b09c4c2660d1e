/*
 * Builds an authenticated POST to "getMobileNotifications". The path gets no additions, so any
 * filters travel only in the params map alongside the auth info.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Get mobile notification from server
*/
public class GetAlertsCloudTask extends AuthAwareCloudTask{
	
	/** Constructor. */
	public GetAlertsCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getMobileNotifications");
		setRequestType(CoreCloudConstants.RequestType.POST.name());
		addAsyncCallback(callBack);
	}
}
