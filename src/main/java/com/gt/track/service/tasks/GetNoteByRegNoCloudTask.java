package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import android.net.Uri;

import java.util.Map;

/**
 * @description Fetch notes from the server
*/
public class GetNoteByRegNoCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetNoteByRegNoCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("notes/find");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		Object regNo = getNameValueParams().remove("vehicle_reg_no");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		// The reg no goes in the query as "vhRegNo", not in the path, and is encoded. With no
		// reg no the path ends in a bare "?", as in "notes/find?".
		sb.append("?");
		if (regNo != null) {
			sb.append("vhRegNo=");
			sb.append(Uri.encode(regNo.toString()));
		}
		return sb.toString();
	}
}
