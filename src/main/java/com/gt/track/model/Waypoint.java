/*
 * Holds one point with an id, latitude and longitude plus naming and category text, and converts
 * it to and from a server JSON object and an Android Parcel. The JSON reader and writer share the
 * same key constants, whose exact spelling and case, such as "WPName" and "proname", must match
 * what the server sends. The parcel constructor reads fields in the order writeToParcel writes
 * them, and the copy constructor copies every field one by one.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Waypoint extends DataEntity {

  private int id;
  private String wpName;
  private String proName;
  private String author;
  private String category;
  private String cityCode;
  private double latitude;
  private double longitude;

  // Json keys
  private static final String JSON_KEY_ID = "id";
  private static final String JSON_KEY_WP_NAME = "WPName";
  private static final String JSON_KEY_PRO_NAME = "proname";
  private static final String JSON_KEY_AUTHOR = "author";
  private static final String JSON_KEY_CATEGORY = "category";
  private static final String JSON_KEY_CITY_CODE = "cityCode";
  private static final String JSON_KEY_LAT = "lat";
  private static final String JSON_KEY_LNG = "lng";

  public Waypoint() {

  }

  /**
   * The order here must match writeToParcel exactly: an int, five strings, then two doubles.
   */
  public Waypoint(Parcel in) {
    id = in.readInt();
    wpName = in.readString();
    proName = in.readString();
    author = in.readString();
    category = in.readString();
    cityCode = in.readString();
    latitude = in.readDouble();
    longitude = in.readDouble();
  }

  /**
   * A null source gives a waypoint with default values: id 0, null strings and coordinates 0.0.
   * String is immutable, so sharing the source's string references still gives an independent
   * copy.
   */
  public Waypoint(Waypoint waypoint) {
    if (waypoint != null) {
      this.id = waypoint.id;
      this.wpName = waypoint.wpName;
      this.proName = waypoint.proName;
      this.author = waypoint.author;
      this.category = waypoint.category;
      this.cityCode = waypoint.cityCode;
      this.latitude = waypoint.latitude;
      this.longitude = waypoint.longitude;
    }
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getWpName() {
    return wpName;
  }

  public void setWpName(String wpName) {
    this.wpName = wpName;
  }

  public String getProName() {
    return proName;
  }

  public void setProName(String proName) {
    this.proName = proName;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCityCode() {
    return cityCode;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(wpName);
    dest.writeString(proName);
    dest.writeString(author);
    dest.writeString(category);
    dest.writeString(cityCode);
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
  }

  @Override
  public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
      id = jsonObject.getInt(JSON_KEY_ID);
    }

    if (jsonObject.has(JSON_KEY_WP_NAME) && !jsonObject.isNull(JSON_KEY_WP_NAME)) {
      wpName = jsonObject.getString(JSON_KEY_WP_NAME);
    }

    if (jsonObject.has(JSON_KEY_PRO_NAME) && !jsonObject.isNull(JSON_KEY_PRO_NAME)) {
      proName = jsonObject.getString(JSON_KEY_PRO_NAME);
    }

    if (jsonObject.has(JSON_KEY_AUTHOR) && !jsonObject.isNull(JSON_KEY_AUTHOR)) {
      author = jsonObject.getString(JSON_KEY_AUTHOR);
    }

    if (jsonObject.has(JSON_KEY_CATEGORY) && !jsonObject.isNull(JSON_KEY_CATEGORY)) {
      category = jsonObject.getString(JSON_KEY_CATEGORY);
    }

    if (jsonObject.has(JSON_KEY_CITY_CODE) && !jsonObject.isNull(JSON_KEY_CITY_CODE)) {
      cityCode = jsonObject.getString(JSON_KEY_CITY_CODE);
    }

    if (jsonObject.has(JSON_KEY_LAT) && !jsonObject.isNull(JSON_KEY_LAT)) {
      latitude = jsonObject.getDouble(JSON_KEY_LAT);
    }

    if (jsonObject.has(JSON_KEY_LNG) && !jsonObject.isNull(JSON_KEY_LNG)) {
      longitude = jsonObject.getDouble(JSON_KEY_LNG);
    }

  }

  @Override
  public JSONObject getJSONObject() {
    JSONObject object = new JSONObject();
    try {
      object.put(JSON_KEY_ID, id);
      object.put(JSON_KEY_CITY_CODE, cityCode);
      object.put(JSON_KEY_WP_NAME, wpName);
      object.put(JSON_KEY_LAT, latitude);
      object.put(JSON_KEY_LNG, longitude);
      object.put(JSON_KEY_PRO_NAME, proName);
      object.put(JSON_KEY_AUTHOR, author);
      object.put(JSON_KEY_CATEGORY, category);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }

  /**
   * Android looks up this field by name to rebuild Waypoint objects from a Parcel. It delegates to
   * the parcel constructor.
   */
  public final static Parcelable.Creator<Waypoint> CREATOR = new Parcelable.Creator<Waypoint>() {

    @Override
    public Waypoint createFromParcel(Parcel in) {
      return new Waypoint(in);
    }

    @Override
    public Waypoint[] newArray(int size) {
      return new Waypoint[size];
    }
  };
}
