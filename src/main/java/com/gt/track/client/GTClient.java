/*
 * Declares the operations the app's client offers to its screens. These cover account state (login
 * commit, user, tokens, push token), stored values such as live-tracking timing, and remote
 * operations for vehicles, alerts, reports, notes, consignments, tags, worksheets, drivers and
 * addresses. Every operation that takes an AsyncCallback except reportCrashLogs returns an
 * AbstractTask and delivers its outcome to that callback, so callers keep the task as a handle and
 * wait for the callback. Operations without a callback return their value directly.
 * UnauthorizedCallback casts its client to this interface to call cleanup after an unauthorized
 * response.
 */
package com.gt.track.client;

import com.gt.track.model.Consignment;
import com.gt.track.model.ConsignmentRequest;
import com.gt.track.model.DailyReport;
import com.gt.track.model.LocationAssoc;
import com.gt.track.model.LoginAuthInfo;
import com.gt.track.model.NoDataReport;
import com.gt.track.model.Note;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.Tag;
import com.gt.track.model.Temperature;
import com.gt.track.model.Tokens;
import com.gt.track.model.TripLeg;
import com.gt.track.model.User;
import com.gt.track.model.Vehicle;
import com.gt.track.model.Waypoint;
import com.gt.track.model.Worksheet;
import com.gt.track.utils.Enums;

import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.OnProgressListener;
import framework.core.android.client.event.EventHub;

import java.util.List;

public interface GTClient {

    EventHub getEventHub();

    /**
     * Overloads the callback-based deleteNote further down. This form takes an id and returns an
     * int directly, with no task.
     */
    int deleteNote(int id);

    /**
     * Overloads getAllNotes(AsyncCallback): this form returns the list directly instead of a task.
     */
    List<Note> getAllNotes();

    List<DailyReport> getDailyReports();

    List<NoDataReport> getNoDataReports();

    List<Temperature> getTemperatureReportData();

    List<Vehicle> getVehicles();

    /**
     * UnauthorizedCallback calls this on every unauthorized failure, before it decides whether to
     * raise the UNAUTHORIZED event.
     */
    void cleanup();

    void commitLogin(LoginAuthInfo loginAuthInfo, User user);

    boolean isAppVersionCheckedOnce();

    User getUser();

    Tokens getTokens();

    void updateTokens(Tokens tokens);

    boolean isLoggedIn();

    void updateUser(User user);

    void storeDevicePushToken(String devicePushToken);

    /**
     * Takes a Tokens object, whereas storeDevicePushToken takes the token as a plain String.
     */
    void updateDevicePushNotificationToken(Tokens tokens);

    String getBaseUrl();

    String getGTBaseUrl();

    String getTripMgmtBaseUrl();

    boolean hasPermissionsAskedAtLaunch();

    void updatePermissionsAskedAtLaunch(boolean askedPermissions);

    boolean showMenu();

    AbstractTask syncOldNotesTask(AsyncCallback callback);

    AbstractTask getEnrolledVehicles(AsyncCallback callback);

    AbstractTask getAllVehicleLocations(boolean updateAll, AsyncCallback callback);

    AbstractTask getFMVehicles(AsyncCallback callback);

    /**
     * Filters are passed as separate arguments: two string lists, a start and end time as longs,
     * category and type codes as ints, and an unread flag.
     */
    AbstractTask getAlerts(List<String> selectedRegNos, List<String> canSplitRunTypes, long startTime, long endTime, int alertCategory, int alertType, boolean isUnReadFilterSet, AsyncCallback callback);

    /**
     * Besides the registration number and time range, each report filter is a separate int
     * argument.
     */
    AbstractTask getDailyReport(String regNo, long startTime, long endTime, int status, int interval, int minSpeed, int maxSpeed, int fuel, int totalKm, int runningHours, AsyncCallback callback);

    AbstractTask getUserLatestData(LoginAuthInfo loginAuthInfo, AsyncCallback callback);

    List<String> getVehicleNames();

    long getLastVehicleUpdateTimestamp();

    long getLiveTrackUpdateInterval();

    long getLiveTrackStartTime();

    /**
     * The parameter name gives this timestamp in UTC milliseconds.
     */
    void updateLastVehicleUpdateTimestamp(long lastVehicleEndTimeMilllisUtc);

    void updateLiveTrackUpdateInterval(long interval);

    void updateLiveTrackStartTime(long startTime);

    AbstractTask addNote(Vehicle vehicle, Note note, AsyncCallback asyncCallback);

    AbstractTask deleteNote(Note note, AsyncCallback asyncCallback);

    AbstractTask updateNote(Note note, AsyncCallback asyncCallback);

    AbstractTask getAllNotes(AsyncCallback asyncCallback);

    AbstractTask getNoteByRegNo(String regno, AsyncCallback asyncCallback);

    boolean isNotesTableExists();

    void dropNotesTable();

    AbstractTask editWorksheet(Worksheet worksheet, AsyncCallback callback);

    AbstractTask deleteWorksheet(String id, AsyncCallback callback);

    AbstractTask addConsignment(Consignment consignment, AsyncCallback callback);

