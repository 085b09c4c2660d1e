/*
 * Holds one tracked vehicle's position, status texts and specification, and moves that data
 * between JSON, Android parcels and in-memory copies. Data comes in through
 * setPropertiesFromJSONObject, which overwrites only the keys that are present and not null, so
 * repeated calls merge partial updates into the same object. The position accessors read and write
 * the nested GTLocation whenever one is attached, and use the vehicle's own fields otherwise, so
 * which copy is current depends on whether a location object is set. writeToParcel and the Parcel
 * constructor must list the same fields in the same order with the same types. equals and hashCode
 * depend only on regNo, and isMoving reads status flags from the same exception bitmask that
 * getExceptionBM exposes.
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

/**
 * Overrides setPropertiesFromJSONObject and writeToParcel from DataEntity; together with the
 * Parcel constructor and CREATOR, these are the only routes by which a whole vehicle is rebuilt
 * from outside data.
 */
public class Vehicle extends DataEntity {

    /**
     * This key and JSON_KEY_REG_NO both fill the single regNo field. setPropertiesFromJSONObject
     * reads this one later, so when a payload carries both keys, this value is the one kept.
     */
    private static final String JSON_KEY_REGISTRATION_NUMBER = "registrationNo";
    private static final String JSON_KEY_REG_NO = "regNo";
    private static final String JSON_KEY_GT_REG_NO = "gtRegNo";
    /**
     * locStr and bmStr are top-level strings in the payload. The nested location object carries
     * its own copies, and the getters prefer those whenever a GTLocation is attached.
     */
    private static final String JSON_KEY_LOC_STR = "locStr";
    private static final String JSON_KEY_BM_STR = "bmStr";
    private static final String JSON_KEY_ANALOG_DATA = "analogData";
    private static final String JSON_KEY_VIRTUAL_NAME = "virtualName";
    private static final String JSON_KEY_MOVING_SINCE = "movingSince";
    private static final String JSON_KEY_HALTED_SINCE = "haltedSince";
    private static final String JSON_KEY_NO_DATA_SINCE = "noDataSince";
    /**
     * Names a nested JSON object that is parsed into a new GTLocation, not a string. Once it has
     * been parsed, the position getters report its values instead of the top-level lattitude,
     * longitude and related keys.
     */
    private static final String JSON_KEY_LOCATION = "location";
    /**
     * Lookups by key are exact, so this string must match the payload's spelling character for
     * character. Changing it here would stop latitude from being read without raising any error.
     */
    private static final String JSON_KEY_LATTITUDE = "lattitude";
    private static final String JSON_KEY_LONGITUDE = "longitude";
    private static final String JSON_KEY_ELEVATION = "elevation";
    private static final String JSON_KEY_SPEED = "speed";
    private static final String JSON_KEY_DISTANCE = "distance";
    private static final String JSON_KEY_TIMESTAMP = "timestamp";
    private static final String JSON_KEY_DIRECTION = "direction";
    /**
     * Key for the status bitmask that isMoving tests one flag at a time.
     */
    private static final String JSON_KEY_EXCEPTION_BM = "exceptionBM";
    private static final String JSON_KEY_SYS_TIME = "systime";
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_YOM = "yom";
    /**
     * The value under this key may arrive as a string or as a number, and the parser stores each
     * form in a different field. The same holds for the warranty, odometer-reading and
     * plant-seconds date keys.
     */
    private static final String JSON_KEY_DATE_OF_SALE = "dateOfSale";
    private static final String JSON_KEY_NUM_WHEELS = "numWheels";
    private static final String JSON_KEY_NUM_AXLES = "numAxles";
    private static final String JSON_KEY_HORSE_POWER = "horsePower";
    private static final String JSON_KEY_LENGTH = "length";
    private static final String JSON_KEY_WIDTH = "width";
    private static final String JSON_KEY_HEIGHT = "height";
    private static final String JSON_KEY_VOLUME = "volume";
    private static final String JSON_KEY_EMPTY_WT = "emptyWt";
    private static final String JSON_KEY_LOAD_WT = "loadWt";
    private static final String JSON_KEY_LTR_PER_KM_WHEN_EMPTY = "ltrPerKmWhenEmpty";
    private static final String JSON_KEY_LTR_PER_KM_WHEN_LOADED = "ltrPerKmWhenLoaded";
    private static final String JSON_KEY_FUEL_TANK_CAPACITY = "fuelTankCapacity";
    private static final String JSON_KEY_WARRANTY_TILL = "warrantyTill";
    private static final String JSON_KEY_WARRANTY_KMS = "warrantyKms";
    private static final String JSON_KEY_ODOMETER_READING_ON_ENROLLMENT = "odometerReadingOnEnrollment";
    private static final String JSON_KEY_PLANT_SECONDS_ON_ENROLLMENT = "plantSecondsOnEnrollment";
    private static final String JSON_KEY_ODOMETER_READING_DATE = "odometerReadingDate";
    private static final String JSON_KEY_PLANT_SECONDS_RECORDED_DATE = "plantSecondsRecordedDate";
    private static final String JSON_KEY_SERVICE_SCHEDULE_IN_KMS = "serviceScheduleInKms";
    private static final String JSON_KEY_SERVICE_SCHEDULE_IN_MONTHS = "serviceScheduleInMonths";
    private static final String JSON_KEY_FIRST_SERVICE_DUE_IN_DAYS = "firstServiceDueInDays";
    private static final String JSON_KEY_FIRST_SERVICE_DUE_IN_KMS = "firstServiceDueInKms";
    private static final String JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_SECONDS = "plantServiceScheduleInSeconds";
    private static final String JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_MONTHS = "plantServiceScheduleInMonths";
    /**
     * This key uses a lowercase "in" in its string, and the payload must use the same spelling for
     * the value to be picked up.
     */
    private static final String JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_DAYS = "plantFirstServiceDueinDays";
    private static final String JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_SECONDS = "plantFirstServiceDueInSeconds";
    private static final String JSON_KEY_VTU_ID = "vtuId";
    private static final String JSON_KEY_DRIVER = "driver";
    /**
     * The value under this key is a nested object that becomes vehicleLoadMetadata.
     * JSON_KEY_GT_VEHICLE_LOAD_STATUS is a separate plain string kept in gtVehicleLoadStatus, and
     * the two are parsed independently.
     */
    private static final String JSON_KEY_VEHICLE_LOAD_STATUS = "vehicleLoadStatus";
    /**
     * Holds a JSON array; each element becomes one OutputSensor, in array order.
     */
    private static final String JSON_KEY_OUTPUT_SENSORS = "outputSensors";
    private static final String JSON_KEY_GT_VEHICLE_LOAD_STATUS = "gtVehicleLoadStatus";
    /**
     * Read with getBoolean, which throws JSONException for a value it cannot treat as a boolean
     * and so ends the parse at that point.
     */
    private static final String JSON_KEY_DISABLED = "disabled";

