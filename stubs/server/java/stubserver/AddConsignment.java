// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "AddConsignment" [T] (tripmgmt_web_service_base_url): adding and editing a consignment
// (view/add_consignment/AddConsignmentPresenterImpl.kt), and the look-ups of its form and pickers:
// route with ETAs, the driver of a vehicle, driver search, place autocomplete and geocoding.
//
// Data keys: "consignments" (shared with the trip management area, Consignments.java, and kept in
// its stored shape: the add-consignment body's keys; replies go through its join), "tmDrivers"
// (Driver {id, name, displayName, phone{mobile1}} plus "vehicleRegNo", the vehicle the driver is
// on duty with), "tmPlaces" (LocationInfo {id, name, displayName, location{latitude, longitude}}).
// Read only: "vehicles" (the fleet).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

final class AddConsignment {

    /** Speed the ETAs assume, km/h. */
    static final double AVERAGE_SPEED_KMPH = 40;
    static final double EARTH_RADIUS_KM = 6371.0088;
    /** Points per leg in legRoute: the two ends and the ones between them on the straight line. */
    static final int POINTS_PER_LEG = 5;
    static final int AUTOCOMPLETE_LIMIT = 10;

    /** The scalar fields of Consignment.getJSONObject() (model/Consignment.kt:1035-1079). */
    static final String[] FIELDS = {"consignmentNoteNo", "name", "avgSpeed", "scheduledStartDate",
            "scheduledEndDate", "fleetSupervisorMobile", "fleetSupervisorMail", "totalKms",
            "transitTimeMinutes", "nightCurfewFromHour", "nightCurfewFromMin", "nightCurfewToHour",
            "nightCurfewToMin"};

    static void register(Router r) {
        r.post(Router.T + "load", AddConsignment::add);
        r.put(Router.T + "load/{id}", AddConsignment::update);
        r.get(Router.T + "route", AddConsignment::route);
        r.get(Router.T + "driver/vehicle/{vehicleId}", AddConsignment::driverForVehicle);
        r.get(Router.T + "driver/page/{page}/{size}", AddConsignment::searchDrivers);
        r.get(Router.T + "places/autocomplete", AddConsignment::autocomplete);
        r.get(Router.T + "places/geocode/{placeId}", AddConsignment::geocode);
    }

    /**
     * POST load, body Consignment.getJSONObject() (AddConsignmentTask.kt). The note number must be
     * new, and there must be a start and an end location. The consignment is stored the way the
     * trip management area keeps them (the body's keys plus id, createdOn and loadStatus, see
     * Consignments.java) and answered through its join: AddConsignmentResponse, data.results[0]
     * the consignment as Consignment.kt reads it, data.message the text the form shows.
     */
    static Object add(Req q) {
        Map<String, Object> b = q.jsonObject();
        String noteNo = Req.need(b, "consignmentNoteNo");
        List<Object> store = Consignments.list(q.data, "consignments");
        refuseTakenNoteNo(store, null, noteNo);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", nextId(store));
        fill(q, c, b);
        c.put("createdOn", System.currentTimeMillis());
        c.put("loadStatus", "CREATED");
        store.add(c);
        return envelope("Consignment " + noteNo + " added successfully.", Consignments.consignment(q.data, c));
    }

    /**
     * PUT load/{id} (UpdateConsignmentTask.kt): replaces what the form sends and keeps the rest
     * (id, creation, status, money). Answers UpdateConsignmentResponse like add.
     */
    static Object update(Req q) {
        Map<String, Object> c = Consignments.stored(q);
        Map<String, Object> b = q.jsonObject();
        String noteNo = Req.need(b, "consignmentNoteNo");
        refuseTakenNoteNo(Consignments.list(q.data, "consignments"), c, noteNo);
        fill(q, c, b);
        return envelope("Consignment " + noteNo + " updated successfully.", Consignments.consignment(q.data, c));
    }

