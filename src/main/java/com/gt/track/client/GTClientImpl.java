/*
 * Keeps one shared client that holds the signed-in session, caches server data in memory and runs
 * every remote operation of the app through a task scheduler. initClient wires the scheduler, the
 * event hub, the network manager, the entity manager and the REST service in that order, then
 * loads the stored user and tokens. Most operations build a task, wrap the caller's callback in an
 * UnauthorizedCallback bound to this client, submit the task and return it. Several success
 * callbacks copy results into in-memory lists, and some getters answer from those caches at once
 * and return null instead of a task. Login stores tokens and registers the push token, logout
 * unregisters it before the logout request, and cleanup resets the session and runs initClient
 * again.
 */
package com.gt.track.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.gt.track.GTApplication;
import com.gt.track.NotificationHandler;
import com.gt.track.R;
import com.gt.track.client.event.GTEventType;
import com.gt.track.client.tasks.AddConsignmentTask;
import com.gt.track.client.tasks.AddNoteTask;
import com.gt.track.client.tasks.AddWorksheetTask;
import com.gt.track.client.tasks.CheckDriverVehicleAssignmentTask;
import com.gt.track.client.tasks.CheckLatestVersionTask;
import com.gt.track.client.tasks.CreateTagForVehicleTask;
import com.gt.track.client.tasks.DeleteConsignmentTask;
import com.gt.track.client.tasks.DeleteNoteTask;
import com.gt.track.client.tasks.DeleteTagForVehicleTask;
import com.gt.track.client.tasks.DeleteWorksheetTask;
import com.gt.track.client.tasks.EditWorksheetTask;
import com.gt.track.client.tasks.GeocodeAddressTask;
import com.gt.track.client.tasks.GetAlertsTask;
import com.gt.track.client.tasks.GetAllDriversTask;
import com.gt.track.client.tasks.GetAllNotesTask;
import com.gt.track.client.tasks.GetAnalogVehiclesTask;
import com.gt.track.client.tasks.GetConsignmentDetailsTask;
import com.gt.track.client.tasks.GetConsignmentFilterStatusesTask;
import com.gt.track.client.tasks.GetConsignmentInvoiceDetailsTask;
import com.gt.track.client.tasks.GetConsignmentInvoiceStatusesTask;
import com.gt.track.client.tasks.GetConsignmentItemsTask;
import com.gt.track.client.tasks.GetConsignmentPODDetailsTask;
import com.gt.track.client.tasks.GetConsignmentPODStatusesTask;
import com.gt.track.client.tasks.GetConsignmentStatusesTask;
import com.gt.track.client.tasks.GetConsignmentsTask;
import com.gt.track.client.tasks.GetDailyReportTask;
import com.gt.track.client.tasks.GetDriverForVehicleTask;
import com.gt.track.client.tasks.GetEnrolledVehiclesTask;
import com.gt.track.client.tasks.GetFMVehiclesTask;
import com.gt.track.client.tasks.GetHistoricalLocationsTask;
import com.gt.track.client.tasks.GetLanesTask;
import com.gt.track.client.tasks.GetNoteByRegNoTask;
import com.gt.track.client.tasks.GetRouteTask;
import com.gt.track.client.tasks.GetTagsTask;
import com.gt.track.client.tasks.GetTemperatureReportTask;
import com.gt.track.client.tasks.GetUserVehiclesTask;
import com.gt.track.client.tasks.GetUserWaypointsTask;
import com.gt.track.client.tasks.GetVehicleLocationsTask;
import com.gt.track.client.tasks.GetWorksheetsTask;
import com.gt.track.client.tasks.LogoutTask;
import com.gt.track.client.tasks.RegisterPushNotificationTask;
import com.gt.track.client.tasks.ResendTagURLForVehicleTask;
import com.gt.track.client.tasks.SearchAutocompleteAddressTask;
import com.gt.track.client.tasks.SearchConsignorConsigneeTask;
import com.gt.track.client.tasks.SearchDriverTask;
import com.gt.track.client.tasks.SearchShippedFromAndShippedToTask;
import com.gt.track.client.tasks.SearchVehicleTask;
import com.gt.track.client.tasks.SubmitOutputControlTask;
import com.gt.track.client.tasks.SyncOldNotesTask;
import com.gt.track.client.tasks.UnregisterPushNotificationTask;
import com.gt.track.client.tasks.UpdateConsignmentTask;
import com.gt.track.client.tasks.UpdateNoteTask;
import com.gt.track.client.tasks.UpdateVehicleTagTask;
import com.gt.track.client.tasks.UploadDocumentTask;
import com.gt.track.database.GTEntityManger;
import com.gt.track.database.IEntityManager;
import com.gt.track.exception.GTException;
import com.gt.track.exception.UnauthorizedException;
import com.gt.track.model.Consignment;
import com.gt.track.model.ConsignmentFilterStatuses;
import com.gt.track.model.ConsignmentRequest;
import com.gt.track.model.DailyReport;
import com.gt.track.model.LocationAssoc;
import com.gt.track.model.LoginAuthInfo;
import com.gt.track.model.NoDataReport;
import com.gt.track.model.Note;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.ServiceAuthInfo;
import com.gt.track.model.Status;
import com.gt.track.model.Tag;
import com.gt.track.model.Temperature;
import com.gt.track.model.Tokens;
import com.gt.track.model.TripLeg;
import com.gt.track.model.User;
import com.gt.track.model.Vehicle;
import com.gt.track.model.Waypoint;
import com.gt.track.model.Worksheet;
import com.gt.track.model.response.GetConsignmentFilterStatusesResponse;
import com.gt.track.model.response.GetConsignmentInvoiceStatusesResponse;
import com.gt.track.model.response.GetConsignmentPODStatusesResponse;
import com.gt.track.model.response.GetConsignmentStatusesResponse;
import com.gt.track.model.response.GetDailyReportResponse;
import com.gt.track.model.response.GetFMVehiclesResponse;
import com.gt.track.model.response.GetHistoricalLocationsResponse;
import com.gt.track.model.response.GetTemperatureReportResponse;
import com.gt.track.model.response.GetUserVehiclesResponse;
import com.gt.track.model.response.GetUserWaypointsResponse;
import com.gt.track.model.response.GetVehicleLocationsResponse;
import com.gt.track.service.GTRESTServiceImpl;
import com.gt.track.service.GTService;
import com.gt.track.utils.Constants;
import com.gt.track.utils.Enums;
import com.gt.track.utils.Utilities;

import framework.core.android.client.AbstractSyncableCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;
import framework.core.android.client.NetworkManager;
import framework.core.android.client.OnProgressListener;
import framework.core.android.client.PeriodicScheduler;
import framework.core.android.client.Scheduler;
import framework.core.android.client.event.CFObservable;
import framework.core.android.client.event.EventHub;
import framework.core.android.client.event.EventType;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.logger.tasks.CreateCrashZipFileTask;
import framework.core.android.logger.tasks.ZipCreatorListener;
import framework.core.android.service.RESTService;
import framework.core.android.utils.DateUtils;
import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out a single instance through getInstance; the scheduler, eventHub, networkManager,
 * entityManager, service and context fields it uses are inherited from AbstractBaseClient.
 */
