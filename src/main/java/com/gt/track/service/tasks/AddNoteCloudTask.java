/*
 * Builds an authenticated POST request to the "notes" endpoint. The caller's params are sent as
 * given, plus the auth info the base class adds, and the outcome is reported to the supplied
 * callback.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Add Note to server
*/
public class AddNoteCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public AddNoteCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("notes");
		setRequestType(CoreCloudConstants.RequestType.POST.name());
		// The callback passed in is the only one registered.
		addAsyncCallback(callBack);
	}
}
