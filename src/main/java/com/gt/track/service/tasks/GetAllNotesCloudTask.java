/*
 * Builds an authenticated GET to "notes" with no path additions. It shares its endpoint with the
 * add task and differs only in method.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch notes from the server
*/
public class GetAllNotesCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetAllNotesCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("notes");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
}
