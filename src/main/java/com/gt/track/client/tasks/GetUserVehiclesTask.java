/*
 * Loads the user's vehicles and hands the parsed GetUserVehiclesResponse, or an error, to the
 * task's async callback. run() asks the shared service for a cloud task, points it at the client's
 * base URL and runs it. The inner callback parses any non-empty reply and passes transport
 * failures through unchanged.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetUserVehiclesResponse;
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

public class GetUserVehiclesTask extends AbstractSyncableCancellableTask {
	private IClient client;
	private AbstractCloudTask cloudTask;
	
	public GetUserVehiclesTask(IClient client) {
		super(TaskType.SYNC_OP);
		this.client = client;
	}

	@Override
	public void run() {
		
		Log.d(LoggerConfig.logTag(), GetUserVehiclesTask.class.getSimpleName());
		
		String baseUrl = ((GTClient)this.client).getBaseUrl();
		
		try{

			AsyncCallback ascb = new AsyncCallback() {

				@Override
				public void onSuccess(Object result) {
					
					// A result of any other type reaches neither callback.
					if(result instanceof ResponseString){
						
						try{
							
							String data = ((ResponseString) result).getData();								
							
			                if (!StringUtils.isNullOrEmpty(data)) {
			                	
			                	GetUserVehiclesResponse response = new GetUserVehiclesResponse();
			                	response.setPropertiesFromString(data);
			                	
								getAsyncCallback().onSuccess(response);
								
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
			
			// No query parameters are sent, so null is passed where the other tasks pass their
			// map.
			cloudTask = ((GTService)this.client.getService()).getUserVehicles(getTaskType(), null, ascb);
			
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
		
		// The cloud task is cancelled before the superclass cancel runs; with no cloud task yet,
		// only the latter happens.
		super.cancel();
	}
}
