// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "consignments": trip management (consignment list, its filter and search drop-downs, the
// load details tabs, delete). Data keys (see "_comment_consignments" in data.json):
// consignmentStatuses, loadUsers, locationInfos, lanes, consignments, consignmentItems,
// consignmentPODs, consignmentInvoices; vehicles are the shared "vehicles". Consignments are kept in
// the shape the add-consignment POST body has (Consignment.getJSONObject: laneId, vehicleId,
// driverId, locationInfoAssocs) and joined into the app's reading shape (Consignment.kt
// setPropertiesFromJSONObject) by consignment(), which the add-consignment area can reuse.
// That stored shape is stable (data.json's "_comment_consignments" lists its keys): an area that
// stores a consignment in it gets the same list entries, filters, details and tabs.
// Envelopes are {"data": {"results": [...]}} (model/Data.kt); pages are
// {contents, currentPage counted from 1, totalPages} (model/AbstractPaginate.java), while the app
// sends the 0-based page index in the path.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Router.Req;

final class Consignments {

    static void register(Router r) {
        r.post(Router.T + "load/page/{page}/{size}", Consignments::page);
        r.get(Router.G + "load/filterstatuses", Consignments::filterStatuses);
        r.get(Router.T + "locationInfo/load/page/{page}/{size}", Consignments::searchLocations);
        r.get(Router.T + "loadUser/page/{page}/{size}", Consignments::searchUsers);
        r.post(Router.T + "lanes/page/{page}/{size}", Consignments::searchLanes);
        r.get(Router.T + "vehicle/page/{page}/{size}", Consignments::searchVehicles);
        r.get(Router.T + "load/tripdata/{id}", Consignments::tripData);
        r.get(Router.G + "loadItem/load/{id}", Consignments::items);
        r.get(Router.G + "loadPOD/load/{id}", Consignments::pod);
        r.get(Router.G + "loadInvoice/load/{id}", Consignments::invoice);
        r.delete(Router.T + "load/{id}", Consignments::delete);
    }

    // ------------------------------------------------------------------ consignment list