public class GTClientImpl extends AbstractBaseClient implements GTClient {

    /**
     * The one client created by getInstance; once set it is never replaced, and cleanup resets its
     * state in place instead.
     */
    private static IClient instance;

    /**
     * The signed-in user. isLoggedIn and showMenu test only this field, so null means no session;
     * it is loaded in initClient and set by commitLogin and getUserLatestData.
     */
    private User user;

    /**
     * Holds the basic auth token, the app token and the device push token; initClient makes it
     * non-null, and only cleanup sets it to null again until its closing initClient call.
     */
    private Tokens tokens;

    private Worksheet worksheet;

    /**
     * Cache of every vehicle's latest location, filled by getAllVehicleLocations and reused while
     * lastVehicleUpdateTimestamp is recent enough.
     */
    private List<Vehicle> vehicles;

    private List<TripLeg> tripLegs;

    private List<String> vehicleNames;

    private List<Waypoint> waypoints;

    private List<DailyReport> dailyReports;

    private List<NoDataReport> noDataReports;

    private List<Temperature> temperatureReportData;

    /**
     * An empty list means the statuses have not been loaded yet, so the getter fetches again; the
     * POD and invoice lists below follow the same rule.
     */
    private List<Status> consignmentStatuses;

    private List<Status> consignmentPODStatuses;

    private List<Status> consignmentInvoiceStatuses;

    private List<Vehicle> fmVehicles;

    /**
     * Null means not loaded yet; getConsignmentFilterStatuses fills it, and
     * clearConsignmentFilterData and cleanup set it back to null.
     */
    private ConsignmentFilterStatuses consignmentFilterStatuses;

    /**
     * Zero means no full vehicle fetch since start or since the last cleanup, which makes
     * getAllVehicleLocations fetch.
     */
    private long lastVehicleUpdateTimestamp;

    private long liveTrackStartTime;

    private boolean isAppVesionCheckedOnce;

    private Consignment consignment;

    /**
     * Each list is created once and later cleared and refilled in place instead of replaced, so
     * lists already returned by getters such as getTripLeg or getWaypoints stay the same objects
     * and see later changes; fmVehicles is the one list the code reassigns.
     */
    private GTClientImpl() {
        vehicles = new ArrayList<>();
        tripLegs = new ArrayList<>();
        vehicleNames = new ArrayList<>();
        waypoints = new ArrayList<>();
        dailyReports = new ArrayList<>();
        noDataReports = new ArrayList<>();
        temperatureReportData = new ArrayList<>();
        consignmentStatuses = new ArrayList<>();
        consignmentPODStatuses = new ArrayList<>();
        consignmentInvoiceStatuses = new ArrayList<>();
        fmVehicles = new ArrayList<>();
    }

