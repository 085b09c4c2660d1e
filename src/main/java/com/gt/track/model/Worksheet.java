/*
 * Worksheet holds one work record for a vehicle: registration and work order numbers, from and to
 * waypoints, status, begin and end times, odometer, fuel and counter readings, remarks, driver,
 * coordinates and who created it. It can be built in three ways: from JSON through
 * setPropertiesFromJSONObject, from a Parcel through the Parcel constructor and CREATOR, or as a
 * copy of another Worksheet. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Loading JSON only overwrites fields whose keys are present and not
 * null, so calling it on a filled object merges the new values into the old ones.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gt.track.utils.Enums;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Worksheet extends DataEntity {
	/**
	 * These values are the keys looked up in incoming JSON; changing a string stops that field
	 * from being filled.
	 */
	private static final String JSON_KEY_BEGIN_DATE_TIME = "beginDateTime";
	private static final String JSON_KEY_COUNTER_READING = "counterReading";
	private static final String JSON_KEY_END_DATE_TIME = "endDateTime";
	private static final String JSON_KEY_LATITIDE = "lattitude";
	private static final String JSON_KEY_LONGITUDE = "longitude";
	private static final String JSON_KEY_FROM_SITE_WAYPOINT = "fromSiteWaypoint";
	private static final String JSON_KEY_TO_SITE_WAYPOINT = "toSiteWaypoint";
	private static final String JSON_KEY_FUEL_AFTER = "fuelAfter";
	private static final String JSON_KEY_FUEL_BEFORE = "fuelBefore";
	private static final String JSON_KEY_FUEL_UNIT = "fuelUnit";
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_ODOMETER_END = "odometerEnd";
	private static final String JSON_KEY_ODOMETER_START = "odometerStart";
	private static final String JSON_KEY_WORK_DONE = "workDone";
	private static final String JSON_KEY_WORK_ORDER_NO = "workOrderNo";
	private static final String JSON_KEY_WORKSHEET_FORM_FILL_LOCATION = "workSheetFormFillLoc";
	private static final String JSON_KEY_WORKSHEET_STATUS = "workSheetStatus";
	/**
	 * Looked up inside the nested workSheetStatus object, not at the top level of the worksheet
	 * JSON.
	 */
	private static final String JSON_KEY_STATUS_SHORT_CODE = "shortCode";
	/**
	 * This key holds an array of Remark objects that fills the remarks list, not remarkString.
	 */
	private static final String JSON_KEY_REMARK = "remarks";
	private static final String JSON_KEY_VEHICLE_REG_NO = "regNo";
	private static final String JSON_KEY_DRIVER = "driver";
	private static final String JSON_KEY_BEGIN_TIMESTAMP = "beginTimestamp";
	private static final String JSON_KEY_END_TIMESTAMP = "endTimestamp";
	private static final String JSON_KEY_LAST_UPDATED_ON_TIMESTAMP = "lastUpdatedOnTimestamp";
	private static final String JSON_KEY_CREATED_BY = "createdBy";

	private String id;
	private String regNo;
	private String workOrderNumber;
	private Waypoint fromWaypoint;
	private Waypoint toWaypoint;
	private Enums.Status status;
	private long beginTimestamp;
	private long endTimestamp;
	private String task;
	private long odometerStart;
	private long odometerEnd;
	/**
	 * Both are read from JSON as text and converted with Float.parseFloat, so numeric and quoted
	 * values both load.
	 */
	private float fuelBefore, fuelAfter;
	private String workSheetFormFillLoc;
	private Enums.FuelUnit fuelUnit;
	private float counterReading;
	/**
	 * Keep the server's date-time text as received; no parsing happens here, and the long
	 * timestamps are filled from separate keys.
	 */
	private String beginTimeStr, endTimeStr;
	/**
	 * No JSON key fills this field; it only changes through its setter, the copy constructor or a
	 * Parcel.
	 */
	private String remarkString;
	/**
	 * Created empty so the copy constructor and readTypedList can add into it without a null
	 * check.
	 */
	private List<Remark> remarks = new ArrayList<Remark>();
	/**
	 * Stays 0.0 when the JSON has no coordinate, which cannot be told apart from a real zero.
	 */
	private double lattitude;
	private double longitude;
	private Driver driver;
	private long lastUpdatedOnTimestamp;
	private String createdBy;
	/**
	 * Not part of the JSON; it travels only through the Parcel and the copy constructor.
	 */
	private boolean isExpanded;

	/**
	 * All fields keep Java defaults and remarks is empty until setters or
	 * setPropertiesFromJSONObject fill them.
	 */
	public Worksheet() {

	}
	
	/**
	 * Each read here matches the write at the same position in writeToParcel, for example
	 * fuelAfter before fuelBefore in both. A field added to one method and not the other shifts
	 * every later read.
	 */
	public Worksheet(Parcel in) {
		id = in.readString();
		regNo = in.readString();
		workOrderNumber = in.readString();
		fromWaypoint = in.readParcelable(Waypoint.class.getClassLoader());
		toWaypoint = in.readParcelable(Waypoint.class.getClassLoader());
		odometerStart = in.readLong();
		odometerEnd = in.readLong();
		// The enum was written with writeSerializable, so it comes back through readSerializable
		// and a cast.
		status = (Enums.Status) in.readSerializable();
		workSheetFormFillLoc = in.readString();
		beginTimestamp = in.readLong();
		endTimestamp = in.readLong();
		task = in.readString();
		fuelAfter = in.readFloat();
		fuelBefore = in.readFloat();
		fuelUnit = (Enums.FuelUnit) in.readSerializable();
		counterReading = in.readFloat();
		beginTimeStr = in.readString();
		endTimeStr = in.readString();
		// Fills the list created by the field initializer, using Remark.CREATOR to rebuild each
		// entry.
		in.readTypedList(remarks, Remark.CREATOR);
		remarkString = in.readString();
		lastUpdatedOnTimestamp = in.readLong();
		createdBy = in.readString();
		driver = in.readParcelable(Driver.class.getClassLoader());
		lattitude = in.readDouble();
		longitude = in.readDouble();
		// Any nonzero byte means true, matching the 1 or 0 written by writeToParcel.
		isExpanded = in.readByte() != 0;
	}

	/**
	 * Copies field by field; a null argument leaves every field at its default. Waypoint, Driver
	 * and each Remark get new objects through their own copy constructors, while strings and enum
	 * values are shared, since they cannot be changed.
	 */
	public Worksheet(Worksheet data) {
		if (data != null) {
			this.id = data.id;
			this.regNo = data.regNo;
			this.workOrderNumber = data.workOrderNumber;
			this.fromWaypoint = new Waypoint(data.fromWaypoint);
			this.toWaypoint = new Waypoint(data.toWaypoint);
			this.odometerStart = data.odometerStart;
			this.odometerEnd = data.odometerEnd;
			this.status = data.status;
			this.workSheetFormFillLoc = data.workSheetFormFillLoc;
			this.beginTimestamp = data.beginTimestamp;
			this.endTimestamp = data.endTimestamp;
			this.task = data.task;
			this.fuelAfter = data.fuelAfter;
			this.fuelBefore = data.fuelBefore;
			this.fuelUnit = data.fuelUnit;
			this.counterReading = data.counterReading;
			this.beginTimeStr = data.beginTimeStr;
			this.endTimeStr = data.endTimeStr;
			this.remarkString = data.remarkString;
			this.lastUpdatedOnTimestamp = data.lastUpdatedOnTimestamp;
			this.createdBy = data.createdBy;
			this.driver = new Driver(data.driver);
			this.lattitude = data.lattitude;
			this.longitude = data.longitude;
			this.isExpanded = data.isExpanded;

			// A null or empty source list leaves this copy's remarks empty rather than null.
			if (data.remarks != null && !data.remarks.isEmpty()) {
				for (Remark r : data.remarks) {
					this.remarks.add(new Remark(r));
				}
			}
		}

	}

	public String getBeginTimeStr() {
		return beginTimeStr;
	}

	public void setBeginTimeStr(String beginTimeStr) {
		this.beginTimeStr = beginTimeStr;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegNo() {
		return regNo;
	}

	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}

	public String getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(String workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public Waypoint getFromWaypoint() {
		return fromWaypoint;
	}

	public void setFromWaypoint(Waypoint fromWaypoint) {
		this.fromWaypoint = fromWaypoint;
	}

	public Waypoint getToWaypoint() {
		return toWaypoint;
	}

	public void setToWaypoint(Waypoint toWaypoint) {
		this.toWaypoint = toWaypoint;
	}

	public Enums.Status getStatus() {
		return status;
	}

	public void setStatus(Enums.Status status) {
		this.status = status;
	}

	public long getBeginTimestamp() {
		return beginTimestamp;
	}

	public void setBeginTimestamp(long beginTimestamp) {
		this.beginTimestamp = beginTimestamp;
	}

	public long getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(long endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public long getOdometerStart() {
		return odometerStart;
	}

	public void setOdometerStart(long odometerStart) {
		this.odometerStart = odometerStart;
	}

	public long getOdometerEnd() {
		return odometerEnd;
	}

	public void setOdometerEnd(long odometerEnd) {
		this.odometerEnd = odometerEnd;
	}

	public float getFuelBefore() {
		return fuelBefore;
	}

	public void setFuelBefore(float fuelBefore) {
		this.fuelBefore = fuelBefore;
	}

	public float getFuelAfter() {
		return fuelAfter;
	}

	public void setFuelAfter(float fuelAfter) {
		this.fuelAfter = fuelAfter;
	}

	public Enums.FuelUnit getFuelUnit() {
		return fuelUnit;
	}

	public void setFuelUnit(Enums.FuelUnit fuelUnit) {
		this.fuelUnit = fuelUnit;
	}

	public float getCounterReading() {
		return counterReading;
	}

	public String getWorkSheetFormFillLoc() {
		return workSheetFormFillLoc;
	}

	public void setWorkSheetFormFillLoc(String workSheetFormFillLoc) {
		this.workSheetFormFillLoc = workSheetFormFillLoc;
	}

	public String getRemarkString() {
		return remarkString;
	}

	public void setRemarkString(String remarkString) {
		this.remarkString = remarkString;
	}

	public List<Remark> getRemarks() {
		return remarks;
	}

	public void setRemarks(List<Remark> remarks) {
		this.remarks = remarks;
	}

	public void setCounterReading(float counterReading) {
		this.counterReading = counterReading;
	}

	/**
	 * The primitive is boxed on return; the matching setter unboxes, so passing null to it throws
	 * NullPointerException.
	 */
	public Double getLattitude() {
		return lattitude;
	}

	public void setLattitude(Double lattitude) {
		this.lattitude = lattitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * Unboxes its argument, so it must not be null.
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public long getLastUpdatedOnTimestamp() {
		return lastUpdatedOnTimestamp;
	}

	public void setLastUpdatedOnTimestamp(long lastUpdatedOnTimestamp) {
		this.lastUpdatedOnTimestamp = lastUpdatedOnTimestamp;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	/**
	 * Field order here is the contract the Parcel constructor reads back; flags are passed on to
	 * the nested Waypoint and Driver parcelables.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(regNo);
		dest.writeString(workOrderNumber);
		dest.writeParcelable(fromWaypoint, flags);
		dest.writeParcelable(toWaypoint, flags);
		dest.writeLong(odometerStart);
		dest.writeLong(odometerEnd);
		dest.writeSerializable(status);
		dest.writeString(workSheetFormFillLoc);
		dest.writeLong(beginTimestamp);
		dest.writeLong(endTimestamp);
		dest.writeString(task);
		dest.writeFloat(fuelAfter);
		dest.writeFloat(fuelBefore);
		dest.writeSerializable(fuelUnit);
		dest.writeFloat(counterReading);
		dest.writeString(beginTimeStr);
		dest.writeString(endTimeStr);
		// Writes each Remark through its own writeToParcel so the reader can rebuild them with
		// Remark.CREATOR.
		dest.writeTypedList(remarks);
		dest.writeString(remarkString);
		dest.writeLong(lastUpdatedOnTimestamp);
		dest.writeString(createdBy);
		dest.writeParcelable(driver, flags);
		dest.writeDouble(lattitude);
		dest.writeDouble(longitude);
		// Parcel has no boolean write in this form, so true is stored as 1 and false as 0.
		dest.writeByte((byte) (isExpanded ? 1 : 0));
	}

	/**
	 * Android uses this field to rebuild a Worksheet from a Parcel and to allocate typed arrays.
	 */
	public static final Parcelable.Creator<Worksheet> CREATOR = new Parcelable.Creator<Worksheet>() {
		public Worksheet createFromParcel(Parcel in) {
			return new Worksheet(in);
		}

		public Worksheet[] newArray(int size) {
			return new Worksheet[size];
		}
	};

	/**
	 * Every key is guarded by has and isNull, so a missing key or a JSON null leaves the current
	 * value untouched. A value of the wrong kind makes getLong, getDouble or getJSONObject throw
	 * JSONException, and a non-numeric fuel or counter string makes Float.parseFloat throw
	 * NumberFormatException, leaving the fields set before it already changed.
	 */
	@Override
	public void setPropertiesFromJSONObject(JSONObject data) throws JSONException {
		if (data.has(JSON_KEY_ID) && !data.isNull(JSON_KEY_ID)) {
			id = data.getString(JSON_KEY_ID);
		}

		if (data.has(JSON_KEY_VEHICLE_REG_NO)
				&& !data.isNull(JSON_KEY_VEHICLE_REG_NO)) {
			regNo = data.getString(JSON_KEY_VEHICLE_REG_NO);
		}

		if (data.has(JSON_KEY_BEGIN_DATE_TIME)
				&& !data.isNull(JSON_KEY_BEGIN_DATE_TIME)) {
			beginTimeStr = data.getString(JSON_KEY_BEGIN_DATE_TIME);
		}

		if (data.has(JSON_KEY_COUNTER_READING)
				&& !data.isNull(JSON_KEY_COUNTER_READING)) {
			// getString turns a JSON number into text, so {"counterReading": 12.5} gives "12.5"
			// and then 12.5f.
			counterReading = Float.parseFloat(data
					.getString(JSON_KEY_COUNTER_READING));
		}

		if (data.has(JSON_KEY_END_DATE_TIME)
				&& !data.isNull(JSON_KEY_END_DATE_TIME)) {
			endTimeStr = data.getString(JSON_KEY_END_DATE_TIME);
		}

		if (data.has(JSON_KEY_LATITIDE) && !data.isNull(JSON_KEY_LATITIDE)) {
			lattitude = data.getDouble(JSON_KEY_LATITIDE);
		}

		if (data.has(JSON_KEY_LONGITUDE) && !data.isNull(JSON_KEY_LONGITUDE)) {
			longitude = data.getDouble(JSON_KEY_LONGITUDE);
		}

		// A new Waypoint replaces the old reference instead of updating it, so any object obtained
		// earlier through getFromWaypoint is left unchanged.
		if (data.has(JSON_KEY_FROM_SITE_WAYPOINT)
				&& !data.isNull(JSON_KEY_FROM_SITE_WAYPOINT)) {
			fromWaypoint = new Waypoint();
			fromWaypoint.setPropertiesFromJSONObject(data
					.getJSONObject(JSON_KEY_FROM_SITE_WAYPOINT));
		}

		if (data.has(JSON_KEY_TO_SITE_WAYPOINT)
				&& !data.isNull(JSON_KEY_TO_SITE_WAYPOINT)) {
			toWaypoint = new Waypoint();
			toWaypoint.setPropertiesFromJSONObject(data
					.getJSONObject(JSON_KEY_TO_SITE_WAYPOINT));
		}

		if (data.has(JSON_KEY_FUEL_AFTER) && !data.isNull(JSON_KEY_FUEL_AFTER)) {
			fuelAfter = Float.parseFloat(data.getString(JSON_KEY_FUEL_AFTER));
		}

		if (data.has(JSON_KEY_FUEL_BEFORE)
				&& !data.isNull(JSON_KEY_FUEL_BEFORE)) {
			fuelBefore = Float.parseFloat(data.getString(JSON_KEY_FUEL_BEFORE));
		}

		if (data.has(JSON_KEY_FUEL_UNIT) && !data.isNull(JSON_KEY_FUEL_UNIT)) {
			// The text is mapped through Enums.FuelUnit.getFuelUnit instead of valueOf.
			fuelUnit = Enums.FuelUnit.getFuelUnit(data
					.getString(JSON_KEY_FUEL_UNIT));
		}

		if (data.has(JSON_KEY_ODOMETER_END)
				&& !data.isNull(JSON_KEY_ODOMETER_END)) {
			odometerEnd = data.getLong(JSON_KEY_ODOMETER_END);
		}

		if (data.has(JSON_KEY_ODOMETER_START)
				&& !data.isNull(JSON_KEY_ODOMETER_START)) {
			odometerStart = data.getLong(JSON_KEY_ODOMETER_START);
		}

		if (data.has(JSON_KEY_WORK_DONE) && !data.isNull(JSON_KEY_WORK_DONE)) {
			task = data.getString(JSON_KEY_WORK_DONE);
		}

		if (data.has(JSON_KEY_WORK_ORDER_NO)
				&& !data.isNull(JSON_KEY_WORK_ORDER_NO)) {
			workOrderNumber = data.getString(JSON_KEY_WORK_ORDER_NO);
		}

		if (data.has(JSON_KEY_WORKSHEET_FORM_FILL_LOCATION)
				&& !data.isNull(JSON_KEY_WORKSHEET_FORM_FILL_LOCATION)) {
			workSheetFormFillLoc = data
					.getString(JSON_KEY_WORKSHEET_FORM_FILL_LOCATION);
		}

		// Status is nested, as {"workSheetStatus": {"shortCode": ...}}; if the inner object lacks
		// shortCode or it is null, the old status is kept.
		if (data.has(JSON_KEY_WORKSHEET_STATUS)
				&& !data.isNull(JSON_KEY_WORKSHEET_STATUS)) {
			JSONObject statusJSON = data
					.getJSONObject(JSON_KEY_WORKSHEET_STATUS);
			if (statusJSON.has(JSON_KEY_STATUS_SHORT_CODE)
					&& !statusJSON.isNull(JSON_KEY_STATUS_SHORT_CODE)) {
				status = Enums.Status.getStatus(statusJSON
						.getString(JSON_KEY_STATUS_SHORT_CODE));
			}
		}

		// The list is cleared only when the key is present, so an empty array empties it and a
		// missing key keeps the old remarks. Clearing comes before parsing, so an element that is
		// not an object stops the loop with only the earlier remarks added.
		if (data.has(JSON_KEY_REMARK) && !data.isNull(JSON_KEY_REMARK)) {
			remarks.clear();
			JSONArray remarksJSONArray = data.getJSONArray(JSON_KEY_REMARK);
			for (int i = 0; i < remarksJSONArray.length(); i++) {
				JSONObject obj = remarksJSONArray.getJSONObject(i);
				Remark r = new Remark();
				r.setPropertiesFromJSONObject(obj);
				remarks.add(r);
			}
		}

		// As with the waypoints, a fresh Driver replaces the old reference whenever the key is
		// present.
		if (data.has(JSON_KEY_DRIVER) && !data.isNull(JSON_KEY_DRIVER)) {
			driver = new Driver();
			driver.setPropertiesFromJSONObject(data
					.getJSONObject(JSON_KEY_DRIVER));
		}

		// getLong also accepts a numeric string; these longs are read separately from beginTimeStr
		// and endTimeStr, and nothing here keeps the two in step.
		if (data.has(JSON_KEY_BEGIN_TIMESTAMP)
				&& !data.isNull(JSON_KEY_BEGIN_TIMESTAMP)) {
			beginTimestamp = data.getLong(JSON_KEY_BEGIN_TIMESTAMP);
		}

		if (data.has(JSON_KEY_END_TIMESTAMP)
				&& !data.isNull(JSON_KEY_END_TIMESTAMP)) {
			endTimestamp = data.getLong(JSON_KEY_END_TIMESTAMP);
		}

		if (data.has(JSON_KEY_LAST_UPDATED_ON_TIMESTAMP)
				&& !data.isNull(JSON_KEY_LAST_UPDATED_ON_TIMESTAMP)) {
			lastUpdatedOnTimestamp = data
					.getLong(JSON_KEY_LAST_UPDATED_ON_TIMESTAMP);
		}

		if (data.has(JSON_KEY_CREATED_BY) && !data.isNull(JSON_KEY_CREATED_BY)) {
			createdBy = data.getString(JSON_KEY_CREATED_BY);
		}
	}

}