    /**
     * Android looks up this static field by name when it unparcels a Vehicle, including one nested
     * inside another parcelable. It hands the parcel straight to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            // Only allocates an array of nulls; Android fills the slots when it reads a parcelled
            // array of vehicles.
            return new Vehicle[size];
        }
    };

    //region private fields
    private String regNo;
    /**
     * Stored, copied and parcelled alongside regNo, but it plays no part in equals or hashCode.
     */
    private String gtRegNo;
    /**
     * Used only while gtLocation is null; once a location object is attached, getLocStr and
     * setLocStr bypass this field. writeToParcel and toString still read it directly, so it can
     * hold an older value than the one the getter returns.
     */
    private String locStr;
    private String bmStr;
    private String analogData;
    private String virtualName;
    private String movingSince;
    private String haltedSince;
    private String noDataSince;
    /**
     * Set only when the dateOfSale JSON value is a string, while a Long goes to dateOfSale
     * instead. A later parse that carries the other form sets the other field without clearing
     * this one, so both can end up set.
     */
    private String dateOfSaleString;
    private String odometerReadingDateString;
    private String plantSecondsRecorededDateString;
    private String warrantyTillString;
    /**
     * This field and the eight below it, through systime, are the fallback store for the position
     * accessors. They are read and written through the getters only while gtLocation is null, but
     * the parser, parcel code and copy constructor always use them directly.
     */
    private double lattitude;
    private double longitude;
    private float elevation;
    private float speed;
    private float distance;
    private long timestamp;
    private long direction;
    private long exceptionBM;
    private long systime;
    /**
     * Never read from or written by the JSON parser; it survives copying and parcelling only.
     */
    private boolean isSelected;
    private String id;
    /**
     * Replaced by a new Driver each time a payload contains a driver object, and kept unchanged
     * otherwise. It stays null on a vehicle built with the no-argument constructor until one
     * arrives.
     */
    private Driver driver;
    /**
     * When this is non-null, it is the live store for every position accessor and takes precedence
     * over the fallback fields above. setPropertiesFromJSONObject replaces it with a new instance
     * whenever the payload has a location object.
     */
    private GTLocation gtLocation;
    /**
     * Filled from the JSON key vehicleLoadStatus, not from a key with its own name.
     */
    private VehicleLoadMetadata vehicleLoadMetadata;

    private long yom;
    private long dateOfSale;
    private int numWheels;
    private int numAxles;
    private double horsePower;
    private float length;
    private float width;
    private float height;
    private float volume;
    private float emptyWt;
    private float loadWt;
    private float ltrPerKmWhenEmpty;
    private float ltrPerKmWhenLoaded;
    private float fuelTankCapacity;
    /**
     * Set only when warrantyTill arrives as a JSON Long; the string form is stored in
     * warrantyTillString instead.
     */
    private long warrantyTill;
    private float warrantyKms;
    private float odometerReadingOnEnrollment;
    private long plantSecondsOnEnrollment;
    private long odometerReadingDate;
    private long plantSecondsRecorededDate;
    private float serviceScheduleInKms;
    private int serviceScheduleInMonths;
    private int firstServiceDueInDays;
    private float firstServiceDueInKms;
    private long plantServiceScheduleInSeconds;
    private int plantServiceScheduleInMonths;
    private int plantFirstServiceDueinDays;
    private long plantFirstServiceDueInSeconds;

    private int vtuId;
    /**
     * A plain string copied from the payload as-is. It is separate from vehicleLoadMetadata, which
     * comes from a different key.
     */
    private String gtVehicleLoadStatus;
    private boolean disabled;

    /**
     * Initialised here so that the Parcel constructor's readTypedList and the copy constructor's
     * addAll always have a list to fill. Field initialisers run before any constructor body.
     */
    private List<OutputSensor> outputSensors = new ArrayList<>();

    //endregion

    //region constructors
    public Vehicle() {
    }

    /**
     * Creates vehicle object from Vehicle object passed as params
     * @param vehicle
     */
    public Vehicle(Vehicle vehicle) {
        // A null source leaves every field at its default, which gives the same state as the
        // no-argument constructor.
        if (vehicle != null) {
            this.regNo = vehicle.regNo;
            this.gtRegNo = vehicle.gtRegNo;
            this.locStr = vehicle.locStr;
            this.bmStr = vehicle.bmStr;
            this.analogData = vehicle.analogData;
            this.virtualName = vehicle.virtualName;
            this.movingSince = vehicle.movingSince;
            this.haltedSince = vehicle.haltedSince;
            this.noDataSince = vehicle.noDataSince;
            this.dateOfSaleString = vehicle.dateOfSaleString;
            this.odometerReadingDateString = vehicle.odometerReadingDateString;
            this.plantSecondsRecorededDateString = vehicle.plantSecondsRecorededDateString;
            this.warrantyTillString = vehicle.warrantyTillString;
            this.lattitude = vehicle.lattitude;
            this.longitude = vehicle.longitude;
            this.elevation = vehicle.elevation;
            this.speed = vehicle.speed;
            this.distance = vehicle.distance;
            this.timestamp = vehicle.timestamp;
            this.direction = vehicle.direction;
            this.exceptionBM = vehicle.exceptionBM;
            this.systime = vehicle.systime;
            this.isSelected = vehicle.isSelected;
            this.id = vehicle.id;
            // The driver is always passed through the Driver copy constructor, even when the
            // source's driver is null. By contrast, gtLocation and vehicleLoadMetadata on the next
            // two lines are copied only when present and are otherwise left null.
            this.driver = new Driver(vehicle.driver);
            // Giving the copy its own GTLocation instance means the position setters on the copy,
            // which write into gtLocation, do not move the source vehicle.
            if (vehicle.gtLocation != null) this.gtLocation = new GTLocation(vehicle.gtLocation);
            if(vehicle.vehicleLoadMetadata != null) this.vehicleLoadMetadata = new VehicleLoadMetadata(vehicle.vehicleLoadMetadata);
            this.yom = vehicle.yom;
            this.dateOfSale = vehicle.dateOfSale;
            this.numWheels = vehicle.numWheels;
            this.numAxles = vehicle.numAxles;
            this.horsePower = vehicle.horsePower;
            this.length = vehicle.length;
            this.width = vehicle.width;
            this.height = vehicle.height;
            this.volume = vehicle.volume;
            this.emptyWt = vehicle.emptyWt;
            this.loadWt = vehicle.loadWt;
            this.ltrPerKmWhenEmpty = vehicle.ltrPerKmWhenEmpty;
            this.ltrPerKmWhenLoaded = vehicle.ltrPerKmWhenLoaded;
            this.fuelTankCapacity = vehicle.fuelTankCapacity;
            this.warrantyTill = vehicle.warrantyTill;
            this.warrantyKms = vehicle.warrantyKms;
            this.odometerReadingOnEnrollment = vehicle.odometerReadingOnEnrollment;
            this.plantSecondsOnEnrollment = vehicle.plantSecondsOnEnrollment;
            this.odometerReadingDate = vehicle.odometerReadingDate;
            this.plantSecondsRecorededDate = vehicle.plantSecondsRecorededDate;
            this.serviceScheduleInKms = vehicle.serviceScheduleInKms;
            this.serviceScheduleInMonths = vehicle.serviceScheduleInMonths;
            this.firstServiceDueInDays = vehicle.firstServiceDueInDays;
            this.firstServiceDueInKms = vehicle.firstServiceDueInKms;
            this.plantServiceScheduleInSeconds = vehicle.plantServiceScheduleInSeconds;
            this.plantServiceScheduleInMonths = vehicle.plantServiceScheduleInMonths;
            this.plantFirstServiceDueinDays = vehicle.plantFirstServiceDueinDays;
            this.plantFirstServiceDueInSeconds = vehicle.plantFirstServiceDueInSeconds;
            this.vtuId = vehicle.vtuId;
            this.gtVehicleLoadStatus = vehicle.gtVehicleLoadStatus;
            this.disabled = vehicle.isDisabled();
            // addAll copies the list but not the sensors, so both vehicles then hold the same
            // OutputSensor objects. Editing a sensor through one vehicle shows through the other,
            // while adding or removing list entries does not.
            if (vehicle.outputSensors != null) this.outputSensors.addAll(vehicle.outputSensors);
        }
    }

