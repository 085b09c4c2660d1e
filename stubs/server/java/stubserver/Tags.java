// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "tags": the tracking tags of the fleet's vehicles, all on [B] (web_service_base_url).
// Tags live in data.tags (shared by every user, like data.vehicles); new tag ids come from
// data.tagSeq.
//
// Reply shapes, from the app's parsers:
//  - getTags: GetTagsResponse (model/response/GetTagsResponse.java:60-98): error (text; non-empty
//    means failure, GetTagsTask.kt), status (an int: getInt), pageIndex, maxResults, totalResults,
//    content [Tag {tag, regNo, user, emails, mobiles, validTill, addedOn, customMessage}]
//    (model/Tag.kt).
//  - create, update, delete, send: TagResponse (model/response/TagResponse.kt) {error, status}.
//    The tasks (client/tasks/CreateTagForVehicleTask.kt, UpdateVehicleTagTask.kt,
//    DeleteTagForVehicleTask.kt, ResendTagURLForVehicleTask.kt) fail on a non-empty error, or on
//    a status whose first five letters are "Error" (any case); any other non-empty status is
//    success, and the screens show it as the message (CreateTagPresenterImpl.kt:254-256,
//    TagListPresenterImpl.kt:170-206). So status is always a sentence: "Tag ... for vehicle ..."
//    on success, "Error: ..." for a refused request; error is "" unless the vehicle is unknown.
//    The reply to create/update also carries the tag (TagResponse declares the key "tag").
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.Router.Req;

final class Tags {

    static final String EMAIL = "[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,7}";
    static final String MOBILE = "(0|91)?[6-9][0-9]{9}";

    /** CreateTagPresenterImpl.kt:145-147 refuses a custom message longer than this. */
    static final int MAX_CUSTOM_MESSAGE = 105;

    static void register(Router r) {
        r.get(Router.B + "createTagForVehicle/{regNo}/{expiry}", Tags::create);
        r.get(Router.B + "updateTagForVehicle/{regNo}/{tagId}/{expiry}", Tags::update);
        r.get(Router.B + "getTags", Tags::list);
        r.get(Router.B + "deleteTagForVehicle/{regNo}/{tagId}", Tags::delete);
        r.get(Router.B + "sendTagForVehicle/{regNo}/{tagId}", Tags::send);
    }

    /** The keys of model/Tag.kt, in the order a tag is written. */
    static final String[] TAG_KEYS = {"tag", "regNo", "user", "emails", "mobiles", "validTill",
            "addedOn", "customMessage"};

    /**
     * GET createTagForVehicle/{regNo}/{expiry}?&emails=&mobiles=&customMessage=
     * (CreateTagForVehicleCloudTask.kt). expiry is epoch ms, 0 = no expiry. The app leaves out
     * empty fields.
     */
    static Object create(Req q) {
        String regNo = q.param("regNo");
        if (!Vehicles.inFleet(q, regNo)) return unknownVehicle(regNo);
        long now = System.currentTimeMillis();
        Object expiry = expiry(q.param("expiry"), now);
        if (expiry instanceof String) return refused((String) expiry);
        String refusal = checkFields(q);
        if (refusal != null) return refused(refusal);

        long seq = ((Number) q.data.getOrDefault("tagSeq", 0L)).longValue() + 1;
        q.data.put("tagSeq", seq);
        Map<String, Object> tag = Json.of(
                "tag", String.format("TG%06d", seq),
                "regNo", regNo,
                "user", q.username,
                "emails", q.query("emails", ""),
                "mobiles", q.query("mobiles", ""),
                "validTill", expiry,
                "addedOn", now,
                "customMessage", q.query("customMessage", ""),
                "sendCount", 1L,
                "lastSentAt", now);
        tags(q).add(tag);
        return Json.of("error", "", "status", "Tag " + tag.get("tag") + " created for vehicle "
                + regNo + " and sent to " + contacts(tag) + " contact(s)", "tag", view(tag));
    }

