/*
 * Measures an interval on the elapsed-realtime clock, which counts through deep sleep and ignores
 * wall-clock changes; reset restarts the measurement.
 */
package framework.core.android.utils;

import android.os.SystemClock;

/**
 * Milliseconds since construction or the last reset.
 */
public class ElapsedTime {

    private long start;

    public ElapsedTime() {
        reset();
    }

    public void reset() {
        start = SystemClock.elapsedRealtime();
    }

    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - start;
    }
}
