/*
 * Builds an authenticated GET to "checkLatestVersion". It has no path or query additions, so
 * whatever sits in the params map, including the auth info from the base class, is all that
 * accompanies the request.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Check the latest version on the server
*/
public class CheckLatestVersionCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public CheckLatestVersionCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback asyncCallBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("checkLatestVersion");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(asyncCallBack);
	}
}