    /**
     * Reads values in exactly the order and types that writeToParcel writes them, because a parcel
     * carries no field names. Inserting, removing or reordering a line on one side without the
     * other shifts every later value into the wrong field; for example, swapping the two
     * readDouble calls would put longitude into lattitude.
     */
    protected Vehicle(Parcel in) {
        regNo = in.readString();
        gtRegNo = in.readString();
        locStr = in.readString();
        bmStr = in.readString();
        analogData = in.readString();
        virtualName = in.readString();
        movingSince = in.readString();
        haltedSince = in.readString();
        noDataSince = in.readString();
        dateOfSaleString = in.readString();
        odometerReadingDateString = in.readString();
        plantSecondsRecorededDateString = in.readString();
        warrantyTillString = in.readString();
        lattitude = in.readDouble();
        longitude = in.readDouble();
        elevation = in.readFloat();
        speed = in.readFloat();
        distance = in.readFloat();
        timestamp = in.readLong();
        direction = in.readLong();
        exceptionBM = in.readLong();
        systime = in.readLong();
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel; any
        // nonzero byte reads as true.
        isSelected = in.readByte() != 0;
        id = in.readString();
        // Each nested object is read with its own class loader so that its CREATOR can be found. A
        // null written by writeParcelable comes back as null, which preserves an absent driver,
        // location or load metadata.
        driver = in.readParcelable(Driver.class.getClassLoader());
        gtLocation = in.readParcelable(GTLocation.class.getClassLoader());
        vehicleLoadMetadata = in.readParcelable(VehicleLoadMetadata.class.getClassLoader());
        yom = in.readLong();
        dateOfSale = in.readLong();
        numWheels = in.readInt();
        numAxles = in.readInt();
        horsePower = in.readDouble();
        length = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        volume = in.readFloat();
        emptyWt = in.readFloat();
        loadWt = in.readFloat();
        ltrPerKmWhenEmpty = in.readFloat();
        ltrPerKmWhenLoaded = in.readFloat();
        fuelTankCapacity = in.readFloat();
        warrantyTill = in.readLong();
        warrantyKms = in.readFloat();
        odometerReadingOnEnrollment = in.readFloat();
        plantSecondsOnEnrollment = in.readLong();
        odometerReadingDate = in.readLong();
        plantSecondsRecorededDate = in.readLong();
        serviceScheduleInKms = in.readFloat();
        serviceScheduleInMonths = in.readInt();
        firstServiceDueInDays = in.readInt();
        firstServiceDueInKms = in.readFloat();
        plantServiceScheduleInSeconds = in.readLong();
        plantServiceScheduleInMonths = in.readInt();
        plantFirstServiceDueinDays = in.readInt();
        plantFirstServiceDueInSeconds = in.readLong();
        vtuId = in.readInt();
        gtVehicleLoadStatus = in.readString();
        disabled = in.readByte() != 0;
        // Appends into the list created by the field initialiser, which is still empty at this
        // point, so the result holds exactly the parcelled sensors.
        in.readTypedList(outputSensors, OutputSensor.CREATOR);
    }
    //endregion

    //region Getters & Setters
    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getGtRegNo() {
        return gtRegNo;
    }

    public void setGtRegNo(String gtRegNo) {
        this.gtRegNo = gtRegNo;
    }

    /**
     * A vehicle parsed from JSON that carries both a top-level locStr and a location object
     * reports the location object's string here, not the top-level one.
     */
    public String getLocStr() {
        if (gtLocation != null) {
            return gtLocation.getLocationString();
        }
        return locStr;
    }

    public void setLocStr(String locStr) {
        // Writes into gtLocation when one exists and leaves this.locStr unchanged. A value set
        // here is therefore no longer visible if gtLocation is later set to null and the getter
        // falls back to the older field.
        if (gtLocation != null) {
            gtLocation.setLocationString(locStr);
        } else {
            this.locStr = locStr;
        }
    }

    /**
     * Uses the same precedence as getLocStr: the nested location's string when attached, otherwise
     * the vehicle's own bmStr.
     */
    public String getBmStr() {
        if (gtLocation != null) {
            return gtLocation.getBmString();
        }
        return bmStr;
    }

    public void setBmStr(String bmStr) {
        if (gtLocation != null) {
            gtLocation.setBmString(bmStr);
        } else {
            this.bmStr = bmStr;
        }
    }

    public String getAnalogData() {
        return analogData;
    }

    public void setAnalogData(String analogData) {
        this.analogData = analogData;
    }

    public String getVirtualName() {
        return virtualName;
    }

    public void setVirtualName(String virtualName) {
        this.virtualName = virtualName;
    }

    public String getMovingSince() {
        return movingSince;
    }

    public void setMovingSince(String movingSince) {
        this.movingSince = movingSince;
    }

    public String getHaltedSince() {
        return haltedSince;
    }

    public void setHaltedSince(String haltedSince) {
        this.haltedSince = haltedSince;
    }

    public String getNoDataSince() {
        return noDataSince;
    }

    public void setNoDataSince(String noDataSince) {
        this.noDataSince = noDataSince;
    }

    public String getDateOfSaleString() {
        return dateOfSaleString;
    }

    public void setDateOfSaleString(String dateOfSaleString) {
        this.dateOfSaleString = dateOfSaleString;
    }

    public String getOdometerReadingDateString() {
        return odometerReadingDateString;
    }

    public void setOdometerReadingDateString(String odometerReadingDateString) {
        this.odometerReadingDateString = odometerReadingDateString;
    }

    public String getPlantSecondsRecorededDateString() {
        return plantSecondsRecorededDateString;
    }

    public void setPlantSecondsRecorededDateString(String plantSecondsRecorededDateString) {
        this.plantSecondsRecorededDateString = plantSecondsRecorededDateString;
    }

    public String getWarrantyTillString() {
        return warrantyTillString;
    }

    public void setWarrantyTillString(String warrantyTillString) {
        this.warrantyTillString = warrantyTillString;
    }

    /**
     * With no GTLocation attached, a new Vehicle returns 0.0 here, and getIsVehicleInNoData counts
     * that as the no-data position.
     */
    public double getLattitude() {
        if (gtLocation != null) {
            return gtLocation.getLatitude();
        }
        return lattitude;
    }

    /**
     * Like every position setter, this updates only the currently active store, so the fallback
     * field and the nested location are never kept in step.
     */
    public void setLattitude(double lattitude) {
        if (gtLocation != null) {
            gtLocation.setLatitude(lattitude);
        } else {
            this.lattitude = lattitude;
        }
    }

    public double getLongitude() {
        if (gtLocation != null) {
            return gtLocation.getLongitude();
        }
        return longitude;
    }