    @Override
    public void initClient() {
        Log.i(LoggerConfig.logTag(), "Initialising GTClient...");

        // The scheduler is created before the periodic scheduler because the latter is built on
        // it, and the null tests keep both when initClient runs again from cleanup.
        if (scheduler == null) {
            scheduler = new Scheduler();
        }

        if (periodicScheduler == null) {
            periodicScheduler = new PeriodicScheduler(scheduler);
        }

        Log.i(LoggerConfig.logTag(), "Initialising EventHub...");

        // The event hub must exist before the network manager, which is handed the NETWORK_UPDATE
        // observable that initEventHub registers.
        if (eventHub == null) {
            initEventHub();
        }

        Log.i(LoggerConfig.logTag(), "Initialising NetworkManager...");

        if (networkManager == null) {
            networkManager = new NetworkManager(context, eventHub.getObservableForEvents(EventType.NETWORK_UPDATE));
            networkManager.init();
        }

        // Unlike the guarded fields above, the entity manager is initialised again on every call,
        // which is what lets cleanup drop it and have a new one here.
        entityManager = GTEntityManger.init();

        // The user and tokens are reloaded from storage, so a user saved by an earlier commitLogin
        // counts as logged in right after start.
        user = ((IEntityManager) entityManager).getUser();

        tokens = ((IEntityManager) entityManager).getTokens();

        ((IEntityManager) entityManager).checkDBUpdates();

        // Without stored tokens a fresh Tokens object is used and no push token is requested here;
        // a token then only arrives through storeDevicePushToken.
        if (tokens == null) {
            tokens = new Tokens();
        } else {
           // The listener runs later, once the instance id is returned, and reads the tokens field
           // at that time rather than the object present when it was registered.
           FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            String newToken = instanceIdResult.getToken();

            // A token is marked for registration only when it is non-empty and either no token was
            // stored or it differs from the stored one; an identical token leaves isRegisterNeeded
            // false.
            boolean isRegisterNeeded = false;

            String existingToken = tokens.getDevicePushToken();

            if(StringUtils.isNullOrEmpty(existingToken)) {
               Log.d(LoggerConfig.logTag(), "Push Token from Client received");
                if(!StringUtils.isNullOrEmpty(newToken)) {
                    tokens.setDevicePushToken(newToken);
                    isRegisterNeeded = true;
                }
            } else {
                if(!StringUtils.isNullOrEmpty(newToken) && !existingToken.equals(newToken)) {
                    tokens.setDevicePushToken(newToken);
                    isRegisterNeeded = true;
                }
            }

            // Before login the new token stays in memory only; commitLogin later persists it and
            // sends it to the server.
            if (isLoggedIn() && isRegisterNeeded) {
                sendPushTokenToServer();
            }
           });
        }

        // The service is built once; on later calls only its network manager and auth info are set
        // again.
        if (service == null) {
            service = new GTRESTServiceImpl(context);
        }

        // The network manager is passed on only when the service is a RESTService.
        if (service instanceof RESTService) {
            ((RESTService) service).setNetworkManager(networkManager);
        }

        // A new auth info object is built from the current tokens on each call, so after cleanup
        // the service gets the basic auth token of the reloaded or fresh Tokens.
        ServiceAuthInfo serviceAuthInfo = new ServiceAuthInfo();

        serviceAuthInfo.setBasicAuthToken(tokens.getBasicAuthToken());

        ((GTService) service).setServiceAuthInfo(serviceAuthInfo);

        Log.i(LoggerConfig.logTag(), "GTClient initialization complete!");
    }

    /**
     * Registers every event type that other code can observe; getObservableForEvents in initClient
     * relies on NETWORK_UPDATE being registered here first.
     */
    private void initEventHub() {
        eventHub = new EventHub(context);
        eventHub.addObservableEvent(new CFObservable(EventType.NETWORK_SWITCH));
        eventHub.addObservableEvent(new CFObservable(EventType.NETWORK_UPDATE));
        eventHub.addObservableEvent(new CFObservable(EventType.GPS_SWITCH));
        eventHub.addObservableEvent(new CFObservable(EventType.PUSH_TOKEN_REFRESH));
        eventHub.addObservableEvent(new CFObservable(EventType.LOGOUT));
        eventHub.addObservableEvent(new CFObservable(GTEventType.UNAUTHORIZED));
        eventHub.addObservableEvent(new CFObservable(GTEventType.SCREEN_OFF));
        eventHub.addObservableEvent(new CFObservable(GTEventType.SCREEN_ON));
    }

    /**
     * Builds the hub on demand, so callers get a usable hub even before initClient has created
     * one.
     */
    @Override
    public EventHub getEventHub() {
        if (eventHub == null) {
            initEventHub();
        }

        return eventHub;
    }

    /**
     * Only the first call creates, stores the context and initialises the client; the context
     * passed on later calls is ignored.
     */
    public static IClient getInstance(Context context) {
        if (instance == null) {
            instance = new GTClientImpl();
            instance.setContext(context);
            instance.initClient();
        }

        return instance;
    }

    /**
     * The three base URLs are read from string resources on each call, so they need the context
     * set in getInstance.
     */
    @Override
    public String getBaseUrl() {
        return getContext().getString(R.string.web_service_base_url);
    }

    @Override
    public String getGTBaseUrl() {
        return getContext().getString(R.string.gt_web_service_base_url);
    }

    @Override
    public String getTripMgmtBaseUrl() {
        return getContext().getString(R.string.tripmgmt_web_service_base_url);
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public Tokens getTokens() {
        return tokens;
    }

    /**
     * Returns a new list of copies made with the Vehicle copy constructor, so callers can edit the
     * result without touching the cache that getAllVehicleLocations reuses.
     */
    @Override
    public List<Vehicle> getVehicles() {
        List<Vehicle> vehicleList = new ArrayList<>(vehicles.size());

        for (Vehicle vehicle : vehicles) {
            vehicleList.add(new Vehicle(vehicle));
        }

        return vehicleList;
    }

    /**
     * Unlike getVehicles, this and the report getters below return the live cached lists, which
     * later fetches clear and refill and cleanup empties.
     */
    @Override
    public List<TripLeg> getTripLeg() {
        return tripLegs;
    }

    /**
     * A new list holding the same strings, so callers can add or remove names without changing
     * vehicleNames.
     */
    @Override
    public List<String> getVehicleNames() {
        return new ArrayList<>(vehicleNames);
    }

    @Override
    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    @Override
    public List<DailyReport> getDailyReports() {
        return dailyReports;
    }

    @Override
    public List<NoDataReport> getNoDataReports() {
        return noDataReports;
    }

    @Override
    public List<Temperature> getTemperatureReportData() {
        return temperatureReportData;
    }

    @Override
    public long getLastVehicleUpdateTimestamp() {
        return lastVehicleUpdateTimestamp;
    }

    /**
     * Returns a copy made with the Worksheet copy constructor, or null when none is set, while
     * setWorksheet stores the given object itself.
     */
    @Override
    public Worksheet getWorksheet() {
        if (worksheet != null) {
            return new Worksheet(worksheet);
        }

        return null;
    }

    @Override
    public void setWorksheet(Worksheet worksheet) {
        this.worksheet = worksheet;
    }

    @Override
    public void updateLastVehicleUpdateTimestamp(long timestamp) {
        lastVehicleUpdateTimestamp = timestamp;
    }

    /**
     * Falls back to DEFAULT_UPDATE_INTERVAL when nothing is stored; cleanup writes it back.
     */
    @Override
    public long getLiveTrackUpdateInterval() {
        long interval = Utilities.getSharedPreferences().getLong("update_interval", Constants.DEFAULT_UPDATE_INTERVAL);;
        Log.d(LoggerConfig.logTag(), "Live track update interval value: "+interval);

        return interval;
    }

    /**
     * apply writes the preference asynchronously, but later reads through the same preferences
     * return the new value at once.
     */
    @Override
    public void updateLiveTrackUpdateInterval(long interval) {
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong("update_interval", interval);
        editor.apply();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    @Override
    public boolean hasPermissionsAskedAtLaunch() {
        boolean asked = Utilities.getSharedPreferences().getBoolean("permissions_asked_at_launch", false);
        Log.d(LoggerConfig.logTag(), "Has permissions asked at launch?: "+asked);

        return asked;
    }

    @Override
    public void updatePermissionsAskedAtLaunch(boolean askedAtLaunch) {
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean("permissions_asked_at_launch", askedAtLaunch);
        editor.apply();
    }

    /**
     * Removes the legacy keys username, password, appToken, displayOnlyMap and demo from the
     * default preferences, then deletes the old preference file; syncOldNotesTask calls this on
     * both success and failure.
     */
    private void removeOldSharedPreferencesIfAny() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (sharedPreferences.contains("username")) {
            editor.remove("username");
        }

        if (sharedPreferences.contains("password")) {
            editor.remove("password");
        }

        if (sharedPreferences.contains("appToken")) {
            editor.remove("appToken");
        }

        if (sharedPreferences.contains("displayOnlyMap")) {
            editor.remove("displayOnlyMap");
        }

        if (sharedPreferences.contains("demo")) {
            editor.remove("demo");
        }

        // All removals are committed together; an editor with no changes is applied as well.
        editor.apply();

        boolean deleted = Utilities.removeOldSharedPreferencesFile(context);
        Log.i(LoggerConfig.logTag(), "Old shared preference file delete status: "+deleted);
    }

    /**
     * Only set by callers through updateLiveTrackStartTime and reset to zero by cleanup.
     */
    @Override
    public long getLiveTrackStartTime() {
        return liveTrackStartTime;
    }

    @Override
    public void updateLiveTrackStartTime(long startTime) {
        liveTrackStartTime = startTime;
    }

    /**
     * Does nothing while tokens is null. A logged-in user's new token is sent to the server at
     * once, and stored once the server has it; before login it is held in memory until
     * commitLogin stores and sends it.
     */
    @Override
    public void storeDevicePushToken(String pushToken) {
        if (tokens != null) {
            tokens.setDevicePushToken(pushToken);

            if (isLoggedIn()) {
                sendPushTokenToServer();
            }
        }
    }

    /**
     * Does nothing with a null loginAuthInfo; the token steps run only while tokens is non-null,
     * and the user is kept only while the entity manager exists.
     */
    @Override
    public void commitLogin(LoginAuthInfo loginAuthInfo, User user) {
        if (loginAuthInfo != null) {
            // The encoded token replaces the basic auth token in the tokens object; the
            // ServiceAuthInfo built by initClient is not rebuilt here.
            String basicAuthToken = loginAuthInfo.getEncodedAuthToken();
            if (tokens != null) {
                tokens.setBasicAuthToken(basicAuthToken);

                String username = loginAuthInfo.getUsername();
                if (!StringUtils.isNullOrEmpty(username)) {
                    // The app token is the username followed by the current time, so username ops
                    // and a time of 1234 give ops1234; an empty username leaves the previous app
                    // token.
                    String appToken = username +
                            DateUtils.currentTime();

                    tokens.setAppToken(appToken);
                }

                // Tokens are persisted before the push token is sent, because
                // registerPushNotification reads the app token set just above.
                if (entityManager != null) {
                    ((IEntityManager) entityManager).updateTokens(tokens);
                }

                // Runs whether or not the user has been stored yet, so a push token held from
                // before login is registered now.
                sendPushTokenToServer();
            }

            // The username from the login info is copied onto the user before saving, and only
            // then does isLoggedIn turn true.
            if (user != null) {
                if (entityManager != null) {
                    user.setUsername(loginAuthInfo.getUsername());
                    ((IEntityManager) entityManager ).updateUser(user);

                    this.user = user;
                }
            }
        }
    }

    /**
     * Reads the tokens field, so callers must only call it while tokens is non-null; every caller
     * in this class checks that or has just made tokens non-null.
     */
    private void sendPushTokenToServer() {
        String pushToken = tokens.getDevicePushToken();

        // An empty or missing push token sends nothing and persists nothing.
        if (!StringUtils.isNullOrEmpty(pushToken)) {
            Log.i(LoggerConfig.logTag(), "**** Registering Push Token");

            registerPushNotification(pushToken, new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {

                    // The token is persisted only after the server accepts it, so a failed
                    // registration leaves the stored push token unchanged.
                    updateDevicePushNotificationToken(tokens);

                    Log.d(LoggerConfig.logTag(), "*** Registered for Push Alert");
                }

                @Override
                public void onFailure(Exception e) {
                    Log.d(LoggerConfig.logTag(), "### Failed to register for Push Alert");
                }
            });
        }
    }

    @Override
    public boolean isLoggedIn() {
        return user != null;
    }

    @Override
    public boolean isWaypointsAvailable() {
        return waypoints != null && !waypoints.isEmpty();
    }

    @Override
    public boolean isAppVersionCheckedOnce() {
        return isAppVesionCheckedOnce;
    }

    /**
     * True only for a logged-in user who is not a demo user and whose displayOnlyMap is 0; a null
     * user, a demo user or any other displayOnlyMap value gives false.
     */
    @Override
    public boolean showMenu() {
        boolean result = false;

        if (user != null) {
            if (user.isDemo()) {
                result = false;
            } else if (user.getDisplayOnlyMap() == 0) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public Consignment getConsignment() {
        return consignment;
    }

    @Override
    public void setConsignment(Consignment consignment) {
        this.consignment = consignment;
    }

    /**
     * Empties the vehicle list and drops the filter statuses, so the next getFMVehicles and
     * getConsignmentFilterStatuses calls fetch from the server again.
     */
    @Override
    public void clearConsignmentFilterData() {
        fmVehicles.clear();
        consignmentFilterStatuses = null;
    }

    /**
     * Adds a wrapper around the base login: a User result is committed through commitLogin before
     * the caller hears of it, and failures get user-facing messages.
     */
    @Override
    public AbstractTask login(final LoginAuthInfo loginAuthInfo, final AsyncCallback callback) {
        return super.login(loginAuthInfo, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                // Only a User result is committed and passed on to the caller.
                if (object instanceof User) {
                    User user = (User) object;

                    commitLogin(loginAuthInfo, user);

                    callback.onSuccess(user);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A GTException keeps its own message and gets the unauthorized text only when the
                // message is empty.
                if (e instanceof GTException) {
                    GTException gtException = (GTException) e;
                    if (StringUtils.isNullOrEmpty(gtException.getMessage())) {
                        gtException.setMessage(context.getString(R.string.error_unauthorized));
                    }

                    callback.onFailure(gtException);
                } else if (e instanceof UnauthorizedException) {
                    callback.onFailure(new GTException(context.getString(R.string.error_invalid_credentials)));
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Sends the same login request as login(), but only refreshes the stored user; tokens and push
     * registration are left alone. On code ResponseCode.UNAUTHORIZED the session is left for the
     * caller to end through logout, whose unregister call still needs the stored credentials. That
     * code comes either from the server or is set here for an UnauthorizedException, so callers
     * can test for ResponseCode.UNAUTHORIZED in both cases.
     */
    @Override
    public AbstractTask getUserLatestData(final LoginAuthInfo loginAuthInfo, final AsyncCallback callback) {
        return super.login(loginAuthInfo, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof User) {
                    if (loginAuthInfo != null) {
                        User user = (User) object;

                        updateUserData(loginAuthInfo, user);

                        if (user != null && entityManager != null) {
                            user.setUsername(loginAuthInfo.getUsername());
                            ((IEntityManager) entityManager).updateUser(user);

                            GTClientImpl.this.user = user;
                        }
                    }
                    // Sends the current field, which is still the previous user when loginAuthInfo
                    // is null or the entity manager is absent.
                    callback.onSuccess(GTClientImpl.this.user);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (e instanceof GTException) {
                    GTException gtException = (GTException) e;
                    if (StringUtils.isNullOrEmpty(gtException.getMessage())) {
                        gtException.setMessage(context.getString(R.string.error_unauthorized));
                    }

                    callback.onFailure(gtException);
                } else if (e instanceof UnauthorizedException) {
                    // The unauthorized code is set here so the caller sees the same code as when
                    // the server reports it.
                    GTException gtException = new GTException();
                    gtException.setMessage(context.getString(R.string.error_unauthorized));
                    gtException.setCode(Enums.ResponseCode.UNAUTHORIZED.getCode());

                    callback.onFailure(gtException);
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Needs a non-null loginAuthInfo, which the caller checks first; like commitLogin it saves and
     * keeps the user only while the entity manager exists.
     */
    private void updateUserData(LoginAuthInfo loginAuthInfo, User user) {
        if (user != null) {
            if (entityManager != null) {
                user.setUsername(loginAuthInfo.getUsername());
                ((IEntityManager) entityManager).updateUser(user);

                this.user = user;
            }
        }
    }

    /**
     * Fetches when forced, when no fetch has been recorded, when the last one is older than
     * UPDATE_TIME_THRESHOLD, or when the cache is empty; otherwise answers at once from the cache
     * and returns null.
     */
    @Override
    public AbstractTask getAllVehicleLocations(final boolean forceFetch, final AsyncCallback callback) {
        // With a threshold of T, a last update at 1000 and a current time of 1000 plus T, the
        // difference equals T and is not greater, so the cache is used; one unit later a fetch
        // starts.
        long currentTime = DateUtils.currentTime();
        long lastUpdateTime = getLastVehicleUpdateTimestamp();

        // Cached vehicles are reused for up to 30 minutes unless a fetch is forced
        if (forceFetch || lastUpdateTime <= 0 ||
                ((currentTime - lastUpdateTime) > Constants.UPDATE_TIME_THRESHOLD)
                    || vehicles.isEmpty()) {
                    // A null vehicle selection asks the task for every vehicle, which is why only
                    // this path replaces the cache.
                    AbstractTask task = new GetVehicleLocationsTask(this, null);
                    task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object instanceof GetVehicleLocationsResponse) {
                                GetVehicleLocationsResponse response = (GetVehicleLocationsResponse) object;
                                List<Vehicle> vehicles = response.getData().getResults();

                                // The cache is replaced in place, and the timestamp is taken when
                                // the answer arrives, not when the request was sent.
                                GTClientImpl.this.vehicles.clear();
                                GTClientImpl.this.vehicles.addAll(vehicles);

                                updateLastVehicleUpdateTimestamp(DateUtils.currentTime());
                            }

                            callback.onSuccess(object);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            if (exception instanceof GTException) {
                                GTException gtException = (GTException) exception;
                                gtException.setMessage(context.getString(R.string.error_retrieve_vehicles));
                            }

                            callback.onFailure(exception);
                        }
                    }));

                    scheduler.submitTask(task);

                    return task;
                } else {
                    // The cached answer wraps the live vehicles list itself, not a copy, and the
                    // callback runs before this method returns.
                    GetVehicleLocationsResponse response =
                            new GetVehicleLocationsResponse();

                    response.getData().setResults(vehicles);

                    callback.onSuccess(response);
                }

        // Reached only on the cached path, so callers must accept a null task when no request was
        // made.
        return null;
    }

    /**
     * Fetches only the given vehicles and leaves the vehicles cache unchanged.
     */
    @Override
    public AbstractTask getSelectedVehicleLocations(List<Vehicle> selectedVehicles, final AsyncCallback callback) {
        AbstractTask task = new GetVehicleLocationsTask(this, selectedVehicles);
        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GetVehicleLocationsResponse) {
                    // The timestamp is still refreshed, so a later getAllVehicleLocations counts
                    // its threshold from this partial fetch while serving the older full list.
                    updateLastVehicleUpdateTimestamp(DateUtils.currentTime());
                }

                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * On success the trip legs replace the cached list that getTripLeg returns.
     */
    @Override
    public AbstractTask getHistoricalLocations(String regNo, String period, long startDateTime, long endDateTime, final AsyncCallback callback) {
        AbstractTask task = new GetHistoricalLocationsTask(this, regNo, period, startDateTime, endDateTime);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GetHistoricalLocationsResponse) {
                    GetHistoricalLocationsResponse response = (GetHistoricalLocationsResponse) object;

                    List<TripLeg> tripLegList = response.getTripLegs();

                    tripLegs.clear();
                    tripLegs.addAll(tripLegList);
                }

                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof GTException) {
                    GTException gtException = (GTException) exception;

                    int code = gtException.getCode();

                    // A demo user gets the not-allowed message; any other GTException code is
                    // given the no-data message with the registration number, so the server's own
                    // message is replaced.
                    if (code == Enums.InternalCode.DEMO_USER.getCode()) {
                        gtException.setMessage(context.getString(R.string.error_trip_history_not_allowed));
                    } else {
                        // For regNo AB12 the format string receives AB12 as its only argument.
                        gtException.setMessage(String.format(context.getString(R.string.error_data_unavailable_for_selected_period),
                                regNo));
                    }
                }

                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The int flags are passed to the task unchanged; on success both the daily reports and the
     * no-data reports are replaced together.
     */
    @Override
    public AbstractTask getDailyReport(String regNo, long startTime, long endTime, int showNoDataVehicles,
                                  int showReeferEvents, int showTripPlayback, int showTripEvents,
                                  int showCoordinates, int showSpeedEvents, int showReeferData, final AsyncCallback callback) {
        AbstractTask task = new GetDailyReportTask(this, regNo, startTime, endTime, showNoDataVehicles,
                showReeferEvents, showTripPlayback, showTripEvents, showCoordinates, showSpeedEvents, showReeferData);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GetDailyReportResponse) {
                    GetDailyReportResponse response = (GetDailyReportResponse) object;

                    List<DailyReport> dailyReportList = response.getDailyReports();

                    dailyReports.clear();
                    dailyReports.addAll(dailyReportList);

                    List<NoDataReport> noDataReportList = response.getNoDataReports();

                    noDataReports.clear();;
                    noDataReports.addAll(noDataReportList);
                }

                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof GTException) {
                    GTException gtException = (GTException) exception;
                    // Every GTException gets the same no-data message, whatever text the server
                    // sent.
                    gtException.setMessage(context.getString(R.string.error_data_not_available));
                }

                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Keeps only the registration numbers returned, replacing the list that getVehicleNames copies
     * from.
     */
    @Override
    public AbstractTask getUserVehicles(final AsyncCallback callback) {
        AbstractTask task = new GetUserVehiclesTask(this);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GetUserVehiclesResponse) {
                    GetUserVehiclesResponse getUserVehiclesResponse =
                            (GetUserVehiclesResponse) object;

                    List<String> vehicles = getUserVehiclesResponse.getVehicleRegNoList();

                    // Clearing first means a response with no vehicles leaves the name list empty.
                    vehicleNames.clear();
                    vehicleNames.addAll(vehicles);
                }

                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof GTException) {
                    GTException gtException = (GTException) exception;
                    gtException.setMessage(context.getString(R.string.error_retrieve_vehicles));
                }

                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * lastSyncTime goes to the task, but the answer replaces every stored waypoint instead of
     * being merged into them.
     */
    @Override
    public AbstractTask getUserWaypoints(long lastSyncTime, final AsyncCallback callback) {
        AbstractTask task = new GetUserWaypointsTask(this, lastSyncTime);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GetUserWaypointsResponse) {
                    GetUserWaypointsResponse getUserWaypointsResponse =
                            (GetUserWaypointsResponse) object;

                    List<Waypoint> waypointList = getUserWaypointsResponse.getWaypoints();

                    // After this step isWaypointsAvailable reports whether the latest response had
                    // any waypoints.
                    waypoints.clear();
                    waypoints.addAll(waypointList);
                }

                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The flag set on success lets callers skip the version check for the rest of the session; a
     * failure leaves it unset and cleanup clears it.
     */
    @Override
    public AbstractTask checkLatestVersion(final AsyncCallback callback) {
        AbstractTask task = new CheckLatestVersionTask(this);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                isAppVesionCheckedOnce = true;
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The caller's callback receives the raw task result through the UnauthorizedCallback wrapper,
     * with no caching or message changes.
     */
    @Override
    public AbstractTask getAlerts(List<String> vehicleRegNos, List<String> types, long startDate, long endDate,
                                  int pageIndex, int pageSize, boolean sortOrder, final AsyncCallback callback) {
        AbstractTask task = new GetAlertsTask(this, vehicleRegNos, types, startDate, endDate, pageIndex,
                pageSize, sortOrder);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Results pass through untouched; only a GTException failure is given the no-vehicles message.
     */
    @Override
    public AbstractTask getAnalogVehicles(final AsyncCallback callback) {
        AbstractTask task = new GetAnalogVehiclesTask(this);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof GTException) {
                    GTException gtException = (GTException) exception;
                    gtException.setMessage(context.getString(R.string.error_no_vehicles_available));
                }

                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * On success the temperature rows replace the cached report data.
     */
    @Override
    public AbstractTask getTemperatureReport(String vehicleRegNo, long startTime, long endTime, int pageIndex, int pageSize, final AsyncCallback callback) {
        AbstractTask task = new GetTemperatureReportTask(this, vehicleRegNo, startTime, endTime, pageIndex, pageSize);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof GetTemperatureReportResponse) {
                    GetTemperatureReportResponse response = (GetTemperatureReportResponse) object;

                    List<Temperature> temperatures = response.getTemperatures();

                    temperatureReportData.clear();
                    temperatureReportData.addAll(temperatures);
                }

                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof GTException) {
                    GTException gtException = (GTException) exception;
                    // Unlike the other reports, a message sent by the server is kept and the
                    // default text is used only when it is empty.
                    if (StringUtils.isNullOrEmpty(gtException.getMessage())) {
                        gtException.setMessage(context.getString(R.string.error_no_temperature_report));
                    }
                }

                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The note, worksheet, driver and enrolled-vehicle calls from here on pass the caller's
     * callback through UnauthorizedCallback unchanged and keep nothing in this client.
     */
    @Override
    public AbstractTask getNoteByRegNo(String regNo, final AsyncCallback callback) {
        AbstractTask task = new GetNoteByRegNoTask(this, regNo);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The vehicle and note are passed to the task as given.
     */
    @Override
    public AbstractTask addNote(Vehicle vehicle, Note note, AsyncCallback callback) {
        AbstractTask task = new AddNoteTask(this, vehicle, note);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask updateNote(Note note, AsyncCallback callback) {
        AbstractTask task = new UpdateNoteTask(this, note);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask deleteNote(Note note, AsyncCallback callback) {
        AbstractTask task = new DeleteNoteTask(this, note);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask getAllNotes(AsyncCallback callback) {
        AbstractTask task = new GetAllNotesTask(this);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * pageIndex and pageSize are passed to the task unchanged; paging is done by the server.
     */
    @Override
    public AbstractTask getWorksheets(int pageIndex, int pageSize, AsyncCallback callback) {
        AbstractTask task = new GetWorksheetsTask(this, pageIndex, pageSize);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Deletes by server id only; no worksheet cached here is changed, including the one held by
     * setWorksheet.
     */
    @Override
    public AbstractTask deleteWorksheet(String worksheetId, AsyncCallback callback) {
        AbstractTask task = new DeleteWorksheetTask(this, worksheetId);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Returns the task so the caller can keep it; no vehicle cache is updated.
     */
    @Override
    public AbstractTask getEnrolledVehicles(AsyncCallback callback) {
        AbstractTask task = new GetEnrolledVehiclesTask(this);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask addWorksheet(String vehicleRegNo, Worksheet worksheet, AsyncCallback callback) {
        AbstractTask task = new AddWorksheetTask(this, vehicleRegNo, worksheet);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask editWorksheet(Worksheet worksheet, AsyncCallback callback) {
        AbstractTask task = new EditWorksheetTask(this, worksheet);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The driver list is handed to the caller only and not stored here.
     */
    @Override
    public AbstractTask getAllDrivers(AsyncCallback callback) {
        AbstractTask task = new GetAllDriversTask(this);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask checkDriverVehicleAssignment(String driverId, AsyncCallback callback) {
        AbstractTask task = new CheckDriverVehicleAssignmentTask(this, driverId);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Legacy preferences are removed whatever the sync result is, before the caller's callback
     * runs.
     */
    @Override
    public AbstractTask syncOldNotesTask(final AsyncCallback callback) {
        AbstractTask task = new SyncOldNotesTask(this);

        task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                // Removal comes before the caller hears of success, so the caller already sees the
                // legacy keys gone.
                removeOldSharedPreferencesIfAny();

                callback.onSuccess(object);
            }

            @Override
            public void onFailure(Exception exception) {
                // Runs on failure too, so the old keys are dropped even if the notes were not
                // synced.
                removeOldSharedPreferencesIfAny();
                callback.onFailure(exception);
            }
        }));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Returns no task, so callers cannot cancel it; the result is reported only through the
     * callback.
     */
    @Override
    public void registerPushNotification(String pushToken, AsyncCallback callback) {
        // Reads the app token from tokens, which must therefore be non-null and should already
        // hold the token set by commitLogin.
        AbstractTask task = new RegisterPushNotificationTask(this, pushToken, tokens.getAppToken());

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);
    }

    /**
     * Used by logout, which calls it before the logout task so the unregister request still
     * carries this session's tokens.
     */
    @Override
    public void unregisterPushNotification(String pushToken, AsyncCallback callback) {
        // An empty or null push token is passed to the task as given; no check is made here.
        AbstractTask task = new UnregisterPushNotificationTask(this, pushToken, tokens.getAppToken());

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);
    }

    /**
     * The unregister request is submitted first and its result ignored. The logout task is
     * submitted once it is answered, so that the request still goes out with the session's
     * credentials, which cleanup clears. tokens is read here, so this must run while tokens is
     * non-null. Only the logout task's result reaches the caller, and its callback is not wrapped
     * in UnauthorizedCallback.
     */
    @Override
    public AbstractTask logout(final AsyncCallback callback) {
        final AbstractTask task = new LogoutTask(this);

        task.addAsyncCallback(callback);

        unregisterPushNotification(tokens.getDevicePushToken(), new AsyncCallback() {
            @Override
            public void onSuccess(Object object) {
                scheduler.submitTask(task);
            }

            @Override
            public void onFailure(Exception exception) {
                scheduler.submitTask(task);
            }
        });

        return task;
    }

    /**
     * Zips the crash logs with the logger's configuration and reports the Uri of the zip; the
     * callback is not wrapped in UnauthorizedCallback and no task is returned.
     */
    @Override
    public void reportCrashLogs(AsyncCallback callback) {
        CreateCrashZipFileTask task = new CreateCrashZipFileTask(GTApplication.getLogger().getLoggerConfig(),
                new ZipCreatorListener() {
                    @Override
                    public void onZipCreated(Uri uri) {
                        // The success value is the zip file's Uri, not a server response.
                        callback.onSuccess(uri);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });

        scheduler.submitTask(task);
    }

    /**
     * Uses a cancellable task type that can report progress, so the caller can track and stop a
     * long upload.
     */
    @Override
    public AbstractTask uploadDocument(String filePath, String fileType, AsyncCallback callback, OnProgressListener listener) {
        AbstractSyncableCancellableTask task = new UploadDocumentTask(this, filePath, fileType);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        // The progress listener is added after the callback and before submission, so it is in
        // place from the first progress report.
        task.addOnProgressListener(listener);

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The consignment detail, item, POD and invoice calls below each fetch by consignment id and
     * pass results through without caching.
     */
    @Override
    public AbstractTask getConsignmentDetails(String consignmentId, AsyncCallback callback) {
        AbstractTask task = new GetConsignmentDetailsTask(this, consignmentId);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask getConsignmentItems(String consignmentId, AsyncCallback callback) {
        AbstractTask task = new GetConsignmentItemsTask(this, consignmentId);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask getConsignmentPODDetails(String consignmentId, AsyncCallback callback) {
        AbstractTask task = new GetConsignmentPODDetailsTask(this, consignmentId);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask getConsignmentInvoiceDetails(String consignmentId, AsyncCallback callback) {
        AbstractTask task = new GetConsignmentInvoiceDetailsTask(this, consignmentId);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * requestType and the request object go to the task unchanged; results are not cached, unlike
     * the status lists.
     */
    @Override
    public AbstractTask getConsignments(int pageIndex, int pageSize, String requestType, ConsignmentRequest request, AsyncCallback callback) {
        AbstractTask task = new GetConsignmentsTask(this, pageIndex, pageSize, requestType, request);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Fetches only while the cached vehicle list is empty or null; otherwise the caller is
     * answered at once and null is returned.
     */
    @Override
    public AbstractTask getFMVehicles(final AsyncCallback callback) {
        if (fmVehicles == null || fmVehicles.isEmpty()) {
            AbstractTask task = new GetFMVehiclesTask(this);

            task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The current list is emptied first, so an answer of another type leaves the
                    // cache empty and the next call fetches again.
                    fmVehicles.clear();

                    if (object instanceof GetFMVehiclesResponse) {
                        GetFMVehiclesResponse response = (GetFMVehiclesResponse) object;

                        // The field is pointed at the response's own list, not copied into, so the
                        // field and that response share one list.
                        fmVehicles = (List<Vehicle>) response.getData().getResults();
                    }

                    callback.onSuccess(object);
                }

                @Override
                public void onFailure(Exception exception) {
                    callback.onFailure(exception);
                }
            }));

            scheduler.submitTask(task);

            return task;
        } else {
            // The cached answer wraps the live fmVehicles list, and the callback runs before this
            // method returns.
            GetFMVehiclesResponse response =
                    new GetFMVehiclesResponse();

            response.getData().setResults(fmVehicles);

            callback.onSuccess(response);
        }

        return  null;
    }

    /**
     * Loads once per process: a non-empty list is served from memory, and because cleanup does not
     * clear it, it survives logout.
     */
    @Override
    public AbstractTask getConsignmentStatuses(final AsyncCallback callback) {
        // A server answer with no statuses leaves the list empty, so each later call fetches
        // again.
        if (consignmentStatuses.isEmpty()) {
            AbstractTask task = new GetConsignmentStatusesTask(this);

            task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object instanceof GetConsignmentStatusesResponse) {
                        GetConsignmentStatusesResponse response =
                                (GetConsignmentStatusesResponse) object;

                        List<Status> statuses = response.getData().getResults();

                        consignmentStatuses.clear();
                        consignmentStatuses.addAll(statuses);
                    }

                    callback.onSuccess(object);
                }

                @Override
                public void onFailure(Exception exception) {
                    callback.onFailure(exception);
                }
            }));

            scheduler.submitTask(task);

            return task;
        } else {
            // A synthetic response wrapping the live list, delivered before the method returns
            // null.
            GetConsignmentStatusesResponse response =
                    new GetConsignmentStatusesResponse();

            response.getData().setResults(consignmentStatuses);

            callback.onSuccess(response);
        }

        return null;
    }

    /**
     * Follows the same load-once rule as getConsignmentStatuses, for the POD statuses list.
     */
    @Override
    public AbstractTask getConsignmentPODStatuses(final AsyncCallback callback) {
        if (consignmentPODStatuses.isEmpty()) {
            AbstractTask task = new GetConsignmentPODStatusesTask(this);

            task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object instanceof GetConsignmentPODStatusesResponse) {
                        GetConsignmentPODStatusesResponse response =
                                (GetConsignmentPODStatusesResponse) object;

                        List<Status> statuses = response.getData().getResults();

                        consignmentPODStatuses.clear();
                        consignmentPODStatuses.addAll(statuses);
                    }

                    callback.onSuccess(object);
                }

                @Override
                public void onFailure(Exception exception) {
                    callback.onFailure(exception);
                }
            }));

            scheduler.submitTask(task);

            return task;
        } else {
            GetConsignmentPODStatusesResponse response =
                    new GetConsignmentPODStatusesResponse();

            response.getData().setResults(consignmentPODStatuses);

            callback.onSuccess(response);
        }

        return null;
    }

    /**
     * Follows the same load-once rule, for the invoice statuses list.
     */
    @Override
    public AbstractTask getConsignmentInvoiceStatuses(final AsyncCallback callback) {
        if (consignmentInvoiceStatuses.isEmpty()) {
            AbstractTask task = new GetConsignmentInvoiceStatusesTask(this);

            task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object instanceof GetConsignmentInvoiceStatusesResponse) {
                        GetConsignmentInvoiceStatusesResponse response =
                                (GetConsignmentInvoiceStatusesResponse) object;

                        List<Status> statuses = response.getData().getResults();

                        consignmentInvoiceStatuses.clear();
                        consignmentInvoiceStatuses.addAll(statuses);
                    }

                    callback.onSuccess(object);
                }

                @Override
                public void onFailure(Exception exception) {
                    callback.onFailure(exception);
                }
            }));

            scheduler.submitTask(task);

            return task;
        } else {
            GetConsignmentInvoiceStatusesResponse response =
                    new GetConsignmentInvoiceStatusesResponse();

            response.getData().setResults(consignmentInvoiceStatuses);

            callback.onSuccess(response);
        }

        return null;
    }

    /**
     * Unlike the status lists, null rather than emptiness marks the cache as not loaded, and
     * success delivers the statuses object itself instead of the response.
     */
    @Override
    public AbstractTask getConsignmentFilterStatuses(final AsyncCallback callback) {
        // A loaded but empty statuses object is non-null, so it is still served from memory.
        if (consignmentFilterStatuses == null) {
            AbstractTask task = new GetConsignmentFilterStatusesTask(this);

            task.addAsyncCallback(new UnauthorizedCallback(this, new AsyncCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object instanceof GetConsignmentFilterStatusesResponse) {
                        GetConsignmentFilterStatusesResponse response =
                                (GetConsignmentFilterStatusesResponse) object;

                        response.getData();

                        consignmentFilterStatuses =
                                response.getConsignmentFilterStatuses();
                    }

                    // An answer of another type leaves the field as it was, so the caller may
                    // receive null and the next call fetches again.
                    callback.onSuccess(consignmentFilterStatuses);
                }

                @Override
                public void onFailure(Exception exception) {
                    callback.onFailure(exception);
                }
            }));

            scheduler.submitTask(task);

            return task;
        } else {
            // Answered before returning null, the same way as the other cached getters.
            callback.onSuccess(consignmentFilterStatuses);
        }

        return null;
    }

    /**
     * The lane, consignor, shipped-from, driver and vehicle searches below page on the server with
     * pageIndex and pageSize and keep no results here.
     */
    @Override
    public AbstractTask getLanesForSearchResult(int pageIndex, int pageSize, String searchText, AsyncCallback callback) {
        AbstractTask task = new GetLanesTask(this, pageIndex, pageSize, searchText);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * searchType is passed on to the task to choose what the search looks for.
     */
    @Override
    public AbstractTask searchConsignorAndConsignee(int pageIndex, int pageSize, String searchText,
                                                    Enums.FilterSearchType searchType, AsyncCallback callback) {
        AbstractTask task = new SearchConsignorConsigneeTask(this, pageIndex, pageSize, searchText, searchType);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Passes true as the last task argument, the one difference from
     * searchShippedFromAndShippedToInLane, which passes false.
     */
    @Override
    public AbstractTask searchShippedFromAndShippedToInLoad(int pageIndex, int pageSize, String searchText,
                                                            Enums.FilterSearchType searchType,
                                                            AsyncCallback callback) {
        AbstractTask task = new SearchShippedFromAndShippedToTask(this, pageIndex, pageSize, searchText, searchType, true);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Same task as the load search but with false as the last argument.
     */
    @Override
    public AbstractTask searchShippedFromAndShippedToInLane(int pageIndex, int pageSize, String searchText,
                                                            Enums.FilterSearchType searchType, AsyncCallback callback) {
        AbstractTask task = new SearchShippedFromAndShippedToTask(this, pageIndex, pageSize, searchText, searchType, false);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The search text is passed as given; an empty text is not checked here.
     */
    @Override
    public AbstractTask searchDriver(int pageIndex, int pageSize, String searchText, AsyncCallback callback) {
        AbstractTask task = new SearchDriverTask(this, pageIndex, pageSize, searchText);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask searchVehicle(int pageIndex, int pageSize, String searchText, AsyncCallback callback) {
        AbstractTask task = new SearchVehicleTask(this, pageIndex, pageSize, searchText);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask getDriverForVehicle(String vehicleNo, AsyncCallback callback) {
        AbstractTask task = new GetDriverForVehicleTask(this, vehicleNo);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The address autocomplete, geocode and route calls pass results straight to the caller.
     */
    @Override
    public AbstractTask searchAutoCompleteAddress(String searchText, AsyncCallback callback) {
        AbstractTask task = new SearchAutocompleteAddressTask(this, searchText);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask geocodeAddress(String address, AsyncCallback callback) {
        AbstractTask task = new GeocodeAddressTask(this, address);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * isOptimizeCall is passed on to the task unchanged with the list of locations.
     */
    @Override
    public AbstractTask getRoute(List<LocationAssoc> locations, boolean isOptimizeCall, AsyncCallback callback) {
        AbstractTask task = new GetRouteTask(this, locations, isOptimizeCall);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The add, update and delete consignment calls do not change the consignment held by
     * setConsignment.
     */
    @Override
    public AbstractTask addConsignment(Consignment consignment, AsyncCallback callback) {
        AbstractTask task = new AddConsignmentTask(this, consignment);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask updateConsignment(Consignment consignment, AsyncCallback callback) {
        AbstractTask task = new UpdateConsignmentTask(this, consignment);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask deleteConsignment(Consignment consignment, AsyncCallback callback) {
        AbstractTask task = new DeleteConsignmentTask(this, consignment);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * The tag calls below each pass the Tag to their own task and return it for cancelling.
     */
    @Override
    public AbstractTask createTagForVehicle(Tag tag, AsyncCallback callback) {
        AbstractTask task = new CreateTagForVehicleTask(this, tag);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask updateTagForVehicle(Tag tag, AsyncCallback callback) {
        AbstractTask task = new UpdateVehicleTagTask(this, tag);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask deleteTagForVehicle(Tag tag, AsyncCallback callback) {
        AbstractTask task = new DeleteTagForVehicleTask(this, tag);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask resendTagURLForVehicle(Tag tag, AsyncCallback callback) {
        AbstractTask task = new ResendTagURLForVehicleTask(this, tag);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    @Override
    public AbstractTask getTags(String vehicleRegNo, int pageIndex, int pageSize, AsyncCallback callback) {
        AbstractTask task = new GetTagsTask(this, vehicleRegNo, pageIndex, pageSize);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Sends the sensor and vehicle to the task; the vehicle cache is not updated with any new
     * output state.
     */
    @Override
    public AbstractTask submitOutputControl(OutputSensor sensor, Vehicle vehicle, AsyncCallback callback) {
        AbstractTask task = new SubmitOutputControlTask(this, sensor, vehicle);

        task.addAsyncCallback(new UnauthorizedCallback(this, callback));

        scheduler.submitTask(task);

        return task;
    }

    /**
     * Only persists the user; the in-memory user field is left as it is, so isLoggedIn and getUser
     * are unchanged.
     */
    @Override
    public void updateUser(User user) {
        if (entityManager != null) {
            ((IEntityManager) entityManager).updateUser(user);
        }
    }

    /**
     * Only persists the given tokens; the tokens field used by this client is not replaced.
     */
    @Override
    public void updateTokens(Tokens tokens) {
        if (entityManager != null) {
            ((IEntityManager) entityManager ).updateTokens(tokens);
        }
    }

    /**
     * Returns null rather than an empty list when there is no entity manager.
     */
    @Override
    public List<Note> getAllNotes() {
        if (entityManager != null) {
            return ((IEntityManager) entityManager).getAllNotes();
        }

        return null;
    }

    /**
     * Returns -1 when there is no entity manager, otherwise whatever the entity manager returns
     * for that id.
     */
    @Override
    public int deleteNote(int id) {
        int result = -1;

        if (entityManager != null) {
            result = ((IEntityManager) entityManager).deleteNote(id);
        }

        return result;
    }

    /**
     * Drops the table named Location, the same name isNotesTableExists checks, so the two calls
     * stay in step.
     */
    @Override
    public void dropNotesTable() {
        if (entityManager != null) {
            ((IEntityManager) entityManager).dropTable("Location");
        }
    }

    /**
     * False when there is no entity manager, as well as when the table is missing.
     */
    @Override
    public boolean isNotesTableExists() {
        boolean exists = false;

        if (entityManager != null) {
            exists = ((IEntityManager) entityManager).isTableExists("Location");
        }

        return exists;
    }

    /**
     * Called by sendPushTokenToServer after the server accepts the token; does nothing without an
     * entity manager.
     */
    @Override
    public void updateDevicePushNotificationToken(Tokens tokens) {
        if (entityManager != null) {
            ((IEntityManager) entityManager).updateDevicePushNotificationToken(tokens);
        }
    }

    /**
     * Resets the session in place on the single instance, then rebuilds the parts initClient
     * creates.
     */
    @Override
    public void cleanup() {
        // From here until initClient runs, tokens is null, so storeDevicePushToken does nothing
        // and sendPushTokenToServer must not be called.
        user = null;
        tokens = null;
        worksheet = null;
        // The lists are cleared rather than replaced, so lists handed out earlier become empty
        // too.
        vehicles.clear();
        tripLegs.clear();
        vehicleNames.clear();
        waypoints.clear();
        dailyReports.clear();
        noDataReports.clear();
        temperatureReportData.clear();
        lastVehicleUpdateTimestamp = 0;
        liveTrackStartTime = 0;
        isAppVesionCheckedOnce = false;

        // Writes back the same default, DEFAULT_UPDATE_INTERVAL, that getLiveTrackUpdateInterval
        // falls back to.
        updateLiveTrackUpdateInterval(Constants.DEFAULT_UPDATE_INTERVAL);

        // The stored data is cleared before the entity manager is dropped, and initClient then
        // creates a new one and reloads user and tokens from it.
        if (entityManager != null) {
            ((IEntityManager) entityManager).cleanup();
            entityManager = null;
        }

        // The filter data is reset like clearConsignmentFilterData does, while consignment,
        // consignmentStatuses, consignmentPODStatuses and consignmentInvoiceStatuses are kept.
        fmVehicles.clear();
        consignmentFilterStatuses = null;

        // Clears the notification handler's own state as part of the same logout.
        NotificationHandler.getInstance().cleanup();

        // Must run last: it reloads user and tokens after every reset above and keeps the existing
        // scheduler, event hub, network manager and service because they are non-null.
        initClient();
    }
}
