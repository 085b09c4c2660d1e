/*
 * Base for response models that parse a JSON body into an optional "data" part and an optional
 * "meta" part, after first passing the whole object to the parent's parsing. Subclasses either
 * reuse this parsing or replace it with their own key handling.
 */
package com.gt.track.model.response;

import com.gt.track.model.Data;
import com.gt.track.model.Metadata;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractResponse extends MainAbstractResponse {

    /**
     * Element type handed to Data; kept so data can be rebuilt with the same type.
     */
    private Class<?> clazz;

    private Data<?> data;

    private Metadata metadata;

    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_META = "meta";

    AbstractResponse() {
        // Untyped responses give Data Object.class as its type.
        this(Object.class);
    }

    AbstractResponse(Class<?> clazz) {
        this.clazz = clazz;
        this.data = new Data<>(clazz);
    }

    public Data getData() {
        return data;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        super.setPropertiesFromJSONObject(jsonObject);

        // An absent or JSON-null "data" key leaves data as it was; otherwise the existing Data
        // object is filled in place.
        if (jsonObject.has(JSON_KEY_DATA) && !jsonObject.isNull(JSON_KEY_DATA)) {
            if (this.data == null) {
                data = new Data<>(clazz);
            }
            this.data.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_DATA));
        }

        if (jsonObject.has(JSON_KEY_META) && !jsonObject.isNull(JSON_KEY_META)) {
            // A fresh Metadata is built on each parse; without the key the earlier one stays.
            this.metadata = new Metadata();
            this.metadata.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_META));
        }
    }
}
