/*
 * Turns each remote operation the app can request into a cloud task object. Every method takes a
 * TaskType, a String-keyed parameter map and an AsyncCallback, and returns a new
 * operation-specific AbstractCloudTask. Each task is built from those three values, the network
 * manager inherited from RESTService and the stored ServiceAuthInfo. That auth info is the only
 * state here: it is set through setServiceAuthInfo and read each time a task is built, so callers
 * must store it before creating tasks that depend on it. These method bodies only construct and
 * return tasks; any request or callback delivery goes through the returned task and the framework.
 */
package com.gt.track.service;

import android.content.Context;

import com.gt.track.model.ServiceAuthInfo;
import com.gt.track.service.tasks.AddConsignmentCloudTask;
import com.gt.track.service.tasks.AddNoteCloudTask;
import com.gt.track.service.tasks.AddWorksheetCloudTask;
import com.gt.track.service.tasks.CheckDriverVehicleAssignmentCloudTask;
import com.gt.track.service.tasks.CheckLatestVersionCloudTask;
import com.gt.track.service.tasks.CreateTagForVehicleCloudTask;
import com.gt.track.service.tasks.DeleteConsignmentCloudTask;
import com.gt.track.service.tasks.DeleteNoteCloudTask;
import com.gt.track.service.tasks.DeleteTagForVehicleCloudTask;
import com.gt.track.service.tasks.DeleteWorksheetCloudTask;
import com.gt.track.service.tasks.EditWorksheetCloudTask;
import com.gt.track.service.tasks.GeocodeAddressCloudTask;
import com.gt.track.service.tasks.GetAlertsCloudTask;
import com.gt.track.service.tasks.GetAllDriversCloudTask;
import com.gt.track.service.tasks.GetAllNotesCloudTask;
import com.gt.track.service.tasks.GetAnalogVehiclesCloudTask;
import com.gt.track.service.tasks.GetConsignmentDetailsCloudTask;
import com.gt.track.service.tasks.GetConsignmentFilterCloudTask;
import com.gt.track.service.tasks.GetConsignmentInvoiceDetailsCloudTask;
import com.gt.track.service.tasks.GetConsignmentInvoiceStatusesCloudTask;
import com.gt.track.service.tasks.GetConsignmentItemCloudTask;
import com.gt.track.service.tasks.GetConsignmentPODDetailsCloudTask;
import com.gt.track.service.tasks.GetConsignmentPODStatusesCloudTask;
import com.gt.track.service.tasks.GetConsignmentStatusesCloudTask;
import com.gt.track.service.tasks.GetConsignmentsCloudTask;
import com.gt.track.service.tasks.GetDailyReportCloudTask;
import com.gt.track.service.tasks.GetDriverForVehicleCloudTask;
import com.gt.track.service.tasks.GetEnrolledVehiclesCloudTask;
import com.gt.track.service.tasks.GetFMVehiclesCloudTask;
import com.gt.track.service.tasks.GetHistoricalLocationsCloudTask;
import com.gt.track.service.tasks.GetLanesCloudTask;
import com.gt.track.service.tasks.GetNoteByRegNoCloudTask;
import com.gt.track.service.tasks.GetRouteCloudTask;
import com.gt.track.service.tasks.GetTagsCloudTask;
import com.gt.track.service.tasks.GetTemperatureReportCloudTask;
import com.gt.track.service.tasks.GetUserVehiclesCloudTask;
import com.gt.track.service.tasks.GetUserWaypointsCloudTask;
import com.gt.track.service.tasks.GetVehicleLocationsCloudTask;
import com.gt.track.service.tasks.GetWorksheetsCloudTask;
import com.gt.track.service.tasks.LoginCloudTask;
import com.gt.track.service.tasks.RegisterPushTokenCloudTask;
import com.gt.track.service.tasks.ResendTagURLForVehicleCloudTask;
import com.gt.track.service.tasks.SearchAutocompleteAddressCloudTask;
import com.gt.track.service.tasks.SearchConsignorConsigneeCloudTask;
import com.gt.track.service.tasks.SearchDriverCloudTask;
import com.gt.track.service.tasks.SearchShippedFromAndShippedToCloudTask;
import com.gt.track.service.tasks.SearchVehicleCloudTask;
import com.gt.track.service.tasks.SubmitOutputControlCloudTask;
import com.gt.track.service.tasks.UnregisterPushTokenCloudTask;
import com.gt.track.service.tasks.UpdateConsignmentCloudTask;
import com.gt.track.service.tasks.UpdateNoteCloudTask;
import com.gt.track.service.tasks.UpdateTagForVehicleCloudTask;
import com.gt.track.service.tasks.UploadCloudTask;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.TaskType;
import framework.core.android.service.AbstractCloudTask;
import framework.core.android.service.RESTService;

