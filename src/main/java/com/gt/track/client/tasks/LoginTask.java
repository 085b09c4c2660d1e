/*
 * Logs a user in. run() puts the encoded token from the given LoginAuthInfo on the shared service
 * as basic-auth info, then asks the service for the login cloud task and runs it against the
 * client's base URL. The inner callback turns the parsed reply into the user object on success. It
 * produces a GTException instead when the server rejects the login or reports that curfew login is
 * active. Failures whose wrapped cause is an UnauthorizedException are unwrapped so callers
 * receive that exception directly.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;
import com.gt.track.exception.GTException;
import com.gt.track.exception.UnauthorizedException;
import com.gt.track.model.LoginAuthInfo;
import com.gt.track.model.ServiceAuthInfo;
import com.gt.track.model.response.LoginResponse;
import com.gt.track.service.GTService;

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

public class LoginTask extends AbstractSyncableCancellableTask {

	private IClient client;
	private AbstractCloudTask cloudTask;
	private LoginAuthInfo loginAuthInfo;
	
	public LoginTask(IClient client, LoginAuthInfo loginAuthInfo) {
		super(TaskType.SYNC_OP);
		this.client = client;		
		this.loginAuthInfo = loginAuthInfo;		
	}

	@Override
	public void run() {
		
		Log.d(LoggerConfig.logTag(), LoginTask.class.getSimpleName());
		
		String baseUrl = ((GTClient)this.client).getBaseUrl();
		
		try{
			// The auth info is set on the shared service before login(...) is requested; login
			// itself is passed no parameters.
			ServiceAuthInfo serviceAuthInfo = new ServiceAuthInfo();
			serviceAuthInfo.setBasicAuthToken(this.loginAuthInfo.getEncodedAuthToken());
			
			((GTService)this.client.getService()).setServiceAuthInfo(serviceAuthInfo);
			
			AsyncCallback ascb = new AsyncCallback() {

				@Override
				public void onSuccess(Object result) {				
					
					if(result instanceof ResponseString){
						
						try{
							String data = ((ResponseString) result).getData();								
						
							if (!StringUtils.isNullOrEmpty(data)) {
								
				            	LoginResponse loginResponse = new LoginResponse();
				            	loginResponse.setPropertiesFromString(data);
				            	
				            	if(loginResponse.isStatus()){
				            		
				            		// A positive status with curfew login active still counts as a
				            		// failure, carrying the server's message when one is present.
				            		if(loginResponse.isCurfewLoginActivated()){
				            			GTException exception = new GTException();
				            			if(!StringUtils.isNullOrEmpty(loginResponse.getMessage()))
				            				exception.setMessage(loginResponse.getMessage());
				            			
				            			getAsyncCallback().onFailure(exception);
				            		}else{
				            			// Only the user object from the reply is passed on, not
				            			// the whole LoginResponse.
				            			getAsyncCallback().onSuccess(loginResponse.getUser());
				            		}
				            		
				            	}else{
				            		
				            		// Login rejected by the server
				            		GTException exception = new GTException();
				            		exception.setCode(4401);
				            		// The server's message replaces the default only when it is
				            		// non-empty.
				            		if(!StringUtils.isNullOrEmpty(loginResponse.getMessage()))
				            			exception.setMessage(loginResponse.getMessage());
				            		
				            		getAsyncCallback().onFailure(exception);
				            	}
				            	
				            }else{
				            	// An empty body fails with a bare GTException without code 4401,
				            	// so it can be told apart from a rejected login.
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
					// An UnauthorizedException wrapped in a BaseException is passed on unwrapped;
					// every other failure, including other wrapped causes, goes through still
					// wrapped.
					if(exception instanceof BaseException){						
						Exception ex = ((BaseException) exception).getException();
						if(ex instanceof UnauthorizedException){							
							getAsyncCallback().onFailure(ex);
							return;
						}
					}					
					getAsyncCallback().onFailure(exception);
				}
				
			};
			
			cloudTask = ((GTService)this.client.getService()).login(getTaskType(), null, ascb);
			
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
