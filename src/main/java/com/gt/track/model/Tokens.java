/*
 * Keeps three token strings and moves them to and from a database row through toContentValues and
 * fromCursor, taking column names from the TABLE_TOKENS_COLUMNS enum in DBConfig so both
 * directions use the same keys.
 */
package com.gt.track.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.gt.track.database.DBConfig;

import framework.core.android.client.ResponseObject;
import framework.core.android.database.DBSerializable;
import framework.core.android.utils.Base64Encoder;

/**
 * Model Class to Store/load the tokens.
 */
public class Tokens implements ResponseObject, DBSerializable {

    public static final String DB_BASIC_AUTH_TOKEN = DBConfig.TABLE_TOKENS_COLUMNS.basic_auth_token.name();
    public static final String DB_APP_TOKEN = DBConfig.TABLE_TOKENS_COLUMNS.app_token.name();
    public static final String DB_DEVICE_PUSH_TOKEN = DBConfig.TABLE_TOKENS_COLUMNS.device_push_token.name();

    private String basicAuthToken;
    private String appToken;
    private String devicePushToken;

    public Tokens() {

    }

    public String getBasicAuthToken() {
        return basicAuthToken;
    }

    public void setBasicAuthToken(String basicAuthToken) {
        this.basicAuthToken = basicAuthToken;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getDevicePushToken() {
        return devicePushToken;
    }

    public void setDevicePushToken(String devicePushToken) {
        this.devicePushToken = devicePushToken;
    }

    /**
     * Base64-decodes the basic-auth token and returns the text after the first colon, up to any
     * second one; e.g. a decoded user:secret gives secret. A decoded value with no colon throws
     * ArrayIndexOutOfBoundsException, as does user: with nothing after it, because split drops
     * trailing empty strings.
     */
    public String getPasswordFromBasicAuthToken() {
        return Base64Encoder.decodeString(basicAuthToken).split(":")[1];
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DB_BASIC_AUTH_TOKEN, basicAuthToken);
        values.put(DB_APP_TOKEN, appToken);
        values.put(DB_DEVICE_PUSH_TOKEN, devicePushToken);
        return values;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // A null cursor leaves all three fields unchanged; otherwise the cursor must already be
        // positioned on a row, since this method does not move it.
        if (cursor != null) {
            setBasicAuthToken(cursor.getString(cursor.getColumnIndex(DB_BASIC_AUTH_TOKEN)));
            setAppToken(cursor.getString(cursor.getColumnIndex(DB_APP_TOKEN)));
            setDevicePushToken(cursor.getString(cursor.getColumnIndex(DB_DEVICE_PUSH_TOKEN)));
        }
    }
}
