/*
 * Builds an authenticated GET to "drivers". The endpoint is fixed and nothing is added to the
 * path, so the request carries only the params map with the auth info.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch drivers from the server
*/
public class GetAllDriversCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetAllDriversCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback asyncCallBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("drivers");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(asyncCallBack);
	}
}
