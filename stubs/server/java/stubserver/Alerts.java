// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "alerts", on [B] (web_service_base_url): the alerts list of the alerts screen, from
// data.alerts.
package stubserver;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class Alerts {

    static void register(Router r) {
        r.post(Router.B + "getMobileNotifications", Alerts::notifications);
    }

    /**
     * POST getMobileNotifications (service/tasks/GetAlertsCloudTask.java), body from
     * client/tasks/GetAlertsTask.java:68-93: {pageIndex, maxResults}, plus, when the screen's filter
     * is applied, beginTS and endTS (epoch ms) and, when not empty, vhRegNos (reg nos) and
     * alertTypes (utils/Enums.GTAlert values). Read by GetNotificationsResponse:
     * {error, status, pageIndex, maxResults, totalResults, content: [Alert]} (model/Alert.java:
     * alert, vehicle, message, time, location, latitude, longitude); a non-empty error is a failure.
     *
     * data.alerts holds every alert of the fleet: ts (epoch ms), alertType (its GTAlert value),
     * alert (the GTAlert display name), vehicle, message, location, latitude, longitude. They are
     * filtered by the request, newest first, and the page pageIndex (from 0) of maxResults is sent;
     * time is ts as text in the user's time zone.
     */
    static Object notifications(Req q) {
        Map<String, Object> body = q.jsonObject();
        int pageIndex = (int) number(body, "pageIndex", 0);
        int maxResults = (int) number(body, "maxResults", 10);
        if (pageIndex < 0 || maxResults <= 0) {
            return Reply.error(400, 0, "Bad page: pageIndex " + pageIndex + ", maxResults " + maxResults);
        }
        Set<String> regNos = new HashSet<>();
        if (body.get("vhRegNos") instanceof List) {
            for (Object o : Json.arr(body.get("vhRegNos"))) regNos.add(String.valueOf(o));
        }
        Set<Long> types = new HashSet<>();
        if (body.get("alertTypes") instanceof List) {
            for (Object o : Json.arr(body.get("alertTypes"))) {
                if (!(o instanceof Number)) return Reply.error(400, 0, "Bad alert type " + o);
                types.add(((Number) o).longValue());
            }
        }
        boolean timed = body.containsKey("beginTS") || body.containsKey("endTS");
        long begin = number(body, "beginTS", Long.MIN_VALUE), end = number(body, "endTS", Long.MAX_VALUE);

        List<Map<String, Object>> found = new ArrayList<>();
        Object stored = q.data.get("alerts");
        if (stored != null) {
            for (Object o : Json.arr(stored)) {
                Map<String, Object> a = Json.obj(o);
                long ts = Reports.lng(a, "ts");
                if (!regNos.isEmpty() && !regNos.contains(String.valueOf(a.get("vehicle")))) continue;
                if (!types.isEmpty() && !types.contains(Reports.lng(a, "alertType"))) continue;
                if (timed && (ts < begin || ts > end)) continue;
                found.add(a);
            }
        }
        found.sort((x, y) -> Long.compare(Reports.lng(y, "ts"), Reports.lng(x, "ts")));

        ZoneId zone = Reports.zone(q);
        List<Object> content = new ArrayList<>();
        for (int k = pageIndex * maxResults; k < found.size() && k < (pageIndex + 1) * maxResults; k++) {
            Map<String, Object> a = found.get(k);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("alert", a.get("alert"));
            out.put("vehicle", a.get("vehicle"));
            out.put("message", a.get("message"));
            out.put("time", Reports.text(Reports.lng(a, "ts"), zone));
            out.put("location", a.get("location"));
            out.put("latitude", a.get("latitude"));
            out.put("longitude", a.get("longitude"));
            content.add(out);
        }
        return Json.of("error", "", "status", 200, "pageIndex", pageIndex, "maxResults", maxResults,
                "totalResults", found.size(), "content", content);
    }

    private static long number(Map<String, Object> body, String key, long dflt) {
        Object v = body.get(key);
        if (v == null) return dflt;
        if (!(v instanceof Number)) throw new Router.Fail(Reply.error(400, 0, "Bad " + key + ": " + v));
        return ((Number) v).longValue();
    }
}
