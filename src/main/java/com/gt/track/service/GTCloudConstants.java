/*
 * Holds the shared string and number constants for the service package: header names and values,
 * parameter-map keys, query-string prefixes and web service path names. GTCloudTask reads the
 * timeout, user agent, authorization and app-version constants while it builds each request. The
 * rest are public so any caller can reuse the same spellings. Nothing is computed here and no
 * state changes, so the values can be read in any order.
 */
package com.gt.track.service;

/**
 * Constants class for this project
 *
 */
public class GTCloudConstants {
    /**
     * The private constructor keeps the class from being instantiated, so its members are used
     * only through the class name.
     */
    private GTCloudConstants() {
    }

    // Housekeeping
    public static final String API_NAME_TAG = "apiName";
    /**
     * 1000 * 60 gives 60000 milliseconds, or 60 seconds. GTCloudTask.run applies this one value to
     * both the connect timeout and the read timeout, so a slow server can hold a request for up to
     * 60 seconds in each phase.
     */
    static final int CONNECTION_TIMEOUT_CRITICAL_OPS = 1000 * 60; //milliseconds
    /**
     * Package-private, so only classes in com.gt.track.service can read it. GTCloudTask sends it
     * as the User-Agent header, followed by a space and the app version, so the header always
     * starts with "GTAndroid ".
     */
    static final String VALUE_USER_AGENT = "GTAndroid";
    /**
     * A fixed boundary string. A body that uses it must not contain this same sequence, or the
     * parts would be split in the wrong place.
     */
    public static final String BOUNDARY = "--------------9051914041544843365972754266";
    /**
     * GTCloudTask joins KEY_BASIC, a single space and the token from ServiceAuthInfo, and sends
     * the result under the KEY_AUTHORIZATION header name. An example value is "Basic abc123".
     */
    public static final String KEY_BASIC = "Basic";
    public static final String KEY_AUTHORIZATION = "Authorization";
    public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * GTCloudTask sends this header name on every request, with the value from
     * Utilities.getAppVersionWithVersionCode.
     */
    public static final String X_APP_VERSION = "X-App-Version";

    // Tag names
    public static final String SORT_TAG = "sort";
    /**
     * The tag constants are plain keys in snake_case or camelCase. The server-side names come from
     * the QRY_PARAM_ constants below, so a caller must map each tag to its query prefix on its
     * own. Neither value can be derived from the other.
     */
    public static final String PAGE_INDEX_TAG = "page_index";
    public static final String RESULT_PER_PAGE_COUNT_TAG = "result_per_page_count";
    public static final String CURRENT_PAGE_INDEX_TAG = "current_page_index";
    public static final String MAX_RESULTS_TAG = "max_results";
    public static final String POINT_TAG = "point";
    public static final String NEED_ETA_TAG = "needETA";
    public static final String ID_TAG = "id";
    public static final String EMAIL_TAG = "email";
    public static final String MOBILE_TAG = "mobile";
    public static final String SHOW_EXPIRED_TAG = "showExpiredTags";

    /**
     * These keys are spelled independently of the query prefixes further down. Change a tag and a
     * query prefix together only where callers pair them.
     */
    public static final String B_TIME_TAG = "b_time";
    public static final String E_TIME_TAG = "e_time";
    public static final String ALERT_TYPE_TAG = "alert_time";
    public static final String CREATED_FROM_DATE_TAG = "created_from_date";
    public static final String CREATED_TO_DATE_TAG = "created_to_date";
    public static final String VEHICLE_STATUS_TAG = "vehicleStatus";
    public static final String SEARCH_TAG = "search";
    public static final String SHIPPED_FROM_TAG = "shipped_from";
    public static final String SHIPPED_TO_TAG = "shipped_to";
    public static final String VEHICLE_REG_NO_TAG = "vehicle_reg_no";
    public static final String HALT_SECONDS_TAG = "halt_seconds";
    public static final String IGNORE_START_HOUR_TAG = "ignore_start_hour";
    public static final String IGNORE_START_MINUTE_TAG = "ignore_start_minute";
    public static final String IGNORE_END_HOUR_TAG = "ignore_end_hour";
    public static final String IGNORE_END_MINUTE_TAG = "ignore_end_minute";
    public static final String DEFAULT_HALT_SECONDS_TAG = "default_halt_seconds";
    public static final String SPEED_LIMIT_TAG = "speed_limit";
    public static final String TIMESTAMP_TAG = "timestamp";
    /**
     * TAG_ID_TAG and ID_TAG are separate keys ("tag_id" and "id"), so a map can hold both at once
     * without one overwriting the other.
     */
    public static final String TAG_ID_TAG = "tag_id";
    public static final String WORKSHEET_ID_TAG = "worksheet_id";
    public static final String SENSOR_ID_TAG = "sensor_id";
    public static final String DRIVER_ID_TAG = "driver_id";
    public static final String VEHICLE_ID_TAG = "vehicle_id";
    public static final String EXPIRY_TAG = "expiry";
    public static final String TYPE_TAG = "type";
    public static final String STATUS_TAG = "status";
    public static final String INTERVAL_TAG = "interval";
    public static final String CUSTOM_MESSAGE_TAG = "customMessage";
    public static final String POD_STATUS_TAG = "pod_status";
    public static final String INVOICE_STATUS_TAG = "invoice_status";
    public static final String LANE_NAME_TAG = "lane_name";
    public static final String CONSIGNOR_TAG = "consignor";
    public static final String CONSIGNEE_TAG = "consignee";
    public static final String NOTE_ID_TAG = "note_id";
    public static final String ALLOCATION_PENDING_TAG = "allocation_pending";
    public static final String ALLOCATION_DUE_MORE_THAN_TAG = "allocation_due_more_than";
    public static final String APPROVAL_PENDING_TAG = "approval_pending";
    public static final String PAYMENT_PENDING_MORE_THAN_TAG = "payment_pending_more_than";