    /**
     * Paged by pageIndex and pageSize, with free search text and a ConsignmentRequest passed
     * together.
     */
    AbstractTask getConsignments(int pageIndex, int pageSize, String searchText, ConsignmentRequest consignmentRequest, AsyncCallback callback);

    AbstractTask updateConsignment(Consignment consignment, AsyncCallback callback);

    AbstractTask getConsignmentStatuses(AsyncCallback callback);

    AbstractTask getConsignmentItems(String consignmentId, AsyncCallback callback);

    AbstractTask checkLatestVersion(AsyncCallback callback);

    /**
     * Paged search taking an index, a page size and the search string.
     */
    AbstractTask searchVehicle(int PageIndex, int PageSize, String str, AsyncCallback callback);

    AbstractTask searchDriver(int PageIndex, int PageSize, String str, AsyncCallback callback);

    List<Waypoint> getWaypoints();

    boolean isWaypointsAvailable();

    AbstractTask getUserWaypoints(long userId, AsyncCallback callback);

    /**
     * The same paged search shape, with an Enums.FilterSearchType added as a fourth argument.
     */
    AbstractTask searchConsignorAndConsignee(int PageIndex, int PageSize, String str, Enums.FilterSearchType type, AsyncCallback callback);

    AbstractTask searchShippedFromAndShippedToInLane(int PageIndex, int PageSize, String str, Enums.FilterSearchType type, AsyncCallback callback);

    AbstractTask searchShippedFromAndShippedToInLoad(int PageIndex, int PageSize, String str, Enums.FilterSearchType type, AsyncCallback callback);

    AbstractTask getConsignmentFilterStatuses(AsyncCallback callback);

    /**
     * Takes the locations as a list of LocationAssoc together with a live-track flag.
     */
    AbstractTask getRoute(List<LocationAssoc> lstLocationAssoc, boolean isLiveTrack, AsyncCallback callback);

    AbstractTask getLanesForSearchResult(int PageIndex, int PageSize, String str, AsyncCallback callback);

    AbstractTask getUserVehicles(AsyncCallback callback);

    AbstractTask getConsignmentDetails(String consignmentId, AsyncCallback callback);

    AbstractTask resendTagURLForVehicle(Tag objtag, AsyncCallback callback);

    AbstractTask createTagForVehicle(Tag objTag, AsyncCallback callback);

    AbstractTask updateTagForVehicle(Tag objTag, AsyncCallback callback);

    AbstractTask deleteTagForVehicle(Tag objTag, AsyncCallback callback);

    AbstractTask getTags(String vehicleId, int pageIndex, int pageSize, AsyncCallback callback);

    AbstractTask submitOutputControl(OutputSensor objOutputSensor, Vehicle vehicle, AsyncCallback callback);

    AbstractTask getConsignmentPODDetails(String consignmentId, AsyncCallback callback);

    AbstractTask getConsignmentPODStatuses(AsyncCallback callback);

    AbstractTask deleteConsignment(Consignment consignment, AsyncCallback callback);

    AbstractTask getAnalogVehicles(AsyncCallback callback);

    AbstractTask getConsignmentInvoiceStatuses(AsyncCallback callback);

    AbstractTask getConsignmentInvoiceDetails(String consignmentId, AsyncCallback callback);

    /**
     * Takes an OnProgressListener besides the callback, so progress can be reported while the
     * upload runs and the result at the end.
     */
    AbstractTask uploadDocument(String fileName, String IMEI, AsyncCallback callback, OnProgressListener listener);

    AbstractTask addWorksheet(String IMEI, Worksheet worksheet, AsyncCallback callback);

    AbstractTask getWorksheets(int pageIndex, int pageSize, AsyncCallback callback);

    AbstractTask geocodeAddress(String regno, AsyncCallback callback);

    AbstractTask searchAutoCompleteAddress(String addressText, AsyncCallback callback);

    AbstractTask getDriverForVehicle(String regNo, AsyncCallback callback);

    AbstractTask checkDriverVehicleAssignment(String regNo, AsyncCallback callback);

    AbstractTask getAllDrivers(AsyncCallback callback);

    /**
     * Both bounds are longs that the parameter names give in UTC milliseconds, and the search
     * takes a vehicle name and a driver name.
     */
    AbstractTask getHistoricalLocations(String vehicleName, String driverName, long startDateMillisUtc, long endDateMillisUtc, AsyncCallback callback);

    AbstractTask getTemperatureReport(String regNo, long startDateMillisUtc, long endDateMillisUtc, int startTempOfRunType, int endTempOfRunType, AsyncCallback callback);

    AbstractTask getSelectedVehicleLocations(List<Vehicle> lstVehicles, AsyncCallback callback);

    /**
     * Setter and getter pairs with no callback, for a single Worksheet and, further down, a single
     * Consignment.
     */
    void setWorksheet(Worksheet worksheet);

    Worksheet getWorksheet();

    List<TripLeg> getTripLeg();

    void clearConsignmentFilterData();

    void setConsignment(Consignment consignment);

    Consignment getConsignment();

    /**
     * Returns void, unlike the other callback operations here, so the caller gets no task handle
     * and learns the outcome only through the callback.
     */
    void reportCrashLogs(AsyncCallback callback);


}