    private static void refuseTakenNoteNo(List<Object> store, Map<String, Object> self, String noteNo) {
        for (Object o : store) {
            if (o != self && noteNo.equalsIgnoreCase(String.valueOf(Json.obj(o).get("consignmentNoteNo")))) {
                throw new Fail(Reply.error(409, 0, "Consignment note number " + noteNo + " is already in use"));
            }
        }
    }

    /**
     * Copies the form's fields into the stored consignment c: the scalars, vehicleId and laneId as
     * sent, the driver of driverId as driverDuty {driver} (from tmDrivers, or the one c already
     * has), and locationInfoAssocs as sent, each with an id and its scheduled arrival. A bad body
     * is refused before c changes.
     */
    private static void fill(Req q, Map<String, Object> c, Map<String, Object> b) {
        List<Object> in = b.get("locationInfoAssocs") instanceof List ? Json.arr(b.get("locationInfoAssocs")) : List.of();
        if (in.size() < 2) throw new Fail(Reply.error(400, 0, "A consignment needs a start and an end location"));
        Object driverId = b.get("driverId");
        Map<String, Object> driver = null;
        if (driverId != null) {
            for (Object o : drivers(q)) {
                if (driverId.toString().equals(String.valueOf(Json.obj(o).get("id")))) driver = driverJson(Json.obj(o));
            }
            Object duty = c.get("driverDuty");
            if (driver == null && duty instanceof Map && Json.obj(duty).get("driver") instanceof Map
                    && driverId.toString().equals(String.valueOf(Json.obj(Json.obj(duty).get("driver")).get("id")))) {
                driver = Json.obj(Json.obj(duty).get("driver"));
            }
            if (driver == null) throw new Fail(Reply.error(400, 0, "No driver with id " + driverId));
        }
        Object vehicleId = b.get("vehicleId");
        if (vehicleId != null && vehicle(q, vehicleId.toString()) == null) {
            throw new Fail(Reply.error(400, 0, "No vehicle with id " + vehicleId));
        }
        for (String k : FIELDS) {
            if (b.containsKey(k)) c.put(k, b.get(k));
        }
        for (String k : new String[]{"vehicleId", "laneId", "driverId"}) {
            if (b.get(k) != null) c.put(k, b.get(k)); else c.remove(k);
        }
        if (driver != null) c.put("driverDuty", Json.of("driver", driver)); else c.remove("driverDuty");

        // Scheduled arrival at each point: the start, then for each next point the halt at the
        // previous one and the travel time from it.
        long start = number(b.get("scheduledStartDate"));
        List<Object> assocs = new ArrayList<>();
        long arrival = start;
        for (int k = 0; k < in.size(); k++) {
            Map<String, Object> a = new LinkedHashMap<>(Json.obj(in.get(k)));
            if (k > 0) {
                Map<String, Object> previous = Json.obj(in.get(k - 1));
                arrival += (number(previous.get("allowedOnLocationHaltMinutes"))
                        + number(a.get("travelTimeFromPreviousPointMinutes"))) * 60000L;
            }
            a.put("id", c.get("id") + "-" + (k + 1));
            if (start > 0) a.put("scheduledArrivalTimestamp", arrival);
            assocs.add(a);
        }
        c.put("locationInfoAssocs", assocs);
    }