    // Query params in String form
    public static final String QRY_PARAM_INPUT = "input=";
    /**
     * Each query prefix already ends in "=", so a caller appends only the value. For example,
     * QRY_PARAM_PAGE_INDEX + 2 gives "pageIndex=2". The "&" separators are not included. Before
     * parsing, GTCloudTask.run turns every space in the full URL into %20 and changes no other
     * character, so any other reserved character in a value must be encoded by the caller.
     */
    public static final String QRY_PARAM_B_TIME = "btime=";
    public static final String QRY_PARAM_E_TIME = "etime=";
    public static final String QRY_PARAM_ALERT_TYPE = "alertType=";
    public static final String QRY_PARAM_CREATED_FROM_DATE = "createdfromDate=";
    public static final String QRY_PARAM_CREATED_TO_DATE = "createdToDate=";
    public static final String QRY_PARAM_INVOICE_STATUS = "invoiceStatus=";
    public static final String QRY_PARAM_SHIPPED_FROM = "shippedFrom=";
    public static final String QRY_PARAM_SHIPPED_TO = "shippedTo=";
    public static final String QRY_PARAM_REG_NO = "regNo=";
    public static final String QRY_PARAM_VH_REG_NO = "vhRegNo=";
    public static final String QRY_VEHICLE_STATUS = "vehicleStatus=";
    public static final String QRY_PARAM_CUSTOM_MESSAGE = "customMessage=";
    public static final String QRY_PARAM_POD_STATUS = "podStatus=";
    public static final String QRY_PARAM_LANE_NAME = "laneName=";
    public static final String QRY_PARAM_PAGE_INDEX = "pageIndex=";
    public static final String QRY_PARAM_MAX_RESULTS = "maxResults=";
    public static final String QRY_PARAM_MOBILES = "mobiles=";
    public static final String QRY_PARAM_EMAILS = "emails=";
    public static final String QRY_PARAM_SEARCH = "search=";
    public static final String QRY_PARAM_CURRENT_PAGE_INDEX = "currentPageIndex=";
    public static final String QRY_PARAM_TOTAL_RESULT_PER_PAGE = "totalResultPerPage=";
    public static final String QRY_PARAM_STATUS = "status=";
    public static final String QRY_PARAM_POINTS = "points=";
    public static final String QRY_PARAM_NEED_ETA = "needETA=";
    public static final String QRY_PARAM_NAME = "name=";
    public static final String QRY_PARAM_SHOW_EXPIRED_TAG = "showExpiredTags=";
    /**
     * The text before "=" is the exact name the server receives. These two use
     * "consignorShortName" and "consigneeShortName", which differ from the plain "consignor" and
     * "consignee" tag keys above.
     */
    public static final String QRY_PARAM_CONSIGNOR = "consignorShortName=";
    public static final String QRY_PARAM_CONSIGNEE = "consigneeShortName=";
    public static final String QRY_PARAM_ALLOCATION_DUE_MORE_THAN = "allocationDueMoreThan=";
    public static final String QRY_PARAM_APPROVAL_PENDING = "approvalPending=";
    public static final String QRY_PARAM_PAYMENT_PENDING_MORE_THAN = "paymentPendingMoreThan=";
    public static final String QRY_PARAM_ALLOCATION_PENDING = "allocationPending=";
    public static final String QRY_PARAM_SORT = "sort=";
    /**
     * This value has no trailing "=", unlike the query prefixes around it. Appending a value
     * directly would therefore not produce a name=value pair.
     */
    public static final String APPLY_FILTER_TAG = "apply_filter";