    /**
     * POST load/page/{page}/{size} (GetConsignmentsCloudTask.kt). Query: sort=[field,dir],...,
     * search, status, podStatus, invoiceStatus, vehicleStatus (comma-separated codes),
     * createdfromDate, createdToDate (ms), approvalPending, allocationPending (true),
     * paymentPendingMoreThan, allocationDueMoreThan. Body (GetConsignmentsTask.kt): vehicleRegNos,
     * consignorSecureIDs, consigneeSecureIDs, shippedFromSecureIDs, shippedToSecureIDs,
     * laneSecureIDs. Reply: data.results[0] = a page of joined consignments.
     */
    static Object page(Req q) {
        Map<String, Object> body = q.jsonObject();
        String search = lower(q.query("search"));
        Set<String> status = codes(q.query("status"));
        Set<String> podStatus = codes(q.query("podStatus"));
        Set<String> invoiceStatus = codes(q.query("invoiceStatus"));
        Set<String> vehicleStatus = codes(q.query("vehicleStatus"));
        Long from = longOrNull(q.query("createdfromDate"));
        Long to = longOrNull(q.query("createdToDate"));
        boolean approvalPending = "true".equalsIgnoreCase(q.query("approvalPending"));
        boolean allocationPending = "true".equalsIgnoreCase(q.query("allocationPending"));
        Double paymentPendingMoreThan = doubleOrNull(q.query("paymentPendingMoreThan"));
        Double allocationDueMoreThan = doubleOrNull(q.query("allocationDueMoreThan"));
        Set<String> regNos = strings(body.get("vehicleRegNos"));
        Set<String> consignors = strings(body.get("consignorSecureIDs"));
        Set<String> consignees = strings(body.get("consigneeSecureIDs"));
        Set<String> shippedFrom = strings(body.get("shippedFromSecureIDs"));
        Set<String> shippedTo = strings(body.get("shippedToSecureIDs"));
        Set<String> lanes = strings(body.get("laneSecureIDs"));

        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(q.data, "consignments")) {
            Map<String, Object> c = consignment(q.data, Json.obj(o));
            if (search != null && !contains(c.get("name"), search) && !contains(c.get("consignmentNoteNo"), search)
                    && !contains(regNo(c), search)) continue;
            if (status != null && !status.contains(statusCode(c.get("status")))) continue;
            if (vehicleStatus != null && !vehicleStatus.contains(statusCode(c.get("vehicleStatus")))) continue;
            if (podStatus != null && !podStatus.contains(podOrInvoiceCode(c.get("loadPOD")))) continue;
            if (invoiceStatus != null && !invoiceStatus.contains(podOrInvoiceCode(c.get("loadInvoice")))) continue;
            long created = num(c.get("createdOn")).longValue();
            if (from != null && created < from) continue;
            if (to != null && created > to) continue;
            if (approvalPending && !(num(c.get("advanceAmount")).doubleValue() > 0
                    && num(c.get("approvedAmount")).doubleValue() <= 0)) continue;
            double due = num(c.get("allocationDue")).doubleValue();
            if (allocationPending && !(due > 0)) continue;
            if (allocationDueMoreThan != null && !(due > allocationDueMoreThan)) continue;
            if (paymentPendingMoreThan != null && !(paymentPending(c) > paymentPendingMoreThan)) continue;
            if (regNos != null && !regNos.contains(regNo(c))) continue;
            Map<String, Object> first = stop(c, true), last = stop(c, false);
            if (shippedFrom != null && (first == null || !shippedFrom.contains(str(first.get("id"))))) continue;
            if (shippedTo != null && (last == null || !shippedTo.contains(str(last.get("id"))))) continue;
            if (consignors != null && (first == null || !consignors.contains(userId(first)))) continue;
            if (consignees != null && (last == null || !consignees.contains(userId(last)))) continue;
            if (lanes != null && !lanes.contains(str(c.get("laneId")))) continue;
            out.add(c);
        }
        sort(out, q.query("sort"), Map.of("vehicleRegNo", Consignments::regNo,
                "route", c -> c.get("lane") == null ? null : Json.obj(c.get("lane")).get("name")));
        return results(pageOf(q, out));
    }

    /** GET load/filterstatuses [G]: data.results[0] = ConsignmentFilterStatuses (model/ConsignmentFilterStatuses.kt). */
    static Object filterStatuses(Req q) {
        Map<String, Object> s = Json.obj(q.data.get("consignmentStatuses"));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[] {"loadStatuses", "loadPODStatuses", "loadInvoiceStatuses", "vehicleStatusesForFilter"}) {
            out.put(k, s == null || s.get(k) == null ? new ArrayList<>() : s.get(k));
        }
        return results(out);
    }

    // ------------------------------------------------------------------ drop-down searches

    /**
     * GET locationInfo/load/page/{p}/{n}?shippedFrom=X or ?shippedTo=X&sort=[name,asc]
     * (SearchShippedFromAndShippedToCloudTask.kt): the places consignments start from (shippedFrom)
     * or end at (shippedTo), whose name or display name contains X.
     */
    static Object searchLocations(Req q) {
        boolean from = q.query.containsKey("shippedFrom");
        String text = lower(q.query(from ? "shippedFrom" : "shippedTo"));
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        for (Object o : list(q.data, "consignments")) {
            Map<String, Object> loc = stop(consignment(q.data, Json.obj(o)), from);
            if (loc == null || loc.get("id") == null) continue;
            if (text != null && !contains(loc.get("name"), text) && !contains(loc.get("displayName"), text)) continue;
            found.putIfAbsent(str(loc.get("id")), loc);
        }
        List<Map<String, Object>> out = new ArrayList<>(found.values());
        sort(out, q.query("sort"), Map.of());
        return results(pageOf(q, out));
    }

    /**
     * GET loadUser/page/{p}/{n}?consignorShortName=X or ?consigneeShortName=X&sort=...
     * (SearchConsignorConsigneeCloudTask.kt): the users of the first (consignor) or last
     * (consignee) place of the consignments, whose short name or name contains X.
     */
    static Object searchUsers(Req q) {
        boolean consignor = q.query.containsKey("consignorShortName");
        String text = lower(q.query(consignor ? "consignorShortName" : "consigneeShortName"));
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        for (Object o : list(q.data, "consignments")) {
            Map<String, Object> loc = stop(consignment(q.data, Json.obj(o)), consignor);
            Map<String, Object> user = loc == null ? null : Json.obj(loc.get("loadUser"));
            if (user == null || user.get("id") == null) continue;
            if (text != null && !contains(user.get("shortName"), text) && !contains(user.get("name"), text)) continue;
            found.putIfAbsent(str(user.get("id")), user);
        }
        List<Map<String, Object>> out = new ArrayList<>(found.values());
        sort(out, q.query("sort"), Map.of("mobile1",
                u -> u.get("phone") == null ? null : Json.obj(u.get("phone")).get("mobile1")));
        return results(pageOf(q, out));
    }

    /** POST lanes/page/{p}/{n}?name=X&sort=[name,asc], body {} (GetLanesCloudTask.kt): lanes by name. */
    static Object searchLanes(Req q) {
        String text = lower(q.query("name"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(q.data, "lanes")) {
            Map<String, Object> lane = lane(q.data, Json.obj(o));
            if (text == null || contains(lane.get("name"), text)) out.add(lane);
        }
        sort(out, q.query("sort"), Map.of());
        return results(pageOf(q, out));
    }

    /** GET vehicle/page/{p}/{n}?regNo=X&sort=[regNo,ASC] (SearchVehicleCloudTask.kt): the shared fleet. */
    static Object searchVehicles(Req q) {
        String text = lower(q.query("regNo"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(q.data, "vehicles")) {
            Map<String, Object> v = vehicle(Json.obj(o));
            if (text == null || contains(v.get("regNo"), text)) out.add(v);
        }
        sort(out, q.query("sort"), Map.of());
        return results(pageOf(q, out));
    }

    // ------------------------------------------------------------------ one consignment

    /** GET load/tripdata/{id}: data.results[0] = the joined consignment; 404 when unknown. */
    static Object tripData(Req q) {
        return results(consignment(q.data, stored(q)));
    }

    /** GET loadItem/load/{id} [G]: data.results = ConsignmentItem[] (empty when none). */
    static Object items(Req q) {
        stored(q);
        Object items = map(q.data, "consignmentItems").get(q.param("id"));
        return Json.of("data", Json.of("results", items == null ? new ArrayList<>() : items));
    }

    /** GET loadPOD/load/{id} [G]: data.results = [ConsignmentPOD], or [] when it has none. */
    static Object pod(Req q) {
        stored(q);
        Map<String, Object> pod = withStatus(q.data, map(q.data, "consignmentPODs").get(q.param("id")), "loadPODStatuses");
        return Json.of("data", Json.of("results", pod == null ? List.of() : List.of(pod)));
    }

    /** GET loadInvoice/load/{id} [G]: data.results = [ConsignmentInvoice], or [] when it has none. */
    static Object invoice(Req q) {
        stored(q);
        Map<String, Object> inv = withStatus(q.data, map(q.data, "consignmentInvoices").get(q.param("id")), "loadInvoiceStatuses");
        return Json.of("data", Json.of("results", inv == null ? List.of() : List.of(inv)));
    }

    /** DELETE load/{id} [T]: removes the consignment with its items, POD and invoice. */
    static Object delete(Req q) {
        Map<String, Object> c = stored(q);
        list(q.data, "consignments").remove(c);
        String id = q.param("id");
        map(q.data, "consignmentItems").remove(id);
        map(q.data, "consignmentPODs").remove(id);
        map(q.data, "consignmentInvoices").remove(id);
        return Json.of("data", Json.of("message", "Consignment " + c.get("consignmentNoteNo") + " deleted"));
    }

    /** The stored consignment with the path's {id}, or a 404 reply. */
    static Map<String, Object> stored(Req q) {
        String id = q.param("id");
        for (Object o : list(q.data, "consignments")) {
            if (id.equals(str(Json.obj(o).get("id")))) return Json.obj(o);
        }
        throw new Router.Fail(Router.Reply.error(404, 0, "No consignment " + id));
    }

    // ------------------------------------------------------------------ joining the data

    /** Keys of a stored consignment that are replaced by their joined form. */
    private static final Set<String> STORED_ONLY = Set.of("loadStatus", "vehicleStatus", "vehicleId", "driverId",
            "locationInfoAssocs", "createdMinutesAgo", "assignedMinutesAgo");

    private static final String[] EXPENSE_BUDGET = {"policeAllowance", "tollAllowance", "parkingCharges",
            "labourCharges", "challanCharges", "bhattha", "miscCharges", "fuelAmount"};
    private static final String[] FREIGHT = {"freightAmount", "freightOnHigherValueGoods", "documentCharges",
            "pickupCharges", "commericalCheckPostCharges", "stCharges", "coverCharges", "tCharges", "handlingCharges",
            "entryTax", "additonalOperationCost", "holdingCharges"};
    private static final String[] DESTINATION = {"demurrage", "unloadingCharges", "hamali", "otherCharges"};

    /** A stored consignment in the keys model/Consignment.kt reads. */
    static Map<String, Object> consignment(Map<String, Object> data, Map<String, Object> s) {
        long now = System.currentTimeMillis();
        Map<String, Object> c = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : s.entrySet()) {
            if (!STORED_ONLY.contains(e.getKey())) c.put(e.getKey(), e.getValue());
        }
        if (c.get("createdOn") == null) {
            c.put("createdOn", now - num(s.get("createdMinutesAgo")).longValue() * 60000L);
        }
        if (c.get("vehicleAssignmentDate") == null && s.get("assignedMinutesAgo") != null) {
            c.put("vehicleAssignmentDate", now - num(s.get("assignedMinutesAgo")).longValue() * 60000L);
        }
        c.put("status", Json.of("status", status(data, "loadStatuses", s.get("loadStatus") == null ? "CREATED" : str(s.get("loadStatus")))));
        if (s.get("vehicleStatus") != null) {
            c.put("vehicleStatus", Json.of("status", status(data, "vehicleStatusesForFilter", str(s.get("vehicleStatus")))));
        }
        Map<String, Object> v = findVehicle(data, str(s.get("vehicleId")));
        if (v != null) c.put("vehicle", vehicle(v));
        Map<String, Object> lane = byId(list(data, "lanes"), str(s.get("laneId")));
        if (lane != null) c.put("lane", Json.of("id", lane.get("id"), "name", lane.get("name")));
        List<Object> assocs = new ArrayList<>();
        Object storedAssocs = s.get("locationInfoAssocs");
        for (Object o : storedAssocs == null ? List.of() : Json.arr(storedAssocs)) {
            Map<String, Object> a = new LinkedHashMap<>(Json.obj(o));
            Object info = a.remove("locationInfoId");
            Map<String, Object> loc = a.get("locationInfo") != null ? Json.obj(a.get("locationInfo"))
                    : byId(list(data, "locationInfos"), str(info));
            if (loc != null) a.put("locationInfo", location(data, loc));
            assocs.add(a);
        }
        c.put("locationsAssocs", assocs);
        String id = str(s.get("id"));
        Map<String, Object> pod = withStatus(data, map(data, "consignmentPODs").get(id), "loadPODStatuses");
        if (pod != null) c.put("loadPOD", pod);
        Map<String, Object> inv = withStatus(data, map(data, "consignmentInvoices").get(id), "loadInvoiceStatuses");
        if (inv != null) c.put("loadInvoice", inv);
        // Sums the server works out (Consignment.kt reads them as given).
        double allocated = 0;
        Object allocations = s.get("loadAllocations");
        for (Object o : allocations == null ? List.of() : Json.arr(allocations)) allocated += num(Json.obj(o).get("amount")).doubleValue();
        double approved = num(s.get("approvedAmount")).doubleValue();
        c.putIfAbsent("allocationDue", approved > 0 ? Math.max(0, approved - allocated) : 0.0);
        if (c.get("freightAmount") == null && s.get("freightRatePerKg") != null) {
            c.put("freightAmount", num(s.get("freightRatePerKg")).doubleValue() * num(s.get("totalChargedWeight")).doubleValue());
        }
        double budget = sum(c, EXPENSE_BUDGET);
        c.putIfAbsent("totalExpenseBudget", budget);
        c.putIfAbsent("estimatedRouteExpense", budget);
        double freight = sum(c, FREIGHT);
        c.putIfAbsent("totalFreightCharges", freight);
        c.putIfAbsent("grandTotal", freight + sum(c, DESTINATION));
        return c;
    }

    /** A place with its user joined in (LocationInfo.kt: loadUser) and a display name. */
    static Map<String, Object> location(Map<String, Object> data, Map<String, Object> stored) {
        Map<String, Object> known = byId(list(data, "locationInfos"), str(stored.get("id")));
        Map<String, Object> loc = new LinkedHashMap<>();
        if (known != null) loc.putAll(known);
        loc.putAll(stored);
        Object userId = loc.remove("loadUserId");
        Map<String, Object> user = loc.get("loadUser") != null ? Json.obj(loc.get("loadUser"))
                : byId(list(data, "loadUsers"), str(userId));
        if (user != null) {
            user = user(data, user);
            loc.put("loadUser", user);
        }
        if (loc.get("displayName") == null) loc.put("displayName", withMobile(loc.get("name"), user));
        return loc;
    }

    /** A consignor/consignee (ConsignmentUser.kt) with its display name "shortName - mobile1". */
    static Map<String, Object> user(Map<String, Object> data, Map<String, Object> stored) {
        Map<String, Object> known = byId(list(data, "loadUsers"), str(stored.get("id")));
        Map<String, Object> u = new LinkedHashMap<>();
        if (known != null) u.putAll(known);
        u.putAll(stored);
        if (u.get("displayName") == null) u.put("displayName", withMobile(u.get("shortName") != null ? u.get("shortName") : u.get("name"), u));
        return u;
    }

    /** A lane (Lane.kt) with its places in route order under locationInfoAssocs. */
    static Map<String, Object> lane(Map<String, Object> data, Map<String, Object> stored) {
        Map<String, Object> lane = new LinkedHashMap<>(stored);
        Object ids = lane.remove("locationInfoIds");
        List<Object> assocs = new ArrayList<>();
        for (Object id : ids == null ? List.of() : Json.arr(ids)) {
            Map<String, Object> loc = byId(list(data, "locationInfos"), str(id));
            if (loc != null) assocs.add(Json.of("locationInfo", location(data, loc)));
        }
        lane.put("locationInfoAssocs", assocs);
        return lane;
    }

    /** A fleet vehicle in the keys a search result or a consignment needs (Vehicle.java). */
    static Map<String, Object> vehicle(Map<String, Object> v) {
        Object regNo = v.get("regNo");
        return Json.of("id", v.get("id") != null ? v.get("id") : regNo, "regNo", regNo,
                "gtRegNo", v.get("gtRegNo") != null ? v.get("gtRegNo") : regNo,
                "disabled", Boolean.TRUE.equals(v.get("disabled")));
    }

    /**
     * The vehicleLoadStatus object (model/VehicleLoadMetadata.kt) of a vehicle, built from its
     * consignments that are under way (neither CREATED nor ENDED); null when there are none. For
     * the area that answers vehicles/locations: the vehicle list's "show consignments" reads it.
     * A load under way has left its first place and is heading for the second. Its places are
     * due by the schedule (scheduledStartDate, then per place the travel time from the previous
     * one and the halt allowed there); when the next place is overdue at the time of the request,
     * that place and the later ones are expected late by as much, and beyond the consignment's
     * ETA tolerance (etaToleranceHours/Mins) they are DELAYED. The vehicle's status is that of
     * the next place of its first load.
     */
    static Map<String, Object> vehicleLoadStatus(Map<String, Object> data, String regNo) {
        long now = System.currentTimeMillis();
        List<Object> loads = new ArrayList<>();
        Map<String, Object> first = null;
        for (Object o : list(data, "consignments")) {
            Map<String, Object> s = Json.obj(o);
            String code = str(s.get("loadStatus"));
            if (code == null || code.equals("CREATED") || code.equals("ENDED")) continue;
            Map<String, Object> v = findVehicle(data, str(s.get("vehicleId")));
            if (v == null || !regNo.equals(str(v.get("regNo")))) continue;
            Map<String, Object> c = consignment(data, s);
            List<Object> assocs = Json.arr(c.get("locationsAssocs"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.get("id"));
            m.put("loadStatus", Json.obj(c.get("status")).get("status"));
            if (c.get("vehicleStatus") != null) m.put("vehicleStatus", Json.obj(c.get("vehicleStatus")).get("status"));
            if (c.get("driverDuty") != null) m.put("driver", Json.obj(c.get("driverDuty")).get("driver"));
            long tolerance = (num(c.get("etaToleranceHours")).longValue() * 60 + num(c.get("etaToleranceMins")).longValue()) * 60000L;
            long late = 0;
            List<Object> infos = new ArrayList<>();
            long at = num(c.get("scheduledStartDate")).longValue();
            for (int k = 0; k < assocs.size(); k++) {
                Map<String, Object> a = Json.obj(assocs.get(k));
                Map<String, Object> loc = Json.obj(a.get("locationInfo"));
                at += num(a.get("travelTimeFromPreviousPointMinutes")).longValue() * 60000L;
                if (k == 1) late = Math.max(0, now - at);
                Map<String, Object> arrival = late > tolerance ? Json.of("code", "DELAYED", "displayText", "Delayed")
                        : Json.of("code", "ON_TIME", "displayText", "On Time");
                long halt = num(a.get("allowedOnLocationHaltMinutes")).longValue() * 60000L;
                infos.add(Json.of("locationInfoName", loc == null ? null : loc.get("name"),
                        "arrivalStatus", arrival, "deviation", late,
                        "scheduledArrival", at, "estimatedArrival", at + late, "scheduledDeparture", at + halt));
                if (k == 0) m.put("shippedFrom", loc);
                if (k == assocs.size() - 1 && k > 0) m.put("shippedTo", loc);
                at += halt;
            }
            m.put("arrivalStatusInfos", infos);
            if (first == null && infos.size() > 1) {
                Map<String, Object> next = Json.obj(infos.get(1));
                first = Json.of("arrivalStatus", next.get("arrivalStatus"), "deviation", next.get("deviation"),
                        "lastVisitedLocationName", Json.obj(infos.get(0)).get("locationInfoName"),
                        "nextVisitingLocationName", next.get("locationInfoName"));
            }
            loads.add(m);
        }
        if (loads.isEmpty()) return null;
        Map<String, Object> out = Json.of("gtRegNo", regNo);
        out.putAll(first != null ? first : Json.of("arrivalStatus", Json.of("code", "ON_TIME", "displayText", "On Time"), "deviation", 0));
        out.put("loadsMetadata", loads);
        return out;
    }

    /** A POD or invoice with its status code turned into {code, displayText}. */
    private static Map<String, Object> withStatus(Map<String, Object> data, Object stored, String list) {
        if (stored == null) return null;
        Map<String, Object> m = new LinkedHashMap<>(Json.obj(stored));
        if (m.get("status") instanceof String) m.put("status", status(data, list, (String) m.get("status")));
        return m;
    }

    private static Map<String, Object> status(Map<String, Object> data, String list, String code) {
        Map<String, Object> statuses = map(data, "consignmentStatuses");
        Object l = statuses.get(list);
        for (Object o : l == null ? List.of() : Json.arr(l)) {
            if (code.equals(Json.obj(o).get("code"))) return Json.obj(o);
        }
        return Json.of("code", code, "displayText", code);
    }

    private static Map<String, Object> findVehicle(Map<String, Object> data, String id) {
        if (id == null) return null;
        for (Object o : list(data, "vehicles")) {
            Map<String, Object> v = Json.obj(o);
            if (id.equals(str(v.get("id"))) || id.equals(str(v.get("regNo")))) return v;
        }
        return null;
    }

    // ------------------------------------------------------------------ paging, sorting, helpers

    /** One page of items: the path's 0-based {page} and {size}; currentPage counted from 1. */
    static Map<String, Object> pageOf(Req q, List<Map<String, Object>> all) {
        int page, size;
        try {
            page = Integer.parseInt(q.param("page"));
            size = Integer.parseInt(q.param("size"));
        } catch (NumberFormatException e) {
            throw new Router.Fail(Router.Reply.error(400, 0, "Bad page or size"));
        }
        if (page < 0 || size <= 0) throw new Router.Fail(Router.Reply.error(400, 0, "Bad page or size"));
        int fromIndex = (int) Math.min((long) page * size, all.size());
        int toIndex = Math.min(fromIndex + size, all.size());
        return Json.of("contents", new ArrayList<Object>(all.subList(fromIndex, toIndex)),
                "currentPage", page + 1, "totalPages", (all.size() + size - 1) / size);
    }

    private static final Pattern SORT = Pattern.compile("\\[\\s*(\\w+)\\s*,\\s*(asc|desc)\\s*]", Pattern.CASE_INSENSITIVE);

    interface Key { Object of(Map<String, Object> m); }

    /** Sorts by the app's sort=[field,asc|desc],... in order; fields it has no value for are equal. */
    static void sort(List<Map<String, Object>> l, String sort, Map<String, Key> special) {
        if (sort == null) return;
        Comparator<Map<String, Object>> cmp = null;
        Matcher m = SORT.matcher(sort);
        while (m.find()) {
            String field = m.group(1);
            Key key = special.containsKey(field) ? special.get(field) : x -> x.get(field);
            Comparator<Map<String, Object>> c = (a, b) -> compare(key.of(a), key.of(b));
            if (m.group(2).equalsIgnoreCase("desc")) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) l.sort(cmp);
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private static Object results(Object one) {
        return Json.of("data", Json.of("results", List.of(one)));
    }

    static List<Object> list(Map<String, Object> data, String key) {
        Object v = data.get(key);
        if (v == null) {
            v = new ArrayList<>();
            data.put(key, v);
        }
        return Json.arr(v);
    }

    static Map<String, Object> map(Map<String, Object> data, String key) {
        Object v = data.get(key);
        if (v == null) {
            v = new LinkedHashMap<>();
            data.put(key, v);
        }
        return Json.obj(v);
    }

    private static Map<String, Object> byId(List<Object> l, String id) {
        if (id == null) return null;
        for (Object o : l) {
            if (o instanceof Map && id.equals(str(Json.obj(o).get("id")))) return Json.obj(o);
        }
        return null;
    }

    private static String regNo(Map<String, Object> c) {
        return c.get("vehicle") == null ? null : str(Json.obj(c.get("vehicle")).get("regNo"));
    }

    /** The place a joined consignment starts from (first) or ends at (last stop, when it has two or more); else null. */
    private static Map<String, Object> stop(Map<String, Object> c, boolean first) {
        List<Object> a = Json.arr(c.get("locationsAssocs"));
        return (first ? a.isEmpty() : a.size() < 2) ? null : Json.obj(Json.obj(a.get(first ? 0 : a.size() - 1)).get("locationInfo"));
    }

    private static String userId(Map<String, Object> loc) {
        return loc.get("loadUser") == null ? null : str(Json.obj(loc.get("loadUser")).get("id"));
    }

    private static String statusCode(Object wrapped) {
        if (wrapped == null) return null;
        Object s = Json.obj(wrapped).get("status");
        return s == null ? null : str(Json.obj(s).get("code"));
    }

    /** A POD's or invoice's status code; a consignment without one counts as PENDING. */
    private static String podOrInvoiceCode(Object o) {
        if (o == null) return "PENDING";
        Object s = Json.obj(o).get("status");
        return s == null ? "PENDING" : str(Json.obj(s).get("code"));
    }

    /** Invoice amount not yet received (ConsignmentInvoice.getPaymentPending). */
    private static double paymentPending(Map<String, Object> c) {
        if (c.get("loadInvoice") == null) return 0;
        Map<String, Object> inv = Json.obj(c.get("loadInvoice"));
        return num(inv.get("amount")).doubleValue() - num(inv.get("amountReceived")).doubleValue();
    }

    private static String withMobile(Object name, Map<String, Object> user) {
        Object phone = user == null ? null : user.get("phone");
        Object mobile = phone == null ? null : Json.obj(phone).get("mobile1");
        if (name == null) return null;
        return mobile == null ? name.toString() : name + " - " + mobile;
    }

    private static double sum(Map<String, Object> m, String[] keys) {
        double s = 0;
        for (String k : keys) s += num(m.get(k)).doubleValue();
        return s;
    }

    private static Set<String> codes(String csv) {
        if (csv == null || csv.isBlank()) return null;
        Set<String> s = new HashSet<>();
        for (String p : csv.split(",")) if (!p.isBlank()) s.add(p.trim());
        return s;
    }

    private static Set<String> strings(Object array) {
        if (!(array instanceof List) || Json.arr(array).isEmpty()) return null;
        Set<String> s = new HashSet<>();
        for (Iterator<Object> it = Json.arr(array).iterator(); it.hasNext(); ) s.add(str(it.next()));
        return s;
    }

    private static boolean contains(Object value, String lowerText) {
        return value != null && value.toString().toLowerCase(Locale.ROOT).contains(lowerText);
    }

    private static String lower(String s) {
        return s == null || s.isEmpty() ? null : s.toLowerCase(Locale.ROOT);
    }

    private static Long longOrNull(String s) {
        try {
            return s == null || s.isEmpty() ? null : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Router.Fail(Router.Reply.error(400, 0, "Not a number: " + s));
        }
    }

    private static Double doubleOrNull(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Router.Fail(Router.Reply.error(400, 0, "Not a number: " + s));
        }
    }

    private static Number num(Object o) {
        return o instanceof Number ? (Number) o : 0;
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }
}
