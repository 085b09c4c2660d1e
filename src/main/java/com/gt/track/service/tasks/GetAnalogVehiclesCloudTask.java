/*
 * Builds an authenticated GET to "getAnalogVehicles". Nothing is appended to the path, so the
 * params map with its auth entry is all that goes with the request.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch analog status of vehicle
*/
public class GetAnalogVehiclesCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetAnalogVehiclesCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getAnalogVehicles");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}

}