    // Web service names
    public static final String WS_LOGIN = "checkValidUser";
    /**
     * Service names are relative paths with no leading slash, and several contain inner slashes,
     * such as "vehicles/enrolled". Whatever joins them to a base URL has to supply the separating
     * slash.
     */
    public static final String WS_GET_VEHICLES_ENROLLED = "vehicles/enrolled";
    public static final String WS_GET_VEHICLES_LOCATION = "vehicles/locations";
    public static final String WS_GET_LOAD = "load/tripdata";
    public static final String WS_GET_SEARCH_FOR_LANE = "locationInfo/lane/page";
    public static final String WS_GET_SEARCH_FOR_LOAD = "locationInfo/load/page";
    public static final String WS_GET_LOAD_POD = "loadPOD/load";
    public static final String WS_GET_LOAD_INVOICE = "loadInvoice/load";
    public static final String WS_GET_LOAD_ITEM = "loadItem/load";
    public static final String WS_GET_CONSIGNOR_CONSIGNEE = "loadUser/page";
    public static final String WS_GET_LOAD_POD_STATUSES = "loadPOD/status/all";
    public static final String WS_GET_LOAD_INVOICE_STATUSES = "loadInvoice/status/all";
    /**
     * "load" is also the first segment of other paths such as "load/page" and "load/tripdata", so
     * search for the full constant name rather than the string when tracing usage.
     */
    public static final String WS_ADD_LOAD = "load";
    public static final String WS_GET_ALL_LOADS = "load/page";
    public static final String WS_GET_LANE = "lanes/page";
    public static final String WS_GET_ROUTE = "route";
    public static final String WS_GET_SEARCH_VEHICLE = "vehicle/page";
    public static final String WS_CHECK_LATEST_VERSION = "checkLatestVersion";
    public static final String WS_GET_DAILY_REPORT = "getDailyReport";
    public static final String WS_GET_TEMPERATURE_REPORT = "getTempReport";
    public static final String WS_GET_LOAD_STATUSES = "loadStatus/all";
    public static final String WS_WORKSHEET = "workSheet";
    public static final String WS_GET_WORKSHEETS = "workSheet/all";
    public static final String WS_GET_LOAD_FILTER_STATUSES = "load/filterstatuses";
    public static final String WS_UNREGISTER_DEVICE_PUSH_TOKEN = "unRegisterDeviceToken";
    public static final String WS_CREATE_TAG_FOR_VEHICLE = "createTagForVehicle";
    public static final String WS_UPDATE_TAG_FOR_VEHICLE = "updateTagForVehicle";
    public static final String WS_RESEND_TAG_FOR_VEHICLE = "sendTagForVehicle";
    public static final String WS_DELETE_TAG_FOR_VEHICLE = "deleteTagForVehicle";
    public static final String WS_GET_ANALOG_VEHICLES = "getAnalogVehicles";
    public static final String WS_GET_USER_VEHICLES = "getUsrVehicles";
    public static final String WS_GET_USER_WAYPOINTS = "getUsrWayPoints";
    public static final String WS_GET_HISTORICAL_LOCATIONS = "getHistoricalLocations";
    public static final String WS_REGISTER_DEVICE_PUSH_TOKEN = "registerDeviceToken";
    public static final String WS_NOTE = "notes";
    public static final String WS_GET_DRIVERS = "drivers";
    public static final String WS_CURRENT_VEHICLE_FOR_DRIVER = "getCurrentVehicleForDriver";
    public static final String WS_GET_TAGS = "getTags";
    public static final String WS_GET_MOBILE_NOTIFICATIONS = "getMobileNotifications";
    /**
     * This path uses hyphens rather than the camelCase or slash-separated style of its neighbours.
     * Keep the exact value, because the server matches it literally.
     */
    public static final String WS_OUTPUT_CONTROL = "vtu-output-event";
    public static final String WS_FIND_NOTE = "notes/find";
    public static final String WS_UPLOAD_DOCUMENT = "document/fput";
    public static final String WS_GET_SEARCH_DRIVERS = "driver/page";
    public static final String WS_GET_DRIVER_FOR_VEHICLE = "driver/vehicle";
    public static final String WS_GET_FM_VEHICLES = "vehicle/sort";
    /**
     * The two places paths share the "places/" prefix and differ only in the last segment.
     */
    public static final String WS_GEOCODE_ADDRESS = "places/geocode";
    public static final String WS_GET_AUTOCOMPLETE_ADDRESS_API = "places/autocomplete";
}