    public void setLongitude(double longitude) {
        if (gtLocation != null) {
            gtLocation.setLongitude(longitude);
        } else {
            this.longitude = longitude;
        }
    }

    public float getElevation() {
        if (gtLocation != null) {
            return gtLocation.getElevation();
        }
        return elevation;
    }

    public void setElevation(float elevation) {
        if (gtLocation != null) {
            gtLocation.setElevation(elevation);
        } else {
            this.elevation = elevation;
        }
    }

    public float getSpeed() {
        if (gtLocation != null) {
            return gtLocation.getSpeed();
        }
        return speed;
    }

    public void setSpeed(float speed) {
        if (gtLocation != null) {
            gtLocation.setSpeed(speed);
        } else {
            this.speed = speed;
        }
    }

    public float getDistance() {
        if (gtLocation != null) {
            return gtLocation.getDistance();
        }
        return distance;
    }

    public void setDistance(float distance) {
        if (gtLocation != null) {
            gtLocation.setDistance(distance);
        } else {
            this.distance = distance;
        }
    }

    public long getTimestamp() {
        if (gtLocation != null) {
            return gtLocation.getTimestamp();
        }
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        if (gtLocation != null) {
            gtLocation.setTimestamp(timestamp);
        } else {
            this.timestamp = timestamp;
        }
    }

    public long getDirection() {
        if (gtLocation != null) {
            return gtLocation.getDirection();
        }
        return direction;
    }

    public void setDirection(long direction) {
        if (gtLocation != null) {
            gtLocation.setDirection(direction);
        } else {
            this.direction = direction;
        }
    }

    /**
     * isMoving applies the same precedence, but it reads gtLocation directly instead of calling
     * this getter.
     */
    public long getExceptionBM() {
        if (gtLocation != null) {
            return gtLocation.getExceptionBM();
        }
        return exceptionBM;
    }

    public void setExceptionBM(long exceptionBM) {
        if (gtLocation != null) {
            gtLocation.setExceptionBM(exceptionBM);
        } else {
            this.exceptionBM = exceptionBM;
        }
    }

    public long getSystime() {
        if (gtLocation != null) {
            return gtLocation.getSystemTime();
        }
        return systime;
    }

