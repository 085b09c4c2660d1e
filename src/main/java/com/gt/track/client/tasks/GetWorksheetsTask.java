/*
 * Retrieves one page of worksheets and passes the parsed GetWorksheetsResponse, or an error, to
 * the task's async callback. The page is chosen by the index and page size given to the
 * constructor. run() sends these as request parameters, then runs the cloud task the service
 * returns against the client's base URL.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.model.response.GetWorksheetsResponse;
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

public class GetWorksheetsTask extends AbstractSyncableCancellableTask {
	private IClient client;
	private AbstractCloudTask cloudTask;
	
	/**
	 * Page index and page size are fixed at construction, so fetching another page takes a new
	 * task.
	 */
	private int currentPageIndex;
	private int resultPerPageCount;	
	
	public GetWorksheetsTask(IClient client, int currentPageIndex, int resultPerPageCount){
		super(TaskType.SYNC_OP);
		this.client = client;
		this.currentPageIndex = currentPageIndex;
		this.resultPerPageCount = resultPerPageCount;
	}

	@Override
	public void run() {
		
		Log.d(LoggerConfig.logTag(), GetWorksheetsTask.class.getSimpleName());
		
		String baseUrl = ((GTClient)this.client).getBaseUrl();
		
		try{
			
			Map<String, Object> params = new HashMap<>();
			params.put("current_page_index", this.currentPageIndex);
			// Both values go in as boxed Integers with no range check, so zero or negative counts
			// reach the service unchanged.
			params.put("result_per_page_count", this.resultPerPageCount);
			
			AsyncCallback ascb = new AsyncCallback() {

				@Override
				public void onSuccess(Object result) {
					
					if(result instanceof ResponseString){
						
						try{
							
							String data = ((ResponseString) result).getData();
							
							if (!StringUtils.isNullOrEmpty(data)) {
								
				            	GetWorksheetsResponse response = new GetWorksheetsResponse();
				            	response.setPropertiesFromString(data);
				            	
				            	// A non-empty reply is reported as success whatever it contains;
				            	// its worksheet list is not checked.
				            	getAsyncCallback().onSuccess(response);		            	
				            	
				            }else{
				            	
				            	GTException exception = new GTException();
				            	getAsyncCallback().onFailure(exception);
				            }
							
						}catch(Exception e){
							e.printStackTrace();
							getAsyncCallback().onFailure(e);
						}						
					}
				}

				@Override
				public void onFailure(Exception exception) {				
					// Transport failures are forwarded as received, with no unwrapping.
					getAsyncCallback().onFailure(exception);
				}
				
			};
			
			cloudTask = ((GTService)this.client.getService()).getWorkSheets(getTaskType(), params, ascb);
			
			cloudTask.setBaseUrl(baseUrl);
			cloudTask.run();
		}catch(Exception e){
			// Errors while building the request, such as a service that is not a GTService, end
			// here.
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
