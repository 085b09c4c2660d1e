/*
 * Builds an authenticated GET to "getCurrentVehicleForDriver". getApi moves an optional driver id
 * from the params into the path, so the server is asked about one driver's current vehicle.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Check Driver Vehicle Assignment from the server
*/
public class CheckDriverVehicleAssignmentCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public CheckDriverVehicleAssignmentCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback asyncCallBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getCurrentVehicleForDriver");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(asyncCallBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		// The id is removed from the map, so it travels only in the path. A driver_id of 7 gives
		// "getCurrentVehicleForDriver/7". With no driver_id, the bare endpoint is returned.
		Object driverId = getNameValueParams().remove("driver_id");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		if (driverId != null) {
			sb.append("/");
			sb.append(driverId.toString());
		}
		return sb.toString();
	}
}
