// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "worksheets": the worksheet list, add/edit/delete, and what the add screen loads (enrolled
// vehicles, drivers, a driver's current vehicle), all on [B] (web_service_base_url).
// Data keys: "worksheets" (the fleet's worksheets in the shape model/Worksheet.java reads),
// "drivers" (model/Driver.java: id, name, displayName, phone{mobile1, mobile2, landline}) and
// "driverAssignments" (driver id -> the reg no of the vehicle the driver is on).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class Worksheets {

    /** Enums.ResponseCode and Enums.ResponseSubCode.DRIVER_ASSIGNMENT (utils/Enums.java). */
    static final int NOT_FOUND = 4404, DRIVER_ASSIGNMENT = 1;

    static void register(Router r) {
        r.get(Router.B + "workSheet/all", Worksheets::page);
        r.post(Router.B + "workSheet/{vehicleId}", Worksheets::add);
        r.put(Router.B + "workSheet/{worksheetId}", Worksheets::edit);
        r.delete(Router.B + "workSheet/{worksheetId}", Worksheets::delete);
        r.get(Router.B + "vehicles/enrolled", Worksheets::enrolled);
        r.get(Router.B + "drivers", Worksheets::drivers);
        r.get(Router.B + "getCurrentVehicleForDriver/{driverId}", Worksheets::currentVehicle);
    }

    /**
     * GET workSheet/all?currentPageIndex=&totalResultPerPage= (GetWorksheetsCloudTask), read by
     * GetWorksheetsResponse. Pages are 0-based, newest worksheet first; an index past the last
     * page answers the last page, and the reply names the page it holds.
     */
    static Object page(Req q) {
        int size = Math.max(1, Integer.parseInt(q.query("totalResultPerPage", "10")));
        int index = Math.max(0, Integer.parseInt(q.query("currentPageIndex", "0")));
        List<Object> all = new ArrayList<>(worksheets(q));
        all.sort((a, b) -> Long.compare(id(b), id(a)));
        int lastPage = all.isEmpty() ? 0 : (all.size() - 1) / size;
        index = Math.min(index, lastPage);
        List<Object> rows = all.subList(Math.min(all.size(), index * size), Math.min(all.size(), (index + 1) * size));
        return Json.of("currentPageIndex", index, "totalNumberOfRecords", all.size(),
                "totalResultPerPage", size, "worksheetData", new ArrayList<>(rows));
    }

    /**
     * POST workSheet/{vehicleId} with the form (AddWorksheetTask). The app passes the reply on
     * unparsed; it is the new worksheet, status 201.
     */
    static Object add(Req q) {
        Map<String, Object> vehicle = vehicle(q, q.param("vehicleId"));
        Map<String, Object> b = q.jsonObject();
        Req.need(b, "workOrderNo");
        long next = 1;
        for (Object w : worksheets(q)) next = Math.max(next, id(w) + 1);
        Map<String, Object> w = Json.of("id", String.valueOf(next), "regNo", vehicle.get("regNo"),
                "remarks", new ArrayList<>(), "workSheetStatus", Json.of("shortCode", "CREATED"),
                "createdBy", q.username);
        fill(q, w, b, true);
        worksheets(q).add(w);
        return Reply.json(201, w);
    }

    /** PUT workSheet/{worksheetId} with the form (EditWorksheetTask): EditWorksheetResponse. */
    static Object edit(Req q) {
        Map<String, Object> w = worksheet(q);
        fill(q, w, q.jsonObject(), false);
        return Json.of("code", Router.SUCCESS, "message", "Worksheet " + w.get("workOrderNo") + " updated");
    }

    /** DELETE workSheet/{worksheetId} (DeleteWorksheetTask): DeleteWorksheetResponse. */
    static Object delete(Req q) {
        Map<String, Object> w = worksheet(q);
        worksheets(q).remove(w);
        return Json.of("code", Router.SUCCESS, "message", "Worksheet " + w.get("workOrderNo") + " deleted");
    }

    /**
     * GET vehicles/enrolled (GetEnrolledVehiclesResponse): a bare array of the fleet's vehicles
     * (data.vehicles), each with an id (its own, else its reg no) and the driver assigned to it.
     */
    static Object enrolled(Req q) {
        List<Object> out = new ArrayList<>();
        for (Object v : Json.arr(q.data.get("vehicles"))) out.add(enrolledVehicle(q, Json.obj(v)));
        return out;
    }

    /** GET drivers: GetAllDriversResponse reads the envelope's data.results. */
    static Object drivers(Req q) {
        List<Object> drivers = Json.arr(q.data.computeIfAbsent("drivers", k -> new ArrayList<>()));
        String message = drivers.size() + " drivers";
        return Json.of("code", Router.SUCCESS, "message", message,
                "data", Json.of("message", message, "results", drivers),
                "meta", Json.of("path", q.path, "timestamp", System.currentTimeMillis(), "user", q.username));
    }

    /**
     * GET getCurrentVehicleForDriver/{driverId}: {driver, vehicle} (CheckDriverVehicleAssignment
     * Response). A driver on no vehicle is 404 with code 4404 and subCode 1, which
     * CheckDriverVehicleAssignmentTask turns into DriverAssignmentNotFoundException.
     */
    static Object currentVehicle(Req q) {
        Map<String, Object> driver = driver(q, q.param("driverId"));
        Object regNo = assignments(q).get(driver.get("id").toString());
        Map<String, Object> vehicle = null;
        for (Object v : Json.arr(q.data.get("vehicles"))) {
            if (Json.obj(v).get("regNo").equals(regNo)) vehicle = Json.obj(v);
        }
        if (vehicle == null) {
            return Reply.error(404, NOT_FOUND, DRIVER_ASSIGNMENT,
                    "Driver " + driver.get("name") + " is not assigned to any vehicle");
        }
        return Json.of("driver", driver, "vehicle", enrolledVehicle(q, vehicle));
    }

    /**
     * Copies the form's keys into w. Add and edit send the same body (AddWorksheetTask,
     * EditWorksheetTask); fuelUnit is left out for "none", so an edit without it clears the unit.
     * A non-empty remark is added to the worksheet's remarks. Saving a driver puts the driver on
     * the worksheet's vehicle, in place of the driver who was on it.
     */
    private static void fill(Req q, Map<String, Object> w, Map<String, Object> b, boolean isNew) {
        Map<String, Object> driver = null;
        if (b.get("driverId") != null) {
            driver = driver(q, b.get("driverId").toString());
        } else if (isNew) {
            throw new Router.Fail(Reply.error(400, 0, "Missing driverId"));
        }
        for (String k : new String[]{"workOrderNo", "beginTimestamp", "endTimestamp", "odometerStart",
                "odometerEnd", "fuelBefore", "fuelAfter", "workDone", "counterReading", "lattitude",
                "longitude", "fromSiteWaypoint", "toSiteWaypoint"}) {
            if (b.containsKey(k)) w.put(k, b.get(k));
        }
        if (b.containsKey("fuelUnit")) w.put("fuelUnit", b.get("fuelUnit"));
        else w.remove("fuelUnit");
        if (b.get("workSheetStatus") != null) w.put("workSheetStatus", Json.of("shortCode", b.get("workSheetStatus")));
        Object remark = b.get("remark");
        if (remark != null && !remark.toString().trim().isEmpty()) {
            Json.arr(w.computeIfAbsent("remarks", k -> new ArrayList<>())).add(Json.of("value", remark.toString()));
        }
        double lat = number(w.get("lattitude")), lng = number(w.get("longitude"));
        if (lat != 0 || lng != 0) {
            w.put("workSheetFormFillLoc", String.format(Locale.ROOT, "%.5f, %.5f", lat, lng));
        }
        if (driver != null) {
            w.put("driver", driver);
            Map<String, Object> assignments = assignments(q);
            assignments.values().removeIf(w.get("regNo")::equals);
            assignments.put(driver.get("id").toString(), w.get("regNo"));
        }
        w.put("lastUpdatedOnTimestamp", System.currentTimeMillis());
    }

    private static List<Object> worksheets(Req q) {
        return Json.arr(q.data.computeIfAbsent("worksheets", k -> new ArrayList<>()));
    }

    private static Map<String, Object> assignments(Req q) {
        return Json.obj(q.data.computeIfAbsent("driverAssignments", k -> new LinkedHashMap<>()));
    }

    private static long id(Object worksheet) {
        return Long.parseLong(Json.obj(worksheet).get("id").toString());
    }

    private static double number(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    /** The worksheet whose id is the path's {worksheetId}; else 404 code 4404. */
    private static Map<String, Object> worksheet(Req q) {
        String id = q.param("worksheetId");
        for (Object w : worksheets(q)) {
            if (id.equals(Json.obj(w).get("id").toString())) return Json.obj(w);
        }
        throw new Router.Fail(Reply.error(404, NOT_FOUND, 0, "No worksheet with id " + id));
    }

    /** The driver with this id in data.drivers; else 404 code 4404. */
    private static Map<String, Object> driver(Req q, String id) {
        for (Object d : Json.arr(q.data.computeIfAbsent("drivers", k -> new ArrayList<>()))) {
            if (id.equals(Json.obj(d).get("id").toString())) return Json.obj(d);
        }
        throw new Router.Fail(Reply.error(404, NOT_FOUND, 0, "No driver with id " + id));
    }

    /** The fleet vehicle whose id (or, without one, reg no) is vehicleId; else 404 code 4404. */
    private static Map<String, Object> vehicle(Req q, String vehicleId) {
        for (Object v : Json.arr(q.data.get("vehicles"))) {
            if (vehicleId.equals(vehicleId(Json.obj(v)))) return Json.obj(v);
        }
        throw new Router.Fail(Reply.error(404, NOT_FOUND, 0, "No vehicle with id " + vehicleId));
    }

    private static String vehicleId(Map<String, Object> vehicle) {
        Object id = vehicle.get("id");
        return id != null ? id.toString() : vehicle.get("regNo").toString();
    }

    /** A copy of the fleet vehicle with its id and the driver assigned to it (none: no driver). */
    private static Map<String, Object> enrolledVehicle(Req q, Map<String, Object> vehicle) {
        Map<String, Object> out = new LinkedHashMap<>(vehicle);
        out.put("id", vehicleId(vehicle));
        out.remove("driver");
        for (Map.Entry<String, Object> e : assignments(q).entrySet()) {
            if (e.getValue().equals(vehicle.get("regNo"))) out.put("driver", driver(q, e.getKey()));
        }
        return out;
    }
}
