/*
 * Parses a login reply: inherited data and meta first, then a status flag, a curfew flag and a
 * "userpreference" object turned into a User model.
 */
package com.gt.track.model.response;

import com.gt.track.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends AbstractResponse {

    private static final String JSON_KEY_STATUS = "status";
    private static final String JSON_KEY_USER_PREFERENCE = "userpreference";
    private static final String JSON_KEY_IS_CURFEW = "isLoginCurfew";

    /**
     * False until a status key is parsed.
     */
    private boolean status;

    private User user;
    // Default value = false
    private boolean isCurfewLoginActivated = false;

    public boolean isStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }

    public boolean isCurfewLoginActivated() {
        return isCurfewLoginActivated;
    }

    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Called first so the parent's data, meta and base fields are set before the
        // login-specific keys.
        super.setPropertiesFromJSONObject(jsonObject);

        if (jsonObject.has(JSON_KEY_STATUS) && !jsonObject.isNull(JSON_KEY_STATUS)) {
            // getBoolean takes JSON booleans or the strings "true"/"false" in any case; other
            // values throw JSONException.
            this.status = jsonObject.getBoolean(JSON_KEY_STATUS);
        }

        if (jsonObject.has(JSON_KEY_IS_CURFEW) && !jsonObject.isNull(JSON_KEY_IS_CURFEW)) {
            this.isCurfewLoginActivated = jsonObject.getBoolean(JSON_KEY_IS_CURFEW);
        }

        // User is built fresh per parse; a missing key keeps the previous user, null on a new
        // instance.
        if (jsonObject.has(JSON_KEY_USER_PREFERENCE) && !jsonObject.isNull(JSON_KEY_USER_PREFERENCE)) {
            this.user = new User();
            this.user.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_USER_PREFERENCE));
        }
    }
}
