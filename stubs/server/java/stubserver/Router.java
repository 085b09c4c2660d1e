// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Routing: each area class (Users, ...) registers its routes here with path patterns such as
// B + "getHistoricalLocations/{regNo}/{speedLimit}/{btime}/{etime}". A handler gets a Req and
// returns either a Reply or any JSON-writable value (sent as 200 application/json).
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Router {

    /** Path prefixes of the app's three base URLs (GTClientImpl.java:337-349). */
    public static final String B = "/gt/";   // web_service_base_url          -> getBaseUrl()
    public static final String G = "/api/";  // gt_web_service_base_url       -> getGTBaseUrl()
    public static final String T = "/tm/";   // tripmgmt_web_service_base_url -> getTripMgmtBaseUrl()

    /** Enums.ResponseCode.SUCCESS: the code of the app's success envelopes. */
    public static final int SUCCESS = 2200;

    public interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, String[] parts, Handler h) {}

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler h) { add("GET", pattern, h); }
    public void post(String pattern, Handler h) { add("POST", pattern, h); }
    public void put(String pattern, Handler h) { add("PUT", pattern, h); }
    public void delete(String pattern, Handler h) { add("DELETE", pattern, h); }

    public void add(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern.split("/", -1), h));
    }

    /** Finds the route for r (filling r.params) and runs it; 404/405 when none fits. */
    Reply dispatch(Req r) throws Exception {
        String[] segs = r.path.split("/", -1);
        boolean pathKnown = false;
        for (Route rt : routes) {
            Map<String, String> p = match(rt.parts, segs);
            if (p == null) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method)) continue;
            r.params.putAll(p);
            Object out = rt.h.handle(r);
            return out instanceof Reply ? (Reply) out : Reply.ok(out);
        }
        return pathKnown ? Reply.error(405, 0, "Method " + r.method + " not allowed on " + r.path)
                         : Reply.error(404, 0, "No endpoint " + r.method + " " + r.path);
    }

    private static Map<String, String> match(String[] parts, String[] segs) {
        if (parts.length != segs.length) return null;
        Map<String, String> p = new LinkedHashMap<>();
        for (int k = 0; k < parts.length; k++) {
            String seg = decode(segs[k].replace("+", "%2B")); // '+' is literal in a path
            if (parts[k].startsWith("{") && parts[k].endsWith("}")) {
                p.put(parts[k].substring(1, parts[k].length() - 1), seg);
            } else if (!parts[k].equals(seg)) {
                return null;
            }
        }
        return p;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' that is not an escape: keep the text as sent
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue; // the app sends "?&emails=..." for tags
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    /** One request as the handlers see it. */
    public static final class Req {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> query;
        public final Map<String, String> headers;
        public final byte[] body;
        /** The whole in-memory data (the parsed data file plus what requests have added). */
        public final Map<String, Object> data;
        /** The authenticated user's entry in data.users, and its "username". */
        public final Map<String, Object> user;
        public final String username;
        private Object json;

        Req(String method, String path, String rawQuery, Map<String, String> headers, byte[] body,
            Map<String, Object> data, Map<String, Object> user) {
            this.method = method;
            this.path = path;
            this.query = parseQuery(rawQuery);
            this.headers = headers;
            this.body = body;
            this.data = data;
            this.user = user;
            this.username = user == null ? null : (String) user.get("username");
        }

        /** Path parameter {name}, URL-decoded. */
        public String param(String name) { return params.get(name); }

        /** First query value for name, URL-decoded; null when absent. */
        public String query(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String query(String name, String dflt) {
            String v = query(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        public String bodyText() { return new String(body, StandardCharsets.UTF_8); }

        /** The body parsed as JSON (null when empty); a malformed body answers 400. */
        public Object json() {
            if (json == null && body.length > 0) {
                try {
                    json = Json.parse(bodyText());
                } catch (IllegalArgumentException e) {
                    throw new Fail(Reply.error(400, 0, "Malformed JSON body: " + e.getMessage()));
                }
            }
            return json;
        }

        /** The body as a JSON object ({} when empty); anything else answers 400. */
        public Map<String, Object> jsonObject() {
            Object j = json();
            if (j == null) return new LinkedHashMap<>();
            if (!(j instanceof Map)) throw new Fail(Reply.error(400, 0, "Body must be a JSON object"));
            return Json.obj(j);
        }

        /** A non-empty string field of m, or 400 naming the missing field. */
        public static String need(Map<String, Object> m, String key) {
            Object v = m.get(key);
            if (v == null || v.toString().isEmpty()) throw new Fail(Reply.error(400, 0, "Missing " + key));
            return v.toString();
        }

        /** data[key][username] as a list, created when missing: per-user data kept in memory. */
        public List<Object> userList(String key) {
            Map<String, Object> byUser = Json.obj(data.computeIfAbsent(key, k -> new LinkedHashMap<>()));
            return Json.arr(byUser.computeIfAbsent(username, k -> new ArrayList<>()));
        }
    }

    /** What goes back: status, content type and body text. */
    public static final class Reply {
        public final int status;
        public final String type, body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply ok(Object value) { return json(200, value); }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text);
        }

        /**
         * The app's error body {code, subCode, message}: GTCloudTask.handleErrorData (:235-238)
         * turns any JSON error body into a GTException read by AbstractGTException.kt:55-69.
         * code is 4000 + HTTP status, in line with Enums.ResponseCode (4401, 4404).
         */
        public static Reply error(int status, int subCode, String message) {
            return error(status, 4000 + status, subCode, message);
        }

        public static Reply error(int status, int code, int subCode, String message) {
            return json(status, Json.of("code", code, "subCode", subCode, "message", message));
        }
    }

    /** Thrown by handlers to answer at once with the given reply. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final Reply reply;

        public Fail(Reply reply) {
            super(reply.body, null, false, false);
            this.reply = reply;
        }
    }
}
