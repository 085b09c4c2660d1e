/*
 * Declares the cloud operations the app can request. Each is a factory method that takes a
 * TaskType, a String-keyed parameter map and an AsyncCallback and returns an AbstractCloudTask,
 * alongside a getter and setter for the ServiceAuthInfo those tasks use. GTRESTServiceImpl
 * implements it by building one task class per method and reading the stored auth info at that
 * moment, so setServiceAuthInfo must come before calls that need credentials. Login and the
 * push-token calls are overridden in GTRESTServiceImpl but not declared here, so they come from
 * another supertype.
 */
package com.gt.track.service;

import com.gt.track.model.ServiceAuthInfo;

import framework.core.android.client.AsyncCallback;
import framework.core.android.client.TaskType;
import framework.core.android.service.AbstractCloudTask;

import java.util.Map;

/**
 * Extends BaseService, so an implementation must satisfy both sets of declarations, and a caller
 * holding a GTService can reach both.
 */
public interface GTService extends BaseService{

    //get analog vehicles
    AbstractCloudTask getAnalogVehicles(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //vehicle locations
    AbstractCloudTask getVehicleLocations(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //alerts
    AbstractCloudTask getAlerts(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //historical locations
    AbstractCloudTask getHistoricalLocations(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //daily report
    AbstractCloudTask getDailyReport(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //user vehicles
    AbstractCloudTask getUserVehicles(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //user waypoints
    AbstractCloudTask getUserWaypoints(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //get temperature report
    AbstractCloudTask getTemperatureReport(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //notes
    AbstractCloudTask getNoteByRegNo(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    /**
     * Like every factory method here, this returns a task rather than a result; the outcome
     * reaches the caller through the task and asyncCallback.
     */
    AbstractCloudTask addNote(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask updateNote(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask deleteNote(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getAllNotes(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //worksheet
    AbstractCloudTask getWorkSheets(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    /**
     * The worksheet to delete is identified only through params; the signature carries no
     * identifier of its own.
     */
    AbstractCloudTask deleteWorksheet(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getEnrolledVehicles(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask addWorksheet(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask editWorksheet(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //driver
    AbstractCloudTask getAllDrivers(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    /**
     * Implemented with a task class separate from getDriverForVehicle, even though both concern
     * driver and vehicle pairing.
     */
    AbstractCloudTask checkDriverVehicleAssignment(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //check latest version
    AbstractCloudTask checkLatestVersion(TaskType taskType, Map<String,Object> params, AsyncCallback asyncCallback);

    //consignments
    AbstractCloudTask getConsignmentDetails(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    /**
     * Implemented with GetConsignmentItemCloudTask, whose name is singular although this method's
     * name is plural.
     */
    AbstractCloudTask getConsignmentItems(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getConsignmentPODDetails(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getConsignmentInvoiceDetails(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getConsignments(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getFMVehicles(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getConsignmentStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getConsignmentPODStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getConsignmentInvoiceStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    /**
     * Implemented with GetConsignmentFilterCloudTask, whose name drops "Statuses".
     */
    AbstractCloudTask getConsignmentFilterStatuses(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask searchShippedFromAndShippedTo(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getLanes(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    /**
     * Implemented with SearchConsignorConsigneeCloudTask, a class named as a search.
     */
    AbstractCloudTask getConsignorConsignee(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask searchDriver(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask searchVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getDriverForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask searchAutocompleteAddress(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask geocodeAddress(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getRoute(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask addConsignment(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask updateConsignment(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask deleteConsignment(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask getTags(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask createTagForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask updateTagForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask deleteTagForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    /**
     * Implemented with ResendTagURLForVehicleCloudTask, which spells URL in capitals.
     */
    AbstractCloudTask resendTagUrlForVehicle(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    AbstractCloudTask submitOutputControl(TaskType taskType, Map<String, Object> params, AsyncCallback asyncCallback);

    /**
     * In GTRESTServiceImpl this returns the stored reference itself, which is null until the
     * setter has been called.
     */
    ServiceAuthInfo getServiceAuthInfo();

    /**
     * In GTRESTServiceImpl this affects only tasks built afterwards, since each task receives the
     * auth info when it is constructed.
     */
    void setServiceAuthInfo(ServiceAuthInfo serviceAuthInfo);
}