    public void setSystime(long systime) {
        if (gtLocation != null) {
            gtLocation.setSystemTime(systime);
        } else {
            this.systime = systime;
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * Returns the live object, so changes made through the returned reference alter what every
     * position getter reports.
     */
    public GTLocation getGtLocation() {
        return gtLocation;
    }

    /**
     * Attaching or removing a location object switches every position accessor between the nested
     * object and this vehicle's own fields. The two stores are not synced, so values set while one
     * was active are not seen through the other.
     */
    public void setGtLocation(GTLocation gtLocation) {
        this.gtLocation = gtLocation;
    }

    public VehicleLoadMetadata getVehicleLoadMetadata() {
        return vehicleLoadMetadata;
    }

    public void setVehicleLoadMetadata(VehicleLoadMetadata vehicleLoadMetadata) {
        this.vehicleLoadMetadata = vehicleLoadMetadata;
    }

    public long getYom() {
        return yom;
    }

    public void setYom(long yom) {
        this.yom = yom;
    }

    public long getDateOfSale() {
        return dateOfSale;
    }

    public void setDateOfSale(long dateOfSale) {
        this.dateOfSale = dateOfSale;
    }

    public int getNumWheels() {
        return numWheels;
    }

    public void setNumWheels(int numWheels) {
        this.numWheels = numWheels;
    }

    public int getNumAxles() {
        return numAxles;
    }

    public void setNumAxles(int numAxles) {
        this.numAxles = numAxles;
    }

    public double getHorsePower() {
        return horsePower;
    }

    public void setHorsePower(double horsePower) {
        this.horsePower = horsePower;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getEmptyWt() {
        return emptyWt;
    }

    public void setEmptyWt(float emptyWt) {
        this.emptyWt = emptyWt;
    }

    public float getLoadWt() {
        return loadWt;
    }

    public void setLoadWt(float loadWt) {
        this.loadWt = loadWt;
    }

    public float getLtrPerKmWhenEmpty() {
        return ltrPerKmWhenEmpty;
    }

    public void setLtrPerKmWhenEmpty(float ltrPerKmWhenEmpty) {
        this.ltrPerKmWhenEmpty = ltrPerKmWhenEmpty;
    }

    public float getLtrPerKmWhenLoaded() {
        return ltrPerKmWhenLoaded;
    }

    public void setLtrPerKmWhenLoaded(float ltrPerKmWhenLoaded) {
        this.ltrPerKmWhenLoaded = ltrPerKmWhenLoaded;
    }

    public float getFuelTankCapacity() {
        return fuelTankCapacity;
    }

    public void setFuelTankCapacity(float fuelTankCapacity) {
        this.fuelTankCapacity = fuelTankCapacity;
    }

    public long getWarrantyTill() {
        return warrantyTill;
    }

    public void setWarrantyTill(long warrantyTill) {
        this.warrantyTill = warrantyTill;
    }

    public float getWarrantyKms() {
        return warrantyKms;
    }

    public void setWarrantyKms(float warrantyKms) {
        this.warrantyKms = warrantyKms;
    }

    public float getOdometerReadingOnEnrollment() {
        return odometerReadingOnEnrollment;
    }

    public void setOdometerReadingOnEnrollment(float odometerReadingOnEnrollment) {
        this.odometerReadingOnEnrollment = odometerReadingOnEnrollment;
    }

    public long getPlantSecondsOnEnrollment() {
        return plantSecondsOnEnrollment;
    }

    public void setPlantSecondsOnEnrollment(long plantSecondsOnEnrollment) {
        this.plantSecondsOnEnrollment = plantSecondsOnEnrollment;
    }

    public long getOdometerReadingDate() {
        return odometerReadingDate;
    }

    public void setOdometerReadingDate(long odometerReadingDate) {
        this.odometerReadingDate = odometerReadingDate;
    }

    public long getPlantSecondsRecorededDate() {
        return plantSecondsRecorededDate;
    }

    public void setPlantSecondsRecorededDate(long plantSecondsRecorededDate) {
        this.plantSecondsRecorededDate = plantSecondsRecorededDate;
    }

    public float getServiceScheduleInKms() {
        return serviceScheduleInKms;
    }

    public void setServiceScheduleInKms(float serviceScheduleInKms) {
        this.serviceScheduleInKms = serviceScheduleInKms;
    }

    public int getServiceScheduleInMonths() {
        return serviceScheduleInMonths;
    }

    public void setServiceScheduleInMonths(int serviceScheduleInMonths) {
        this.serviceScheduleInMonths = serviceScheduleInMonths;
    }

    public int getFirstServiceDueInDays() {
        return firstServiceDueInDays;
    }

    public void setFirstServiceDueInDays(int firstServiceDueInDays) {
        this.firstServiceDueInDays = firstServiceDueInDays;
    }

    public float getFirstServiceDueInKms() {
        return firstServiceDueInKms;
    }

    public void setFirstServiceDueInKms(float firstServiceDueInKms) {
        this.firstServiceDueInKms = firstServiceDueInKms;
    }

    public long getPlantServiceScheduleInSeconds() {
        return plantServiceScheduleInSeconds;
    }

    public void setPlantServiceScheduleInSeconds(long plantServiceScheduleInSeconds) {
        this.plantServiceScheduleInSeconds = plantServiceScheduleInSeconds;
    }

    public int getPlantServiceScheduleInMonths() {
        return plantServiceScheduleInMonths;
    }

    public void setPlantServiceScheduleInMonths(int plantServiceScheduleInMonths) {
        this.plantServiceScheduleInMonths = plantServiceScheduleInMonths;
    }

    public int getPlantFirstServiceDueinDays() {
        return plantFirstServiceDueinDays;
    }

    public void setPlantFirstServiceDueinDays(int plantFirstServiceDueinDays) {
        this.plantFirstServiceDueinDays = plantFirstServiceDueinDays;
    }

    public long getPlantFirstServiceDueInSeconds() {
        return plantFirstServiceDueInSeconds;
    }

    public void setPlantFirstServiceDueInSeconds(long plantFirstServiceDueInSeconds) {
        this.plantFirstServiceDueInSeconds = plantFirstServiceDueInSeconds;
    }

    public int getVtuId() {
        return vtuId;
    }

    public void setVtuId(int vtuId) {
        this.vtuId = vtuId;
    }

    public String getGtVehicleLoadStatus() {
        return gtVehicleLoadStatus;
    }

    public void setGtVehicleLoadStatus(String gtVehicleLoadStatus) {
        this.gtVehicleLoadStatus = gtVehicleLoadStatus;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller alter this vehicle and are
     * what writeToParcel writes.
     */
    public List<OutputSensor> getOutputSensors() {
        return outputSensors;
    }

    /**
     * Stores the caller's list object itself. A later JSON parse that contains outputSensors
     * clears and refills that same object, so the caller's reference sees the change.
     */
    public void setOutputSensors(List<OutputSensor> outputSensors) {
        this.outputSensors = outputSensors;
    }


//endregion

//#region helper methods
    public Boolean getIsVehicleInNoData() {
        // Reads through the getters, so an attached GTLocation decides the answer. Both
        // coordinates must be exactly zero: a vehicle at latitude 0.0 and longitude 12.5 returns
        // false, while a new Vehicle with no location returns true.
        return getLattitude() == 0 && getLongitude() == 0;
    }
//#endregion

    //#region Override methods
    @Override
    public void setPropertiesFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Each key is applied only when it is present and not JSON null, so absent keys keep their
        // current values and repeated calls merge partial updates into one vehicle. A typed getter
        // that cannot convert its value throws JSONException and stops the parse midway. Fields
        // assigned before that point keep their new values, and later ones stay untouched.
        if (jsonObject.has(JSON_KEY_REG_NO) && !jsonObject.isNull(JSON_KEY_REG_NO)) {
            this.regNo = jsonObject.getString(JSON_KEY_REG_NO);
        }
        if (jsonObject.has(JSON_KEY_GT_REG_NO) && !jsonObject.isNull(JSON_KEY_GT_REG_NO)) {
            this.gtRegNo = jsonObject.getString(JSON_KEY_GT_REG_NO);
        }
        // Stored even when this same payload also carries a location object, in which case
        // getLocStr ignores this value.
        if (jsonObject.has(JSON_KEY_LOC_STR) && !jsonObject.isNull(JSON_KEY_LOC_STR)) {
            this.locStr = jsonObject.getString(JSON_KEY_LOC_STR);
        }
        if (jsonObject.has(JSON_KEY_BM_STR) && !jsonObject.isNull(JSON_KEY_BM_STR)) {
            this.bmStr = jsonObject.getString(JSON_KEY_BM_STR);
        }
        if (jsonObject.has(JSON_KEY_ANALOG_DATA) && !jsonObject.isNull(JSON_KEY_ANALOG_DATA)) {
            this.analogData = jsonObject.getString(JSON_KEY_ANALOG_DATA);
        }
        if (jsonObject.has(JSON_KEY_VIRTUAL_NAME) && !jsonObject.isNull(JSON_KEY_VIRTUAL_NAME)) {
            this.virtualName = jsonObject.getString(JSON_KEY_VIRTUAL_NAME);
        }
        if (jsonObject.has(JSON_KEY_MOVING_SINCE) && !jsonObject.isNull(JSON_KEY_MOVING_SINCE)) {
            this.movingSince = jsonObject.getString(JSON_KEY_MOVING_SINCE);
        }
        if (jsonObject.has(JSON_KEY_HALTED_SINCE) && !jsonObject.isNull(JSON_KEY_HALTED_SINCE)) {
            this.haltedSince = jsonObject.getString(JSON_KEY_HALTED_SINCE);
        }
        if (jsonObject.has(JSON_KEY_NO_DATA_SINCE) && !jsonObject.isNull(JSON_KEY_NO_DATA_SINCE)) {
            this.noDataSince = jsonObject.getString(JSON_KEY_NO_DATA_SINCE);
        }
        // Parsed into the fallback field. If the payload also has a location object, the getters
        // report the nested latitude instead of this one.
        if (jsonObject.has(JSON_KEY_LATTITUDE) && !jsonObject.isNull(JSON_KEY_LATTITUDE)) {
            this.lattitude = jsonObject.getDouble(JSON_KEY_LATTITUDE);
        }
        if (jsonObject.has(JSON_KEY_LONGITUDE) && !jsonObject.isNull(JSON_KEY_LONGITUDE)) {
            this.longitude = jsonObject.getDouble(JSON_KEY_LONGITUDE);
        }
        if (jsonObject.has(JSON_KEY_ELEVATION) && !jsonObject.isNull(JSON_KEY_ELEVATION)) {
            // The double is narrowed to float, which keeps about seven significant digits; for
            // example, 123456.789 is stored as roughly 123456.79. Every (float) cast below narrows
            // in the same way.
            this.elevation = (float) jsonObject.getDouble(JSON_KEY_ELEVATION);
        }
        if (jsonObject.has(JSON_KEY_SPEED) && !jsonObject.isNull(JSON_KEY_SPEED)) {
            this.speed = (float) jsonObject.getDouble(JSON_KEY_SPEED);
        }
        if (jsonObject.has(JSON_KEY_DISTANCE) && !jsonObject.isNull(JSON_KEY_DISTANCE)) {
            this.distance = (float) jsonObject.getDouble(JSON_KEY_DISTANCE);
        }
        if (jsonObject.has(JSON_KEY_TIMESTAMP) && !jsonObject.isNull(JSON_KEY_TIMESTAMP)) {
            // getLong converts any numeric value to a long, so a fractional number loses its
            // fraction rather than failing.
            this.timestamp = jsonObject.getLong(JSON_KEY_TIMESTAMP);
        }
        if (jsonObject.has(JSON_KEY_DIRECTION) && !jsonObject.isNull(JSON_KEY_DIRECTION)) {
            this.direction = jsonObject.getLong(JSON_KEY_DIRECTION);
        }
        if (jsonObject.has(JSON_KEY_EXCEPTION_BM) && !jsonObject.isNull(JSON_KEY_EXCEPTION_BM)) {
            this.exceptionBM = jsonObject.getLong(JSON_KEY_EXCEPTION_BM);
        }
        if (jsonObject.has(JSON_KEY_SYS_TIME) && !jsonObject.isNull(JSON_KEY_SYS_TIME)) {
            this.systime = jsonObject.getLong(JSON_KEY_SYS_TIME);
        }
        if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
            this.id = jsonObject.getString(JSON_KEY_ID);
        }
        // Given {"regNo":"A","registrationNo":"B"}, regNo ends as B. Because equals and hashCode
        // use regNo, changing it on a vehicle already stored as a key in a HashMap or HashSet
        // stops lookups from finding it.
        if (jsonObject.has(JSON_KEY_REGISTRATION_NUMBER) && !jsonObject.isNull(JSON_KEY_REGISTRATION_NUMBER)) {
            this.regNo = jsonObject.getString(JSON_KEY_REGISTRATION_NUMBER);
        }
        // A new Driver is built for each payload that has a driver object and replaces the
        // previous one. Driver fields missing from this payload are therefore not carried over
        // from the old driver.
        if (jsonObject.has(JSON_KEY_DRIVER) && !jsonObject.isNull(JSON_KEY_DRIVER)) {
            this.driver = new Driver();
            this.driver.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_DRIVER));
        }
        // Replaces any existing GTLocation, including one attached through setGtLocation. From
        // this point, the position accessors read the new object.
        if (jsonObject.has(JSON_KEY_LOCATION) && !jsonObject.isNull(JSON_KEY_LOCATION)) {
            this.gtLocation = new GTLocation();
            this.gtLocation.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_LOCATION));
        }
        // The object under vehicleLoadStatus replaces vehicleLoadMetadata wholesale, in the same
        // way as driver and location above.
        if (jsonObject.has(JSON_KEY_VEHICLE_LOAD_STATUS) && !jsonObject.isNull(JSON_KEY_VEHICLE_LOAD_STATUS)) {
            this.vehicleLoadMetadata = new VehicleLoadMetadata();
            this.vehicleLoadMetadata.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_VEHICLE_LOAD_STATUS));
        }
        if (jsonObject.has(JSON_KEY_YOM) && !jsonObject.isNull(JSON_KEY_YOM)) {
            this.yom = jsonObject.getLong(JSON_KEY_YOM);
        }
        if (jsonObject.has(JSON_KEY_DATE_OF_SALE) && !jsonObject.isNull(JSON_KEY_DATE_OF_SALE)) {
            // get returns the raw value, whose type picks the target field: a String goes to
            // dateOfSaleString and a Long goes to dateOfSale. A value of any other type, such as
            // Integer or Double, sets neither field and is skipped without error.
            Object obj = jsonObject.get(JSON_KEY_DATE_OF_SALE);
            if (obj instanceof String) {
                this.dateOfSaleString = (String) obj;
            } else if (obj instanceof Long) {
                this.dateOfSale = (Long) obj;
            }
        }
        if (jsonObject.has(JSON_KEY_NUM_WHEELS) && !jsonObject.isNull(JSON_KEY_NUM_WHEELS)) {
            // getInt converts a numeric value to int, so a value such as 6.0 is accepted and
            // stored as 6.
            this.numWheels = jsonObject.getInt(JSON_KEY_NUM_WHEELS);
        }
        if (jsonObject.has(JSON_KEY_NUM_AXLES) && !jsonObject.isNull(JSON_KEY_NUM_AXLES)) {
            this.numAxles = jsonObject.getInt(JSON_KEY_NUM_AXLES);
        }
        if (jsonObject.has(JSON_KEY_HORSE_POWER) && !jsonObject.isNull(JSON_KEY_HORSE_POWER)) {
            this.horsePower = jsonObject.getDouble(JSON_KEY_HORSE_POWER);
        }
        if (jsonObject.has(JSON_KEY_LENGTH) && !jsonObject.isNull(JSON_KEY_LENGTH)) {
            this.length = (float) jsonObject.getDouble(JSON_KEY_LENGTH);
        }
        if (jsonObject.has(JSON_KEY_WIDTH) && !jsonObject.isNull(JSON_KEY_WIDTH)) {
            this.width = (float) jsonObject.getDouble(JSON_KEY_WIDTH);
        }
        if (jsonObject.has(JSON_KEY_HEIGHT) && !jsonObject.isNull(JSON_KEY_HEIGHT)) {
            this.height = (float) jsonObject.getDouble(JSON_KEY_HEIGHT);
        }
        if (jsonObject.has(JSON_KEY_VOLUME) && !jsonObject.isNull(JSON_KEY_VOLUME)) {
            this.volume = (float) jsonObject.getDouble(JSON_KEY_VOLUME);
        }
        if (jsonObject.has(JSON_KEY_EMPTY_WT) && !jsonObject.isNull(JSON_KEY_EMPTY_WT)) {
            this.emptyWt = (float) jsonObject.getDouble(JSON_KEY_EMPTY_WT);
        }
        if (jsonObject.has(JSON_KEY_LOAD_WT) && !jsonObject.isNull(JSON_KEY_LOAD_WT)) {
            this.loadWt = (float) jsonObject.getDouble(JSON_KEY_LOAD_WT);
        }
        if (jsonObject.has(JSON_KEY_LTR_PER_KM_WHEN_EMPTY) && !jsonObject.isNull(JSON_KEY_LTR_PER_KM_WHEN_EMPTY)) {
            this.ltrPerKmWhenEmpty = (float) jsonObject.getDouble(JSON_KEY_LTR_PER_KM_WHEN_EMPTY);
        }
        if (jsonObject.has(JSON_KEY_LTR_PER_KM_WHEN_LOADED) && !jsonObject.isNull(JSON_KEY_LTR_PER_KM_WHEN_LOADED)) {
            this.ltrPerKmWhenLoaded = (float) jsonObject.getDouble(JSON_KEY_LTR_PER_KM_WHEN_LOADED);
        }
        if (jsonObject.has(JSON_KEY_FUEL_TANK_CAPACITY) && !jsonObject.isNull(JSON_KEY_FUEL_TANK_CAPACITY)) {
            this.fuelTankCapacity = (float) jsonObject.getDouble(JSON_KEY_FUEL_TANK_CAPACITY);
        }
        if (jsonObject.has(JSON_KEY_WARRANTY_TILL) && !jsonObject.isNull(JSON_KEY_WARRANTY_TILL)) {
            // Same string-or-Long split as dateOfSale: a String sets warrantyTillString, a Long
            // sets warrantyTill, and any other type is ignored.
            Object obj = jsonObject.get(JSON_KEY_WARRANTY_TILL);
            if (obj instanceof String) {
                this.warrantyTillString = (String) obj;
            } else if (obj instanceof Long) {
                this.warrantyTill = (Long) obj;
            }
        }
        if (jsonObject.has(JSON_KEY_WARRANTY_KMS) && !jsonObject.isNull(JSON_KEY_WARRANTY_KMS)) {
            this.warrantyKms = (float) jsonObject.getDouble(JSON_KEY_WARRANTY_KMS);
        }
        if (jsonObject.has(JSON_KEY_ODOMETER_READING_ON_ENROLLMENT) && !jsonObject.isNull(JSON_KEY_ODOMETER_READING_ON_ENROLLMENT)) {
            this.odometerReadingOnEnrollment = (float) jsonObject.getDouble(JSON_KEY_ODOMETER_READING_ON_ENROLLMENT);
        }
        if (jsonObject.has(JSON_KEY_PLANT_SECONDS_ON_ENROLLMENT) && !jsonObject.isNull(JSON_KEY_PLANT_SECONDS_ON_ENROLLMENT)) {
            this.plantSecondsOnEnrollment = jsonObject.getLong(JSON_KEY_PLANT_SECONDS_ON_ENROLLMENT);
        }
        if (jsonObject.has(JSON_KEY_ODOMETER_READING_DATE) && !jsonObject.isNull(JSON_KEY_ODOMETER_READING_DATE)) {
            // Same string-or-Long split as dateOfSale, filling either odometerReadingDateString or
            // odometerReadingDate.
            Object obj = jsonObject.get(JSON_KEY_ODOMETER_READING_DATE);
            if (obj instanceof String) {
                this.odometerReadingDateString = (String) obj;
            } else if (obj instanceof Long) {
                this.odometerReadingDate = (Long) obj;
            }
        }
        // Same string-or-Long split as dateOfSale, filling either plantSecondsRecorededDateString
        // or plantSecondsRecorededDate.
        if (jsonObject.has(JSON_KEY_PLANT_SECONDS_RECORDED_DATE) && !jsonObject.isNull(JSON_KEY_PLANT_SECONDS_RECORDED_DATE)) {
            Object obj = jsonObject.get(JSON_KEY_PLANT_SECONDS_RECORDED_DATE);
            if (obj instanceof String) {
                this.plantSecondsRecorededDateString = (String) obj;
            } else if (obj instanceof Long) {
                this.plantSecondsRecorededDate = (Long) obj;
            }
        }
        if (jsonObject.has(JSON_KEY_SERVICE_SCHEDULE_IN_KMS) && !jsonObject.isNull(JSON_KEY_SERVICE_SCHEDULE_IN_KMS)) {
            this.serviceScheduleInKms = (float) jsonObject.getDouble(JSON_KEY_SERVICE_SCHEDULE_IN_KMS);
        }
        if (jsonObject.has(JSON_KEY_SERVICE_SCHEDULE_IN_MONTHS) && !jsonObject.isNull(JSON_KEY_SERVICE_SCHEDULE_IN_MONTHS)) {
            this.serviceScheduleInMonths = jsonObject.getInt(JSON_KEY_SERVICE_SCHEDULE_IN_MONTHS);
        }
        if (jsonObject.has(JSON_KEY_FIRST_SERVICE_DUE_IN_DAYS) && !jsonObject.isNull(JSON_KEY_FIRST_SERVICE_DUE_IN_DAYS)) {
            this.firstServiceDueInDays = jsonObject.getInt(JSON_KEY_FIRST_SERVICE_DUE_IN_DAYS);
        }
        if (jsonObject.has(JSON_KEY_FIRST_SERVICE_DUE_IN_KMS) && !jsonObject.isNull(JSON_KEY_FIRST_SERVICE_DUE_IN_KMS)) {
            this.firstServiceDueInKms = (float) jsonObject.getDouble(JSON_KEY_FIRST_SERVICE_DUE_IN_KMS);
        }
        if (jsonObject.has(JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_SECONDS) && !jsonObject.isNull(JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_SECONDS)) {
            this.plantServiceScheduleInSeconds = jsonObject.getLong(JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_SECONDS);
        }
        if (jsonObject.has(JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_MONTHS) && !jsonObject.isNull(JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_MONTHS)) {
            this.plantServiceScheduleInMonths = jsonObject.getInt(JSON_KEY_PLANT_SERVICE_SCHEDULE_IN_MONTHS);
        }
        if (jsonObject.has(JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_DAYS) && !jsonObject.isNull(JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_DAYS)) {
            this.plantFirstServiceDueinDays = jsonObject.getInt(JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_DAYS);
        }
        if (jsonObject.has(JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_SECONDS) && !jsonObject.isNull(JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_SECONDS)) {
            this.plantFirstServiceDueInSeconds = jsonObject.getLong(JSON_KEY_PLANT_FIRST_SERVICE_DUE_IN_SECONDS);
        }
        if (jsonObject.has(JSON_KEY_VTU_ID) && !jsonObject.isNull(JSON_KEY_VTU_ID)) {
            this.vtuId = jsonObject.getInt(JSON_KEY_VTU_ID);
        }
        if (jsonObject.has(JSON_KEY_GT_VEHICLE_LOAD_STATUS) && !jsonObject.isNull(JSON_KEY_GT_VEHICLE_LOAD_STATUS)) {
            this.gtVehicleLoadStatus = jsonObject.getString(JSON_KEY_GT_VEHICLE_LOAD_STATUS);
        }
        if (jsonObject.has(JSON_KEY_DISABLED) && !jsonObject.isNull(JSON_KEY_DISABLED)) {
            // The only JSON path that changes disabled; when the key is absent, the previous value
            // stays.
            this.disabled = jsonObject.getBoolean(JSON_KEY_DISABLED);
        }
        if (jsonObject.has(JSON_KEY_OUTPUT_SENSORS) && !jsonObject.isNull(JSON_KEY_OUTPUT_SENSORS)) {
            // Clearing first makes the array replace the previous sensors rather than add to them,
            // and an empty array leaves the list empty. If an element fails to parse, the list
            // keeps only the sensors added before it.
            this.outputSensors.clear();
            JSONArray outputSensorsJSONArray = jsonObject.getJSONArray(JSON_KEY_OUTPUT_SENSORS);
            for (int i = 0; i < outputSensorsJSONArray.length(); i++) {
                // getJSONObject throws when an element is not a JSON object, so an array of plain
                // values ends the parse at that element.
                JSONObject outputSensorJSONObject = outputSensorsJSONArray.getJSONObject(i);
                OutputSensor outputSensor = new OutputSensor();
                outputSensor.setPropertiesFromJSONObject(outputSensorJSONObject);
                this.outputSensors.add(outputSensor);
            }
        }
    }

    /**
     * Writes the raw fields, not the getters, so both the fallback position fields and the nested
     * gtLocation are carried, and the accessor precedence is the same after unparcelling. The
     * order here is the contract the Parcel constructor reads back, so the two must be changed
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.regNo);
        dest.writeString(this.gtRegNo);
        dest.writeString(this.locStr);
        dest.writeString(this.bmStr);
        dest.writeString(this.analogData);
        dest.writeString(this.virtualName);
        dest.writeString(this.movingSince);
        dest.writeString(this.haltedSince);
        dest.writeString(this.noDataSince);
        dest.writeString(this.dateOfSaleString);
        dest.writeString(this.odometerReadingDateString);
        dest.writeString(this.plantSecondsRecorededDateString);
        dest.writeString(this.warrantyTillString);
        dest.writeDouble(this.lattitude);
        dest.writeDouble(this.longitude);
        dest.writeFloat(this.elevation);
        dest.writeFloat(this.speed);
        dest.writeFloat(this.distance);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.direction);
        dest.writeLong(this.exceptionBM);
        dest.writeLong(this.systime);
        // One byte per boolean, read back with a test for nonzero in the Parcel constructor.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        // writeParcelable records each object's class before its contents, and readParcelable uses
        // that to pick the matching CREATOR; a null is written as a null marker.
        dest.writeParcelable(this.driver, flags);
        dest.writeParcelable(this.gtLocation, flags);
        dest.writeParcelable(this.vehicleLoadMetadata, flags);
        dest.writeLong(this.yom);
        dest.writeLong(this.dateOfSale);
        dest.writeInt(this.numWheels);
        dest.writeInt(this.numAxles);
        dest.writeDouble(this.horsePower);
        dest.writeFloat(this.length);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.volume);
        dest.writeFloat(this.emptyWt);
        dest.writeFloat(this.loadWt);
        dest.writeFloat(this.ltrPerKmWhenEmpty);
        dest.writeFloat(this.ltrPerKmWhenLoaded);
        dest.writeFloat(this.fuelTankCapacity);
        dest.writeLong(this.warrantyTill);
        dest.writeFloat(this.warrantyKms);
        dest.writeFloat(this.odometerReadingOnEnrollment);
        dest.writeLong(this.plantSecondsOnEnrollment);
        dest.writeLong(this.odometerReadingDate);
        dest.writeLong(this.plantSecondsRecorededDate);
        dest.writeFloat(this.serviceScheduleInKms);
        dest.writeInt(this.serviceScheduleInMonths);
        dest.writeInt(this.firstServiceDueInDays);
        dest.writeFloat(this.firstServiceDueInKms);
        dest.writeLong(this.plantServiceScheduleInSeconds);
        dest.writeInt(this.plantServiceScheduleInMonths);
        dest.writeInt(this.plantFirstServiceDueinDays);
        dest.writeLong(this.plantFirstServiceDueInSeconds);
        dest.writeInt(this.vtuId);
        dest.writeString(this.gtVehicleLoadStatus);
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
        // writeTypedList writes the list size and then each element. Its position here must match
        // the readTypedList call at the end of the Parcel constructor.
        dest.writeTypedList(this.outputSensors);
    }

    /**
     * Two vehicles are equal when their regNo strings match, or when both are null, whatever their
     * other fields hold. A copy, or a vehicle parsed again with the same regNo, therefore equals
     * the original. Subclass instances pass the instanceof test and compare the same way.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Vehicle)) return false;
        Vehicle vehicle = (Vehicle) obj;
        return this.regNo == null ? vehicle.regNo == null : this.regNo.equals(vehicle.regNo);
    }

    /**
     * Uses the same single field as equals, so equal vehicles always share a hash; a null regNo
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return regNo != null ? regNo.hashCode() : 0;
    }

    //#endregion


    public boolean isMoving(){
        // Starts from the fallback bitmask and switches to the nested location's mask when one is
        // attached, the same precedence getExceptionBM uses.
        long exceptionBM = this.exceptionBM;
        if (this.gtLocation != null){
            exceptionBM = this.gtLocation.getExceptionBM();
        }

        // Each test checks whether all bits of a flag are set, since (mask & flag) equals flag
        // only then. With a flag value of, say, 4 and a mask of 6, 6 & 4 = 4, so the flag counts
        // as set; with a mask of 2, 2 & 4 = 0, so it does not. The nesting returns true only when
        // none of NO_DATA, IDLING, HALTED and SHORT_HALT is fully set.
        if ((exceptionBM & Enums.GTAlert.NO_DATA.getValue()) != Enums.GTAlert.NO_DATA.getValue()) {
            if ((exceptionBM & Enums.GTAlert.IDLING.getValue()) != Enums.GTAlert.IDLING.getValue()) {
                if ((exceptionBM & Enums.GTAlert.HALTED.getValue()) != Enums.GTAlert.HALTED.getValue()) {
                    if ((exceptionBM & Enums.GTAlert.SHORT_HALT.getValue()) != Enums.GTAlert.SHORT_HALT.getValue()) {
                        return true;
                    }
                }
            }
        }
        // Reached as soon as any one of the four flags is fully set. A zero mask never reaches
        // this line as long as all four flag values are nonzero, because every test above then
        // passes.
        return false;
    }


    /**
     * Prints the raw fields, not the getters, so with a GTLocation attached the position values
     * shown can differ from what the accessors return. Nested objects appear through their own
     * toString, and the output leaves out disabled and outputSensors.
     */
    @Override
    public String toString() {
        return "Vehicle{" +
                "id='" + id + '\'' +
                ", regNo='" + regNo + '\'' +
                ", gtRegNo='" + gtRegNo + '\'' +
                ", locStr='" + locStr + '\'' +
                ", bmStr='" + bmStr + '\'' +
                ", analogData='" + analogData + '\'' +
                ", virtualName='" + virtualName + '\'' +
                ", movingSince='" + movingSince + '\'' +
                ", haltedSince='" + haltedSince + '\'' +
                ", noDataSince='" + noDataSince + '\'' +
                ", dateOfSaleString='" + dateOfSaleString + '\'' +
                ", odometerReadingDateString='" + odometerReadingDateString + '\'' +
                ", plantSecondsRecorededDateString='" + plantSecondsRecorededDateString + '\'' +
                ", warrantyTillString='" + warrantyTillString + '\'' +
                ", lattitude=" + lattitude +
                ", longitude=" + longitude +
                ", elevation=" + elevation +
                ", speed=" + speed +
                ", distance=" + distance +
                ", timestamp=" + timestamp +
                ", direction=" + direction +
                ", exceptionBM=" + exceptionBM +
                ", systime=" + systime +
                ", isSelected=" + isSelected +
                ", driver=" + driver +
                ", gtLocation=" + gtLocation +
                ", vehicleLoadMetadata=" + vehicleLoadMetadata +
                ", yom=" + yom +
                ", dateOfSale=" + dateOfSale +
                ", numWheels=" + numWheels +
                ", numAxles=" + numAxles +
                ", horsePower=" + horsePower +
                ", length=" + length +
                ", width=" + width +
                ", height=" + height +
                ", volume=" + volume +
                ", emptyWt=" + emptyWt +
                ", loadWt=" + loadWt +
                ", ltrPerKmWhenEmpty=" + ltrPerKmWhenEmpty +
                ", ltrPerKmWhenLoaded=" + ltrPerKmWhenLoaded +
                ", fuelTankCapacity=" + fuelTankCapacity +
                ", warrantyTill=" + warrantyTill +
                ", warrantyKms=" + warrantyKms +
                ", odometerReadingOnEnrollment=" + odometerReadingOnEnrollment +
                ", plantSecondsOnEnrollment=" + plantSecondsOnEnrollment +
                ", odometerReadingDate=" + odometerReadingDate +
                ", plantSecondsRecorededDate=" + plantSecondsRecorededDate +
                ", serviceScheduleInKms=" + serviceScheduleInKms +
                ", serviceScheduleInMonths=" + serviceScheduleInMonths +
                ", firstServiceDueInDays=" + firstServiceDueInDays +
                ", firstServiceDueInKms=" + firstServiceDueInKms +
                ", plantServiceScheduleInSeconds=" + plantServiceScheduleInSeconds +
                ", plantServiceScheduleInMonths=" + plantServiceScheduleInMonths +
                ", plantFirstServiceDueinDays=" + plantFirstServiceDueinDays +
                ", plantFirstServiceDueInSeconds=" + plantFirstServiceDueInSeconds +
                ", vtuId=" + vtuId +
                ", gtVehicleLoadStatus=" + gtVehicleLoadStatus +
                '}';
    }
}
