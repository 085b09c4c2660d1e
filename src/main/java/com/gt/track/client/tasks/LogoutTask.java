/*
 * Logs out by running the client's cleanup() and then reporting success with a null result, as a
 * housekeeping task rather than a sync one; it sends no service request and keeps no cloud task.
 */
package com.gt.track.client.tasks;

import com.gt.track.client.GTClient;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.IClient;
import framework.core.android.client.TaskType;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

public class LogoutTask extends AbstractSyncableCancellableTask {
	private IClient client;
	
	public LogoutTask(IClient client) {
		super(TaskType.HOUSEKEEPING_OP);
		this.client = client;
	}

	@Override
	public void run() {
		
		Log.d(LoggerConfig.logTag(), LogoutTask.class.getSimpleName());

		((GTClient)this.client).cleanup();
		
		getAsyncCallback().onSuccess(null);
	}
}
