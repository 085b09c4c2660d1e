/*
 * Holds the string and number constants shared by the service classes. They cover the HTTP header
 * names and values, the multipart delimiters, the URL separators, the upload map keys and the
 * connect timeout. The upload task joins several of them to build the multipart body and the
 * Content-Type header.
 */
package framework.core.android.service;

import android.util.Base64;

/**
 * Private default constants common to all services.
 */
public class CoreCloudConstants {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private CoreCloudConstants() {
    }

    /**
     * Enumerated types for service support
     */
    public enum StatusCode {
        /**
         * Each constant carries its HTTP status number, which getValue() returns.
         */
        SUCCESS(200),
        FORBIDDEN(403),
        SERVER_ERROR(500);
        private final int id;

        StatusCode(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }

    public enum RequestType {
        GET, POST, PUT, DELETE
    }

    /**
     * Base64 flags for URL-safe output with no line wrapping.
     */
    public static final int BASE64_FLAG = Base64.URL_SAFE | Base64.NO_WRAP;

    public static final String KEY_CONTENT_TYPE = "Content-Type";
    /**
     * The trailing "; " lets KEY_BOUNDARY and "=" be appended directly to form
     * "multipart/form-data; boundary=B".
     */
    public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data; ";
    public static final String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";
    public static final String KEY_USER_AGENT = "User-Agent";
    public static final String KEY_SYS_HTTP_AGENT = "http.agent";
    public static final String SET_COOKIE_TAG = "Set-cookie";
    /**
     * Multipart bodies separate header lines and parts with CRLF.
     */
    public static final String LINE_END = "\r\n";
    public static final String KEY_BOUNDARY = "boundary";
    public static final String INPUT_TAG = "input";
    public static final String AUTH_TAG = "auth";
    /**
     * Written before the boundary to open each part, and after it as well to close the body.
     */
    public static final String HYPHEN = "--";
    public static final String HTTP_PATH_QRY_PARAMS_SEPERATOR = "?";
    public static final String HTTP_QRY_PARAMS_ASSIGN_SEPERATOR = "=";
    public static final String HTTP_QRY_PARAMS_SEPERATOR = "&";

    public static final String HTTP = "http";
    public static final String HTTP_SEPERATOR = ":";
    public static final String HTTPS = "https";
    public static final String HTTP_SCHEME_SEPERATOR = "//";
    public static final String HTTP_API_SEPERATOR = "/";

    public static final String HEADER_FIELD_LOCATION = "Location";
    public static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * The upload task removes these three keys from its request map in its constructor and uses
     * their values.
     */
    public static final String LOCAL_FILE_TAG = "file_local";
    public static final String FILE_JSON_TAG = "file_json";
    public static final String CONTENT_TYPE_TAG = "content_type";

    public static final String CHAR_SET_UTF8 = "UTF-8";

    /**
     * 15000 milliseconds, used as the connect timeout for uploads.
     */
    public static final int CONNECTION_TIMEOUT_CRITICAL_OPS = 15 * 1000;


}
