// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "history": the user's vehicle names and the trip legs of one vehicle for a time range, both
// on [B] (web_service_base_url), read by the trip history screen.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Req;

final class History {

    /** Enums.GTAlert bits the app reads from a leg's type and a sub-leg's exBM. */
    static final int HALTED = 1, OVERSPEEDING = 2;

    /** The text GetHistoricalLocationsTask (client/tasks/GetHistoricalLocationsTask.java:80) looks for. */
    static final String DEMO_MESSAGE = "Not supported for demo user";

    static void register(Router r) {
        r.get(Router.B + "getUsrVehicles", History::userVehicles);
        r.get(Router.B + "getHistoricalLocations/{regNo}/{speedLimit}/{btime}/{etime}", History::historicalLocations);
    }

    /**
     * GET getUsrVehicles, read by GetUserVehiclesResponse (model/response/GetUserVehiclesResponse
     * .java:21-33): every top-level value must be an array of reg no strings. One key, the
     * username, holding the reg nos of the fleet (data.vehicles) in their order.
     */
    static Object userVehicles(Req q) {
        List<Object> regNos = new ArrayList<>();
        for (Object v : Vehicles.fleet(q)) {
            regNos.add(Json.obj(v).get("regNo"));
        }
        return Json.of(q.username, regNos);
    }

    /**
     * GET getHistoricalLocations/{regNo}/{speedLimit}/{btime}/{etime} (GetHistoricalLocationsCloudTask
     * .java:29-56; times in epoch ms), read by GetHistoricalLocationsResponse (:32-67):
     *  - a demo user gets {"error": "Not supported for demo user"}, which the task turns into the
     *    DEMO_USER error;
     *  - otherwise {regNo: "<JSON text of {tripLegArrList: [...], errorMsg}>"} with the legs of
     *    data.trips[regNo] that overlap [btime, etime]. No leg in the range (or a vehicle outside
     *    the fleet) gives an empty list and an errorMsg: the app's no-data path.
     * A moving leg whose maxSpeed is above speedLimit is marked OVERSPEEDING (drawn red); a halt is
     * HALTED. tlTotalDist and tlTotalDurationStr run over the legs returned.
     */
    static Object historicalLocations(Req q) {
        if (isDemo(q.user)) {
            return Json.of("error", DEMO_MESSAGE);
        }
        String regNo = q.param("regNo");
        double speedLimit = number(q.param("speedLimit"), "speedLimit");
        long btime = (long) number(q.param("btime"), "btime");
        long etime = (long) number(q.param("etime"), "etime");

        List<Object> legs = new ArrayList<>();
        String errorMsg = null;
        if (!Vehicles.inFleet(q, regNo)) {
            errorMsg = "Unknown vehicle " + regNo;
        } else {
            Object trips = Json.obj(q.data.getOrDefault("trips", new LinkedHashMap<>())).get(regNo);
            double totalKm = 0;
            long totalMillis = 0;
            for (Object o : trips == null ? new ArrayList<>() : Json.arr(trips)) {
                Map<String, Object> t = Json.obj(o);
                long start = ((Number) t.get("start")).longValue();
                long end = ((Number) t.get("end")).longValue();
                if (start >= etime || end <= btime) {
                    continue;
                }
                boolean moving = Boolean.TRUE.equals(t.get("moving"));
                double km = ((Number) t.get("km")).doubleValue();
                double maxSpeed = ((Number) t.get("maxSpeed")).doubleValue();
                long millis = end - start;
                totalKm += km;
                totalMillis += millis;
                int bm = !moving ? HALTED : maxSpeed > speedLimit ? OVERSPEEDING : 0;
                String status = !moving ? "Halted" : bm == OVERSPEEDING ? "Overspeeding" : "Moving";
                double hours = millis / 3_600_000.0;
                legs.add(Json.of(
                        "type", bm,
                        "status", status,
                        "startTime", start,
                        "endTime", end,
                        "startLocStr", t.get("from"),
                        "endLocStr", t.get("to"),
                        "distKM", km,
                        "duration", duration(millis),
                        "speedKmph", moving && hours > 0 ? Math.round(km / hours * 10) / 10.0 : 0.0,
                        "maxSpeedKmph", maxSpeed,
                        "tlTotalDist", Math.round(totalKm * 100) / 100.0,
                        "tlTotalDurationStr", duration(totalMillis),
                        "subLegs", List.of(Json.of("latLng", t.get("points"), "exBM", bm))));
            }
            if (legs.isEmpty()) {
                errorMsg = "No data for " + regNo + " between " + btime + " and " + etime;
            }
        }
        return Json.of(regNo, Json.write(Json.of("tripLegArrList", legs, "errorMsg", errorMsg)));
    }

    /** A demo user has "demo": true or the role "demo" (User.isDemo reads the roles). */
    static boolean isDemo(Map<String, Object> user) {
        Object roles = user.get("roles");
        return Boolean.TRUE.equals(user.get("demo")) || (roles instanceof List && ((List<?>) roles).contains("demo"));
    }

    /** A path number, or 400 naming it. */
    private static double number(String s, String name) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            throw new Router.Fail(Router.Reply.error(400, 0, "Bad " + name + ": " + s));
        }
    }

    /** Like the app's long durations (Utilities.getFormattedDuration): "1 hr 15 mins", "45 mins". */
    static String duration(long millis) {
        long minutes = Math.round(millis / 60_000.0);
        long h = minutes / 60, m = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append(h == 1 ? " hr" : " hrs");
        if (m > 0 || h == 0) sb.append(sb.length() > 0 ? " " : "").append(m).append(m == 1 ? " min" : " mins");
        return sb.toString();
    }
}
