/*
 * Holds one user's settings and role names and moves them between four forms: a server JSON
 * object, an Android Parcel, a database row written as ContentValues and read from a Cursor, and a
 * debug string. Every role check looks up a role name in the roles list, so each returns false
 * until roles has been filled from JSON, a parcel or a cursor. The parcel constructor and
 * writeToParcel must keep the same field order. The database column names come from DBConfig's
 * user-table column constants, and roles are stored in one text column, joined and split on a
 * fixed separator.
 */
package com.gt.track.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.gt.track.database.DBConfig;
import com.gt.track.utils.Enums.MapType;
import com.gt.track.utils.Enums.UserRole;

import framework.core.android.database.DBSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends DataEntity implements DBSerializable {

  private long userId;
  private String username;
  private boolean demo;
  private int temperatureUnit;
  private int analogReportOnly;
  private int hideAnalog;
  private int distanceUnit;
  private int displayOnlyMap;
  private MapType mapType = MapType.DEFAULT_OSM;
  private String language;
  private String country;
  private String timeZoneId;
  /**
   * Starts empty, so every role check returns false until it is filled. fromCursor and the parcel
   * constructor replace the whole list, and the JSON path clears it and refills it in place.
   */
  private ArrayList<String> roles = new ArrayList<String>();
  /**
   * Joins role names in the database column. It is also passed to String.split as a regular
   * expression, but none of its characters are special in a regex, so it splits literally. A role
   * name that contains it would come back as two names.
   */
  private static String rolesSeparator = "__,__";

  // Json keys
  private static final String JSON_KEY_ID = "id";
  private static final String JSON_KEY_DEMO = "demo";
  private static final String JSON_KEY_TEMPERATURE_UNIT = "temperatureUnit";
  private static final String JSON_KEY_ANALOG_REPORT_ONLY = "analogReportOnly";
  private static final String JSON_KEY_HIDE_ANALOG = "hideAnalog";
  private static final String JSON_KEY_DISTANCE_UNIT = "distanceUnit";
  private static final String JSON_KEY_DISPLAY_ONLY_MAP = "displayOnlyMap";
  private static final String JSON_KEY_MAP_TYPE = "mapType";
  private static final String JSON_KEY_LANGUAGE = "language";
  private static final String JSON_KEY_COUNTRY = "country";
  private static final String JSON_KEY_TIME_ZONE_ID = "timeZoneId";
  private static final String JSON_KEY_ROLES = "roles";

  public User() {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
   * without the other shifts every later read onto the wrong value.
   */
  public User(Parcel in) {
    userId = in.readLong();
    username = in.readString();
    // demo travels as an int, 1 for true and 0 for false, matching writeToParcel.
    demo = in.readInt() == 1;
    temperatureUnit = in.readInt();
    analogReportOnly = in.readInt();
    hideAnalog = in.readInt();
    distanceUnit = in.readInt();
    displayOnlyMap = in.readInt();
    mapType = (MapType) in.readSerializable();
    language = in.readString();
    country = in.readString();
    timeZoneId = in.readString();
    roles = in.createStringArrayList();
  }

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  /**
   * Answers from the roles list, not from the demo field. setDemo, the JSON demo key and the
   * stored demo column change only the field, which is what toString, the parcel and the database
   * carry.
   */
  public boolean isDemo() {
    return roles.contains(UserRole.demo.name());
  }

  public void setDemo(boolean demo) {
    this.demo = demo;
  }

  public int getTemperatureUnit() {
    return temperatureUnit;
  }

  public void setTemperatureUnit(int temperatureUnit) {
    this.temperatureUnit = temperatureUnit;
  }

  public int getAnalogReportOnly() {
    return analogReportOnly;
  }

  public void setAnalogReportOnly(int analogReportOnly) {
    this.analogReportOnly = analogReportOnly;
  }

  public int getHideAnalog() {
    return hideAnalog;
  }

  public void setHideAnalog(int hideAnalog) {
    this.hideAnalog = hideAnalog;
  }

  public int getDistanceUnit() {
    return distanceUnit;
  }

  public void setDistanceUnit(int distanceUnit) {
    this.distanceUnit = distanceUnit;
  }

  public int getDisplayOnlyMap() {
    return displayOnlyMap;
  }

  public void setDisplayOnlyMap(int displayOnlyMap) {
    this.displayOnlyMap = displayOnlyMap;
  }

  public MapType getMapType() {
    return mapType;
  }

  public void setMapType(MapType mapType) {
    this.mapType = mapType;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getTimeZoneId() {
    return timeZoneId;
  }

  public void setTimeZoneId(String timeZoneId) {
    this.timeZoneId = timeZoneId;
  }

  /**
   * Each role check is an exact, case-sensitive match of the UserRole constant's name against the
   * roles list. For example, a role sent as "FMADMIN" would not match fmadmin.
   */
  public boolean isFmAdmin() {
    return roles.contains(UserRole.fmadmin.name());
  }

  public boolean isGtLite() {
    return roles.contains(UserRole.gtlite.name());
  }

  public boolean isApprover() {
    return roles.contains(UserRole.Approver.name());
  }

  public boolean isAllocator() {
    return roles.contains(UserRole.Allocator.name());
  }

  public boolean isWpAdmin() {
    return roles.contains(UserRole.wpadmin.name());
  }

  public boolean isHTTPInvoker() {
    return roles.contains(UserRole.HttpInvoker.name());
  }

  public boolean isVirtualNameEdit() {
    return roles.contains(UserRole.virtualNameEdit.name());
  }

  public boolean isUAAdmin() {
    return roles.contains(UserRole.uadmin.name());
  }

  public boolean isCAAdmin() {
    return roles.contains(UserRole.cadmin.name());
  }

  public boolean isSAAdmin() {
    return roles.contains(UserRole.sadmin.name());
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(userId);
    dest.writeString(username);
    dest.writeInt(demo ? 1 : 0);
    dest.writeInt(temperatureUnit);
    dest.writeInt(analogReportOnly);
    dest.writeInt(hideAnalog);
    dest.writeInt(distanceUnit);
    dest.writeInt(displayOnlyMap);
    // Written with writeSerializable and read back with readSerializable plus a cast in the parcel
    // constructor.
    dest.writeSerializable(mapType);
    dest.writeString(language);
    dest.writeString(country);
    dest.writeString(timeZoneId);
    dest.writeStringList(roles);
  }

  @Override
  public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
      userId = jsonObject.getLong(JSON_KEY_ID);
    }

    if (jsonObject.has(JSON_KEY_DEMO) && !jsonObject.isNull(JSON_KEY_DEMO)) {
      demo = jsonObject.getBoolean(JSON_KEY_DEMO);
    }

    if (jsonObject.has(JSON_KEY_TEMPERATURE_UNIT) && !jsonObject.isNull(JSON_KEY_TEMPERATURE_UNIT)) {
      temperatureUnit = jsonObject.getInt(JSON_KEY_TEMPERATURE_UNIT);
    }

    if (jsonObject.has(JSON_KEY_ANALOG_REPORT_ONLY) && !jsonObject.isNull(JSON_KEY_ANALOG_REPORT_ONLY)) {
      analogReportOnly = jsonObject.getInt(JSON_KEY_ANALOG_REPORT_ONLY);
    }

    if (jsonObject.has(JSON_KEY_HIDE_ANALOG) && !jsonObject.isNull(JSON_KEY_HIDE_ANALOG)) {
      hideAnalog = jsonObject.getInt(JSON_KEY_HIDE_ANALOG);
    }

    if (jsonObject.has(JSON_KEY_LANGUAGE) && !jsonObject.isNull(JSON_KEY_LANGUAGE)) {
      language = jsonObject.getString(JSON_KEY_LANGUAGE);
    }

    if (jsonObject.has(JSON_KEY_DISTANCE_UNIT) && !jsonObject.isNull(JSON_KEY_DISTANCE_UNIT)) {
      distanceUnit = jsonObject.getInt(JSON_KEY_DISTANCE_UNIT);
    }

    if (jsonObject.has(JSON_KEY_COUNTRY) && !jsonObject.isNull(JSON_KEY_COUNTRY)) {
      country = jsonObject.getString(JSON_KEY_COUNTRY);
    }

    if (jsonObject.has(JSON_KEY_TIME_ZONE_ID) && !jsonObject.isNull(JSON_KEY_TIME_ZONE_ID)) {
      timeZoneId = jsonObject.getString(JSON_KEY_TIME_ZONE_ID);
    }

    if (jsonObject.has(JSON_KEY_DISPLAY_ONLY_MAP) && !jsonObject.isNull(JSON_KEY_DISPLAY_ONLY_MAP)) {
      displayOnlyMap = jsonObject.getInt(JSON_KEY_DISPLAY_ONLY_MAP);
    }

    if (jsonObject.has(JSON_KEY_MAP_TYPE) && !jsonObject.isNull(JSON_KEY_MAP_TYPE)) {
      // The server sends the map type as an int code, which MapType.getMapType turns into the
      // enum.
      mapType = MapType.getMapType(jsonObject.getInt(JSON_KEY_MAP_TYPE));
    }

    if (jsonObject.has(JSON_KEY_ROLES) && !jsonObject.isNull(JSON_KEY_ROLES)) {
      JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_ROLES);
      // Cleared only when a roles key is present, so the array replaces the old roles instead of
      // being appended to them. An empty array leaves no roles, and an absent key keeps the
      // current ones.
      roles.clear();

      for (int i = 0; i < jsonArray.length(); i++) {
        roles.add(jsonArray.getString(i));
      }
    }

  }

  @Override
  public String toString() {
    // roles is printed through List.toString, e.g. "[fmadmin, wpadmin]".
    return String.format(Locale.getDefault(),
        "User [userId=%d, username=%s, demo=%b, temperatureUnit=%d, analogReportOnly=%d, hideAnalog=%d, " +
            "distanceUnit=%d, displayOnlyMap=%d, mapType=%s, language=%s, country=%s, timeZoneId=%s, roles=%s]",
        userId, username, demo, temperatureUnit, analogReportOnly, hideAnalog, distanceUnit,
        displayOnlyMap, mapType, language, country, timeZoneId, roles.toString());
  }

  /**
   * Android looks up this field by name to rebuild User objects from a Parcel. It delegates to the
   * parcel constructor.
   */
  public final static Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

    @Override
    public User createFromParcel(Parcel in) {
      return new User(in);
    }

    @Override
    public User[] newArray(int size) {
      return new User[size];
    }
  };

  //<editor-fold desc="Database fields">
  public static final String DB_USER_ID = DBConfig.TABLE_USER_COLUMNS.user_id.name();
  /**
   * Each column name is the constant name of DBConfig.TABLE_USER_COLUMNS, so renaming an enum
   * constant changes the column read and written here.
   */
  public static final String DB_USER_NAME = DBConfig.TABLE_USER_COLUMNS.user_name.name();
  public static final String DB_DEMO = DBConfig.TABLE_USER_COLUMNS.demo.name();
  public static final String DB_TEMPERATURE_UNIT = DBConfig.TABLE_USER_COLUMNS.temperature_unit.name();
  public static final String DB_ANALOG_REPORT_ONLY = DBConfig.TABLE_USER_COLUMNS.analog_report_only.name();
  public static final String DB_HIDE_ANALOG = DBConfig.TABLE_USER_COLUMNS.hide_analog.name();
  public static final String DB_DISTANCE_UNIT = DBConfig.TABLE_USER_COLUMNS.distance_unit.name();
  public static final String DB_DISPLAY_ONLY_MAP = DBConfig.TABLE_USER_COLUMNS.display_only_map.name();
  public static final String DB_MAP_TYPE = DBConfig.TABLE_USER_COLUMNS.map_type.name();
  public static final String DB_LANGUAGES = DBConfig.TABLE_USER_COLUMNS.languages.name();
  public static final String DB_COUNTRY = DBConfig.TABLE_USER_COLUMNS.country.name();
  public static final String DB_TIME_ZONE_ID = DBConfig.TABLE_USER_COLUMNS.time_zone_id.name();
  public static final String DB_USER_ROLES = DBConfig.TABLE_USER_COLUMNS.roles.name();
  //</editor-fold>

  @Override
  public ContentValues toContentValues() {
    ContentValues cv = new ContentValues();
    cv.put(DB_USER_ID, userId);
    cv.put(DB_USER_NAME, username);
    // Stored as 1 or 0. fromCursor turns it back into a boolean by comparing with 1, so any other
    // stored number reads as false.
    cv.put(DB_DEMO, demo ? 1 : 0);
    cv.put(DB_TEMPERATURE_UNIT, temperatureUnit);
    cv.put(DB_ANALOG_REPORT_ONLY, analogReportOnly);
    cv.put(DB_HIDE_ANALOG, hideAnalog);
    cv.put(DB_DISTANCE_UNIT, distanceUnit);
    cv.put(DB_DISPLAY_ONLY_MAP, displayOnlyMap);
    // mapType's integer code is stored (DEFAULT_OSM when the preferences carried none). The code
    // reads it back through MapType.getMapType in fromCursor.
    cv.put(DB_MAP_TYPE, mapType.getType());
    cv.put(DB_LANGUAGES, language);
    cv.put(DB_COUNTRY, country);
    cv.put(DB_TIME_ZONE_ID, timeZoneId);
    // The list is stored as a single string, e.g. "fmadmin__,__wpadmin".
    cv.put(DB_USER_ROLES, convertListToString(roles));
    return cv;
  }

  @Override
  public void fromCursor(Cursor c) {

    // A null cursor leaves the object unchanged. A non-null cursor must already be positioned on a
    // row, because every field is read from its current row.
    if (c != null) {
      userId = c.getLong(c.getColumnIndex(DB_USER_ID));
      username = c.getString(c.getColumnIndex(DB_USER_NAME));
      demo = c.getInt(c.getColumnIndex(DB_DEMO)) == 1;
      temperatureUnit = c.getInt(c.getColumnIndex(DB_TEMPERATURE_UNIT));
      analogReportOnly = c.getInt(c.getColumnIndex(DB_ANALOG_REPORT_ONLY));
      hideAnalog = c.getInt(c.getColumnIndex(DB_HIDE_ANALOG));
      distanceUnit = c.getInt(c.getColumnIndex(DB_DISTANCE_UNIT));
      displayOnlyMap = c.getInt(c.getColumnIndex(DB_DISPLAY_ONLY_MAP));
      mapType = MapType.getMapType(c.getInt(c.getColumnIndex(DB_MAP_TYPE)));
      language = c.getString(c.getColumnIndex(DB_LANGUAGES));
      country = c.getString(c.getColumnIndex(DB_COUNTRY));
      timeZoneId = c.getString(c.getColumnIndex(DB_TIME_ZONE_ID));
      // Replaces roles with a new list split from the joined column. A null value in that column
      // would make the split throw NullPointerException.
      roles = convertStringToArrayList(c.getString(c.getColumnIndex(DB_USER_ROLES)));
    }
  }

  /**
   * Converts an ArrayList of Strings into a String, string elements separated by the roles separator.
   *
   * @param stringArrayList ArrayList to convert to String
   * @return the converted String
   */
  public static String convertListToString(ArrayList<String> stringArrayList) {
    // The separator goes only between elements. ["fmadmin", "wpadmin"] becomes
    // "fmadmin__,__wpadmin", a single element is written alone, and an empty list gives "".
    String result = "";
    for (int i = 0; i < stringArrayList.size(); i++) {
      String name = stringArrayList.get(i);
      result = result.concat(name);
      if (i < stringArrayList.size() - 1) {
        result = result.concat(rolesSeparator);
      }
    }
    return result;
  }

  /**
   * Converts a String with strings separated by the roles separator, into an ArrayList of strings
   *
   * @param convert the String to convert
   * @return the converted ArrayList
   */
  public static ArrayList<String> convertStringToArrayList(String convert) {
    // String.split drops trailing empty pieces, and an empty input yields one empty piece.
    // "fmadmin__,__wpadmin" gives [fmadmin, wpadmin], while "", the form of an empty list, comes
    // back as [""].
    List<String> groupStrings = Arrays.asList(convert.split(rolesSeparator));
    // Copied into an ArrayList because the list from Arrays.asList has a fixed size. The JSON path
    // later calls clear and add on roles, which would throw UnsupportedOperationException on that
    // list.
    return new ArrayList<>(groupStrings);
  }
}