import java.util.Map;

/**
 * Cloud Service to be used for all cloud communications.
 */
public class GTRESTServiceImpl extends RESTService implements GTService {

	/**
	 * Credentials handed to every task when it is built. The field is null until
	 * setServiceAuthInfo is called, and a null value is passed on to tasks unchanged.
	 */
	private ServiceAuthInfo serviceAuthInfo;
	
	/**
	 * Passes the Android context to RESTService. The auth info is not set here, so a new instance
	 * starts with no credentials.
	 */
	public GTRESTServiceImpl(Context context) {
		super(context);
	}

	/**
	 * Returns the stored reference itself rather than a copy, so changes the caller makes to that
	 * object are seen through this field too.
	 */
	@Override
	public ServiceAuthInfo getServiceAuthInfo() {
		return serviceAuthInfo;
	}
	
	/**
	 * Only reassigns the field. Tasks built before this call were given the previous reference and
	 * are not touched; tasks built afterwards get the new one.
	 */
	@Override
	public void setServiceAuthInfo(ServiceAuthInfo serviceAuthInfo) {
		this.serviceAuthInfo = serviceAuthInfo;
	}	

	//login
	@Override
	public AbstractCloudTask login(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		// The login task is built with the current serviceAuthInfo like every other task, so it
		// receives null if nothing has been stored yet.
		return new LoginCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	@Override
	public AbstractCloudTask logout(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return null;
	}
	
	//push
	@Override
	public AbstractCloudTask registerPushNotification(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// This method adds nothing but the network manager and auth info. Everything else the
		// registration task needs must already be in params.
		return new RegisterPushTokenCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	@Override
	public AbstractCloudTask unregisterPushNotification(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// Unregistering builds its own task class, separate from the registration task, from the
		// same inputs.
		return new UnregisterPushTokenCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//vehicle locations
	@Override
	public AbstractCloudTask getVehicleLocations(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		// getNetworkManager() is called again for each task, so each task gets whatever manager
		// the base class returns at that moment.
		return new GetVehicleLocationsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//historical locations
	@Override
	public AbstractCloudTask getHistoricalLocations(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetHistoricalLocationsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//daily report
	@Override
	public AbstractCloudTask getDailyReport(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		// The service adds no filter or range of its own to report requests. Any selection the
		// daily report needs must already be in params when this is called.
		return new GetDailyReportCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//user vehicles
	@Override
	public AbstractCloudTask getUserVehicles(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetUserVehiclesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//user waypoints
	@Override
	public AbstractCloudTask getUserWaypoints(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetUserWaypointsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}	
	
	//check latest version
	@Override
	public AbstractCloudTask checkLatestVersion(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		// The version check receives serviceAuthInfo like the other tasks. If it is created before
		// setServiceAuthInfo, that argument is null.
		return new CheckLatestVersionCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//alerts
	@Override
	public AbstractCloudTask getAlerts(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetAlertsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//get analog vehicles
	@Override
	public AbstractCloudTask getAnalogVehicles(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetAnalogVehiclesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//get temperature report
	@Override
	public AbstractCloudTask getTemperatureReport(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetTemperatureReportCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//notes
	@Override
	public AbstractCloudTask getNoteByRegNo(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		// getNoteByRegNo, addNote, updateNote, deleteNote and getAllNotes each map to one task
		// class with a matching name. Adding an operation means a new task class, a GTService
		// method and a factory method here, because each of these carries @Override.
		return new GetNoteByRegNoCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	@Override
	public AbstractCloudTask addNote(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new AddNoteCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	@Override
	public AbstractCloudTask updateNote(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new UpdateNoteCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	@Override
	public AbstractCloudTask deleteNote(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new DeleteNoteCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	/**
	 * Built the same way as the other note methods; only the task class differs.
	 */
	@Override
	public AbstractCloudTask getAllNotes(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetAllNotesCloudTask(taskType, getNetworkManager(), params,asyncCallback, serviceAuthInfo);
	}

	//worksheet
	@Override
	public AbstractCloudTask getWorkSheets(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetWorksheetsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	/**
	 * Which worksheet is deleted is decided entirely by what params carries. The service passes
	 * the map through without reading it.
	 */
	@Override
	public AbstractCloudTask deleteWorksheet(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
	    return new DeleteWorksheetCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
    }
	
	/**
	 * Although placed among the worksheet methods, this builds GetEnrolledVehiclesCloudTask, a
	 * vehicle query, from the same inputs.
	 */
	@Override
	public AbstractCloudTask getEnrolledVehicles(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
	    return new GetEnrolledVehiclesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
    }
	
	@Override
	public AbstractCloudTask addWorksheet(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new AddWorksheetCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	@Override
	public AbstractCloudTask editWorksheet(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new EditWorksheetCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	//driver
	@Override
	public AbstractCloudTask getAllDrivers(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		return new GetAllDriversCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
	
	/**
	 * Returns a task rather than a boolean. Any answer about the assignment reaches the caller
	 * through the task and asyncCallback, not through this method's return value.
	 */
	@Override
	public AbstractCloudTask checkDriverVehicleAssignment(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
	    return new CheckDriverVehicleAssignmentCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
    }
	
	//upload
	@Override
	public AbstractCloudTask upload(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback) {
		// Upload has the same constructor shape as the queries, so anything to be uploaded can
		// only arrive through params.
		return new UploadCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	//consignments
	@Override
	public AbstractCloudTask getConsignmentDetails(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetConsignmentDetailsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignmentItems(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// The method name is plural but the task class is GetConsignmentItemCloudTask, singular.
		// Search by that class name when tracing item loading.
		return new GetConsignmentItemCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignmentPODDetails(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetConsignmentPODDetailsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignmentInvoiceDetails(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetConsignmentInvoiceDetailsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignments(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetConsignmentsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

    @Override
    public AbstractCloudTask getFMVehicles(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
        // getFMVehicles sits among the consignment methods but shares only the construction
        // pattern with them.
        return new GetFMVehiclesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
    }

	@Override
	public AbstractCloudTask getConsignmentStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetConsignmentStatusesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignmentPODStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetConsignmentPODStatusesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignmentInvoiceStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetConsignmentInvoiceStatusesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignmentFilterStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// getConsignmentFilterStatuses builds GetConsignmentFilterCloudTask, whose name drops
		// "Statuses". The two names have to be matched by hand when tracing.
		return new GetConsignmentFilterCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask searchShippedFromAndShippedTo(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new SearchShippedFromAndShippedToCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getLanes(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetLanesCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getConsignorConsignee(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// getConsignorConsignee is backed by SearchConsignorConsigneeCloudTask, a class named as a
		// search, not a getter.
		return new SearchConsignorConsigneeCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask searchDriver(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new SearchDriverCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask searchVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new SearchVehicleCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getDriverForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// getDriverForVehicle and checkDriverVehicleAssignment build different task classes, so
		// this lookup does not go through the assignment check.
		return new GetDriverForVehicleCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask searchAutocompleteAddress(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new SearchAutocompleteAddressCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask geocodeAddress(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// Geocoding, like the autocomplete search above, uses the same network manager and auth
		// info as every fleet request.
		return new GeocodeAddressCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getRoute(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetRouteCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask addConsignment(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// Add, update and delete consignment each build their own task from identical inputs. The
		// service keeps no consignment state between them, so their order is left to the caller.
		return new AddConsignmentCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask updateConsignment(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new UpdateConsignmentCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask deleteConsignment(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new DeleteConsignmentCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask getTags(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new GetTagsCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask createTagForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// The create, update, delete and resend tag methods follow the same pattern and share no
		// state beyond serviceAuthInfo.
		return new CreateTagForVehicleCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask updateTagForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new UpdateTagForVehicleCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask deleteTagForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		return new DeleteTagForVehicleCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask resendTagUrlForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// The method name uses "Url" while the task class uses "URL". This method is the only link
		// between the two names.
		return new ResendTagURLForVehicleCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}

	@Override
	public AbstractCloudTask submitOutputControl(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback) {
		// Like the other factory methods, this returns a newly constructed task on each call, so
		// two calls never share a task instance.
		return new SubmitOutputControlCloudTask(taskType, getNetworkManager(), params, asyncCallback, serviceAuthInfo);
	}
}
