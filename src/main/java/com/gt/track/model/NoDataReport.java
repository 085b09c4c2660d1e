/*
 * Describes one stretch in which a tracked vehicle sent no data: its duration, begin and end
 * times, and begin and end locations as text and as coordinates. The object is filled through its
 * setters, merged from JSON by setPropertiesFromJSONObject, or rebuilt from a Parcel through
 * CREATOR. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.gt.track.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoDataReport extends DataEntity {

    /**
     * Each key feeds the field of the same name in setPropertiesFromJSONObject.
     */
    private static final String JSON_KEY_NDTSLD                    = "ndtsld";
    private static final String JSON_KEY_NDTND                     = "ndtnd";
    private static final String JSON_KEY_NDTD                      = "ndtd";
    private static final String JSON_KEY_NDBT                      = "ndbt";
    private static final String JSON_KEY_NDET                      = "ndet";
    private static final String JSON_KEY_NDBL                      = "ndbl";
    private static final String JSON_KEY_NDEL                      = "ndel";
    private static final String JSON_KEY_NDBL_LAT                  = "ndblLat";
    private static final String JSON_KEY_NDEL_LAT                  = "ndelLat";
    private static final String JSON_KEY_NDBL_LNG                  = "ndblLng";
    private static final String JSON_KEY_NDEL_LNG                  = "ndelLng";

    /**
     * ndtsld and ndtnd are read from JSON and parceled as text, like the other string fields.
     */
    private String ndtsld;
    
    private String ndtnd;
    
    /* Duration of no data in seconds */
    private String ndtd;
    
    /* beginning time of no data set */
    private String ndbt;
    
    /* ending time of no data set */
    private String ndet;
    
    /* beginning location of no data set as coordinate string or textual address if available */
    private String ndbl;
    
    /* end location of no data set as coordinate string or textual address if available */
    private String ndel;
    
    /* beginning latitude of no data set */
    private double ndblLat;
    
    /* end latitude of no data set */
    private double ndelLat;
    
    /* beginning longitude of no data set */
    private double ndblLng;
    
    /* end longitude of no data set */
    private double ndelLng;
    
    /**
     * Leaves every string null and every coordinate 0.0 until it is filled.
     */
    @SuppressWarnings("unused")
    public NoDataReport() {
    }
    
    /**
     * Reads seven strings and then four doubles, in the order writeToParcel writes them. Reads are
     * positional, so a change in the order on one side alone would shift values into the wrong
     * fields.
     */
    public NoDataReport(Parcel source) {
    	ndtsld = source.readString();
    	ndtnd = source.readString();
    	ndtd = source.readString();
    	ndbt = source.readString();
    	ndet = source.readString();
    	ndbl = source.readString();
    	ndel = source.readString();
    	// The coordinate reads must come after all the string reads, mirroring writeToParcel.
    	ndblLat = source.readDouble();
    	ndelLat = source.readDouble();
    	ndblLng = source.readDouble();
    	ndelLng = source.readDouble();
    }
    
    public String getNdtsld() {
		return ndtsld;
	}

	public void setNdtsld(String ndtsld) {
		this.ndtsld = ndtsld;
	}

	public String getNdtnd() {
		return ndtnd;
	}

	public void setNdtnd(String ndtnd) {
		this.ndtnd = ndtnd;
	}

	public String getNdtd() {
		return ndtd;
	}

	public void setNdtd(String ndtd) {
		this.ndtd = ndtd;
	}

	public String getNdbt() {
		return ndbt;
	}

	public void setNdbt(String ndbt) {
		this.ndbt = ndbt;
	}

	public String getNdet() {
		return ndet;
	}

	public void setNdet(String ndet) {
		this.ndet = ndet;
	}

	public String getNdbl() {
		return ndbl;
	}

	public void setNdbl(String ndbl) {
		this.ndbl = ndbl;
	}

	public String getNdel() {
		return ndel;
	}

	public void setNdel(String ndel) {
		this.ndel = ndel;
	}

	public double getNdblLat() {
		return ndblLat;
	}

	public void setNdblLat(double ndblLat) {
		this.ndblLat = ndblLat;
	}

	public double getNdelLat() {
		return ndelLat;
	}

	public void setNdelLat(double ndelLat) {
		this.ndelLat = ndelLat;
	}

	public double getNdblLng() {
		return ndblLng;
	}

	public void setNdblLng(double ndblLng) {
		this.ndblLng = ndblLng;
	}

	public double getNdelLng() {
		return ndelLng;
	}

	public void setNdelLng(double ndelLng) {
		this.ndelLng = ndelLng;
	}

	/**
	 * Writes the seven strings first and then the four coordinates; the Parcel constructor depends
	 * on this exact order. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ndtsld);
    	dest.writeString(ndtnd);
    	dest.writeString(ndtd);
    	dest.writeString(ndbt);
    	dest.writeString(ndet);
    	dest.writeString(ndbl);
    	dest.writeString(ndel);
    	dest.writeDouble(ndblLat);
    	dest.writeDouble(ndelLat);
    	dest.writeDouble(ndblLng);
    	dest.writeDouble(ndelLng);
	}

	/**
	 * Merges rather than resets: a key that is missing or JSON null keeps the field's current
	 * value. For example, {"ndtd":"3600","ndbl":null} sets only ndtd and leaves any earlier ndbl
	 * in place. getString turns a JSON number into its text form, so a numeric ndtd of 3600 is
	 * stored as "3600". A JSONException from any getter stops the merge at that key, and the
	 * fields already assigned remain set.
	 */
	@Override
	public void setPropertiesFromJSONObject(JSONObject inputJSONObject)
			throws JSONException {
		
		// The isNull check keeps a JSON null from being stored as the text "null".
		if (inputJSONObject.has(JSON_KEY_NDTSLD) &&
				!inputJSONObject.isNull(JSON_KEY_NDTSLD)) {
			ndtsld = inputJSONObject.getString(JSON_KEY_NDTSLD);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDTND) &&
				!inputJSONObject.isNull(JSON_KEY_NDTND)) {
			ndtnd = inputJSONObject.getString(JSON_KEY_NDTND);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDTD) &&
				!inputJSONObject.isNull(JSON_KEY_NDTD)) {
			ndtd = inputJSONObject.getString(JSON_KEY_NDTD);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDBT) &&
				!inputJSONObject.isNull(JSON_KEY_NDBT)) {
			ndbt = inputJSONObject.getString(JSON_KEY_NDBT);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDET) &&
				!inputJSONObject.isNull(JSON_KEY_NDET)) {
			ndet = inputJSONObject.getString(JSON_KEY_NDET);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDBL) &&
				!inputJSONObject.isNull(JSON_KEY_NDBL)) {
			ndbl = inputJSONObject.getString(JSON_KEY_NDBL);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDEL) &&
				!inputJSONObject.isNull(JSON_KEY_NDEL)) {
			ndel = inputJSONObject.getString(JSON_KEY_NDEL);
		}
		
		// getDouble accepts a number or a numeric string; any other value throws JSONException and
		// ends the merge here.
		if (inputJSONObject.has(JSON_KEY_NDBL_LAT) &&
				!inputJSONObject.isNull(JSON_KEY_NDBL_LAT)) {
			ndblLat = inputJSONObject.getDouble(JSON_KEY_NDBL_LAT);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDEL_LAT) &&
				!inputJSONObject.isNull(JSON_KEY_NDEL_LAT)) {
			ndelLat = inputJSONObject.getDouble(JSON_KEY_NDEL_LAT);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDBL_LNG) &&
				!inputJSONObject.isNull(JSON_KEY_NDBL_LNG)) {
			ndblLng = inputJSONObject.getDouble(JSON_KEY_NDBL_LNG);
		}
		
		if (inputJSONObject.has(JSON_KEY_NDEL_LNG) &&
				!inputJSONObject.isNull(JSON_KEY_NDEL_LNG)) {
			ndelLng = inputJSONObject.getDouble(JSON_KEY_NDEL_LNG);
		}
	}
	
    /**
     * Android needs this public static field named CREATOR to recreate NoDataReport objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<NoDataReport> CREATOR = new Parcelable.Creator<NoDataReport>() {
        public NoDataReport createFromParcel(Parcel source) {
            return new NoDataReport(source);
        }

        public NoDataReport[] newArray(int size) {
            return new NoDataReport[size];
        }
    };
}
