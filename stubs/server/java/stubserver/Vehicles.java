// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "vehicles": the fleet's live positions (vehicles/locations [G]), output control
// (vtu-output-event [G]), the user's waypoints (getUsrWayPoints/{timestamp} [B]) and the latest
// app version (checkLatestVersion [B]).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class Vehicles {

    /**
     * Keys of a data.vehicles entry that only drive what this area computes; they are not sent.
     * stateMinutes: how long the vehicle has been in its state (moving, halted or no data) when
     * asked; reportedSecondsAgo: age of its last report; path + pathMinutes: a moving vehicle
     * goes round this path of [lat,lng] points once every pathMinutes.
     */
    static final List<String> HELPER_KEYS = List.of("stateMinutes", "reportedSecondsAgo", "path",
            "pathMinutes");

    /** Output sensor key (not sent): when a timed output control ends, epoch ms. */
    static final String RESET_AT = "resetAt";

    /** Enums.GTAlert bits the list reads or the bmString names, in the order they are named. */
    static final long HALTED = 1, NO_DATA = 8, SHORT_HALT = 4096, IDLING = 32768;
    static final Object[][] ALERT_NAMES = {
            {NO_DATA, "No Data"}, {HALTED, "Halted"}, {SHORT_HALT, "Short Halt"}, {IDLING, "Idling"},
            {2L, "Overspeeding"}, {16L, "Key On"}, {65536L, "Key Off"}, {32L, "AC On"},
            {64L, "Door Open"}, {256L, "Main Power Low"}, {2048L, "GPS Lost"}};

    static void register(Router r) {
        r.post(Router.G + "vehicles/locations", Vehicles::locations);
        r.post(Router.G + "vtu-output-event", Vehicles::outputControl);
        r.get(Router.B + "getUsrWayPoints/{timestamp}", Vehicles::waypoints);
        r.get(Router.B + "checkLatestVersion", Vehicles::latestVersion);
    }

    /**
     * POST vehicles/locations (GetVehicleLocationsTask.kt): body {} for the whole fleet, or
     * {"regNos":[...]} for those vehicles (unknown ones are left out). Answered in the envelope
     * GetVehicleLocationsResponse reads: data.results[Vehicle] (model/Vehicle.java:902-1102).
     */
    static Object locations(Req q) {
        Map<String, Object> body = q.jsonObject();
        Object asked = body.get("regNos");
        if (asked != null && !(asked instanceof List)) {
            throw new Router.Fail(Reply.error(400, 0, "regNos must be an array of registration numbers"));
        }
        long now = System.currentTimeMillis();
        List<Object> results = new ArrayList<>();
        for (Object o : fleet(q)) {
            Map<String, Object> v = Json.obj(o);
            if (asked == null || Json.arr(asked).contains(v.get("regNo"))) {
                Map<String, Object> json = vehicleJson(v, now);
                // The loads under way on the vehicle, from the trip management area.
                json.put("vehicleLoadStatus", Consignments.vehicleLoadStatus(q.data, (String) v.get("regNo")));
                results.add(json);
            }
        }
        String message = results.size() + (results.size() == 1 ? " vehicle" : " vehicles");
        return envelope(q, now, message, results);
    }

    /**
     * POST vtu-output-event {vehicleRegNo, outputId, raiseOutput, noLimit, durationSeconds?}
     * (SubmitOutputControlTask.kt:57-72). Sets the sensor's state in the data: sensorOn follows
     * raiseOutput, and raiseOutput becomes the next action the list offers (the opposite state).
     * With durationSeconds the state lasts that long and then flips back. Answered as
     * SubmitOutputControlResponse reads it: data.message (shown to the user) and
     * data.results[0] the sensor.
     */
    static Object outputControl(Req q) {
        Map<String, Object> b = q.jsonObject();
        String regNo = Req.need(b, "vehicleRegNo");
        long outputId = number(b, "outputId");
        if (!(b.get("raiseOutput") instanceof Boolean)) {
            throw new Router.Fail(Reply.error(400, 0, "Missing raiseOutput"));
        }
        boolean raise = (Boolean) b.get("raiseOutput");
        long duration = b.get("durationSeconds") instanceof Number && !Boolean.TRUE.equals(b.get("noLimit"))
                ? ((Number) b.get("durationSeconds")).longValue() : 0;

        Map<String, Object> vehicle = findVehicle(q, regNo);
        if (vehicle == null) {
            throw new Router.Fail(Reply.error(404, 0, "Vehicle " + regNo + " not found"));
        }
        Map<String, Object> sensor = null;
        for (Object o : sensors(vehicle)) {
            if (outputId == ((Number) Json.obj(o).get("outputId")).longValue()) sensor = Json.obj(o);
        }
        if (sensor == null) {
            throw new Router.Fail(Reply.error(404, 0, "Vehicle " + regNo + " has no output " + outputId));
        }

        long now = System.currentTimeMillis();
        sensor.put("sensorOn", raise);
        sensor.put("raiseOutput", !raise);
        if (duration > 0) {
            sensor.put(RESET_AT, now + duration * 1000);
        } else {
            sensor.remove(RESET_AT);
        }
        String message = sensor.get("customTitle") + " of " + regNo + " turned " + (raise ? "on" : "off")
                + (duration > 0 ? " for " + formatDuration(duration) : "");
        return envelope(q, now, message, List.of(sensorJson(sensor)));
    }

    /**
     * GET getUsrWayPoints/{timestamp} (GetUserWaypointsTask.java, GetUserWaypointsResponse.java):
     * one top-level key per user whose value is a JSON object written as a string,
     * {"wpList":[Waypoint], "timestamp": now}. The timestamp is the client's last sync
     * (GTClientImpl.getUserWaypoints's lastSyncTime; the reply's timestamp is the next one): the
     * waypoints of data.waypoints changed since then are sent, by their updatedAt (epoch ms; none:
     * 0), so 0 asks for them all.
     */
    static Object waypoints(Req q) {
        String ts = q.param("timestamp");
        long since;
        try {
            since = Long.parseLong(ts);
        } catch (NumberFormatException e) {
            throw new Router.Fail(Reply.error(400, 0, "Timestamp must be epoch milliseconds: " + ts));
        }
        List<Object> list = new ArrayList<>();
        for (Object w : Json.arr(q.data.getOrDefault("waypoints", new ArrayList<>()))) {
            Object updatedAt = Json.obj(w).get("updatedAt");
            if ((updatedAt instanceof Number ? ((Number) updatedAt).longValue() : 0) >= since) list.add(w);
        }
        Map<String, Object> user = Json.of("wpList", list, "timestamp", System.currentTimeMillis());
        return Json.of(q.username, Json.write(user));
    }

    /**
     * GET checkLatestVersion (CheckLatestVersionResponse.java): {"GTAndroidVersion": "x.y.z"}
     * from data.appVersions; the vehicle list compares it with its own versionName.
     */
    static Object latestVersion(Req q) {
        Object versions = q.data.get("appVersions");
        if (!(versions instanceof Map) || Json.obj(versions).get("GTAndroidVersion") == null) {
            throw new Router.Fail(Reply.error(404, 0, "No app version published"));
        }
        return Json.of("GTAndroidVersion", Json.obj(versions).get("GTAndroidVersion"));
    }

    // ---- helpers ----

    static List<Object> fleet(Req q) {
        return Json.arr(q.data.computeIfAbsent("vehicles", k -> new ArrayList<>()));
    }

    /** A reg no of data.vehicles, matched exactly (the app writes a missing one as the text "null"). */
    static boolean inFleet(Req q, String regNo) {
        Object vehicles = q.data.get("vehicles");
        if (vehicles == null || regNo == null) return false;
        for (Object v : Json.arr(vehicles)) {
            if (regNo.equals(Json.obj(v).get("regNo"))) return true;
        }
        return false;
    }

    static Map<String, Object> findVehicle(Req q, String regNo) {
        for (Object o : fleet(q)) {
            if (regNo.equalsIgnoreCase((String) Json.obj(o).get("regNo"))) return Json.obj(o);
        }
        return null;
    }

    static List<Object> sensors(Map<String, Object> vehicle) {
        return Json.arr(vehicle.getOrDefault("outputSensors", new ArrayList<>()));
    }

    static long number(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof Number)) throw new Router.Fail(Reply.error(400, 0, "Missing " + key));
        return ((Number) v).longValue();
    }

    /** {code, message, data:{message, results}, meta:{path, timestamp, user}}. */
    static Map<String, Object> envelope(Req q, long now, String message, List<Object> results) {
        return Json.of("code", Router.SUCCESS, "message", "Success",
                "data", Json.of("message", message, "results", results),
                "meta", Json.of("path", q.path, "timestamp", now, "user", q.username));
    }

    /**
     * The vehicle as Vehicle.setPropertiesFromJSONObject reads it: the stored fields less the
     * helper keys, with the position (moved along its path), times, state durations, bmString
     * and the location object computed for this moment.
     */
    static Map<String, Object> vehicleJson(Map<String, Object> v, long now) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : v.entrySet()) {
            if (!HELPER_KEYS.contains(e.getKey())) out.put(e.getKey(), e.getValue());
        }
        long bm = v.get("exceptionBM") instanceof Number ? ((Number) v.get("exceptionBM")).longValue() : 0;
        long timestamp = now - 1000 * longOr(v, "reportedSecondsAgo", 30);
        double lat = doubleOr(v, "lattitude", 0), lng = doubleOr(v, "longitude", 0);
        long direction = longOr(v, "direction", 0);

        Object path = v.get("path");
        if (path instanceof List && Json.arr(path).size() > 1) {
            // Position on the path at the report time; the path is driven round once per cycle.
            List<Object> pts = Json.arr(path);
            long cycle = 60_000 * longOr(v, "pathMinutes", 30);
            double f = (double) (timestamp % cycle) / cycle * (pts.size() - 1);
            int k = (int) Math.floor(f);
            double[] a = point(pts.get(k)), z = point(pts.get(k + 1));
            lat = Math.round((a[0] + (z[0] - a[0]) * (f - k)) * 1e6) / 1e6;
            lng = Math.round((a[1] + (z[1] - a[1]) * (f - k)) * 1e6) / 1e6;
            direction = Math.round((Math.toDegrees(Math.atan2(z[1] - a[1], z[0] - a[0])) + 360) % 360);
        }

        String state = (bm & NO_DATA) != 0 ? "noDataSince"
                : (bm & (HALTED | SHORT_HALT)) != 0 ? "haltedSince" : "movingSince";
        String since = formatDuration(60 * longOr(v, "stateMinutes", 0));
        String bmString = bmString(bm);

        out.put("lattitude", lat);
        out.put("longitude", lng);
        out.put("direction", direction);
        out.put("timestamp", timestamp);
        out.put("systime", timestamp + 2000);
        out.put("bmStr", bmString);
        out.put("movingSince", state.equals("movingSince") ? since : "");
        out.put("haltedSince", state.equals("haltedSince") ? since : "");
        out.put("noDataSince", state.equals("noDataSince") ? since : "");
        out.put("location", Json.of(
                "latitude", lat, "longitude", lng, "speed", v.getOrDefault("speed", 0L),
                "direction", direction, "elevation", v.getOrDefault("elevation", 0L),
                "timestamp", timestamp, "locationString", v.getOrDefault("locStr", ""),
                "distance", v.getOrDefault("distance", 0L), "exceptionBM", bm,
                "systemTime", timestamp + 2000, "bmString", bmString));

        List<Object> sensors = new ArrayList<>();
        for (Object o : sensors(v)) sensors.add(sensorJson(expire(Json.obj(o), now)));
        out.put("outputSensors", sensors);
        return out;
    }

    /** A timed output control that has run out flips the sensor back to its earlier state. */
    static Map<String, Object> expire(Map<String, Object> sensor, long now) {
        Object at = sensor.get(RESET_AT);
        if (at instanceof Number && ((Number) at).longValue() <= now) {
            boolean on = !Boolean.TRUE.equals(sensor.get("sensorOn"));
            sensor.put("sensorOn", on);
            sensor.put("raiseOutput", !on);
            sensor.remove(RESET_AT);
        }
        return sensor;
    }

    static Map<String, Object> sensorJson(Map<String, Object> sensor) {
        Map<String, Object> out = new LinkedHashMap<>(sensor);
        out.remove(RESET_AT);
        return out;
    }

    static String bmString(long bm) {
        StringBuilder sb = new StringBuilder();
        for (Object[] a : ALERT_NAMES) {
            if ((bm & (Long) a[0]) != 0) sb.append(sb.length() > 0 ? ", " : "").append(a[1]);
        }
        return sb.length() > 0 ? sb.toString() : "Moving";
    }

    /** Like the app's Utilities.getFormattedDuration with long units: "2 days 3 hrs 5 mins". */
    static String formatDuration(long seconds) {
        if (seconds < 60) return seconds + " sec";
        long minutes = Math.round(seconds / 60.0);
        long days = minutes / 1440, hours = minutes % 1440 / 60, mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append(days > 1 ? " days " : " day ");
        if (hours > 0) sb.append(hours).append(hours > 1 ? " hrs " : " hr ");
        if (mins > 0) sb.append(mins).append(mins > 1 ? " mins" : " min");
        return sb.toString().trim();
    }

    static double[] point(Object p) {
        List<Object> a = Json.arr(p);
        return new double[]{((Number) a.get(0)).doubleValue(), ((Number) a.get(1)).doubleValue()};
    }

    static long longOr(Map<String, Object> m, String key, long dflt) {
        return m.get(key) instanceof Number ? ((Number) m.get(key)).longValue() : dflt;
    }

    static double doubleOr(Map<String, Object> m, String key, double dflt) {
        return m.get(key) instanceof Number ? ((Number) m.get(key)).doubleValue() : dflt;
    }
}
