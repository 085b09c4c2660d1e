/*
 * Holds app-wide constants: activity request and result codes, intent and preference keys, Android
 * permission names, date formats, validation regexes, sort query strings, and map, tracking and
 * route defaults. Only SHARED_PREFERENCE_NAME is worked out at run time, from the application
 * class's package; a few others copy values from Android's Activity, Manifest and Color classes.
 */
package com.gt.track.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;

import com.gt.track.GTApplication;

public class Constants {

    /**
     * Activity request codes run from 500 to 508; they must stay unique among themselves and apart
     * from the 100 to 109 codes below.
     */
    public static final int FINISH_ACTIVITY_REQUEST_CODE = 500;
    public static final int ADD_WORKSHEET_ACTIVITY_REQUEST_CODE = 501;
    public static final int CONSIGNMENTS_FILTER_ACTIVITY_REQUEST_CODE = 502;
    public static final int SEARCH_DROPDOWN_ACTIVITY_REQUEST_CODE = 503;
    public static final int VEHICLE_LOAD_METADATA_ACTIVITY_REQUEST_CODE = 504;
    public static final int SEARCH_DATA_ACTIVITY_REQUEST_CODE = 505;
    public static final int SEARCH_LOCATION_ACTIVITY_REQUEST_CODE = 506;
    public static final int ADD_CONSIGNMENT_ACTIVITY_REQUEST_CODE = 507;
    public static final int TAG_LIST_ACTIVITY_REQUEST_CODE = 508;

    /**
     * Zero-based tab positions, 0 to 3.
     */
    public static final int CONSIGNMENT_DETAILS_TAB_INDEX = 0;
    public static final int GOODS_DETAILS_TAB_INDEX = 1;
    public static final int POD_DETAILS_TAB_INDEX = 2;
    public static final int INVOICE_DETAILS_TAB_INDEX = 3;

    /**
     * RESULT_FINISH is 1, which differs from Android's RESULT_OK (-1) and RESULT_CANCELED (0), so
     * a caller can tell it apart from both.
     */
    public static final int RESULT_FINISH = 1;
    public static final int RESULT_OK = Activity.RESULT_OK;
    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;

    public static final String SUCCESS = "success";
    public static final String MESSAGE_KEY = "message";
    public static final String ACTION_KEY = "action";
    public static final String ID_KEY = "id";
    public static final String INDEX_KEY = "index";
    public static final String INFO_KEY = "info";
    public static final String NAME_KEY = "name";

    public static final String ACTION_PUSH_RECEIVED = "push_notification_received";

    public static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    public static final String OPEN_DOCUMENT_TYPE_ALL = "*/*";
    public static final String OPEN_DOCUMENT_TYPE_IMAGE = "image/*";
    public static final String OPEN_DOCUMENT_TYPE_PDF = "application/pdf";

    public static final String READ_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String ACCESS_FINE_LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String ACCESS_COARSE_LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String CALL_PHONE_PERMISSION = Manifest.permission.CALL_PHONE;
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Codes 107 and 108 fill gaps in the 100 to 109 block shared with the permission codes below,
     * keeping every code in that block distinct.
     */
    public static final int ACTION_OPEN_DOCUMENT_REQUEST_CODE = 107;
    public static final int ACTION_IMAGE_CAPTURE_REQUEST_CODE = 108;
    public static final int LOGOUT_USER_CODE = 4401;

    public static final int DEFAULT_TIME_INTERVAL_IN_MINUTES = 60;

    // Permission Request Codes
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 100;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 102;
    public static final int CALL_PERMISSION_REQUEST_CODE = 103;
    public static final int PLAY_SERVICE_AVAILABILITY_REQUEST_CODE = 104;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 105;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 106;
    public static final int POST_NOTIFICATIONS_CODE = 109;

    // Permission Request codes to identify requested permissions once user responds.
    public static final int PERMISSIONS_REQUEST_CODE = 101;

    // Permission string constants
    public static final String POST_NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;

    /**
     * Resolved when the class loads, from GTApplication's package, which is com.gt.track as
     * imported; the preferences name therefore follows the package.
     */
    public static final String SHARED_PREFERENCE_NAME = GTApplication.class.getPackage().getName();
    /**
     * The older name ends in _preferences.xml, the pattern Android uses for a package's default
     * shared preferences file.
     */
    public static final String OLD_SHARED_PREFERENCE_FILE_NAME = "com.gt.track_preferences.xml";
    public static final String KEY_PERMISSIONS_ASKED_AT_LAUNCH = "permissions_asked_at_launch";

    public static final String SHARED_PREFERENCE_KEY_USERNAME = "username";
    public static final String SHARED_PREFERENCE_KEY_PASSWORD = "password";
    public static final String SHARED_PREFERENCE_KEY_APP_TOKEN = "appToken";
    public static final String SHARED_PREFERENCE_KEY_DEMO = "demo";
    public static final String SHARED_PREFERENCE_KEY_DISPLAY_ONLY_MAP = "displayOnlyMap";
    /**
     * Lower and upper temperature bounds, -39 and 50.
     */
    public static final int MINIMUM_TEMPERATURE = -39;
    public static final int MAXIMUM_TEMPERATURE = 50;
    public static final String TEMP_DIRECTORY_NAME = "tmp";
    public static final String KEYSTORE_DIR = "store";
    public static final String FILE_NAME_DATE_FORMAT = "ddMMyyyy_hhmm";
    /**
     * Matched as a whole string, any text followed by ten digits passes, e.g. "+91 9876543210".
     */
    public static final String MOBILE_NUMBER_RETRIEVE_REGEX = ".*\\d{10}";
    /**
     * Matches one non-digit character, so replaceAll with an empty string keeps only the digits:
     * "98-76 54" becomes "987654".
     */
    public static final String DIGIT_RETRIEVE_REGEX = "[^0-9]";
    public static final String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
    /**
     * Anchored only at the end, so find() accepts "x1234567890", while matches() needs exactly ten
     * digits.
     */
    public static final String MOBILE_REGEX = "[0-9]{10}$";