    /**
     * GET route?points=lat,lng|lat,lng[&needETA=true] (GetRouteCloudTask.kt). One leg per pair of
     * consecutive points: great-circle distance, the straight line as its path, and with needETA
     * an ETA at AVERAGE_SPEED_KMPH (distance in km, duration in minutes). Answers RouteResponse:
     * data.results[0] Route {totalRoute, totalETA, legs[Leg {steps[Step], legRoute, legETA}]}.
     */
    static Object route(Req q) {
        String raw = q.query("points");
        if (raw == null || raw.isEmpty()) return Reply.error(400, 0, "Missing points");
        List<double[]> points = new ArrayList<>();
        for (String p : raw.split("\\|")) {
            String[] ll = p.split(",");
            try {
                if (ll.length != 2) throw new NumberFormatException(p);
                points.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
            } catch (NumberFormatException e) {
                return Reply.error(400, 0, "Bad point '" + p + "', expected lat,lng");
            }
        }
        if (points.size() < 2) return Reply.error(400, 0, "A route needs at least two points");
        boolean needEta = "true".equalsIgnoreCase(q.query("needETA"));

        List<Object> legs = new ArrayList<>();
        List<Object> totalRoute = new ArrayList<>();
        double totalKm = 0;
        long totalMinutes = 0;
        for (int k = 0; k + 1 < points.size(); k++) {
            double[] a = points.get(k), z = points.get(k + 1);
            double km = distanceKm(a, z);
            long minutes = Math.round(km / AVERAGE_SPEED_KMPH * 60);
            totalKm += km;
            totalMinutes += minutes;
            List<Object> path = new ArrayList<>();
            for (int s = 0; s < POINTS_PER_LEG; s++) {
                double f = s / (double) (POINTS_PER_LEG - 1);
                path.add(latLng(a[0] + (z[0] - a[0]) * f, a[1] + (z[1] - a[1]) * f));
            }
            totalRoute.addAll(k == 0 ? path : path.subList(1, path.size()));
            Map<String, Object> step = Json.of("stepRoute", path);
            Map<String, Object> leg = Json.of("steps", List.of(step), "legRoute", path);
            if (needEta) {
                step.put("stepETA", eta(km, minutes));
                leg.put("legETA", eta(km, minutes));
            }
            legs.add(leg);
        }
        Map<String, Object> route = Json.of("totalRoute", totalRoute, "legs", legs);
        if (needEta) route.put("totalETA", eta(totalKm, totalMinutes));
        return envelope("Route of " + points.size() + " points, " + round2(totalKm) + " km", route);
    }

    /**
     * GET driver/vehicle/{vehicleId} (GetDriverForVehicleCloudTask.kt): the driver on duty with
     * the vehicle, found by the vehicle's id in "vehicles" (or its reg no). Answers
     * GetDriverForVehicleResponse: data.results [Driver]. A vehicle without one answers 404, on
     * which the form clears its driver (AddConsignmentPresenterImpl.kt:802-808).
     */
    static Object driverForVehicle(Req q) {
        String vehicleId = q.param("vehicleId");
        Map<String, Object> vehicle = vehicle(q, vehicleId);
        if (vehicle == null) return Reply.error(404, 0, "No vehicle with id " + vehicleId);
        String regNo = String.valueOf(vehicle.get("regNo"));
        for (Object o : drivers(q)) {
            Map<String, Object> d = Json.obj(o);
            if (regNo.equalsIgnoreCase(String.valueOf(d.get("vehicleRegNo")))) {
                return envelope("Driver of " + regNo, driverJson(d));
            }
        }
        return Reply.error(404, 0, "No driver is on duty with vehicle " + regNo);
    }

