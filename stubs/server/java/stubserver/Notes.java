// Part of the stand-in for the GT tracking server, which can't be had (see stubs/server/README.md).
// Area "notes": one note per vehicle of the fleet, all on [G] (gt_web_service_base_url).
// Data key "notes": regNo -> the note {id, regNo, description}, the keys model/Note.java reads.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class Notes {

    /** Enums.ResponseCode (utils/Enums.java:1200): NOT_FOUND, NOTE_NOT_FOUND. */
    static final int NOT_FOUND = 4404, NOTE_NOT_FOUND = 44041;

    static void register(Router r) {
        r.get(Router.G + "notes/find", Notes::find);
        r.get(Router.G + "notes", Notes::all);
        r.post(Router.G + "notes", Notes::add);
        r.put(Router.G + "notes/{id}", Notes::update);
        r.delete(Router.G + "notes/{id}", Notes::delete);
    }

    /**
     * GET notes/find?vhRegNo= (GetNoteByRegNoCloudTask), read by GetNoteResponse: the body is the
     * note itself. A fleet vehicle without a note answers 404 with code 44041, which
     * GetNoteByRegNoTask (:96-108) turns into NoteNotFoundException (an empty note editor).
     */
    static Object find(Req q) {
        String regNo = fleetRegNo(q, q.query("vhRegNo"));
        Object note = notes(q).get(regNo);
        if (note == null) {
            return Reply.error(404, NOTE_NOT_FOUND, 0, "No note found for vehicle " + regNo);
        }
        return note;
    }

    /** GET notes (GetAllNotesCloudTask): a bare JSON array (GetAllNotesResponse), by id. */
    static Object all(Req q) {
        List<Object> out = new ArrayList<>(notes(q).values());
        out.sort(Comparator.comparingLong(n -> id(n)));
        return out;
    }

    /**
     * POST notes {regNo, description} (AddNoteTask), answered with the note (GetNoteResponse).
     * A reg no outside the fleet is 404 with code 4404: the old-notes sync (SyncOldNotesTask
     * .onFailure) then drops that local row. A vehicle keeps one note, so posting for a vehicle
     * that has one replaces its text and keeps its id.
     */
    static Object add(Req q) {
        Map<String, Object> b = q.jsonObject();
        String regNo = fleetRegNo(q, Req.need(b, "regNo"));
        String description = Req.need(b, "description");
        Map<String, Object> notes = notes(q);
        Map<String, Object> note = notes.containsKey(regNo) ? Json.obj(notes.get(regNo)) : null;
        if (note != null) {
            note.put("description", description);
            return note;
        }
        long next = 1;
        for (Object n : notes.values()) next = Math.max(next, id(n) + 1);
        note = Json.of("id", next, "regNo", regNo, "description", description);
        notes.put(regNo, note);
        return Reply.json(201, note);
    }

    /** PUT notes/{id} {description} (UpdateNoteTask), answered {code, message} (SuccessResponse). */
    static Object update(Req q) {
        String description = Req.need(q.jsonObject(), "description");
        Map<String, Object> note = Json.obj(byId(q).getValue());
        note.put("description", description);
        return Json.of("code", Router.SUCCESS, "message", "Note updated for vehicle " + note.get("regNo"));
    }

    /** DELETE notes/{id} (DeleteNoteTask), answered {code, message} (SuccessResponse). */
    static Object delete(Req q) {
        Map.Entry<String, Object> e = byId(q);
        notes(q).remove(e.getKey());
        return Json.of("code", Router.SUCCESS, "message", "Note deleted for vehicle " + e.getKey());
    }

    private static Map<String, Object> notes(Req q) {
        return Json.obj(q.data.computeIfAbsent("notes", k -> new LinkedHashMap<>()));
    }

    private static long id(Object note) {
        return ((Number) Json.obj(note).get("id")).longValue();
    }

    /** The note whose id is the path's {id}, as its (regNo, note) entry; else 404 code 4404. */
    private static Map.Entry<String, Object> byId(Req q) {
        String id = q.param("id");
        for (Map.Entry<String, Object> e : notes(q).entrySet()) {
            if (String.valueOf(id(e.getValue())).equals(id)) return e;
        }
        throw new Router.Fail(Reply.error(404, NOT_FOUND, 0, "No note with id " + id));
    }

    /** The fleet's spelling of regNo (data.vehicles, case ignored); 400 when empty, else 404. */
    static String fleetRegNo(Req q, String regNo) {
        if (regNo == null || regNo.isEmpty()) {
            throw new Router.Fail(Reply.error(400, 0, "Missing vehicle registration number"));
        }
        for (Object v : Json.arr(q.data.get("vehicles"))) {
            Object r = Json.obj(v).get("regNo");
            if (r != null && regNo.equalsIgnoreCase(r.toString())) return r.toString();
        }
        throw new Router.Fail(Reply.error(404, NOT_FOUND, 0, "No vehicle " + regNo + " in the fleet"));
    }
}
