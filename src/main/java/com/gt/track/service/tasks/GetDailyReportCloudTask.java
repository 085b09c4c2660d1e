/*
 * Builds an authenticated GET to "getDailyReport" and encodes all report settings as path segments
 * rather than params. getApi removes each setting from the params map and then joins them in a
 * fixed order that the server reads by position.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.util.Map;

/**
 * @description Fetch daily report for the vehicle from server
*/
public class GetDailyReportCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetDailyReportCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getDailyReport");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		// Every setting is removed from the map so it is sent only in the path. The casts require
		// Long for the two times and Integer for the rest, or ClassCastException is thrown.
		Object regNo = getNameValueParams().remove("vehicle_reg_no");
		Long beginTs = (Long) getNameValueParams().remove("b_time");
		Long endTs = (Long) getNameValueParams().remove("e_time");
		Integer haltSeconds = (Integer) getNameValueParams().remove("halt_seconds");
		Integer defaultHaltSeconds = (Integer) getNameValueParams().remove("default_halt_seconds");
		Integer speedLimit = (Integer) getNameValueParams().remove("speed_limit");
		Integer ignoreStartHour = (Integer) getNameValueParams().remove("ignore_start_hour");
		Integer ignoreStartMin = (Integer) getNameValueParams().remove("ignore_start_minute");
		Integer ignoreEndHour = (Integer) getNameValueParams().remove("ignore_end_hour");
		Integer ignoreEndMin = (Integer) getNameValueParams().remove("ignore_end_minute");
		
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		// Only the reg no is optional, and it is appended as is, without encoding.
		if (regNo != null) {
			sb.append("/");
			sb.append(regNo.toString());
		}
		
		// These nine segments are always written; a missing value appears as "null". Example: reg
		// "AB12", times 1000 and 2000, halt 300, default halt 600, speed 80, ignore window 22:0 to
		// 6:0 gives "getDailyReport/AB12/1000/2000/300/600/80/22/0/6/0".
		sb.append("/");
		sb.append(beginTs);
		sb.append("/");
		sb.append(endTs);
		sb.append("/");
		sb.append(haltSeconds);
		sb.append("/");
		sb.append(defaultHaltSeconds);
		sb.append("/");
		sb.append(speedLimit);
		sb.append("/");
		sb.append(ignoreStartHour);
		sb.append("/");
		sb.append(ignoreStartMin);
		sb.append("/");
		sb.append(ignoreEndHour);
		sb.append("/");
		sb.append(ignoreEndMin);
		
		return sb.toString();
	}
}
