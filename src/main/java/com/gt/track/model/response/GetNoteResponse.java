/*
 * Treats the whole response object as one note and stores it as a Note model.
 */
package com.gt.track.model.response;

import com.gt.track.model.Note;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNoteResponse extends AbstractResponse {

    private Note note;

    public Note getNote() {
        return note;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // A new Note is built on every parse, replacing any previous one.
        note = new Note();
        note.setPropertiesFromJSONObject(jsonObject);
    }
}
