/*
 * Asks the tracking service for a vehicle's recorded positions between two times and hands the
 * parsed result, or an error, to the task's async callback. run() builds the request parameters
 * and wraps an inner callback that interprets the raw reply. It then gets a cloud task from the
 * shared service and runs it against the client's base URL. cancel() reaches that cloud task
 * through the field run() sets.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.TripLeg;
import com.gt.track.model.response.GetHistoricalLocationsResponse;
import com.gt.track.service.GTService;
import com.gt.track.utils.Enums;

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

public class GetHistoricalLocationsTask extends AbstractSyncableCancellableTask {
	private IClient client;
	/**
	 * Assigned in run() and read by cancel(); null until the service returns a cloud task.
	 */
	private AbstractCloudTask cloudTask;	
	private String vehicleRegNo;
	private String speedLimit;
	private long btime;
	private long etime;
	
	public GetHistoricalLocationsTask(IClient client, String vehicleRegNo, String speedLimit, long btime, long etime) {
		super(TaskType.SYNC_OP);
		this.client = client;
		this.vehicleRegNo = vehicleRegNo;
		this.speedLimit = speedLimit;
		this.btime = btime;
		this.etime = etime;
	}

	@Override
	public void run() {
		
		Log.d(LoggerConfig.logTag(), GetHistoricalLocationsTask.class.getSimpleName());
		
		// The client must be a GTClient; this cast sits outside the try, so a mismatch leaves
		// run() as an exception instead of going to the callback.
		String baseUrl = ((GTClient)this.client).getBaseUrl();
		
		try{
			
			Map<String, Object> params = new HashMap<>();			
			params.put("vehicle_reg_no", this.vehicleRegNo);			
			params.put("speed_limit", this.speedLimit);
			// Both times go in as boxed Long values and are not checked against each other here.
			params.put("b_time", this.btime);
			params.put("e_time", this.etime);			
			
			AsyncCallback ascb = new AsyncCallback() {

				@Override
				public void onSuccess(Object result) {
					
					if(result instanceof ResponseString){
						
						try{
							
							String data = ((ResponseString) result).getData();
							
							if (!StringUtils.isNullOrEmpty(data)) {
								
				            	GetHistoricalLocationsResponse response = new GetHistoricalLocationsResponse();
				            	response.setPropertiesFromString(data);
				            	
				            	String message = response.getMessage();
				            	// A reply whose message contains "Not supported for demo user"
				            	// fails with the DEMO_USER internal code, even if trip legs came
				            	// back.
				            	if(!StringUtils.isNullOrEmpty(message) && message.contains("Not supported for demo user")){
				            		GTException exception = new GTException();
				            		exception.setCode(Enums.InternalCode.DEMO_USER.getCode());
				            		getAsyncCallback().onFailure(exception);
				            	}else{
				            		List<TripLeg> tripLegs = response.getTripLegs();
				            		// A null or empty trip-leg list counts as a failure with a
				            		// bare GTException, not as an empty success.
				            		if(tripLegs != null && !tripLegs.isEmpty()){
				            			getAsyncCallback().onSuccess(response);
				            		}else{
				            			getAsyncCallback().onFailure(new GTException());
				            		}				            		
				            	}
				            	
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
			
			cloudTask = ((GTService)this.client.getService()).getHistoricalLocations(getTaskType(), params, ascb);
			
			// The base URL is set on the cloud task before run() so the request uses the address
			// read at the top of this method.
			cloudTask.setBaseUrl(baseUrl);
			cloudTask.run();
		}catch(Exception e){
			getAsyncCallback().onFailure(e);
		}		
	}

	@Override
	public void cancel() {
		if(cloudTask != null)
			this.cloudTask.cancel();
		
		super.cancel();
	}	
}
