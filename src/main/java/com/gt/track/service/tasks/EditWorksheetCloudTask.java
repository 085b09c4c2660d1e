/*
 * Builds an authenticated PUT to "workSheet" for updating a worksheet. getApi moves an optional
 * worksheet id from the params into the path, the same way the delete task does.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Edit work sheet to server
*/
public class EditWorksheetCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public EditWorksheetCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("workSheet");
		setRequestType(CoreCloudConstants.RequestType.PUT.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		// The id is taken out of the map so it only appears in the path. A worksheet_id of 9 gives
		// "workSheet/9". If it is missing, the request targets plain "workSheet".
		Object worksheetId = getNameValueParams().remove("worksheet_id");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		if (worksheetId != null) {
			sb.append("/");
			sb.append(worksheetId.toString());
		}
		return sb.toString();
	}
}
