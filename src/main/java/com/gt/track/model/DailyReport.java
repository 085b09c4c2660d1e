/*
 * Holds a summary of a tracked vehicle's movement between a begin and an end time: times, start
 * and end places, distance, speeds and durations. An object is filled in one of three ways:
 * through its setters, from a JSON object through setPropertiesFromJSONObject, or rebuilt from a
 * Parcel through CREATOR and the Parcel constructor. Most measures are kept as strings exactly as
 * the JSON supplies them, while the coordinates are doubles and the two timestamps are longs. The
 * Parcel constructor and writeToParcel share one fixed field order, so the two must always be
 * changed together.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyReport extends DataEntity {

    /**
     * Each key is looked up by setPropertiesFromJSONObject and copied into the field of the same
     * name; renaming a key here changes which JSON property feeds that field.
     */
    private static final String JSON_KEY_BEGIN_TS_STR              = "beginTsStr";
    private static final String JSON_KEY_END_TS_STR                = "endTsStr";
    private static final String JSON_KEY_START_LOC_STR             = "startLocStr";
    private static final String JSON_KEY_END_LOC_STR               = "endLocStr";
    private static final String JSON_KEY_KMS                       = "kms";
    private static final String JSON_KEY_OVER_SPEED_LEG            = "overspeedleg";
    private static final String JSON_KEY_HALT_DURATION_SEC         = "haltDurationSec";
    private static final String JSON_KEY_OVER_HALT_LEG             = "overhaltleg";
    private static final String JSON_KEY_IDLE_LEG                  = "idleleg";
    private static final String JSON_KEY_OVERHARD_BREAK_LEG        = "overhardBreakleg";
    private static final String JSON_KEY_MOVEMENT_DURATION_SEC     = "movementDurationSec";
    private static final String JSON_KEY_AVG_SPEED                 = "avgSpeed";
    private static final String JSON_KEY_MAX_SPEED                 = "maxSpeed";
    private static final String JSON_KEY_ND_DURATION_SEC           = "ndDurationSec";
    private static final String JSON_KEY_START_LAT                 = "startLat";
    private static final String JSON_KEY_END_LAT                   = "endLat";
    private static final String JSON_KEY_START_LNG                 = "startLng";
    private static final String JSON_KEY_END_LNG                   = "endLng";
    private static final String JSON_KEY_BEGIN_TS                  = "beginTs";
    private static final String JSON_KEY_END_TS                    = "endTs";

    /* UTC time format */
    private String beginTsStr;
    
    /* UTC time format */
    private String endTsStr;
    
    /* Textual address of the starting location or lat long string if not determined */
    private String startLocStr;
    
    /* Textual address of the end location or lat long string if not determined */
    private String endLocStr;
    
    /* Total kilometers travelled */
    private String kms;
    
    /* Total overspeeding distance in kilometers travelled */
    private String overspeedleg;
    
    /* Total duration in seconds of vehicle halted */
    private String haltDurationSec;
    
    private String overhaltleg;
    
    /* Total duration in seconds of vehicle idle */
    private String idleleg;
    
    private String overhardBreakleg;
    
    /* Total duration in seconds of vehicle in movement */
    private String movementDurationSec;
    
    /**
     * The speeds are kept as text, like the other measures. No numeric parsing happens in this
     * class, so a caller that needs arithmetic must parse them and handle null when the JSON never
     * supplied them.
     */
    private String avgSpeed;
    
    private String maxSpeed;
    
    /* Total duration in seconds of no data */
    private String ndDurationSec;
    
    /**
     * The coordinates are primitives, so they read 0.0 until JSON or a Parcel sets them, whereas
     * the text fields stay null.
     */
    private double startLat;
    
    private double endLat;
    
    private double startLng;
    
    private double endLng;
    
    /**
     * Like the coordinates, the timestamps default to 0 rather than null, so a report never given
     * them cannot be told apart from one whose value really is 0.
     */
    private long beginTs;
    
    private long endTs;

    
    /**
     * Leaves every string field null and every number 0 until the setters or
     * setPropertiesFromJSONObject fill them.
     */
    @SuppressWarnings("unused")
    public DailyReport() {
    }
    
    /**
     * Reads in exactly the order writeToParcel writes: fourteen strings, then four doubles, then
     * two longs. Parcel reads are positional, so if for example kms and overspeedleg were swapped
     * on only one side, each value would silently land in the other field.
     */
    public DailyReport(Parcel source) {
    	beginTsStr = source.readString();
    	endTsStr = source.readString();
    	startLocStr = source.readString();
    	endLocStr = source.readString();
    	kms = source.readString();
    	overspeedleg = source.readString();
    	haltDurationSec = source.readString();
    	overhaltleg = source.readString();
    	idleleg = source.readString();
    	overhardBreakleg = source.readString();
    	movementDurationSec = source.readString();
    	avgSpeed = source.readString();
    	maxSpeed = source.readString();
    	ndDurationSec = source.readString();
    	// The doubles must follow all fourteen strings here, matching writeToParcel; moving one
    	// read ahead would shift every later value.
    	startLat = source.readDouble();
    	endLat = source.readDouble();
    	startLng = source.readDouble();
    	endLng = source.readDouble();
    	beginTs = source.readLong();
    	endTs = source.readLong();
    }

    public String getBeginTsStr() {
		return beginTsStr;
	}

	public void setBeginTsStr(String beginTsStr) {
		this.beginTsStr = beginTsStr;
	}

	public String getEndTsStr() {
		return endTsStr;
	}

	public void setEndTsStr(String endTsStr) {
		this.endTsStr = endTsStr;
	}

	public String getStartLocStr() {
		return startLocStr;
	}

	public void setStartLocStr(String startLocStr) {
		this.startLocStr = startLocStr;
	}

	public String getEndLocStr() {
		return endLocStr;
	}

	public void setEndLocStr(String endLocStr) {
		this.endLocStr = endLocStr;
	}

	public String getKms() {
		return kms;
	}

	public void setKms(String kms) {
		this.kms = kms;
	}

	public String getOverspeedleg() {
		return overspeedleg;
	}

	public void setOverspeedleg(String overspeedleg) {
		this.overspeedleg = overspeedleg;
	}

	public String getHaltDurationSec() {
		return haltDurationSec;
	}

	public void setHaltDurationSec(String haltDurationSec) {
		this.haltDurationSec = haltDurationSec;
	}

	public String getOverhaltleg() {
		return overhaltleg;
	}

	public void setOverhaltleg(String overhaltleg) {
		this.overhaltleg = overhaltleg;
	}

	public String getIdleleg() {
		return idleleg;
	}

	public void setIdleleg(String idleleg) {
		this.idleleg = idleleg;
	}

	public String getOverhardBreakleg() {
		return overhardBreakleg;
	}

	public void setOverhardBreakleg(String overhardBreakleg) {
		this.overhardBreakleg = overhardBreakleg;
	}

	public String getMovementDurationSec() {
		return movementDurationSec;
	}

	public void setMovementDurationSec(String movementDurationSec) {
		this.movementDurationSec = movementDurationSec;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public String getNdDurationSec() {
		return ndDurationSec;
	}

	public void setNdDurationSec(String ndDurationSec) {
		this.ndDurationSec = ndDurationSec;
	}

	public double getStartLat() {
		return startLat;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	public double getEndLat() {
		return endLat;
	}

	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}

	public double getStartLng() {
		return startLng;
	}

	public void setStartLng(double startLng) {
		this.startLng = startLng;
	}

	public double getEndLng() {
		return endLng;
	}

	public void setEndLng(double endLng) {
		this.endLng = endLng;
	}

	public long getBeginTs() {
		return beginTs;
	}

	public void setBeginTs(long beginTs) {
		this.beginTs = beginTs;
	}

	public long getEndTs() {
		return endTs;
	}

	public void setEndTs(long endTs) {
		this.endTs = endTs;
	}

	/**
	 * Writes the same twenty values in the same order the Parcel constructor reads them. The flags
	 * argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(beginTsStr);
    	dest.writeString(endTsStr);
    	dest.writeString(startLocStr);
    	dest.writeString(endLocStr);
    	dest.writeString(kms);
    	dest.writeString(overspeedleg);
    	dest.writeString(haltDurationSec);
    	dest.writeString(overhaltleg);
    	dest.writeString(idleleg);
    	dest.writeString(overhardBreakleg);
    	dest.writeString(movementDurationSec);
    	dest.writeString(avgSpeed);
    	dest.writeString(maxSpeed);
    	dest.writeString(ndDurationSec);
    	dest.writeDouble(startLat);
    	dest.writeDouble(endLat);
    	dest.writeDouble(startLng);
    	dest.writeDouble(endLng);
    	dest.writeLong(beginTs);
    	dest.writeLong(endTs);
	}

	/**
	 * Merges the JSON into this object rather than resetting it: a key that is absent or JSON null
	 * leaves the current field value unchanged. For example, {"kms":"12.4","maxSpeed":null} sets
	 * only kms and keeps any earlier maxSpeed. If a getter throws JSONException, the fields
	 * assigned before that point stay set and the later ones are skipped.
	 */
	@Override
	public void setPropertiesFromJSONObject(JSONObject inputJSONObject)
			throws JSONException {
		
		// Both checks are needed: has() alone would let a JSON null through, and getString would
		// then store the text "null" instead of skipping the key.
		if (inputJSONObject.has(JSON_KEY_BEGIN_TS_STR) &&
				!inputJSONObject.isNull(JSON_KEY_BEGIN_TS_STR)) {
			beginTsStr = inputJSONObject.getString(JSON_KEY_BEGIN_TS_STR);
		}
		
		if (inputJSONObject.has(JSON_KEY_END_TS_STR) &&
				!inputJSONObject.isNull(JSON_KEY_END_TS_STR)) {
			endTsStr = inputJSONObject.getString(JSON_KEY_END_TS_STR);
		}
		
		if (inputJSONObject.has(JSON_KEY_START_LOC_STR) &&
				!inputJSONObject.isNull(JSON_KEY_START_LOC_STR)) {
			startLocStr = inputJSONObject.getString(JSON_KEY_START_LOC_STR);
		}
		
		if (inputJSONObject.has(JSON_KEY_END_LOC_STR) &&
				!inputJSONObject.isNull(JSON_KEY_END_LOC_STR)) {
			endLocStr = inputJSONObject.getString(JSON_KEY_END_LOC_STR);
		}
		
		// getString also accepts a JSON number and stores its text form, so a numeric "kms" value
		// such as 12.4 becomes the string "12.4".
		if (inputJSONObject.has(JSON_KEY_KMS) &&
				!inputJSONObject.isNull(JSON_KEY_KMS)) {
			kms = inputJSONObject.getString(JSON_KEY_KMS);
		}
		
		if (inputJSONObject.has(JSON_KEY_OVER_SPEED_LEG) &&
				!inputJSONObject.isNull(JSON_KEY_OVER_SPEED_LEG)) {
			overspeedleg = inputJSONObject.getString(JSON_KEY_OVER_SPEED_LEG);
		}
		
		if (inputJSONObject.has(JSON_KEY_HALT_DURATION_SEC) &&
				!inputJSONObject.isNull(JSON_KEY_HALT_DURATION_SEC)) {
			haltDurationSec = inputJSONObject.getString(JSON_KEY_HALT_DURATION_SEC);
		}
		
		if (inputJSONObject.has(JSON_KEY_OVER_HALT_LEG) &&
				!inputJSONObject.isNull(JSON_KEY_OVER_HALT_LEG)) {
			overhaltleg = inputJSONObject.getString(JSON_KEY_OVER_HALT_LEG);
		}
		
		if (inputJSONObject.has(JSON_KEY_IDLE_LEG) &&
				!inputJSONObject.isNull(JSON_KEY_IDLE_LEG)) {
			idleleg = inputJSONObject.getString(JSON_KEY_IDLE_LEG);
		}
		
		if (inputJSONObject.has(JSON_KEY_OVERHARD_BREAK_LEG) &&
				!inputJSONObject.isNull(JSON_KEY_OVERHARD_BREAK_LEG)) {
			overhardBreakleg = inputJSONObject.getString(JSON_KEY_OVERHARD_BREAK_LEG);
		}
		
		if (inputJSONObject.has(JSON_KEY_MOVEMENT_DURATION_SEC) &&
				!inputJSONObject.isNull(JSON_KEY_MOVEMENT_DURATION_SEC)) {
			movementDurationSec = inputJSONObject.getString(JSON_KEY_MOVEMENT_DURATION_SEC);
		}
		
		if (inputJSONObject.has(JSON_KEY_AVG_SPEED) &&
				!inputJSONObject.isNull(JSON_KEY_AVG_SPEED)) {
			avgSpeed = inputJSONObject.getString(JSON_KEY_AVG_SPEED);
		}
		
		if (inputJSONObject.has(JSON_KEY_MAX_SPEED) &&
				!inputJSONObject.isNull(JSON_KEY_MAX_SPEED)) {
			maxSpeed = inputJSONObject.getString(JSON_KEY_MAX_SPEED);
		}
		
		if (inputJSONObject.has(JSON_KEY_ND_DURATION_SEC) &&
				!inputJSONObject.isNull(JSON_KEY_ND_DURATION_SEC)) {
			ndDurationSec = inputJSONObject.getString(JSON_KEY_ND_DURATION_SEC);
		}
		
		// getDouble accepts a number or a numeric string such as "12.97"; any other value throws
		// JSONException, which ends the merge at this key.
		if (inputJSONObject.has(JSON_KEY_START_LAT) &&
				!inputJSONObject.isNull(JSON_KEY_START_LAT)) {
			startLat = inputJSONObject.getDouble(JSON_KEY_START_LAT);
		}
		
		if (inputJSONObject.has(JSON_KEY_END_LAT) &&
				!inputJSONObject.isNull(JSON_KEY_END_LAT)) {
			endLat = inputJSONObject.getDouble(JSON_KEY_END_LAT);
		}
		
		if (inputJSONObject.has(JSON_KEY_START_LNG) &&
				!inputJSONObject.isNull(JSON_KEY_START_LNG)) {
			startLng = inputJSONObject.getDouble(JSON_KEY_START_LNG);
		}
		
		if (inputJSONObject.has(JSON_KEY_END_LNG) &&
				!inputJSONObject.isNull(JSON_KEY_END_LNG)) {
			endLng = inputJSONObject.getDouble(JSON_KEY_END_LNG);
		}
		
		// getLong accepts a number or a numeric string; a fractional value is truncated toward
		// zero rather than rejected.
		if (inputJSONObject.has(JSON_KEY_BEGIN_TS) &&
				!inputJSONObject.isNull(JSON_KEY_BEGIN_TS)) {
			beginTs = inputJSONObject.getLong(JSON_KEY_BEGIN_TS);
		}
		
		if (inputJSONObject.has(JSON_KEY_END_TS) &&
				!inputJSONObject.isNull(JSON_KEY_END_TS)) {
			endTs = inputJSONObject.getLong(JSON_KEY_END_TS);
		}
	}
	
    /**
     * Android looks up this static field by name to rebuild parceled DailyReport objects, so it
     * must keep the name CREATOR and stay public.
     */
    public static final Parcelable.Creator<DailyReport> CREATOR = new Parcelable.Creator<DailyReport>() {
        public DailyReport createFromParcel(Parcel source) {
            return new DailyReport(source);
        }

        public DailyReport[] newArray(int size) {
            return new DailyReport[size];
        }
    };
}
