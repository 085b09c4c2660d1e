/*
 * Collects the string keys used as field names when values are passed in JSON, grouped by feature:
 * reg numbers, waypoints, worksheets, coordinates, paging, push and mobile notifications, and
 * request parameters. The class is final and its only constructor is private, so it is never
 * instantiated and serves only as a holder of static constants that callers reference by name.
 */
package com.gt.track.service;

/**
 * @description Keys use for passing in JSON
*/
public final class JSONKeys {
	
	
	/** Generic. */
	public static final String DESCRIPTION = "description";
	/**
	 * BEGIN_TS and END_TS give "beginTS" and "endTS", which are different JSON fields from
	 * BEGIN_TIMESTAMP and END_TIMESTAMP further down ("beginTimestamp", "endTimestamp"); the two
	 * pairs are not interchangeable.
	 */
	public static final String BEGIN_TS = "beginTS";
	public static final String END_TS = "endTS";
	
	/** Reg No. */
	public static final String REG_NO = "regNo";
	public static final String REG_NOS = "regNos";

	
	/** Waypoint. */
	public static final String FROM_SITE_WAYPOINT = "fromSiteWaypoint";
	public static final String TO_SITE_WAYPOINT = "toSiteWaypoint";
	/**
	 * The constant names in this group are singular but every key string is plural; for example
	 * LANE_NAME_SECURE_ID sends "laneSecureIDs". Only the string appears in the JSON.
	 */
	public static final String LANE_NAME_SECURE_ID = "laneSecureIDs";
	public static final String SHIPPED_FROM_SECURE_ID = "shippedFromSecureIDs";
	public static final String SHIPPED_TO_SECURE_ID = "shippedToSecureIDs";
	public static final String CONSIGNEE_SECURE_ID = "consigneeSecureIDs";
	public static final String CONSIGNOR_SECURE_ID = "consignorSecureIDs";
	
	/** Worksheet. */
	public static final String ODOMETER_START = "odometerStart";
	public static final String ODOMETER_END = "odometerEnd";
	public static final String OUTPUT_ID = "outputId";
	public static final String RAISED_OUTPUT = "raiseOutput";
	public static final String VEHICLE_REG_NO = "vehicleRegNo";
	/**
	 * VH_REG_NOS ("vhRegNos"), VEHICLE_REG_NOS ("vehicleRegNos") and REG_NOS ("regNos") are three
	 * separate keys.
	 */
	public static final String VH_REG_NOS = "vhRegNos";
	public static final String DRIVER_ID = "driverId";
	public static final String FUEL_UNIT = "fuelUnit";
	public static final String FUEL_BEFORE = "fuelBefore";
	public static final String FUEL_AFTER = "fuelAfter";
	public static final String WORK_DONE = "workDone";
	public static final String REMARK = "remark";
	public static final String COUNTER_READING = "counterReading";
	public static final String VEHICLE_REG_NOS = "vehicleRegNos";
	
	/** Lat Lng. */
	public static final String LATITIDE = "lattitude";
	public static final String LONGITUDE = "longitude";
	
	/** Pagging. */
	public static final String PAGE_INDEX = "pageIndex";
	public static final String MAX_RESULTS = "maxResults";
	
	/** Push Notification. */
	public static final String APP_TOKEN = "appToken";
	public static final String DEVICE_TOKEN = "deviceToken";
	public static final String SELECTED_VEHICLE = "selectedVehicle";
	public static final String VEHICLE_LIST = "vehList";
	
	/** Driver Overspeed. */
	public static final String DOCUMENT_ID = "ownerContextId";
	
	/** Note. */
	public static final String ID = "id";
	
	/** Mobile Notification. */
	public static final String ALERT_TYPES = "alertTypes";
	
	/**
	 * The key string is "workSheetStatus", with a capital S.
	 */
	public static final String WORKSHEET_STATUS = "workSheetStatus";
	
	/** Param. */
	public static final String WORK_ORDER_NO = "workOrderNo";
	public static final String NO_LIMIT = "noLimit";
	public static final String DURATION_SECONDS = "durationSeconds";
	public static final String BEGIN_TIMESTAMP = "beginTimestamp";
	public static final String END_TIMESTAMP = "endTimestamp";
	
	/** Constructor. */
	private JSONKeys() {
		// Private constructor to disable instantiation
	}
}