    /**
     * GET updateTagForVehicle/{regNo}/{tagId}/{expiry}?&emails=&mobiles=&customMessage=
     * (UpdateTagForVehicleCloudTask.kt). The request carries the whole tag: a field the app leaves
     * out was emptied on the form, so it is stored empty.
     */
    static Object update(Req q) {
        String regNo = q.param("regNo"), tagId = q.param("tagId");
        if (!Vehicles.inFleet(q, regNo)) return unknownVehicle(regNo);
        Map<String, Object> tag = find(q, regNo, tagId);
        if (tag == null) return refused("Tag " + tagId + " not found for vehicle " + regNo);
        Object expiry = expiry(q.param("expiry"), System.currentTimeMillis());
        if (expiry instanceof String) return refused((String) expiry);
        String refusal = checkFields(q);
        if (refusal != null) return refused(refusal);

        tag.put("validTill", expiry);
        tag.put("emails", q.query("emails", ""));
        tag.put("mobiles", q.query("mobiles", ""));
        tag.put("customMessage", q.query("customMessage", ""));
        return Json.of("error", "", "status", "Tag " + tagId + " updated for vehicle " + regNo,
                "tag", view(tag));
    }

    /**
     * GET getTags?vhRegNo=&showExpiredTags=&pageIndex=&maxResults= (GetTagsCloudTask.kt): the
     * tags of one vehicle (or of the whole fleet without vhRegNo), newest first; expired ones only
     * when showExpiredTags is 1/true. pageIndex is 0-based; a page past the end gives the last
     * page, and the reply names the page it holds (TagListPresenterImpl.kt:112 reads it back).
     */
    static Object list(Req q) {
        String regNo = q.query("vhRegNo");
        int pageIndex = number(q.query("pageIndex", "0"));
        int maxResults = number(q.query("maxResults", "10"));
        if (regNo != null && !Vehicles.inFleet(q, regNo)) {
            return Json.of("error", "Vehicle " + regNo + " not found", "status", 404L);
        }
        if (pageIndex < 0 || maxResults < 1) {
            return Json.of("error", "Invalid page " + q.query("pageIndex") + " of size "
                    + q.query("maxResults"), "status", 400L);
        }
        String flag = q.query("showExpiredTags", "0");
        boolean showExpired = flag.equals("1") || flag.equalsIgnoreCase("true");
        long now = System.currentTimeMillis();

        List<Map<String, Object>> found = new ArrayList<>();
        for (Object o : tags(q)) {
            Map<String, Object> t = Json.obj(o);
            if (regNo != null && !regNo.equals(t.get("regNo"))) continue;
            if (!showExpired && expired(t, now)) continue;
            found.add(t);
        }
        found.sort((a, b) -> Long.compare(num(b.get("addedOn")), num(a.get("addedOn"))));

        int pages = (found.size() + maxResults - 1) / maxResults;
        if (pages > 0 && pageIndex >= pages) pageIndex = pages - 1;
        List<Object> content = new ArrayList<>();
        for (int k = pageIndex * maxResults; k < Math.min(found.size(), (pageIndex + 1) * maxResults); k++) {
            content.add(view(found.get(k)));
        }
        return Json.of("error", "", "status", 200L, "pageIndex", (long) pageIndex,
                "maxResults", (long) maxResults, "totalResults", (long) found.size(),
                "content", content);
    }

    /** GET deleteTagForVehicle/{regNo}/{tagId} (DeleteTagForVehicleCloudTask.kt). */
    static Object delete(Req q) {
        String regNo = q.param("regNo"), tagId = q.param("tagId");
        if (!Vehicles.inFleet(q, regNo)) return unknownVehicle(regNo);
        for (Iterator<Object> it = tags(q).iterator(); it.hasNext(); ) {
            Map<String, Object> t = Json.obj(it.next());
            if (regNo.equals(t.get("regNo")) && tagId.equals(t.get("tag"))) {
                it.remove();
                return Json.of("error", "", "status", "Tag " + tagId + " deleted for vehicle " + regNo);
            }
        }
        return refused("Tag " + tagId + " not found for vehicle " + regNo);
    }

