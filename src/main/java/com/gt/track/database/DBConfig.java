/*
 * Holds the fixed database settings used by the entity manager: the file name, the schema version
 * numbers and the names of the three tables and their columns. It has no instances, since the
 * constructor is private.
 */
package com.gt.track.database;

/**
 * Database configuration constants.
 */

public final class DBConfig {
    /**
     * Database versions. The current version is passed to the database helper.
     */
    public static final int DATABASE_VERSION_1 = 1;
    public static final int DATABASE_VERSION_2 = 2;
    public static final int DATABASE_VERSION_3 = 3; // Add user roles to the user table.
    public static final String DATABASE_NAME = "gtDatabase.db";

    public static final String TABLE_USER = "user";

    public static final String TABLE_TOKENS = "tokens";

    /**
     * The notes are stored in a table named Location, so queries that use this constant read and
     * write that table.
     */
    public static final String TABLE_NOTES = "Location";

    public enum TABLE_USER_COLUMNS {
        user_id,
        user_name,
        demo,
        temperature_unit,
        analog_report_only,
        hide_analog,
        distance_unit,
        display_only_map,
        map_type,
        languages,
        country,
        time_zone_id,
        roles
    }

    public enum TABLE_TOKENS_COLUMNS {
        basic_auth_token,
        app_token,
        device_push_token
    }

    public enum TABLE_NOTES_COLUMNS {
        _id,
        vehicle_name,
        notes_string
    }

    private DBConfig() {

    }

}
