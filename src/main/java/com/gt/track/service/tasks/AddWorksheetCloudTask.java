/*
 * Builds an authenticated POST to "workSheet" that can target one vehicle. The constructor fixes
 * the endpoint and method. getApi then moves an optional vehicle id out of the params and into the
 * path.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Add work sheet to server
*/
public class AddWorksheetCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public AddWorksheetCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("workSheet");
		setRequestType(CoreCloudConstants.RequestType.POST.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		// remove both reads the id and deletes it from the params map. A vehicle_id of 42 yields
		// "workSheet/42". A second getApi call finds no id and returns plain "workSheet".
		Object vehicleId = getNameValueParams().remove("vehicle_id");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		if (vehicleId != null) {
			sb.append("/");
			sb.append(vehicleId.toString());
		}
		return sb.toString();
	}
}
