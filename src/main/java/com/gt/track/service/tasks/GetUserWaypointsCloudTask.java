/*
 * Builds an authenticated GET to "getUsrWayPoints". getApi takes a timestamp out of the params and
 * appends it as the final path segment.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch waypoints from the server
*/
public class GetUserWaypointsCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetUserWaypointsCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getUsrWayPoints");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		// The value must be a Long. The slash is always added: 1500 gives "getUsrWayPoints/1500",
		// and a missing timestamp gives "getUsrWayPoints/null".
		Long timestamp = (Long) getNameValueParams().remove("timestamp");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		sb.append("/");
		sb.append(timestamp);
		return sb.toString();
	}
}
