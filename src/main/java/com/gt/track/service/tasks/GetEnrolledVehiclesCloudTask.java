/*
 * Builds an authenticated GET to the fixed path "vehicles/enrolled". It adds nothing to the path,
 * so the params map with its auth info is the only request data.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch subscribed vehicles for this account
*/
public class GetEnrolledVehiclesCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetEnrolledVehiclesCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("vehicles/enrolled");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
}