    /**
     * GET driver/page/{page}/{size}?search= (SearchDriverCloudTask.kt; page counts from 0): drivers
     * whose name, display name or mobile contains the search text, by name. Answers
     * SearchDriverResponse: data.results[0] {contents, currentPage (from 1), totalPages}.
     */
    static Object searchDrivers(Req q) {
        String search = q.query("search", "").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : drivers(q)) {
            Map<String, Object> d = Json.obj(o);
            Object phone = d.get("phone");
            String text = (d.get("name") + " " + d.get("displayName") + " "
                    + (phone instanceof Map ? Json.obj(phone).get("mobile1") : "")).toLowerCase(Locale.ROOT);
            if (text.contains(search)) found.add(driverJson(d));
        }
        found.sort(Comparator.comparing(d -> String.valueOf(d.get("name")).toLowerCase(Locale.ROOT)));
        return envelope(found.size() + " drivers found", Consignments.pageOf(q, found));
    }

    /**
     * GET places/autocomplete?input= (SearchAutocompleteAddressCloudTask.kt): the places whose
     * name or display name contains every word of the input, as predictions without a location,
     * so the app geocodes the one picked (SearchLocationPresenterImpl.kt:43-50). Answers
     * SearchAutocompleteAddressResponse: data.results [LocationInfo {id, name, displayName}].
     */
    static Object autocomplete(Req q) {
        String[] words = q.query("input", "").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Object> results = new ArrayList<>();
        for (Object o : places(q)) {
            Map<String, Object> p = Json.obj(o);
            String text = (p.get("name") + " " + p.get("displayName")).toLowerCase(Locale.ROOT);
            boolean all = !words[0].isEmpty();
            for (String w : words) all &= text.contains(w);
            if (all && results.size() < AUTOCOMPLETE_LIMIT) {
                results.add(Json.of("id", p.get("id"), "name", p.get("name"), "displayName", p.get("displayName")));
            }
        }
        return envelope(results.size() + " places found", results.toArray());
    }

    /**
     * GET places/geocode/{placeId} (GeocodeAddressCloudTask.kt). Answers GeocodeAddressResponse:
     * data.results[0] the LocationInfo with its location; an unknown id answers 404.
     */
    static Object geocode(Req q) {
        String id = q.param("placeId");
        for (Object o : places(q)) {
            Map<String, Object> p = Json.obj(o);
            if (id.equals(String.valueOf(p.get("id")))) return envelope(String.valueOf(p.get("displayName")), new LinkedHashMap<>(p));
        }
        return Reply.error(404, 0, "Unknown place " + id);
    }

    // ---- helpers ----

    /** {code, message, data {message, results}}: AbstractResponse over Data (model/Data.kt). */
    private static Map<String, Object> envelope(String message, Object... results) {
        List<Object> list = new ArrayList<>(List.of(results));
        return Json.of("code", Router.SUCCESS, "message", message, "data", Json.of("message", message, "results", list));
    }

    private static List<Object> drivers(Req q) {
        Object v = q.data.get("tmDrivers");
        return v instanceof List ? Json.arr(v) : List.of();
    }

    private static List<Object> places(Req q) {
        Object v = q.data.get("tmPlaces");
        return v instanceof List ? Json.arr(v) : List.of();
    }

    /** A copy of the fleet vehicle whose id (or reg no) is vehicleId; null when there is none. */
    private static Map<String, Object> vehicle(Req q, String vehicleId) {
        if (q.data.get("vehicles") instanceof List) {
            for (Object o : Json.arr(q.data.get("vehicles"))) {
                Map<String, Object> v = Json.obj(o);
                if (vehicleId.equals(String.valueOf(v.get("id"))) || vehicleId.equalsIgnoreCase(String.valueOf(v.get("regNo")))) {
                    return new LinkedHashMap<>(v);
                }
            }
        }
        return null;
    }

    /** The Driver fields model/Driver.java reads. */
    private static Map<String, Object> driverJson(Map<String, Object> d) {
        return Json.of("id", d.get("id"), "name", d.get("name"), "displayName", d.get("displayName"), "phone", d.get("phone"));
    }

    /** The next id in the style of the stored ones: LD and one more than the highest number. */
    private static String nextId(List<Object> store) {
        long max = 0;
        for (Object o : store) {
            String id = String.valueOf(Json.obj(o).get("id"));
            if (id.matches("LD\\d+")) max = Math.max(max, Long.parseLong(id.substring(2)));
        }
        return "LD" + (max + 1);
    }

    /** Haversine distance between two lat,lng points, km. */
    static double distanceKm(double[] a, double[] z) {
        double dLat = Math.toRadians(z[0] - a[0]), dLng = Math.toRadians(z[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(z[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static Map<String, Object> eta(double km, long minutes) {
        return Json.of("distance", round2(km), "distanceUnit", "km", "duration", minutes, "durationUnit", "min");
    }

    private static Map<String, Object> latLng(double lat, double lng) {
        return Json.of("latitude", Math.round(lat * 1e6) / 1e6, "longitude", Math.round(lng * 1e6) / 1e6);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static long number(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }
}
