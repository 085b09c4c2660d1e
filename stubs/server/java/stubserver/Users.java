// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "users": login check and push-token registration, all on [B] (web_service_base_url).
package stubserver;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Req;

final class Users {

    /** The keys User.setPropertiesFromJSONObject reads (model/User.java:304-363). */
    static final String[] PREFERENCE_KEYS = {"id", "demo", "temperatureUnit", "analogReportOnly",
            "hideAnalog", "distanceUnit", "displayOnlyMap", "mapType", "language", "country",
            "timeZoneId", "roles"};

    static void register(Router r) {
        r.get(Router.B + "checkValidUser", Users::checkValidUser);
        r.post(Router.B + "registerDeviceToken", Users::registerToken);
        r.post(Router.B + "unRegisterDeviceToken", Users::unregisterToken);
    }

    /**
     * GET checkValidUser, read by LoginResponse (model/response/LoginResponse.java:36-54) and
     * LoginTask (client/tasks/LoginTask.java:63-94). Wrong credentials never get here: they are
     * answered 401 by StubServer (see the note there). From the user's data entry:
     *  - "loginRejected": "text" -> status false + that message (LoginTask gives code 4401, which
     *    logs the user out at the splash: SplashActivity.java:146)
     *  - "loginCurfew": true     -> status true, isLoginCurfew true + a curfew message (LoginTask
     *    fails the login with that message, no code: LoginTask.java:73-78)
     *  - otherwise               -> status true and the userpreference object.
     */
    static Object checkValidUser(Req q) {
        Map<String, Object> u = q.user;
        Object rejected = u.get("loginRejected");
        boolean curfew = Boolean.TRUE.equals(u.get("loginCurfew"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", rejected == null);
        out.put("isLoginCurfew", curfew);
        if (rejected != null) {
            out.put("message", rejected.toString());
            return out;
        }
        out.put("message", curfew
                ? "Login is not allowed for " + q.username + " during curfew hours"
                : "Welcome " + q.username);
        out.put("userpreference", preference(u));
        return out;
    }

    /** The userpreference object: the User keys present in the user's data entry. */
    static Map<String, Object> preference(Map<String, Object> u) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : PREFERENCE_KEYS) {
            if (u.containsKey(k)) p.put(k, u.get(k));
        }
        return p;
    }

    /**
     * POST registerDeviceToken {deviceToken, appToken} (client/tasks/RegisterPushNotificationTask
     * .java:41-43). The app does not parse the reply. Tokens are kept in memory in
     * data.deviceTokens[username]; re-registering a device token replaces its entry.
     */
    static Object registerToken(Req q) {
        Map<String, Object> b = q.jsonObject();
        String device = Req.need(b, "deviceToken");
        List<Object> tokens = q.userList("deviceTokens");
        removeDevice(tokens, device);
        tokens.add(Json.of("deviceToken", device, "appToken", b.get("appToken"),
                "registeredAt", System.currentTimeMillis()));
        return Json.of("status", true, "message", "Device token registered for " + q.username,
                "deviceTokens", tokens.size());
    }

    /** POST unRegisterDeviceToken {deviceToken, appToken}; removing an unknown token is no error. */
    static Object unregisterToken(Req q) {
        Map<String, Object> b = q.jsonObject();
        String device = Req.need(b, "deviceToken");
        List<Object> tokens = q.userList("deviceTokens");
        int removed = removeDevice(tokens, device);
        return Json.of("status", true, "message", removed > 0
                        ? "Device token unregistered for " + q.username
                        : "Device token was not registered for " + q.username,
                "removed", removed, "deviceTokens", tokens.size());
    }

    private static int removeDevice(List<Object> tokens, String device) {
        int n = 0;
        for (Iterator<Object> it = tokens.iterator(); it.hasNext(); ) {
            if (device.equals(Json.obj(it.next()).get("deviceToken"))) {
                it.remove();
                n++;
            }
        }
        return n;
    }
}
