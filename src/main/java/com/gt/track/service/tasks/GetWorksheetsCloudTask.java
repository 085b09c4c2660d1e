/*
 * Builds an authenticated GET to "workSheet/all" for one page of worksheets. getApi moves the page
 * index and page size from the params into a query string.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch worksheets from the server
*/
public class GetWorksheetsCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetWorksheetsCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("workSheet/all");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		// Both values must be Integer, and both are removed so they are sent only in the query.
		Integer currentPageIndex = (Integer) getNameValueParams().remove("current_page_index");
		Integer totalResultPerPage = (Integer) getNameValueParams().remove("result_per_page_count");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		// Both parameters are always written. Page 0 with 20 per page gives
		// "workSheet/all?currentPageIndex=0&totalResultPerPage=20". A missing value appears as
		// "null".
		sb.append("?currentPageIndex=");
		sb.append(currentPageIndex);
		sb.append("&totalResultPerPage=");
		sb.append(totalResultPerPage);
		return sb.toString();
	}
}
