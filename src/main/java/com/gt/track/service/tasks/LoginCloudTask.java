/*
 * Builds an authenticated GET to "checkValidUser" for logging in. The auth info the base class
 * puts in the params is what the server checks. The outcome goes to the given callback.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Login to server for authentication
 * @see {@link AuthAwareCloudTask}
*/
public class LoginCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public LoginCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback asyncCallBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("checkValidUser");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(asyncCallBack);
	}
}
