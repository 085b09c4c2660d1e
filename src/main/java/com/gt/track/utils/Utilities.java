package com.gt.track.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.core.content.ContextCompat;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.exception.GTException;
import com.gt.track.model.ConsignmentMetadata;
import com.gt.track.model.MapTypeDialogData;
import com.gt.track.model.Remark;
import com.gt.track.model.User;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.view.AbstractActivity;
import com.gt.track.view.AlertHelper;

import framework.core.android.client.IClient;
import framework.core.android.exception.BaseException;
import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;
import framework.core.android.utils.DateUtils;
import framework.core.android.utils.FileUtils;
import framework.core.android.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class Utilities {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private Utilities() {
    }

    /**
     * This method will return application version name.
     *
     * @return Application version name
     */
    public static String getAppVersion() {
        // Any failure leaves "Unknown" in place of a version name.
        String appVersion = "Unknown";
        try {
            final Context context = GTApplication.getAppContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * Get application version with version code.
     */
    public static String getAppVersionWithVersionCode() {
        String appVersion = "Unknown";
        try {
            final Context context = GTApplication.getAppContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
            // The result is versionName followed by versionCode in parentheses, separated by a
            // space.
            appVersion = String.format("%s %s", appVersion, "(" + packageInfo.versionCode + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * This method will return application version name formatted with the app version string resource.
     *
     * @return Formatted application version name.
     */
    public static String getBuildTypeAppVersion() {
        final Context context = GTApplication.getAppContext();
        return String.format(context.getString(R.string.app_version), Utilities.getAppVersion());
    }

    /**
     * Check if an application is installed in the specified context or not.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    installed = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Check Location Permissions
     */
    public static boolean hasLocationPermission(Context context) {
        boolean allowed;
        // Returns false only when both coarse and fine are denied. Either grant counts as allowed.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            allowed = false;
        } else {
            allowed = true;
        }
        Log.d(LoggerConfig.logTag(), "Has Location Permission? : " + allowed);
        return allowed;
    }

    /**
     * Check Call Permissions
     */
    public static boolean hasCallPermission(Context context) {
        boolean allowed;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            allowed = false;
        } else {
            allowed = true;
        }
        Log.d(LoggerConfig.logTag(), "Has Call Permission? : " + allowed);
        return allowed;
    }

    /**
     * Check Camera Permissions
     */
    public static boolean hasCameraPermission(Context context) {
        boolean allowed;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            allowed = false;
        } else {
            allowed = true;
        }
        Log.d(LoggerConfig.logTag(), "Has Camera Permission? : " + allowed);
        return allowed;
    }

    /**
     * Check Storage Permissions
     */
    public static boolean hasStoragePermission(Context context) {
        // The non-short-circuit | always runs both checks. The result is true if either read or
        // write is granted.
        boolean allowed = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                | ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        Log.d(LoggerConfig.logTag(), "Has Storage Permission? : " + allowed);
        return allowed;
    }

    /**
     * check all required permissions and returns a boolean value.
     *
     * @return true if all required permissions are granted, otherwise false.
     */
    public static boolean haveNecessaryPermissions(Context context) {
        boolean necessaryPermissionsGranted = hasLocationPermission(context);
        // &= evaluates both checks, so both results are logged. Camera and storage are not part of
        // this check.
        necessaryPermissionsGranted &= hasCallPermission(context);
        Log.d(LoggerConfig.logTag(), "Has all necessary permissions? : " + necessaryPermissionsGranted);
        return necessaryPermissionsGranted;
    }

    /**
     * This method will return customised message as per the given exception.
     *
     * @return message to be showed to user.
     */
    public static String getExceptionMessage(Context context, Exception exception) {
        String errorMessage = null;
        if (exception instanceof BaseException) {
            final BaseException baseException = (BaseException) exception;
            // Connection and timeout failures are checked first and always get the no-host
            // message. A wrapped GTException contributes its own message only when that message is
            // non-empty.
            if (baseException.getException() != null
                    && (baseException.getException() instanceof ConnectException
                    || baseException.getException() instanceof SocketTimeoutException)) {
                errorMessage = context.getString(R.string.error_no_host_connection);
            } else if (baseException.getException() != null
                    && baseException.getException() instanceof GTException) {
                GTException gtException = (GTException) baseException.getException();
                if (!StringUtils.isNullOrEmpty(gtException.getMessage())) {
                    errorMessage = gtException.getMessage();
                }
            }
        } else if (exception instanceof GTException) {
            String gtExceptionMessage = exception.getMessage();
            if (!StringUtils.isNullOrEmpty(gtExceptionMessage)) {
                errorMessage = gtExceptionMessage;
            }
        }
        // Anything else falls back to the generic message, including null, unrecognised exceptions
        // and a GTException with an empty message.
        if (StringUtils.isNullOrEmpty(errorMessage)) {
            errorMessage = context.getString(R.string.error_technical_issues);
        }
        return errorMessage;
    }

    /**
     * Returns the app's private {@link SharedPreferences}.
     */
    public static SharedPreferences getSharedPreferences() {
        return GTApplication.getAppContext().getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes the old SharedPreferences file from below path.
     * <b>[rootpath]/com.gt.track_preferences.xml</b>
     *
     * @return true if the file has been deleted successfully.
     */
    public static boolean removeOldSharedPreferencesFile(Context context) {
        // Returns false both when the file is absent and when deletion fails.
        boolean shouldDelete = false;
        String sharedPreferencesRootPath = FileUtils.getSharedPreferencesRootPath(context);
        // The path points to a preferences file under a different name from
        // Constants.SHARED_PREFERENCE_NAME, which getSharedPreferences uses.
        String preferenceFilePath = sharedPreferencesRootPath + "/com.gt.track_preferences.xml";
        File file = new File(preferenceFilePath);
        if (file.exists()) {
            shouldDelete = file.delete();
        }
        return shouldDelete;
    }


    /**
     * Returns formatted string for short year date time (12 hour) format
     *
     * @return String
     */
    public static String getShortYearDateTime12HourFormat(long timestamp) {
        // Upper-casing only affects the AM/PM marker, since the pattern has no month or day names.
        // A lower-case "pm" becomes "PM".
        return DateUtils.dateForFormat("dd/MM/yy hh:mm a", timestamp, Locale.getDefault()).toUpperCase();

    }

    /**
     * Returns formatted string for short date time (12 hour) format
     *
     * @return String
     */
    public static String getShortDateTime12HourFormat(long timestamp) {
        return DateUtils.dateForFormat("dd/MM/yyyy hh:mm a", timestamp, Locale.getDefault()).toUpperCase();

    }

    /**
     * Returns formatted string for long date time (12 hour) format
     *
     * @return String
     */
    public static String getLongDateTime12HourFormat(long timestamp) {
        return DateUtils.dateForFormat("dd/MM/yyyy hh:mm:ss a", timestamp, Locale.getDefault()).toUpperCase();

    }

    /**
     * This method returns date string in <b>dd/MM/yyyy</b> format
     * of millis.
     *
     * @return String
     */
    public static String getDateStringFormat(long timestamp) {
        return DateUtils.dateForFormat("dd/MM/yyyy", timestamp, Locale.getDefault());
    }

    /**
     * This method returns the start of the day timestamp.
     *
     * @return a long value represents the exact timestamp.
     */
    public static long getCurrentDateStartTimestamp() {
        // Midnight at the start of today in the device's default time zone.
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * This method returns the end of the day timestamp.
     *
     * @return a long value represents the exact timestamp.
     */
    public static long getCurrentDateEndTimestamp() {
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // The last millisecond of today in the default zone, so a range from the start timestamp
        // to this one includes the whole day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /**
     * Draw current location marker on map.
     *
     * @param map     {@link MapView}
     */
    public static void setCurrentLocationOnMap(Context context, MapView map) {
        try {
            final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Tries GPS first and falls back to the network provider. Missing location
                // permission raises SecurityException, which is caught below.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // A zero latitude or zero longitude is treated as no fix.
                if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                    final GeoPoint geoPoint = new GeoPoint(location.getLatitude(), location.getLongitude());
                    final Drawable currentMarkerDrawable =
                            context.getResources().getDrawable(R.drawable.ic_my_location);
                    final Marker currentLocationMarker = new Marker(map);
                    currentLocationMarker.setIcon(currentMarkerDrawable);
                    // Closes the info window so the marker shows only its icon.
                    currentLocationMarker.getInfoWindow().close();
                    currentLocationMarker.setPosition(geoPoint);
                    // Each call adds another marker. Markers added earlier are not removed here.
                    map.getOverlays().add(currentLocationMarker);
                    Log.d(LoggerConfig.logTag(), "Added current location marker at " + location.toString());
                } else {
                    Log.d(LoggerConfig.logTag(), "Not able to get location");
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get default notification sound.
     *
     * @return {@link Uri} of the sound
     */
    public static Uri getDefaultRingtone() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Get {@link AudioAttributes} for an event
     */
    public static AudioAttributes getAudioAttributes() {
        final AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
        audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
        audioAttributesBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
        audioAttributesBuilder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);
        return audioAttributesBuilder.build();
    }

    /**
     * A Map of all the permissions used inside the app.
     * This map contains a request code for each permission,
     * used for runtime permission checks.
     *
     * @return {@link Map} contains request code for each permission.
     */
    public static Map<String, Integer> getAllPermissionsMap() {
        final Map<String, Integer> permissionRequestMap = new HashMap<>();
        // Coarse and fine share one request code, and read and write share another. A combined
        // request reports back under a single code. HashMap iteration order is unspecified.
        permissionRequestMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, Constants.LOCATION_PERMISSION_REQUEST_CODE);
        permissionRequestMap.put(Manifest.permission.ACCESS_FINE_LOCATION, Constants.LOCATION_PERMISSION_REQUEST_CODE);
        permissionRequestMap.put(Manifest.permission.CALL_PHONE, Constants.CALL_PERMISSION_REQUEST_CODE);
        permissionRequestMap.put(Manifest.permission.CAMERA, Constants.CAMERA_PERMISSION_REQUEST_CODE);
        permissionRequestMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, Constants.STORAGE_PERMISSION_REQUEST_CODE);
        permissionRequestMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.STORAGE_PERMISSION_REQUEST_CODE);
        permissionRequestMap.put(Manifest.permission.POST_NOTIFICATIONS, Constants.POST_NOTIFICATIONS_CODE);

        return permissionRequestMap;
    }

    /**
     * This method returns a formatted string containing all {@link Remark}s
     */
    public static String getRemarkString(Context context, List<Remark> remarks) {
        StringBuilder remarkStringBuilder = new StringBuilder();
        // A null list gives an empty string. Each remark goes on its own line, prefixed by the
        // dash string and a space.
        if (remarks != null) {
            boolean isFirstRemark = true;
            for (Remark remark : remarks) {
                if (isFirstRemark) {
                    remarkStringBuilder.append(context.getString(R.string.dash)).append(" ").append(remark.getValue());
                    isFirstRemark = false;
                } else {
                    remarkStringBuilder.append("\n").append(context.getString(R.string.dash)).append(" ").append(remark.getValue());
                }
            }
        }
        return remarkStringBuilder.toString();
    }

    /**
     * Returns formatted duration of the given seconds.
     * value <= 0          ==>   0 hrs 0 mins
     * value < 60 seconds  ==>   [VALUE] sec
     * otherwise           ==>   [days] [hrs] [mins], each part only if greater than 0
     * A formatConstantValue of 0 uses short units (d, h, m).
     */
    public static String getFormattedDuration(long timestamp, int formatConstantValue) {
        StringBuilder builder = new StringBuilder();
        if (timestamp <= 0) {
            builder.append(0);
            builder.append(" hrs ");
            builder.append(0);
            builder.append(" mins");
        } else if (timestamp < 60) {
            builder.append(timestamp).append(" sec");
        } else {
            // Seconds are rounded to the nearest whole minute before splitting into days, hours
            // and minutes. For example, 89 s gives 1 min and 90 s gives 2 min. 3690 s gives 62
            // min, which prints "1 hr 2 mins" with long units or "1 h 2 m" with short units.
            int minutes = (int) Math.round((float) timestamp / 60.0);
            // A day is 1440 minutes. 90000 s gives 1500 min, which is 1 day and 60 min, printed as
            // "1 day 1 hr ". The hours part keeps its trailing space when no minutes follow.
            int numOfDays = minutes / 1440;
            int remainingMinutes = minutes % 1440;
            int numOfHours = remainingMinutes / 60;
            remainingMinutes = remainingMinutes % 60;

            // Each part is written only when it is non-zero, so 3600 s prints just the hours part.
            if (numOfDays > 0) {
                builder.append(numOfDays).append(" ");
                if (formatConstantValue == 0) {
                    builder.append("d");
                } else {
                    builder.append(numOfDays > 1 ? "days" : "day");
                }
                builder.append(" ");
            }

            if (numOfHours > 0) {
                builder.append(numOfHours).append(" ");
                if (formatConstantValue == 0) {
                    builder.append("h");
                } else {
                    builder.append(numOfHours > 1 ? "hrs" : "hr");
                }
                builder.append(" ");
            }

            if (remainingMinutes > 0) {
                builder.append(remainingMinutes).append(" ");
                if (formatConstantValue == 0) {
                    builder.append("m");
                } else {
                    builder.append(remainingMinutes > 1 ? "mins" : "min");
                }
            }
        }
        return builder.toString();
    }

    /**
     * This method will round the given float value half up to 2 decimal places.
     *
     * @return float
     */
    public static float truncateFloatTo2Decimal(float value) {
        // The float goes through Float.toString so BigDecimal sees the short decimal form. 1.005f
        // becomes "1.005" and rounds half up to 1.01. Using the exact binary value, 1.00499999…,
        // would round to 1.0. NaN and infinity make the BigDecimal constructor throw
        // NumberFormatException.
        return truncateFloatTo2Decimal(Float.toString(value));
    }

    /**
     * This method will round the given float value half up to 2 decimal places.
     *
     * @return float
     */
    public static float truncateFloatTo2Decimal(String value) {
        // Null or empty input returns 0. Any other text that is not a valid decimal throws
        // NumberFormatException.
        float formattedValue = 0.0f;
        if (!StringUtils.isNullOrEmpty(value)) {
            BigDecimal bigDecimal = new BigDecimal(value);
            formattedValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return formattedValue;
    }

    /**
     * This method will round the given double value half up to 2 decimal places.
     *
     * @return double
     */
    public static double truncateDoubleTo2Decimal(double value) {
        // Goes through Double.toString for the same reason as the float overload: rounding is
        // applied to the printed decimal, not to the exact binary value.
        return truncateDoubleTo2Decimal(Double.toString(value));
    }

    /**
     * This method will round the given double value half up to 2 decimal places.
     *
     * @return double
     */
    public static double truncateDoubleTo2Decimal(String value) {
        double formattedValue = 0.0;
        if (!StringUtils.isNullOrEmpty(value)) {
            BigDecimal bigDecimal = new BigDecimal(value);
            formattedValue = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return formattedValue;
    }

    /**
     * This method will round the given double value half up to 1 decimal place.
     *
     * @return double
     */
    public static double truncateDoubleTo1Decimal(double value) {
        // Goes through the text form like the two-decimal overloads, so 0.25 becomes "0.25" and
        // rounds half up to 0.3.
        return truncateDoubleTo1Decimal(Double.toString(value));
    }

    /**
     * This method will round the given double value half up to 1 decimal place.
     *
     * @return double
     */
    public static double truncateDoubleTo1Decimal(String value) {
        double formattedValue = 0.0;
        if (!StringUtils.isNullOrEmpty(value)) {
            BigDecimal bigDecimal = new BigDecimal(value);
            formattedValue = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return formattedValue;
    }

    /**
     * check if android version is Marshmallow or Later
     *
     * @return boolean
     */
    public static boolean isMarshmallowAndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * check if android version is Nougat or Later
     *
     * @return boolean
     */
    public static boolean isNougatAndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * check if android version is Oreo or Later
     *
     * @return boolean
     */
    public static boolean isOreoAndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Check if android version is Oreo MR1 or Later
     */
    public static boolean isOreoMR1AndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * Check if android version is Pie  or Later
     */
    public static boolean isPieAndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * This method returns a boolean value which tells whether the network is connected or not
     */
    public static boolean isNetworkConnected() {
        final IClient client = GTApplication.getClient();
        // Reports offline when the client or its network manager is not available yet.
        return client != null
                && client.getNetworkManager() != null
                && client.getNetworkManager().isOnline();
    }

    /**
     * This method will return the given interval as a seconds or minutes string.
     *
     * @param interval a number which represents the value in seconds.
     * @return String
     */
    public static String convertTimeInterval(Context context, long interval) {
        if (interval < 60) {
            if (interval < 10) {
                // Values under 10 are padded to two digits: 5 s gives "05". Minutes come from
                // integer division, so 119 s gives "01" minutes.
                return context.getString(R.string.seconds, String.format(Locale.getDefault(), "%02d", interval));
            }
            return context.getString(R.string.seconds, String.valueOf(interval));
        }
        interval = interval / 60;
        if (interval < 10) {
            return context.getString(R.string.minutes, String.format(Locale.getDefault(), "%02d", interval));
        }
        return context.getString(R.string.minutes, String.valueOf(interval));
    }

    /**
     * Returns the interval in string with format <b>"mm:ss"</b>.
     *
     * @param interval in seconds.
     * @return String Time in <b> "mm:ss" </b> format.
     */
    public static String getCountDownTime(long interval) {
        // Minutes are not rolled into hours: 125 s gives "02:05" and 6000 s gives "100:00".
        long minutes = interval / 60;
        long seconds = interval % 60;

        StringBuilder builder = new StringBuilder();
        builder.append(minutes < 10 ? 0 : "").append(minutes);

        final StringBuilder secondBuilder = new StringBuilder();
        secondBuilder.append(seconds < 10 ? 0 : "").append(seconds);

        return builder.toString() + ":" + secondBuilder.toString();
    }

    /**
     * This method opens a URL in the device browser if any application is available to open it,
     * otherwise shows a message that no application found to open the url.
     */
    public static void openUrl(Activity activity, String url) {
        // Null or empty URLs are ignored without any message.
        if (!StringUtils.isNullOrEmpty(url)) {
            final Intent urlIntent = new Intent(Intent.ACTION_VIEW);
            urlIntent.setData(Uri.parse(url));
            final Intent chooser = Intent.createChooser(urlIntent, activity.getString(R.string.open_with));
            if (chooser.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(chooser);
            } else {
                AlertHelper.showToast(activity, activity.getString(R.string.error_no_application_found));
            }
        }
    }


    /**
     * This method will resolve the image name to create a temp file to store the
     * image taken by app's camera click.
     *
     * @return an image file.
     * @throws IOException during creating a new file in the app package directory.
     */
    public static File createImageFile() throws IOException {
        final String parentPath = FileUtils.getLocalStorageRootPath(GTApplication.getAppContext(), "tmp");
        final File parentDirectory = new File(parentPath);
        final String imageFileName = "IMG_" +
                new SimpleDateFormat("ddMMyyyy_hhmm", Locale.getDefault()).format(DateUtils.currentTime())
                + ".jpg";
        final File imageFile = new File(parentDirectory, imageFileName);
        if (imageFile.exists()) {
            boolean fileDeleted = imageFile.delete();
            Log.d(LoggerConfig.logTag(), "Old temp image file deleted -- " + fileDeleted);
        }

        boolean fileCreated = imageFile.createNewFile();
        Log.d(LoggerConfig.logTag(), "New temp image file created -- " + fileCreated);

        return imageFile;
    }

    /**
     * This method will return map uri string based on the latitude and longitude.
     */
    public static String getLocateUrl(final Context context, final double latitude, final double longitude, String address) {
        // The resource takes latitude and longitude twice, followed by the address.
        final String googleNavigationUrl = context.getString(R.string.map_show_location_uri, String.valueOf(latitude), String.valueOf(longitude),
                String.valueOf(latitude), String.valueOf(longitude), address);
        Log.d(LoggerConfig.logTag(), "Map Navigation URL: " + googleNavigationUrl);
        return googleNavigationUrl;
    }


    /**
     * Shares the vehicle's details as plain text through a chooser.
     */
    public static void shareVehicleData(Context context, Vehicle vehicle, User user) {
        if (context != null && vehicle != null) {
            String moving = context.getString(R.string.moving_for);
            String movingDate = vehicle.getMovingSince();
            // Each alert is tested with all of its bits. NO_DATA is checked before HALTED and
            // SHORT_HALT, so a vehicle flagged with both shows the no-data text and its no-data
            // time.
            if ((vehicle.getExceptionBM() & Enums.GTAlert.NO_DATA.getValue()) == Enums.GTAlert.NO_DATA.getValue()) {
                moving = context.getString(R.string.no_data_for);
                movingDate = vehicle.getNoDataSince();
            } else if (((vehicle.getExceptionBM() & Enums.GTAlert.HALTED.getValue()) == Enums.GTAlert.HALTED.getValue())
                    || ((vehicle.getExceptionBM() & Enums.GTAlert.SHORT_HALT.getValue()) == Enums.GTAlert.SHORT_HALT.getValue())) {
                moving = context.getString(R.string.halted_for);
                movingDate = vehicle.getHaltedSince();
            }
            moving = moving + " " + movingDate;

            StringBuilder shareDataBuilder = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(vehicle.getRegNo())) {
                shareDataBuilder.append(String.format(context.getString(R.string.details_for_vehicle), String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_registration_no), vehicle.getRegNo())));
            }
            if (!StringUtils.isNullOrEmpty(vehicle.getVirtualName())) {
                shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_virtual_name), vehicle.getVirtualName()));
            }
            shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_speed), String.format(context.getString(R.string.speed_kmph), vehicle.getSpeed())));
            if (!StringUtils.isNullOrEmpty(vehicle.getBmStr())) {
                shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.status_worksheet), vehicle.getBmStr()));
            }
            // When a status string is present, the load status is appended to it after a comma.
            // Otherwise the load status becomes the status line.
            if (!StringUtils.isNullOrEmpty(vehicle.getGtVehicleLoadStatus())) {
                if (!StringUtils.isNullOrEmpty(vehicle.getBmStr())) {
                    shareDataBuilder.append(context.getString(R.string.comma_separated_string, vehicle.getGtVehicleLoadStatus()));
                } else {
                    shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.status_worksheet), vehicle.getGtVehicleLoadStatus()));
                }
            }
            shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), moving, ""));
            shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_updated_on), Utilities.getShortDateTime12HourFormat(vehicle.getTimestamp())));
            if (!StringUtils.isNullOrEmpty(vehicle.getAnalogData())) {
                shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), vehicle.getAnalogData(), ""));
            }
            if (!StringUtils.isNullOrEmpty(vehicle.getLocStr())) {
                shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_location), vehicle.getLocStr()));
            }

            VehicleLoadMetadata vlm = vehicle.getVehicleLoadMetadata();
            // user is dereferenced only when the vehicle carries load metadata. It must be
            // non-null in that case.
            if (vlm != null && user.isFmAdmin()) {
                if (vlm.getArrivalStatus() != null && !vlm.getArrivalStatus().getCode().equals(Enums.ArrivalStatus.ON_TIME.getCode())) {
                    String arrivalStatus = vlm.getArrivalStatus().getDisplayText() + " " + context.getString(R.string.by);
                    // getFormattedDuration takes seconds, so the deviation is passed through
                    // DateUtils.fromMillis first. It is formatted with long unit names. A zero or
                    // negative deviation leaves the value empty.
                    String arrivalDeviation = vlm.getDeviationMillis() > 0 ? Utilities.getFormattedDuration(DateUtils.fromMillis(vlm.getDeviationMillis()), 1) : "";
                    shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), arrivalStatus, arrivalDeviation));
                } else {
                    shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), Enums.ArrivalStatus.ON_TIME.getDisplayText(), ""));
                }
                if (!vlm.getLoadsMetadata().isEmpty()) {
                    // Only the first load entry is shared.
                    ConsignmentMetadata consignmentMetadata = vlm.getLoadsMetadata().get(0);
                    if (consignmentMetadata != null) {
                        final String shippedFrom = !StringUtils.isNullOrEmpty(consignmentMetadata.getShippedFrom())
                                ? consignmentMetadata.getShippedFrom() : context.getString(R.string.dash);
                        final String shippedTo = !StringUtils.isNullOrEmpty(consignmentMetadata.getShippedTo())
                                ? consignmentMetadata.getShippedTo() : context.getString(R.string.dash);
                        final String consignmentStatus = !StringUtils.isNullOrEmpty(consignmentMetadata.getLoadStatusDisplayText())
                                ? consignmentMetadata.getLoadStatusDisplayText() : context.getString(R.string.dash);
                        shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_shipped_from), shippedFrom));
                        shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_shipped_to), shippedTo));
                        shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_consignment_status), consignmentStatus));
                    }
                }
            }
            // A coordinate of exactly zero is treated as "no position", so the locate link is left
            // out.
            if (vehicle.getLattitude() != 0.000000 && vehicle.getLongitude() != 0.000000) {
                shareDataBuilder.append(String.format(context.getString(R.string.share_info_format), context.getString(R.string.title_locate_here), " "));
                String address = vehicle.getLocStr();
                // A missing location string is shared as empty. Spaces are stripped before it is
                // placed into the locate URI.
                address = address != null ? address.replaceAll(" ", "") : "";
                shareDataBuilder.append(String.format(context.getString(R.string.locate_uri), vehicle.getLattitude(), vehicle.getLongitude(), address));
            }

            final Intent shareTextIntent = new Intent(Intent.ACTION_SEND);
            shareTextIntent.putExtra(Intent.EXTRA_TEXT, shareDataBuilder.toString());
            shareTextIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.share_info_template_subject), vehicle.getRegNo()));
            shareTextIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(shareTextIntent, context.getString(R.string.send_via)));
        }
    }

    /**
     * This method return all available google map types.
     *
     * @return List<MapTypeDialogData>
     */
    public static List<MapTypeDialogData> getGoogleMapTypes(Context context) {
        final List<MapTypeDialogData> mapTypeDialogData = new ArrayList<>();
        mapTypeDialogData.add(new MapTypeDialogData(context.getString(R.string.normal), 1));
        mapTypeDialogData.add(new MapTypeDialogData(context.getString(R.string.satellite), 4));
        return mapTypeDialogData;
    }


    /**
     * Copies the content of the given uri into a new temp file inside the given directory.
     *
     * @return path of the created file, or null if it could not be created.
     */
    public static String copyFileFromUriToPath(Context context, Uri contentUri, String shareFilePath) throws IOException {
        String returnVal = null;
        InputStream in = null;
        OutputStream out = null;
        File newFile = null;
        // The temp file is assigned before the copy runs. If the copy then fails, the file is
        // deleted and no path is returned. If the content resolver returns no stream, the
        // returned file is empty.
        try {
            in = context.getContentResolver().openInputStream(contentUri);
            // Directory to hold the copied file
            File finalFile = new File(shareFilePath);
            // Create a temp file in the directory named after the source file
            newFile = File.createTempFile(FileUtils.getFileNameWithoutExtension(FileUtils.getFileName(context, contentUri)), "." +
                            FileUtils.getFileExtension(FileUtils.getFileName(context, contentUri)),
                    finalFile);
            out = new FileOutputStream(newFile);
            // Copy it to our output stream
            if (in != null) {
                FileUtils.copyFile(in, out);
            }
        } catch (Exception ex) {
            Log.e(LoggerConfig.logTag(), "Exception:  " + ex.getMessage());
            AlertHelper.showToast(context, context.getString(R.string.alert_message_file_not_found));
            if (newFile != null) {
                newFile.delete();
                newFile = null;
            }
        } finally {
            // Both streams are closed here even after a failed copy. An IOException from close()
            // is thrown to the caller rather than caught.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        // The path is null when the stream, temp file or copy failed. In that case the user has
        // already seen the file-not-found toast.
        if (newFile != null)
            returnVal = newFile.getPath();

        return returnVal;
    }

    /**
     * Renames a file inside the app's temp directory.
     *
     * @return the renamed file, or null if the file does not exist or could not be renamed.
     */
    public static File renameFile(String existingFileName, String newFileName) {
        String parentPath = FileUtils.getLocalStorageRootPath(GTApplication.getAppContext(), "tmp");
        File parentDirectory = new File(parentPath);
        final File oldFile = new File(parentDirectory, existingFileName);
        if (oldFile.exists()) {
            final File newFile = new File(parentDirectory, newFileName);
            // Both names are resolved inside the app's tmp directory. Null means the source was
            // missing or renameTo failed.
            boolean isDone = oldFile.renameTo(newFile);
            if (isDone) {
                return newFile;
            }
        }
        return null;
    }

    /**
     * This method returns a localised string with given parameters.
     *
     * @param id   the string resource id.
     * @param args formatted string with values to be added in string.
     * @return String with all the placeholders have been replaced by given args array.
     */
    public static String getFormattedString(int id, Object... args) {
        final String string = GTApplication.getAppContext().getString(id);
        return getFormattedString(string, args);
    }

    /**
     * This method returns formatted string after parsing all arguments into string
     *
     * @param str  given string having string place holders.
     * @param args Array of arguments
     * @return String
     */
    public static String getFormattedString(String str, Object... args) {
        // Formats with the default locale. An int first argument selects the resource-id overload
        // instead of this one.
        return String.format(str, args);
    }

    /**
     * This method will return formatted string with added clickable span if mobile number present in given virtualName.
     */
    public static SpannableString getFormattedVirtualName(String virtualName, ClickableSpan span) {
        if (!StringUtils.isNullOrEmpty(virtualName)) {
            final String mobileNumber = extractMobileFromVirtualName(virtualName);
            if (!StringUtils.isNullOrEmpty(mobileNumber)) {
                final SpannableString spannableString = new SpannableString(virtualName);
                // The spans cover the first occurrence of the extracted number in the name. Empty
                // input returns null. A name without a number is returned with no spans.
                final int startIndex = virtualName.indexOf(mobileNumber);
                final int endIndex = startIndex + mobileNumber.length();
                // A caller-supplied span replaces the default underline. Colour and semi-bold
                // styling are always added on top.
                if (span != null) {
                    spannableString.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString.setSpan(new ForegroundColorSpan(GTApplication.getAppContext().getResources().getColor(R.color.link_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD).getStyle()), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                return new SpannableString(virtualName);
            }
        } else {
            return null;
        }
    }

    /**
     * This method will return the last 10 digits mobile number from given virtual name.
     *
     * @return String
     */
    public static String extractMobileFromVirtualName(String virtualName) {
        if (!StringUtils.isNullOrEmpty(virtualName)) {
            String mobileNumber = "";
            // The greedy prefix makes find() match everything up to the last run of ten digits, so
            // group(0) still carries any leading text. For "Truck 9876543210 north" the group is
            // "Truck 9876543210", and the trim below leaves "9876543210". Text after the digits is
            // never included.
            final Matcher matcher = Pattern.compile(".*\\d{10}").matcher(virtualName);
            if (matcher.find()) {
                mobileNumber = matcher.group(0);
            }
            final String digitsOnlyNumber = mobileNumber.replaceAll("[^0-9]", "");
            // A null return means no ten-digit run was found. Callers use that to decide whether
            // to add link spans.
            if (!StringUtils.isNullOrEmpty(digitsOnlyNumber) && !digitsOnlyNumber.equals("101")) {
                if (mobileNumber.length() > 10) {
                    // Keeps the last ten characters. A longer digit run such as "12345678901"
                    // yields "2345678901", and leading text is dropped.
                    mobileNumber = mobileNumber.substring(mobileNumber.length() - 10);
                }
                return mobileNumber;
            }
        }
        return null;
    }

    /**
     * Returns formatted string with mobile number span flag.
     *
     * @param multipleMobileNumbers: Multiple mobile Numbers Comma separated
     * @param activity:              {@link Activity}
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder getMultipleCommaSeparatedMobileNumbersFormattedString(String multipleMobileNumbers, final Activity activity) {
        if (!StringUtils.isNullOrEmpty(multipleMobileNumbers)) {
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (multipleMobileNumbers.contains(",")) {
                final String[] separatedNumbers = multipleMobileNumbers.split(",");
                // Entries without a number are skipped. Each span captures its own number, so
                // clicks report the entry that was tapped. Entries are not trimmed, so their
                // spacing is kept in the display text.
                for (int i = 0; i < separatedNumbers.length; i++) {
                    final String mobile = extractMobileFromVirtualName(separatedNumbers[i]);
                    if (!StringUtils.isNullOrEmpty(mobile)) {
                        final ClickableSpan mobileNumberSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (activity instanceof AbstractActivity) {
                                    ((AbstractActivity) activity).onMobileNumberClicked(mobile);
                                }
                            }
                        };
                        spannableStringBuilder.append(getFormattedVirtualName(separatedNumbers[i], mobileNumberSpan));
                        if (i < separatedNumbers.length - 1) {
                            spannableStringBuilder.append(", ");
                        }
                    }
                }
            } else {
                final SpannableStringBuilder mobileNumberStringBuilder = new SpannableStringBuilder(
                        getFormattedVirtualName(multipleMobileNumbers, new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (activity instanceof AbstractActivity) {
                                    ((AbstractActivity) activity).onMobileNumberClicked(
                                            extractMobileFromVirtualName(multipleMobileNumbers));
                                }
                            }
                        }));
                return mobileNumberStringBuilder;
            }
            return spannableStringBuilder;
        }
        return null;
    }

    /**
     * Returns formatted string with URL span flag.
     *
     * @param urlString: given url string.
     * @param urlTitle:  title of the url.
     * @param activity:  {@link Activity}
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder getURLFormattedString(String urlString, String urlTitle, final Activity activity) {
        if (!StringUtils.isNullOrEmpty(urlString)) {
            final int stringLength = urlString.length();
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(urlString);
            final ClickableSpan urlSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (activity instanceof AbstractActivity) {
                        ((AbstractActivity) activity).showURLOptions(urlString, urlTitle);
                    }
                }
            };
            // All four spans cover the whole URL string. The click handler passes both the URL and
            // its title on to the activity.
            spannableStringBuilder.setSpan(urlSpan, 0, stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new UnderlineSpan(), 0, stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(GTApplication.getAppContext().getResources().getColor(R.color.link_color)), 0, stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD).getStyle()), 0, stringLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableStringBuilder;
        } else {
            return null;
        }
    }

    /**
     * This method opens message app in the mobile.
     *
     * @param context : current {@link Context} of the app.
     * @param number: mobile number of the receiver.
     */
    public static void sendMessage(Context context, String number) {
        if (!StringUtils.isNullOrEmpty(number)) {
            final Uri uri = Uri.parse("smsto:" + number);
            final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                AlertHelper.showToast(context, context.getString(R.string.error_no_application_found));
            }
        }
    }

    /**
     * This method opens whatsApp in the mobile.
     *
     * @param context : current {@link Context} of the app.
     * @param number  : mobile number of the receiver.
     */
    public static void sendWhatsApp(Context context, String number) {
        if (!StringUtils.isNullOrEmpty(number)) {
            final Uri uri;
            // The +91 prefix is always added, so number must not already carry a country code.
            // Without the app installed, the store listing is opened instead.
            if (isAppInstalled(context, "com.whatsapp")) {
                uri = Uri.parse("https://api.whatsapp.com/send?phone=" + "+91" + number);
            } else {
                uri = Uri.parse("market://details?id=com.whatsapp");
            }
            final Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (whatsAppIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(whatsAppIntent);
            } else {
                AlertHelper.showToast(context, context.getString(R.string.error_no_application_found));
            }
        }
    }

    /**
     * This method opens message app in the mobile.
     *
     * @param context : current {@link Context} of the app.
     * @param body    : message text.
     * @param number  : mobile number of the receiver.
     */
    public static void sendInfoByMessage(Context context, String body, String number) {
        if (!StringUtils.isNullOrEmpty(number)) {
            final Uri uri = Uri.parse("smsto:" + number);
            final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // sms_body pre-fills the message text in the SMS app.
                intent.putExtra("sms_body", body);
                context.startActivity(intent);
            } else {
                AlertHelper.showToast(context, context.getString(R.string.error_no_application_found));
            }
        }
    }

    /**
     * This method opens whatsApp in the mobile.
     *
     * @param context : current {@link Context} of the app.
     * @param body    : message text.
     * @param number  : mobile number of the receiver.
     */
    public static void sendInfoByWhatsApp(Context context, String body, String number) {
        if (!StringUtils.isNullOrEmpty(number)) {
            try {
                final Uri uri;
                if (isAppInstalled(context, "com.whatsapp")) {
                    // The body is URL-encoded for the link, where spaces become "+". It is also
                    // sent unencoded as EXTRA_TEXT. A null body throws and is caught below, so
                    // nothing opens.
                    uri = Uri.parse("https://api.whatsapp.com/send?phone=" + "+91" + number + "&text=" + URLEncoder.encode(body, "UTF-8"));
                } else {
                    uri = Uri.parse("market://details?id=com.whatsapp");
                }
                final Intent whatsAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                whatsAppIntent.putExtra(Intent.EXTRA_TEXT, body);
                if (whatsAppIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(whatsAppIntent);
                } else {
                    AlertHelper.showToast(context, context.getString(R.string.error_no_application_found));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Launch email client presented to the user for choosing a client.
     *
     * @param context:       {@link Context} used to show the chooser.
     * @param myBody:        Email body text.
     * @param recipientMail: comma separated multiple recipient email Ids or an individual email Id.
     * @param mailSubject:   Subject text of email.
     */
    public static void sendInfoByEmail(Context context, String myBody, String recipientMail, String mailSubject) {
        if (!StringUtils.isNullOrEmpty(recipientMail)) {
            final Intent myIntent = new Intent(Intent.ACTION_SENDTO);
            myIntent.setData(Uri.parse("mailto:"));
            // The whole recipient string goes in as a single array entry, so a comma-separated
            // list is passed as one value.
            myIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientMail});
            myIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            myIntent.putExtra(Intent.EXTRA_TEXT, myBody);
            try {
                context.startActivity(Intent.createChooser(myIntent, context.getString(R.string.send_via)));
            } catch (ActivityNotFoundException ex) {
                AlertHelper.showToast(context, context.getString(R.string.error_no_application_found));
            }
        }
    }

    /**
     * This method helps to copy the given text to the system clip board.
     */
    public static void copyToClipboard(String clipLabel, String clipText) {
        // Both label and text must be non-empty. Otherwise nothing is copied and no toast is
        // shown.
        if (!StringUtils.isNullOrEmpty(clipLabel)
                && !StringUtils.isNullOrEmpty(clipText)) {
            final Context context = GTApplication.getAppContext();
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clipData = ClipData.newPlainText(clipLabel, clipText);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clipData);
                AlertHelper.showToast(context, context.getString(R.string.copied));
            }
        }
    }

    /**
     * This method will open settings to change application permissions.
     */
    public static void openApplicationSettings(Context context) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * This method will return a string with title bold and in the given color,
     * followed by the subtitle.
     */
    public static SpannableStringBuilder getTitleAndSubtitleSpannableString(Context context, String title, String subTitle, int color) {
        // The separating space is added only when a subtitle follows. The bold and colour spans
        // then also cover that space.
        if (!StringUtils.isNullOrEmpty(subTitle)) title += " ";
        final SpannableStringBuilder titleAndSubtitleSpannableString = new SpannableStringBuilder();
        titleAndSubtitleSpannableString.append(title);
        titleAndSubtitleSpannableString.setSpan(new StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD).getStyle()),
                0, title.length(), 0);
        // color is a colour resource id, not a colour value. It is resolved through
        // getResources().
        titleAndSubtitleSpannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
                0, title.length(), 0);
        titleAndSubtitleSpannableString.append(subTitle);
        return titleAndSubtitleSpannableString;
    }

    /**
     * This method verifies the correct format of mobile number.
     *
     * @param number Mobile number
     * @return Boolean true if mobile number has correct format otherwise false.
     */
    public static boolean isValidateMobileNumber(String number) {
        boolean isValidNumber = false;
        if (!StringUtils.isNullOrEmpty(number)) {
            Pattern pattern = Pattern.compile("(0|91)?[6-9][0-9]{9}");
            Matcher matcher = pattern.matcher(number);
            // find() plus equality with the whole input means the entire string must match. The
            // number is ten digits starting with 6 to 9, optionally preceded by 0 or 91.
            // "9876543210" passes. "5876543210" and "+919876543210" fail.
            isValidNumber = matcher.find() && matcher.group().equals(number);
        }
        return isValidNumber;
    }

    /**
     * This method verifies the correct format of email ID.
     *
     * @param email Mail Id
     * @return Boolean true if mail Id has correct format otherwise false.
     */
    public static boolean isValidMail(String email) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}$");
        if (email == null)
            return false;
        return pattern.matcher(email).matches();
    }

    /**
     * This method will validate all comma separated mobile numbers.
     *
     * @return boolean result.
     */
    public static boolean validateCommaSeparatedMobile(String str) {
        boolean mobileNumberLooksGood = false;
        if (!StringUtils.isNullOrEmpty(str)) {
            mobileNumberLooksGood = true;
            // split with limit 0 drops trailing empty entries, so "9876543210," validates like
            // "9876543210". A leading or middle empty entry fails. Entries are trimmed before
            // checking, and the loop stops at the first failure.
            String[] mobileNumbers = str.split(",", 0);
            for (String number : mobileNumbers) {
                mobileNumberLooksGood = isValidateMobileNumber(number.trim());
                if (!mobileNumberLooksGood) {
                    break;
                }
            }
        }
        return mobileNumberLooksGood;
    }

    /**
     * This method validates all comma separated email IDs.
     *
     * @return boolean result.
     */
    public static boolean validateCommaSeparatedEmail(String str) {
        boolean emailLooksGood = false;
        if (!StringUtils.isNullOrEmpty(str)) {
            emailLooksGood = true;
            // Same splitting rules as the mobile check: trailing commas are ignored, each entry is
            // trimmed, and the first invalid address ends the loop.
            String[] emails = str.split(",", 0);
            for (String email : emails) {
                emailLooksGood = isValidMail(email.trim());
                if (!emailLooksGood) {
                    break;
                }
            }
        }
        return emailLooksGood;
    }

    /**
     * This method expands the {@link View}'s height.
     */
    public static void expand(final View v) {
        // Measures at the parent's exact width with unbounded height to get the full content
        // height. The view must already be attached to a laid-out parent.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts from 1 px so the view grows from almost nothing once it becomes visible.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height switches to WRAP_CONTENT, so later content changes
                // can still resize the view instead of staying fixed at the measured pixel value.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration of 1 ms per dp of height.
        a.setDuration((long) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * This method collapses the {@link View}.
     */
    public static void collapse(final View v) {
        // Uses the height from the last layout pass, so the view must already have been measured.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // The view ends the animation as GONE and no longer takes layout space.
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration of 1 ms per dp of height.
        a.setDuration((long) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * This method converts hours and minutes into time in millis
     */
    public static long getHourAndMinuteTimeInMillis(int hour, int minute) {
        // Both products are computed in int. Hour values up to 596 fit: 596 × 3600000 =
        // 2145600000, which is below Integer.MAX_VALUE. Example: 1 h 30 min gives 3600000 +
        // 1800000 = 5400000 ms.
        final int hourInMillis = hour * 3600000;
        final int minuteInMillis = minute * 60000;
        return hourInMillis + minuteInMillis;
    }

    /**
     * Appends a red colored star to a given string.
     *
     * @param mainText is a String in which star should be added.
     * @param star     is a String which is to be added in the mainText.
     * @return a SpannableStringBuilder which is consist of mainText and star.
     */
    public static SpannableStringBuilder getConvertedString(String mainText, String star) {
        // Example: "Vehicle" + "*" gives "Vehicle*"; the span runs from 7 to 8, so only the star
        // is red.
        SpannableStringBuilder builder = null;
        // Join the text and the star
        String myString = mainText + star;
        // Create the Builder
        builder = new SpannableStringBuilder(myString);
        // Range of the star
        int start = mainText.length();
        int end = myString.length();
        // Color the star red
        ForegroundColorSpan redForegroundSpan = new ForegroundColorSpan(Color.RED);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the star from taking on the
        // red color.
        builder.setSpan(redForegroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
