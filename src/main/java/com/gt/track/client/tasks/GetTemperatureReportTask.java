/*
 * Requests a temperature report for one vehicle sensor over a time range, sampled at a given
 * interval, and passes the parsed report or an error to the task's async callback. The inner
 * callback accepts the reply only when its result field reads "success" in any letter case and at
 * least one temperature reading is present. Every other parsed reply ends in a GTException.
 * cancel() stops the cloud task that run() stores.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.Temperature;
import com.gt.track.model.response.GetTemperatureReportResponse;
import com.gt.track.service.GTService;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTemperatureReportTask extends AbstractSyncableCancellableTask {
	private IClient client;
	private AbstractCloudTask cloudTask;
	private String vehicleRegNo;
	private long btime;
	private long etime;
	private int interval;
	private int sensorId;	
	
	public GetTemperatureReportTask(IClient client, String vehicleRegNo, long btime, long etime, int interval, int sensorId) {
		super(TaskType.SYNC_OP);
		this.client = client;
		this.vehicleRegNo = vehicleRegNo;
		this.btime = btime;
		this.etime = etime;
		this.interval = interval;
		this.sensorId = sensorId;
	}

	@Override
	public void run() {
		Log.d(LoggerConfig.logTag(), GetTemperatureReportTask.class.getSimpleName());

		String baseUrl = ((GTClient)this.client).getBaseUrl();
		
		try{
			
			Map<String, Object> params = new HashMap<>();
			params.put("vehicle_reg_no", this.vehicleRegNo);
			params.put("b_time", this.btime);
			params.put("e_time", this.etime);
			// Interval and sensor id are sent as boxed Integer values with no range check here, so
			// zero or negative values pass through as given.
			params.put("interval", this.interval);
			params.put("sensor_id", this.sensorId);
			
			AsyncCallback ascb = new AsyncCallback() {

				@Override
				public void onSuccess(Object result) {
					
					if(result instanceof ResponseString){
						
						try{
							String data = ((ResponseString) result).getData();
							
							if (!StringUtils.isNullOrEmpty(data)) {
								
				            	GetTemperatureReportResponse response = new GetTemperatureReportResponse();
				            	response.setPropertiesFromString(data);
				            	
				            	String resultStatus = response.getResult();
				            	
				            	if(!StringUtils.isNullOrEmpty(resultStatus)){
				            		
				            		// A non-success status, for example "error", fails with a
				            		// GTException built from that status text and returns at once.
				            		if(!resultStatus.equalsIgnoreCase("success")){
				            			getAsyncCallback().onFailure(new GTException(resultStatus));
				            			return;
				            		}else{
					            		List<Temperature> temperatures = response.getTemperatures();
					            		// "success" or "SUCCESS" with a null or empty reading list
					            		// does not return here and falls through to the generic
					            		// failure below.
					            		if(temperatures != null && !temperatures.isEmpty()){
					            			getAsyncCallback().onSuccess(response);
					            			return;
					            		}
				            		}				            		
				            	}				            		
				            	// Reached when the result field is null or empty, or when a
				            	// success reply carries no readings.
				            	getAsyncCallback().onFailure(new GTException());				            	
				            }else{
				            	getAsyncCallback().onFailure(new GTException());
				            }
							
						}catch(Exception e){
							e.printStackTrace();
							getAsyncCallback().onFailure(e);
						}						
					}
				}

				@Override
				public void onFailure(Exception exception) {
					getAsyncCallback().onFailure(exception);
				}
				
			};
			
			cloudTask = ((GTService)this.client.getService()).getTemperatureReport(getTaskType(), params, ascb);
			
			cloudTask.setBaseUrl(baseUrl);
			cloudTask.run();
		}catch(Exception e){
			getAsyncCallback().onFailure(e);
		}	
	}

	@Override
	public void cancel() {
		// cloudTask is null if run() has not yet reached the service call; then only the
		// superclass cancel runs.
		if(cloudTask != null)
			this.cloudTask.cancel();
		
		super.cancel();
	}
}
