package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;
import com.gt.track.service.GTCloudTask;

import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;

import java.util.Map;

/**
 * @description Base task that attaches the service auth info to the request params
*/
public class AuthAwareCloudTask extends GTCloudTask{

	public AuthAwareCloudTask(TaskType type, NetworkManager client, Map<String, Object> params , ServiceAuthInfo authInfo) {
		super(type, client, params);
		// Every subclass request carries this auth info in its params under the "auth" key.
		getNameValueParams().put("auth", authInfo);
	}
}
