/*
 * Extracts a single version string from the "GTAndroidVersion" key, without the inherited data and
 * meta parsing.
 */
package com.gt.track.model.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLatestVersionResponse extends AbstractResponse {

    private static final String JSON_KEY_GT_ANDROID_VERSION = "GTAndroidVersion";

    private String version;

    public String getVersion() {
        return version;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // If the key is missing or null, version keeps its earlier value, null on a fresh
        // instance.
        if (jsonObject.has(JSON_KEY_GT_ANDROID_VERSION) && !jsonObject.isNull(JSON_KEY_GT_ANDROID_VERSION)) {
            this.version = jsonObject.getString(JSON_KEY_GT_ANDROID_VERSION);
        }
    }
}
