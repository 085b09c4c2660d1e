/*
 * Builds an authenticated GET to "getUsrVehicles". It has no path additions, so the request
 * carries just the params map with the auth info.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description User Vehicle Reg no from the server
*/
public class GetUserVehiclesCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetUserVehiclesCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getUsrVehicles");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
}
