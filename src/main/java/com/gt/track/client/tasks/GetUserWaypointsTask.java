/*
 * Fetches the user's waypoints, passing a single timestamp to the service, and delivers the parsed
 * GetUserWaypointsResponse or an error through the task's async callback. run() builds the
 * parameter map and wraps the reply handling in an inner callback. It then runs the cloud task the
 * service returns against the client's base URL; cancel() later reaches that same cloud task
 * through its field.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetUserWaypointsResponse;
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
import java.util.Map;

public class GetUserWaypointsTask extends AbstractSyncableCancellableTask {
	private IClient client;
	private AbstractCloudTask cloudTask;	
	private long timestamp;
	
	public GetUserWaypointsTask(IClient client, long timestamp){
		super(TaskType.SYNC_OP);
		this.client = client;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		
		Log.d(LoggerConfig.logTag(), GetUserWaypointsTask.class.getSimpleName());
		
		String baseUrl = ((GTClient)this.client).getBaseUrl();
		
		try{
			
			Map<String, Object> params = new HashMap<>();
			// The timestamp is sent as a boxed Long exactly as given, with no check for zero or
			// negative values.
			params.put("timestamp", this.timestamp);
			
			AsyncCallback ascb = new AsyncCallback() {

				@Override
				public void onSuccess(Object result) {
					
					if(result instanceof ResponseString){
						
						try{
							
							String data = ((ResponseString) result).getData();
							
							if (!StringUtils.isNullOrEmpty(data)) {
								
				            	GetUserWaypointsResponse response = new GetUserWaypointsResponse();
				            	response.setPropertiesFromString(data);
				            	
				            	// Any non-empty reply is reported as success without looking at
				            	// its contents.
				            	getAsyncCallback().onSuccess(response);				            				            	
				            }else{
				            	// An empty or null body fails with a bare GTException that has no
				            	// code or message set here.
				            	getAsyncCallback().onFailure(new GTException());
				            }
							
						}catch(Exception e){
							// Parse errors from setPropertiesFromString land here and go to the
							// callback as they are.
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
			
			cloudTask = ((GTService)this.client.getService()).getUserWaypoints(getTaskType(), params, ascb);
			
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
