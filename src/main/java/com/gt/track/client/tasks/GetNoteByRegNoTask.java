/*
 * Fetches the note stored for one vehicle registration number and delivers the parsed note
 * response through the task's async callback. Its inner failure handler turns a wrapped service
 * error carrying the NOTE_NOT_FOUND response code into a NoteNotFoundException, so callers can
 * tell a missing note from other errors.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.exception.NoteNotFoundException;
import com.gt.track.model.response.GetNoteResponse;
import com.gt.track.service.GTService;
import com.gt.track.utils.Enums;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.ResponseString;
import framework.core.android.client.TaskType;
import framework.core.android.exception.BaseException;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GetNoteByRegNoTask extends AbstractSyncableCancellableTask {
	private IClient client;
	private AbstractCloudTask cloudTask;
	private String vehicleRegNo;
	
	public GetNoteByRegNoTask(IClient client, String vehicleRegNo){
		super(TaskType.SYNC_OP);
		this.client = client;
		this.vehicleRegNo = vehicleRegNo;
	}

	@Override
	public void run() {
		
		Log.d(LoggerConfig.logTag(), GetNoteByRegNoTask.class.getSimpleName());
		
		// Uses getGTBaseUrl(), a different base-URL getter from the getBaseUrl() the other tasks
		// here call.
		String baseUrl = ((GTClient)this.client).getGTBaseUrl();
		
		try{
			
			Map<String, Object> params = new HashMap<>();
			params.put("vehicle_reg_no", this.vehicleRegNo);
			
			AsyncCallback ascb = new AsyncCallback() {

				@Override
				public void onSuccess(Object result) {
					
					if(result instanceof ResponseString){
						
						try{
							
							String data = ((ResponseString) result).getData();
							
							if (!StringUtils.isNullOrEmpty(data)) {
								
				            	GetNoteResponse response = new GetNoteResponse();
				            	response.setPropertiesFromString(data);
				            	
				            	// Any non-empty reply counts as success; the parsed contents are
				            	// not checked here.
				            	getAsyncCallback().onSuccess(response);				            				            	
				            }else{
				            	
				            	GTException ex = new GTException();
				            	getAsyncCallback().onFailure(ex);
				            }
							
						}catch(Exception e){
							e.printStackTrace();
							getAsyncCallback().onFailure(e);
						}						
					}
				}

				@Override
				public void onFailure(Exception exception) {
					
					// Only a BaseException wrapping a GTException is inspected; the inner
					// exception is unwrapped with getException() before its code is compared.
					if(exception instanceof BaseException){
						
						Exception ex = ((BaseException)exception).getException();
						
						if(ex instanceof GTException){
							
							GTException fce = (GTException)ex;
							// For example, a wrapped GTException whose code equals NOTE_NOT_FOUND
							// becomes a NoteNotFoundException with the same message, and the
							// return keeps the original exception from also being passed on.
							if(fce.getCode() == Enums.ResponseCode.NOTE_NOT_FOUND.getCode()){
								
								NoteNotFoundException nnfe = new NoteNotFoundException();
								nnfe.setMessage(fce.getMessage());
								
								getAsyncCallback().onFailure(nnfe);
								
								return;
							}
						}
					}
					
					// Every other failure, including a GTException with a different code, is
					// forwarded unchanged and still wrapped.
					getAsyncCallback().onFailure(exception);
				}
				
			};
			
			cloudTask = ((GTService)this.client.getService()).getNoteByRegNo(getTaskType(), params, ascb);
			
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
