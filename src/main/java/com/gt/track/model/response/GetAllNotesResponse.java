/*
 * Turns a response body that is a bare JSON array into a list of Note models, one per element.
 */
package com.gt.track.model.response;

import com.gt.track.model.Note;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllNotesResponse extends AbstractResponse {

    private List<Note> notes = new ArrayList<>();

    public List<Note> getNotes() {
        return notes;
    }

    @Override
    public void setPropertiesFromString(String value) throws JSONException {
        // The body must be array text; object or malformed text throws JSONException before the
        // list is touched.
        JSONArray jsonArray = new JSONArray(value);
        setPropertiesFromJSONArray(jsonArray);
    }

    @Override
    public void setPropertiesFromJSONArray(JSONArray jsonArray) throws JSONException {
        // Cleared first so reparsing replaces rather than appends; getNotes hands out this same
        // list, so callers see the change.
        notes.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            Note note = new Note();
            note.setPropertiesFromJSONObject(jsonObject);
            notes.add(note);
        }
    }
}
