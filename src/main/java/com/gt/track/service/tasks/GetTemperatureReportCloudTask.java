/*
 * Builds an authenticated GET to "getTempReport". getApi turns the reg no, time range, interval
 * value and sensor number from the params into path segments, removing each from the map.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch temperature sensor report of the vehicle from Server
*/
public class GetTemperatureReportCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetTemperatureReportCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getTempReport");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		Object regNo = getNameValueParams().remove("vehicle_reg_no");
		Long beginTime = (Long) getNameValueParams().remove("b_time");
		Long endTime = (Long) getNameValueParams().remove("e_time");
		// The value under the "interval" key is read into isCumulative. Both it and sensor_id must
		// be Integer, and the times must be Long, or the cast fails.
		Integer isCumulative = (Integer) getNameValueParams().remove("interval");
		Integer sensorNumber = (Integer) getNameValueParams().remove("sensor_id");
		
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		if (regNo != null) {
			sb.append("/");
			// Unlike the historical locations task, the reg no is appended without URL encoding.
			sb.append(regNo);
		}
		// The remaining four segments are always written, with missing values shown as "null".
		// Example: "AB12", 1000, 2000, 1, 2 gives "getTempReport/AB12/1000/2000/1/2".
		sb.append("/");
		sb.append(beginTime);
		sb.append("/");
		sb.append(endTime);
		sb.append("/");
		sb.append(isCumulative);
		sb.append("/");
		sb.append(sensorNumber);
		
		return sb.toString();
	}
}
