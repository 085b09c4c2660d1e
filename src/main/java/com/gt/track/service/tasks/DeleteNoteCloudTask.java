/*
 * Builds an authenticated DELETE against "notes/{id}". getApi takes the note id out of the params
 * and appends it as the last path segment.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Delete Note from server
*/
public class DeleteNoteCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public DeleteNoteCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("notes");
		setRequestType(CoreCloudConstants.RequestType.DELETE.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		// The value must be an Integer, or the cast throws ClassCastException. The slash is added
		// unconditionally: an id of 15 gives "notes/15", while a missing note_id appends the text
		// "null", giving "notes/null".
		Integer noteId = (Integer) getNameValueParams().remove("note_id");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		sb.append("/");
		sb.append(noteId);
		return sb.toString();
	}
}
