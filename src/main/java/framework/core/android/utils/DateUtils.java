/*
 * Static time helpers: the current wall-clock time, conversions between milliseconds and seconds,
 * and formatting of a timestamp in the JVM's default time zone with a fixed or given pattern.
 */
package framework.core.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time helpers: the current time, millisecond and second conversions and date formatting.
 */
public final class DateUtils {

    /**
     * Twelve-hour clock with an AM/PM marker, in the locale's words.
     */
    private static final String EMAIL_BODY_DATE_FORMAT = "dd MMM yyyy hh:mm a";
    /**
     * Twenty-four-hour clock down to milliseconds.
     */
    private static final String LONG_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss.SSS";

    private DateUtils() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds to whole seconds.
     */
    public static long fromMillis(long millis) {
        // Truncates, so 1999 ms gives 1 and -1999 ms gives -1.
        return TimeUnit.MILLISECONDS.toSeconds(millis);
    }

    /**
     * Seconds to milliseconds.
     */
    public static long toMillis(long seconds) {
        // 2 s gives 2000 ms; TimeUnit saturates at Long.MAX_VALUE or Long.MIN_VALUE instead of
        // overflowing.
        return TimeUnit.SECONDS.toMillis(seconds);
    }

    public static String dateForFormat(String format, long timestamp, Locale locale) {
        // A new formatter is built for every call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(format, locale).format(new Date(timestamp));
    }

    public static String dateForEmailBody(long timestamp, Locale locale) {
        return dateForFormat(EMAIL_BODY_DATE_FORMAT, timestamp, locale);
    }

    public static String dateLongString(long timestamp, Locale locale) {
        return dateForFormat(LONG_DATE_FORMAT, timestamp, locale);
    }
}
