/*
 * Builds an authenticated GET to "getHistoricalLocations". getApi moves the reg no, an optional
 * speed limit and the time range out of the params and into path segments, in that order.
 */
package com.gt.track.service.tasks;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.TaskType;
import framework.core.android.service.CoreCloudConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @description Get historical location of the vehicle from server
*/
public class GetHistoricalLocationsCloudTask extends AuthAwareCloudTask{

	/** Constructor. */
	public GetHistoricalLocationsCloudTask(TaskType type, NetworkManager client,
			Map<String, Object> params, AsyncCallback callBack, ServiceAuthInfo authInfo) {
		super(type, client, params, authInfo);
		setApi("getHistoricalLocations");
		setRequestType(CoreCloudConstants.RequestType.GET.name());
		addAsyncCallback(callBack);
	}
	
	@Override
	public String getApi() {
		String api = super.getApi();
		Object regNo = getNameValueParams().remove("vehicle_reg_no");
		Object geoFenceSpeedLimit = getNameValueParams().remove("speed_limit");
		// b_time and e_time must be Long values, or the cast throws ClassCastException.
		Long beginTs = (Long) getNameValueParams().remove("b_time");
		Long endTs = (Long) getNameValueParams().remove("e_time");
		StringBuilder sb = new StringBuilder();
		sb.append(api);
		if (regNo != null) {
			sb.append("/");
			try {
				// URLEncoder writes a space as "+", which is then turned into "%20". A literal "+"
				// was already encoded as "%2B", so only spaces are affected. Example: "AB 12"
				// becomes "AB%2012".
				sb.append(URLEncoder.encode(regNo.toString(), "UTF-8").replace("+", "%20"));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support. If this exception were
				// thrown anyway, only the slash would be added for this segment.
				e.printStackTrace();
			}
		}
		if (geoFenceSpeedLimit != null) {
			sb.append("/");
			sb.append(geoFenceSpeedLimit.toString());
		}
		// The time range is always appended. With reg "AB12", limit 60 and times 1000 to 2000, the
		// path is "getHistoricalLocations/AB12/60/1000/2000". Missing times appear as "null".
		sb.append("/");
		sb.append(beginTs);
		sb.append("/");
		sb.append(endTs);
		return sb.toString();
	}
}
