// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "reports", all on [B] (web_service_base_url): the daily summary report computed from the
// trip legs in data.trips, and the temperature report from data.analogVehicles and
// data.temperatureReadings.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class Reports {

    /** The text form of times in the reports (the app shows these strings as they come). */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH);

    /** A gap between legs shorter than this is not reported as no data. */
    static final long MIN_NO_DATA_MS = 60_000L;

    static void register(Router r) {
        r.get(Router.B + "getDailyReport/{regNo}/{b}/{e}/{haltSec}/{idle}/{speedLimit}"
                + "/{omitFromHr}/{omitFromMin}/{omitToHr}/{omitToMin}", Reports::dailyReport);
        r.get(Router.B + "getAnalogVehicles", Reports::analogVehicles);
        r.get(Router.B + "getTempReport/{regNo}/{b}/{e}/{interval}/{sensorId}", Reports::temperatureReport);
    }

    /**
     * GET getDailyReport/... (service/tasks/GetDailyReportCloudTask.java:28-68), read by
     * GetDailyReportResponse: {"<regNo>": [DailyReport], "NoData": [NoDataReport]}
     * (model/DailyReport.java, model/NoDataReport.java). The app sends the halt limit in seconds,
     * the idle limit (always 180 s), the speed limit in km/h and an omit window in hours and minutes.
     *
     * From the vehicle's legs in data.trips that start inside [b, e):
     *  - legs starting inside the omit window (time of day in the user's time zone; from == to means
     *    no window, from > to wraps past midnight) are left out of the daily rows;
     *  - the rest are summed per day: kms and movement time of the moving legs, halt time of the
     *    halts, avg speed = kms / movement hours, max speed of the legs;
     *  - overspeedleg counts moving legs whose maxSpeed is over the speed limit, overhaltleg the halts
     *    longer than the halt limit, idleleg the halts no longer than the idle limit (short stops);
     *    the legs carry no braking events, so overhardBreakleg is 0;
     *  - NoData: every stretch of [b, min(e, now)) that no leg covers (omitted legs still count as
     *    data), with the positions on either side, their straight-line distance and duration.
     * A reg no outside data.vehicles answers 404.
     */
    static Object dailyReport(Req q) {
        String regNo = q.param("regNo");
        long b = num(q, "b"), e = num(q, "e");
        long haltSec = num(q, "haltSec"), idleSec = num(q, "idle"), speedLimit = num(q, "speedLimit");
        int omitFrom = (int) (num(q, "omitFromHr") * 60 + num(q, "omitFromMin"));
        int omitTo = (int) (num(q, "omitToHr") * 60 + num(q, "omitToMin"));
        if (!Vehicles.inFleet(q, regNo)) return Reply.error(404, 0, "No vehicle " + regNo);
        ZoneId zone = zone(q);

        List<Map<String, Object>> all = legs(q, regNo);
        List<Map<String, Object>> inRange = new ArrayList<>();
        for (Map<String, Object> leg : all) {
            long start = lng(leg, "start");
            if (start >= b && start < e) inRange.add(leg);
        }

        // one row per day, in time order
        Map<LocalDate, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> leg : inRange) {
            ZonedDateTime start = Instant.ofEpochMilli(lng(leg, "start")).atZone(zone);
            int minuteOfDay = start.getHour() * 60 + start.getMinute();
            if (omitted(minuteOfDay, omitFrom, omitTo)) continue;
            days.computeIfAbsent(start.toLocalDate(), d -> new ArrayList<>()).add(leg);
        }

        List<Map<String, Object>> noData = noDataGaps(all, b, Math.min(e, System.currentTimeMillis()), zone);

        List<Object> rows = new ArrayList<>();
        for (List<Map<String, Object>> dayLegs : days.values()) {
            rows.add(dayRow(dayLegs, haltSec, idleSec, speedLimit, noData, zone));
        }
        for (Map<String, Object> gap : noData) {
            gap.remove("_from");
            gap.remove("_to");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(regNo, rows);
        out.put("NoData", noData);
        return out;
    }

    private static Map<String, Object> dayRow(List<Map<String, Object>> legs, long haltSec, long idleSec,
                                              long speedLimit, List<Map<String, Object>> noData, ZoneId zone) {
        double kms = 0, maxSpeed = 0;
        long movementSec = 0, haltDurationSec = 0;
        int overspeed = 0, overhalt = 0, idle = 0;
        for (Map<String, Object> leg : legs) {
            long sec = (lng(leg, "end") - lng(leg, "start")) / 1000;
            if (Boolean.TRUE.equals(leg.get("moving"))) {
                kms += dbl(leg, "km");
                movementSec += sec;
                if (dbl(leg, "maxSpeed") > speedLimit) overspeed++;
            } else {
                haltDurationSec += sec;
                if (sec > haltSec) overhalt++;
                if (sec <= idleSec) idle++;
            }
            maxSpeed = Math.max(maxSpeed, dbl(leg, "maxSpeed"));
        }
        Map<String, Object> first = legs.get(0), last = legs.get(legs.size() - 1);
        long beginTs = lng(first, "start"), endTs = lng(last, "end");
        LocalDate day = Instant.ofEpochMilli(beginTs).atZone(zone).toLocalDate();
        long ndSec = 0;
        for (Map<String, Object> gap : noData) {
            // the part of each gap that falls on this day
            long dayStart = day.atStartOfDay(zone).toInstant().toEpochMilli();
            long dayEnd = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
            long from = Math.max(dayStart, (Long) gap.get("_from")), to = Math.min(dayEnd, (Long) gap.get("_to"));
            if (to > from) ndSec += (to - from) / 1000;
        }

        Map<String, Object> row = new LinkedHashMap<>();
        row.put("beginTs", beginTs);
        row.put("endTs", endTs);
        row.put("beginTsStr", text(beginTs, zone));
        row.put("endTsStr", text(endTs, zone));
        row.put("startLocStr", first.get("from"));
        row.put("endLocStr", last.get("to"));
        row.put("startLat", first.get("fromLat"));
        row.put("startLng", first.get("fromLng"));
        row.put("endLat", last.get("toLat"));
        row.put("endLng", last.get("toLng"));
        row.put("kms", round(kms, 2));
        row.put("avgSpeed", movementSec == 0 ? 0.0 : round(kms / (movementSec / 3600.0), 1));
        row.put("maxSpeed", round(maxSpeed, 1));
        row.put("movementDurationSec", movementSec);
        row.put("haltDurationSec", haltDurationSec);
        row.put("ndDurationSec", ndSec);
        row.put("idleleg", idle);
        row.put("overhaltleg", overhalt);
        row.put("overspeedleg", overspeed);
        row.put("overhardBreakleg", 0);
        return row;
    }

    /** The stretches of [b, e) not covered by a leg, as NoDataReport objects. */
    private static List<Map<String, Object>> noDataGaps(List<Map<String, Object>> legs, long b, long e, ZoneId zone) {
        List<Map<String, Object>> gaps = new ArrayList<>();
        Map<String, Object> before = null; // the last leg that ended at or before the cursor
        long cursor = b;
        for (Map<String, Object> leg : legs) {
            long start = lng(leg, "start"), end = lng(leg, "end");
            if (end <= b) {
                before = leg;
                continue;
            }
            if (start >= e) {
                addGap(gaps, cursor, e, before, leg, zone);
                cursor = e;
                break;
            }
            addGap(gaps, cursor, start, before, leg, zone);
            cursor = Math.max(cursor, end);
            before = leg;
        }
        if (cursor < e) addGap(gaps, cursor, e, before, null, zone);
        return gaps;
    }

    private static void addGap(List<Map<String, Object>> gaps, long from, long to, Map<String, Object> before,
                               Map<String, Object> after, ZoneId zone) {
        if (to - from < MIN_NO_DATA_MS) return;
        // Where the vehicle was last seen and where it showed up again; an unknown side takes the
        // other side's position.
        Map<String, Object> p = before != null ? before : after, n = after != null ? after : before;
        Object bl = p == null ? "-" : before != null ? p.get("to") : p.get("from");
        double bLat = p == null ? 0 : dbl(p, before != null ? "toLat" : "fromLat");
        double bLng = p == null ? 0 : dbl(p, before != null ? "toLng" : "fromLng");
        Object el = n == null ? "-" : after != null ? n.get("from") : n.get("to");
        double eLat = n == null ? 0 : dbl(n, after != null ? "fromLat" : "toLat");
        double eLng = n == null ? 0 : dbl(n, after != null ? "fromLng" : "toLng");
        double sld = p == null ? 0 : round(haversineKm(bLat, bLng, eLat, eLng), 2);

        Map<String, Object> gap = new LinkedHashMap<>();
        gap.put("_from", from);
        gap.put("_to", to);
        gap.put("ndbt", text(from, zone));
        gap.put("ndet", text(to, zone));
        gap.put("ndbl", bl);
        gap.put("ndel", el);
        gap.put("ndblLat", bLat);
        gap.put("ndblLng", bLng);
        gap.put("ndelLat", eLat);
        gap.put("ndelLng", eLng);
        gap.put("ndtd", (to - from) / 1000);
        gap.put("ndtsld", sld);
        // The legs hold no odometer, so the distance covered without data is the straight line.
        gap.put("ndtnd", sld);
        gaps.add(gap);
    }

    private static boolean omitted(int minuteOfDay, int from, int to) {
        if (from == to) return false;
        return from < to ? minuteOfDay >= from && minuteOfDay < to : minuteOfDay >= from || minuteOfDay < to;
    }

    /**
     * GET getAnalogVehicles (service/tasks/GetAnalogVehiclesCloudTask.java), read by
     * GetAnalogVehiclesResponse: {"analogVehiclesArr": [{vehicleRegNo, sensors: [{id, name}]}]}
     * (model/AnalogVehicle.java, model/Sensor.java), from data.analogVehicles. An empty list is
     * what the app reports as "no vehicles available" (GetAnalogVehiclesTask.java:62-71).
     */
    static Object analogVehicles(Req q) {
        List<Object> out = new ArrayList<>();
        Object list = q.data.get("analogVehicles");
        if (list != null) {
            for (Object o : Json.arr(list)) {
                Map<String, Object> v = Json.obj(o);
                out.add(Json.of("vehicleRegNo", v.get("vehicleRegNo"), "sensors", v.get("sensors")));
            }
        }
        return Json.of("analogVehiclesArr", out);
    }

    /**
     * GET getTempReport/{regNo}/{b}/{e}/{interval}/{sensorId}
     * (service/tasks/GetTemperatureReportCloudTask.java:27-55), read by GetTemperatureReportResponse:
     * {"result": "success", "temperatures": [{time, temp, ac, lat, lon, location, speed}]}
     * (model/Temperature.java). From data.temperatureReadings[regNo][sensorId] (each {time, temp,
     * ac}), the first reading of every interval of {interval} minutes from b, inside [b, e]; lat,
     * lon, location and speed are where the vehicle was then, from its legs in data.trips. No
     * readings: "success" with an empty list, which the app shows as "no temperature data"
     * (GetTemperatureReportTask.java:82-95). An unknown vehicle or sensor gives another result
     * text, which the app shows as the error.
     */
    static Object temperatureReport(Req q) {
        String regNo = q.param("regNo");
        long b = num(q, "b"), e = num(q, "e"), interval = num(q, "interval");
        String sensorId = q.param("sensorId");
        if (interval <= 0) return Json.of("result", "Invalid interval " + interval);
        Map<String, Object> vehicle = null;
        Object list = q.data.get("analogVehicles");
        if (list != null) {
            for (Object o : Json.arr(list)) {
                if (regNo.equals(Json.obj(o).get("vehicleRegNo"))) vehicle = Json.obj(o);
            }
        }
        if (vehicle == null) return Json.of("result", "No analog sensors on " + regNo);
        boolean known = false;
        for (Object s : Json.arr(vehicle.get("sensors"))) {
            if (sensorId.equals(String.valueOf(Json.obj(s).get("id")))) known = true;
        }
        if (!known) return Json.of("result", "No sensor " + sensorId + " on " + regNo);

        List<Object> readings = new ArrayList<>();
        Object byVehicle = q.data.get("temperatureReadings");
        if (byVehicle != null && Json.obj(byVehicle).get(regNo) != null) {
            Object r = Json.obj(Json.obj(byVehicle).get(regNo)).get(sensorId);
            if (r != null) readings = Json.arr(r);
        }
        List<Map<String, Object>> legs = legs(q, regNo);
        long step = interval * 60_000L;
        long lastBucket = -1;
        List<Object> out = new ArrayList<>();
        for (Object o : readings) {
            Map<String, Object> reading = Json.obj(o);
            long t = lng(reading, "time");
            if (t < b || t > e) continue;
            long bucket = (t - b) / step;
            if (bucket == lastBucket) continue;
            lastBucket = bucket;
            out.add(temperature(reading, t, legs));
        }
        return Json.of("result", "success", "temperatures", out);
    }

    private static Map<String, Object> temperature(Map<String, Object> reading, long t, List<Map<String, Object>> legs) {
        // The leg the vehicle was on at time t, else the last one before t, else the first one.
        Map<String, Object> at = null;
        for (Map<String, Object> leg : legs) {
            if (lng(leg, "start") <= t) at = leg;
        }
        if (at == null && !legs.isEmpty()) at = legs.get(0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", t);
        m.put("temp", reading.get("temp"));
        m.put("ac", reading.get("ac"));
        if (at == null) {
            m.put("lat", 0.0);
            m.put("lon", 0.0);
            m.put("location", "-");
            m.put("speed", 0.0);
            return m;
        }
        long start = lng(at, "start"), end = lng(at, "end");
        boolean onLeg = t < end;
        if (onLeg && Boolean.TRUE.equals(at.get("moving"))) {
            // along the leg, in proportion to the time gone
            double f = (t - start) / (double) (end - start);
            m.put("lat", round(dbl(at, "fromLat") + f * (dbl(at, "toLat") - dbl(at, "fromLat")), 5));
            m.put("lon", round(dbl(at, "fromLng") + f * (dbl(at, "toLng") - dbl(at, "fromLng")), 5));
            m.put("location", (f < 0.5 ? "Near " + at.get("from") : "Near " + at.get("to")));
            m.put("speed", round(dbl(at, "km") / ((end - start) / 3_600_000.0), 1));
        } else {
            boolean before = t < start;
            m.put("lat", at.get(before ? "fromLat" : "toLat"));
            m.put("lon", at.get(before ? "fromLng" : "toLng"));
            m.put("location", at.get(before ? "from" : "to"));
            m.put("speed", 0.0);
        }
        return m;
    }

    // ---- helpers ----

    /** data.trips[regNo] in time order (empty when the vehicle has none). */
    static List<Map<String, Object>> legs(Req q, String regNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object trips = q.data.get("trips");
        Object list = trips == null ? null : Json.obj(trips).get(regNo);
        if (list != null) {
            for (Object o : Json.arr(list)) out.add(Json.obj(o));
        }
        out.sort((x, y) -> Long.compare(lng(x, "start"), lng(y, "start")));
        return out;
    }

    /** The user's timeZoneId (data.users), else India's. */
    static ZoneId zone(Req q) {
        Object id = q.user.get("timeZoneId");
        try {
            return ZoneId.of(id == null ? "Asia/Kolkata" : id.toString());
        } catch (RuntimeException e) {
            return ZoneId.of("Asia/Kolkata");
        }
    }

    static String text(long millis, ZoneId zone) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(zone));
    }

    /** A whole-number path parameter, or 400. */
    static long num(Req q, String name) {
        try {
            return Long.parseLong(q.param(name));
        } catch (NumberFormatException e) {
            throw new Router.Fail(Reply.error(400, 0, "Bad " + name + ": " + q.param(name)));
        }
    }

    static long lng(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    static double dbl(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    static double round(double v, int places) {
        double f = Math.pow(10, places);
        return Math.round(v * f) / f;
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