    /**
     * Thirty minutes in milliseconds: 1000 * 60 * 30 = 1,800,000; the trailing L makes the last
     * multiplication a long.
     */
    public static final long UPDATE_TIME_THRESHOLD = 1000 * 60 * 30L;
    /**
     * Ends in "tag=", so a tag value appended to it becomes that query parameter.
     */
    public static final String TAG_BASE_URL = "http://tags.example/gt/sv?tag=";

    /**
     * Sort queries list [field,direction] pairs in priority order; the trip list sorts newest
     * createdOn first, then the other fields ascending.
     */
    public static final String CONSIGNOR_CONSIGNEE_SORT_ASCENDING_QUERY = "[shortName,asc],[mobile1,asc]";
    public static final String TRIP_MANAGEMENT_CONSIGNMENTS_LIST_SORT_QUERY = "[createdOn,desc],[consignmentNoteNo,asc],[name,asc],[vehicleRegNo,asc],[route,asc]," +
                                                                                "[advanceAmount,asc],[allocationDue,asc],[odometerStart,asc],[odometerEnd,asc]";
    public static final String VEHICLE_ASCENDING_QUERY = "[regNo,ASC]";
    public static final String LANE_SORT_ASCENDING_QUERY = "[name,asc]";
    public static final String SHIPPED_TO_SHIPPED_FROM_SORT_ASCENDING_QUERY = "[name,asc]";
    public static final String IS_FILTER_APPLIED = "isFilterApplied";

    public static final String ALL = "All";
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * In these patterns hh is the 1 to 12 hour, paired with a for AM or PM, and kk is the 1 to 24
     * hour, so midnight prints as 24 in the kk formats.
     */
    public static final String SHORT_YEAR_DATE_TIME_12_HOUR_FORMAT = "dd/MM/yy hh:mm a";
    public static final String LONG_DATE_TIME_12_HOUR_FORMAT = "dd/MM/yyyy hh:mm:ss a";
    public static final String LONG_DATE_TIME_24_HOUR_FORMAT = "dd/MM/yyyy kk:mm:ss";
    public static final String SHORT_DATE_TIME_12_HOUR_FORMAT = "dd/MM/yyyy hh:mm a";
    public static final String SHORT_DATE_TIME_24_HOUR_FORMAT = "dd/MM/yyyy kk:mm";
    public static final String LONG_TIME_12_HOUR_FORMAT = "hh:mm:ss a";
    public static final String LONG_TIME_24_HOUR_FORMAT = "kk:mm:ss";
    public static final String SHORT_TIME_12_HOUR_FORMAT = "hh:mm a";
    public static final String SHORT_TIME_24_HOUR_FORMAT = "kk:mm";
    public static final String DATE_FORMAT_SHORT_YEAR = "dd/MM/yy";

    public static final String ERROR_DEMO_USER = "Not supported for demo user";
    public static final String OSM_MAP_TILE_STORAGE_DIRECTORY_NAME = "osmdroid";
    public static final String OSM_MAP_TILE_FILE_SIZE_EXTENSION = ".png";
    public static final String KEY_OPERATION = "operation";
    public static final String OSM_MAP_TILE_SOURCE_NAME = "GT";

    /**
     * Higher zoom levels show more detail: 18 for a close view, 14 for a wider centered one.
     */
    public static final double MAP_ZOOM_LEVEL = 18.0;
    public static final double MAP_CENTER_ZOOM_LEVEL = 14.0;

    /**
     * Tiles exist for zoom 3 to 20, while users may zoom in to 19 at most, one level under the
     * tile maximum.
     */
    public static final int OSM_MAP_TILES_MAX_ZOOM_LEVEL = 20;
    public static final int OSM_MAP_TILES_MIN_ZOOM_LEVEL = 3;
    public static final double OSM_MAP_MAX_USER_ZOOM_LEVEL = 19.0;

    /**
     * Tiles are 256 pixels square and are downloaded on 8 threads.
     */
    public static final int OSM_MAP_TILE_SIZE_IN_PIXEL = 256;
    public static final short OSM_MAP_TILE_DOWNLOAD_THREAD_COUNT = 8;

    public static final int CORE_POOL_SIZE = 1;

    public static final long DEFAULT_UPDATE_INTERVAL = 20;
    public static final String KEY_UPDATE_INTERVAL = "update_interval";
    public static final long DEFAULT_SPEED_LIMIT = 50;
    public static final long DEFAULT_HALT_LIMIT = 5;

    //Max length of remark can be of 250 chars.
    public static final int REMARK_CHARACTER_LENGTH = 250;

    /**
     * One-second tick for countdowns, in milliseconds.
     */
    public static final long COUNT_DOWN_INTERVAL = 1000;

    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600,000. The product is computed in int and
     * widened to long, and it fits well within int range.
     */
    public static final long LIVE_TRACK_START_TIME_THRESHOLD = 1000 * 60 * 10;
    public static final String KEY_LIVE_TRACK = "live_track";

    public static final float DEFAULT_ROUTE_WIDTH = 8.0f;
    /**
     * Default route line width of 8.0 and an opaque red color.
     */
    public static final int DEFAULT_ROUTE_COLOR = Color.RED;

    /**
     * The private constructor keeps the class from being instantiated; it only holds static
     * values.
     */
    private Constants(){

    }
}