    /**
     * GET sendTagForVehicle/{regNo}/{tagId} (ResendTagURLForVehicleCloudTask.kt): sends the tag's
     * link again to its e-mails and mobiles; counted in the tag's sendCount and lastSentAt.
     */
    static Object send(Req q) {
        String regNo = q.param("regNo"), tagId = q.param("tagId");
        if (!Vehicles.inFleet(q, regNo)) return unknownVehicle(regNo);
        Map<String, Object> tag = find(q, regNo, tagId);
        if (tag == null) return refused("Tag " + tagId + " not found for vehicle " + regNo);
        long now = System.currentTimeMillis();
        if (expired(tag, now)) return refused("Tag " + tagId + " has expired");
        tag.put("sendCount", num(tag.get("sendCount")) + 1);
        tag.put("lastSentAt", now);
        return Json.of("error", "", "status", "Tag URL for vehicle " + regNo + " sent to "
                + contacts(tag) + " contact(s)");
    }

    // ---- helpers ----

    /** data.tags, created when missing. */
    static List<Object> tags(Req q) {
        return Json.arr(q.data.computeIfAbsent("tags", k -> new ArrayList<>()));
    }

    static Map<String, Object> find(Req q, String regNo, String tagId) {
        for (Object o : tags(q)) {
            Map<String, Object> t = Json.obj(o);
            if (regNo.equals(t.get("regNo")) && tagId.equals(t.get("tag"))) return t;
        }
        return null;
    }

    /** validTill 0 means no expiry. */
    static boolean expired(Map<String, Object> t, long now) {
        long till = num(t.get("validTill"));
        return till > 0 && till < now;
    }

    /** The expiry as a Long, or the refusal text. */
    static Object expiry(String text, long now) {
        long expiry;
        try {
            expiry = Long.parseLong(text);
        } catch (NumberFormatException e) {
            return "Invalid expiry " + text;
        }
        if (expiry < 0 || (expiry > 0 && expiry < now)) return "Expiry date is in the past";
        return expiry;
    }

    /**
     * The server's own checks of the contact fields (the same rules as the form's:
     * Utilities.isValidMail and isValidateMobileNumber), or null when they pass.
     */
    static String checkFields(Req q) {
        String emails = q.query("emails", ""), mobiles = q.query("mobiles", "");
        if (emails.isBlank() && mobiles.isBlank()) return "Enter at least one email or mobile number";
        for (String e : entries(emails)) {
            if (!e.matches(EMAIL)) return "Invalid email " + e;
        }
        for (String m : entries(mobiles)) {
            if (!m.matches(MOBILE)) return "Invalid mobile number " + m;
        }
        String message = q.query("customMessage", "");
        if (message.length() > MAX_CUSTOM_MESSAGE) {
            return "Custom message longer than " + MAX_CUSTOM_MESSAGE + " characters";
        }
        return null;
    }

    /** The comma-separated entries of a field, trimmed, empty ones left out. */
    static List<String> entries(String field) {
        List<String> out = new ArrayList<>();
        for (String s : field.split(",")) {
            if (!s.isBlank()) out.add(s.trim());
        }
        return out;
    }

    static int contacts(Map<String, Object> tag) {
        return entries(String.valueOf(tag.get("emails"))).size()
                + entries(String.valueOf(tag.get("mobiles"))).size();
    }

    /** The tag as the app reads it (model/Tag.kt keys only). */
    static Map<String, Object> view(Map<String, Object> tag) {
        Map<String, Object> out = Json.of();
        for (String k : TAG_KEYS) out.put(k, tag.get(k));
        return out;
    }

    static Map<String, Object> refused(String why) {
        return Json.of("error", "", "status", "Error: " + why);
    }

    static Map<String, Object> unknownVehicle(String regNo) {
        return Json.of("error", "Vehicle " + regNo + " not found", "status", "");
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0L;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
