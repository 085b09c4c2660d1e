/*
 * Groups fixed vocabularies as nested enums whose constants carry final codes, display labels and,
 * for some, numbers, and converts between those forms. Lookup methods call each constant's getter
 * and then equals on the input, in the form getCode().equals(input), so a null input never throws
 * and falls through to the final branch. Every lookup except FilterSearchType's returns a default
 * constant or value when nothing matches; FilterSearchType's return null. List builders create a
 * new list on each call in a fixed order, and passing a string entry back to the matching lookup
 * gives that constant or its value again. Nothing is shared or mutated: every field is final and
 * set in a constructor.
 */
package com.gt.track.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Only static nested enums live here, so callers write Enums.LoadStatus and similar; the outer
 * class holds no fields or methods of its own.
 */
public class Enums {
    /**
     * Each constant pairs a label with a number that the labels show to be seconds: "5 Sec" is 5,
     * "1 Min" is 60 and "30 Min" is 1800. SELECT carries -1 and No_LIMIT carries 0, so neither is
     * a real timed period.
     */
    public enum OutputActionDuration{
        SELECT("Select",-1),
        No_LIMIT("No Limit", 0),
        SEC_5("5 Sec", 5),
        SEC_10("10 Sec", 10),
        SEC_15("15 Sec", 15),
        MIN_1("1 Min", 60),
        MIN_5("5 Min", 300),
        MIN_10("10 Min", 600),
        MIN_30("30 Min", 1800);

        private final String displayText;
        /**
         * Seconds for the timed constants, -1 for SELECT and 0 for No_LIMIT, as set by the
         * constructor.
         */
        private final int value;

        OutputActionDuration(String displayText, int value) {
            this.displayText = displayText;
            this.value = value;
        }

        public String getDisplayText() {
            return displayText;
        }

        public int getValue() {
            return value;
        }

        /**
         * The label is compared with each constant's label in turn, and the match must be exact
         * and case-sensitive. "No Limit" is never tested directly but lands in the else branch,
         * which returns 0. Any other input, such as "2 Min", "5 sec" or null, also returns 0, so
         * the result alone does not tell a real No Limit choice from an unknown label.
         */
        public static int getValue(String displayText) {
            // Because the constant's label is the receiver of equals, a null argument just makes
            // every test false rather than throwing.
            if(OutputActionDuration.SELECT.getDisplayText().equals(displayText)) {
                return OutputActionDuration.SELECT.getValue();
            } else if(OutputActionDuration.SEC_5.getDisplayText().equals(displayText)) {
                return OutputActionDuration.SEC_5.getValue();
            } else if(OutputActionDuration.SEC_10.getDisplayText().equals(displayText)) {
                return OutputActionDuration.SEC_10.getValue();
            } else if(OutputActionDuration.SEC_15.getDisplayText().equals(displayText)) {
                return OutputActionDuration.SEC_15.getValue();
            } else if(OutputActionDuration.MIN_1.getDisplayText().equals(displayText)) {
                return OutputActionDuration.MIN_1.getValue();
            } else if(OutputActionDuration.MIN_5.getDisplayText().equals(displayText)) {
                return OutputActionDuration.MIN_5.getValue();
            } else if(OutputActionDuration.MIN_10.getDisplayText().equals(displayText)) {
                return OutputActionDuration.MIN_10.getValue();
            } else if(OutputActionDuration.MIN_30.getDisplayText().equals(displayText)) {
                return OutputActionDuration.MIN_30.getValue();
            } else {
                return OutputActionDuration.No_LIMIT.getValue();
            }
        }

        /**
         * Labels are added in declaration order, so index i of the result matches values()[i],
         * with "Select" at index 0 and "30 Min" at index 8. Passing an entry to getValue(String)
         * gives that constant's seconds back, for example "10 Min" gives 600.
         */
        public static List<String> getList(){
            List<String> durationList = new ArrayList<>();
            durationList.add(SELECT.getDisplayText());
            durationList.add(No_LIMIT.getDisplayText());
            durationList.add(SEC_5.getDisplayText());
            durationList.add(SEC_10.getDisplayText());
            durationList.add(SEC_15.getDisplayText());
            durationList.add(MIN_1.getDisplayText());
            durationList.add(MIN_5.getDisplayText());
            durationList.add(MIN_10.getDisplayText());
            durationList.add(MIN_30.getDisplayText());
            return durationList;
        }
    }

    /**
     * These constants have no fields, so only name() and the declaration order, through ordinal(),
     * tell them apart.
     */
    public enum EXPECTED_TIME_OF {
        ARRIVAL_AT_ORIGIN,
        DEPARTURE_FROM_ORIGIN,
        REPORTING_AT_DESTINATION;
    }

    public enum LaneType{
        ADHOC,FIXED;

        /**
         * Entries come from name(), so the list holds "ADHOC" and "FIXED", and either string
         * passed to valueOf gives back its constant.
         */
        public static ArrayList<String> getLaneTypeList() {
            ArrayList<String> laneTypeList = new ArrayList<>();
            laneTypeList.add(ADHOC.name());
            laneTypeList.add(FIXED.name());
            return laneTypeList;
        }
    }

    /**
     * Each constant holds three strings: a code equal to its constant name, a spaced label such as
     * "Shipped From", and a lowerCamel key such as "shippedFrom". The fields are public and final,
     * so they can be read directly as well as through the getters.
     */
    public enum FilterSearchType {
        CONSIGNOR("CONSIGNOR", "Consignor", "consignor"),
        CONSIGNEE("CONSIGNEE", "Consignee", "consignee"),
        SHIPPED_FROM("SHIPPED_FROM", "Shipped From", "shippedFrom"),
        SHIPPED_TO("SHIPPED_TO", "Shipped To", "shippedTo"),
        LANE("LANE", "Lane", "lane"),
        DRIVER("DRIVER", "Driver", "driver"),
        VEHICLE("VEHICLE", "Vehicle", "vehicle");

        public final String code;
        public final String displayText;
        public final String value;

        FilterSearchType(String code, String displayText, String value) {
            this.code = code;
            this.displayText = displayText;
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }

        public String getValue() {
            return value;
        }

        /**
         * Matches every constant by code. Any other input, null included, returns null, so
         * callers must check the result.
         */
        public static FilterSearchType getStatus(String code) {
            // Each code equals its constant's name, so for a known code this gives the same result
            // as valueOf. For an unknown code it returns null instead of throwing
            // IllegalArgumentException.
            if (FilterSearchType.CONSIGNOR.getCode().equals(code)) {
                return FilterSearchType.CONSIGNOR;
            } else if (FilterSearchType.CONSIGNEE.getCode().equals(code)) {
                return FilterSearchType.CONSIGNEE;
            } else if (FilterSearchType.SHIPPED_FROM.getCode().equals(code)) {
                return FilterSearchType.SHIPPED_FROM;
            } else if (FilterSearchType.SHIPPED_TO.getCode().equals(code)) {
                return FilterSearchType.SHIPPED_TO;
            } else if (FilterSearchType.LANE.getCode().equals(code)) {
                return FilterSearchType.LANE;
            } else if (FilterSearchType.DRIVER.getCode().equals(code)) {
                return FilterSearchType.DRIVER;
            } else if (FilterSearchType.VEHICLE.getCode().equals(code)) {
                return FilterSearchType.VEHICLE;
            } else{
                return null;
            }
        }

        /**
         * Matches every constant by display text. Any other input, null included, returns
         * null.
         */
        public static FilterSearchType getStatusFromDisplayText(String displayText){
            // The match is exact and case-sensitive. "Shipped From" gives SHIPPED_FROM, but
            // "shipped from" or "SHIPPED_FROM" gives null.
            if (FilterSearchType.CONSIGNOR.getDisplayText().equals(displayText)) {
                return FilterSearchType.CONSIGNOR;
            } else if (FilterSearchType.CONSIGNEE.getDisplayText().equals(displayText)) {
                return FilterSearchType.CONSIGNEE;
            } else if (FilterSearchType.SHIPPED_FROM.getDisplayText().equals(displayText)) {
                return FilterSearchType.SHIPPED_FROM;
            } else if (FilterSearchType.SHIPPED_TO.getDisplayText().equals(displayText)) {
                return FilterSearchType.SHIPPED_TO;
            } else if (FilterSearchType.LANE.getDisplayText().equals(displayText)) {
                return FilterSearchType.LANE;
            } else if (FilterSearchType.DRIVER.getDisplayText().equals(displayText)) {
                return FilterSearchType.DRIVER;
            } else if (FilterSearchType.VEHICLE.getDisplayText().equals(displayText)) {
                return FilterSearchType.VEHICLE;
            } else{
                return null;
            }
        }

        /**
         * Matches every constant by the lowerCamel value such as "shippedFrom". Any other
         * input, null included, returns null.
         */
        public static FilterSearchType getStatusFromValue(String value){
            // Only the lowerCamel keys match here. "lane" gives LANE, but the code "LANE" gives
            // null because codes and keys are different strings.
            if (FilterSearchType.CONSIGNOR.getValue().equals(value)) {
                return FilterSearchType.CONSIGNOR;
            } else if (FilterSearchType.CONSIGNEE.getValue().equals(value)) {
                return FilterSearchType.CONSIGNEE;
            } else if (FilterSearchType.SHIPPED_FROM.getValue().equals(value)) {
                return FilterSearchType.SHIPPED_FROM;
            } else if (FilterSearchType.SHIPPED_TO.getValue().equals(value)) {
                return FilterSearchType.SHIPPED_TO;
            } else if (FilterSearchType.LANE.getValue().equals(value)) {
                return FilterSearchType.LANE;
            } else if (FilterSearchType.DRIVER.getValue().equals(value)) {
                return FilterSearchType.DRIVER;
            } else if (FilterSearchType.VEHICLE.getValue().equals(value)) {
                return FilterSearchType.VEHICLE;
            } else{
                return null;
            }
        }
    }

    /**
     * There are three states numbered 0, 1 and 2, stored as long. Every lookup below falls back to
     * DISPATCHED, the last constant.
     */
    public enum LoadInvoiceStatus {
        PENDING("PENDING", "Pending", 0L),GENERATED("GENERATED", "Generated", 1L), DISPATCHED("DISPATCHED", "Dispatched", 2L);

        private final String code;
        private final String displayText;
        private final long value;

        LoadInvoiceStatus(String code, String displayText, long value) {
            this.code = code;
            this.displayText = displayText;
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }

        public long getValue() {
            return value;
        }

        /**
         * Only the PENDING and GENERATED codes are tested. "DISPATCHED", null and any other
         * string, including the label "Pending", all return DISPATCHED.
         */
        public static LoadInvoiceStatus getStatus(String code) {
            if (LoadInvoiceStatus.PENDING.getCode().equals(code)) {
                return LoadInvoiceStatus.PENDING;
            } else if (LoadInvoiceStatus.GENERATED.getCode().equals(code)) {
                return LoadInvoiceStatus.GENERATED;
            } else {
                return LoadInvoiceStatus.DISPATCHED;
            }
        }

        /**
         * The same fallback applies by label: "Generated" gives GENERATED, while "GENERATED" (a
         * code, not a label) gives DISPATCHED.
         */
        public static LoadInvoiceStatus getStatusFromDisplayText(String displayText){
            if (LoadInvoiceStatus.PENDING.getDisplayText().equals(displayText)) {
                return LoadInvoiceStatus.PENDING;
            } else if (LoadInvoiceStatus.GENERATED.getDisplayText().equals(displayText)) {
                return LoadInvoiceStatus.GENERATED;
            } else {
                return LoadInvoiceStatus.DISPATCHED;
            }
        }

        /**
         * A value of 0 gives PENDING and 1 gives GENERATED. 2, and any value out of range such as
         * -5 or 99, gives DISPATCHED.
         */
        public static LoadInvoiceStatus getStatusFromValue(long value){
            if (LoadInvoiceStatus.PENDING.getValue() == value) {
                return LoadInvoiceStatus.PENDING;
            } else if (LoadInvoiceStatus.GENERATED.getValue() == value) {
                return LoadInvoiceStatus.GENERATED;
            } else {
                return LoadInvoiceStatus.DISPATCHED;
            }
        }
    }

    /**
     * Values run 0 to 4 in declaration order, one per state, so a larger value comes later in the
     * list of constants.
     */
    public enum LoadPODStatus {
        PENDING("PENDING", "Pending", 0L),
        WITH_DRIVER("WITH_DRIVER", "With Driver", 1L),
        AT_BRANCH("AT_BRANCH", "At Branch", 2L),
        TRANSIT_FROM_BRANCH_TO_HO("TRANSIT_FROM_BRANCH_TO_HO", "Transit From Branch To HO", 3L),
        RECEIVED_AT_HO("RECEIVED_AT_HO", "Received At HO", 4L);

        private final String code;
        private final String displayText;
        private final long value;

        LoadPODStatus(String code, String displayText, long value) {
            this.code = code;
            this.displayText = displayText;
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }

        public long getValue() {
            return value;
        }

        /**
         * Four codes are tested in declaration order. Anything else, including "RECEIVED_AT_HO",
         * null or a label such as "At Branch", returns RECEIVED_AT_HO.
         */
        public static LoadPODStatus getStatus(String code) {
            if (LoadPODStatus.PENDING.getCode().equals(code)) {
                return LoadPODStatus.PENDING;
            } else if (LoadPODStatus.WITH_DRIVER.getCode().equals(code)) {
                return LoadPODStatus.WITH_DRIVER;
            } else if (LoadPODStatus.AT_BRANCH.getCode().equals(code)) {
                return LoadPODStatus.AT_BRANCH;
            } else if (LoadPODStatus.TRANSIT_FROM_BRANCH_TO_HO.getCode().equals(code)) {
                return LoadPODStatus.TRANSIT_FROM_BRANCH_TO_HO;
            } else {
                return LoadPODStatus.RECEIVED_AT_HO;
            }
        }

        /**
         * The constants are referred to without the enum prefix, which resolves to the same
         * constants. A miss, such as the code "AT_BRANCH" instead of the label "At Branch",
         * returns RECEIVED_AT_HO.
         */
        public static LoadPODStatus getStatusFromDisplayText(String displayText){
            if (PENDING.getDisplayText().equals(displayText)) {
                return LoadPODStatus.PENDING;
            } else if (WITH_DRIVER.getDisplayText().equals(displayText)) {
                return LoadPODStatus.WITH_DRIVER;
            } else if (AT_BRANCH.getDisplayText().equals(displayText)) {
                return LoadPODStatus.AT_BRANCH;
            } else if (TRANSIT_FROM_BRANCH_TO_HO.getDisplayText().equals(displayText)) {
                return LoadPODStatus.TRANSIT_FROM_BRANCH_TO_HO;
            } else {
                return LoadPODStatus.RECEIVED_AT_HO;
            }
        }

        /**
         * Values 0 to 3 are matched exactly. 4, and any out-of-range value such as -1 or 10,
         * returns RECEIVED_AT_HO.
         */
        public static LoadPODStatus getStatusFromValue(long value){
            if (LoadPODStatus.PENDING.getValue() == value) {
                return LoadPODStatus.PENDING;
            } else if (LoadPODStatus.WITH_DRIVER.getValue() == value) {
                return LoadPODStatus.WITH_DRIVER;
            } else if (LoadPODStatus.AT_BRANCH.getValue() == value) {
                return LoadPODStatus.AT_BRANCH;
            } else if (LoadPODStatus.TRANSIT_FROM_BRANCH_TO_HO.getValue() == value) {
                return LoadPODStatus.TRANSIT_FROM_BRANCH_TO_HO;
            } else {
                return LoadPODStatus.RECEIVED_AT_HO;
            }
        }
    }

    /**
     * Each code equals its constant name, and the label is the title-cased form. EMI is the
     * exception: its code and label are both "EMI".
     */
    public enum ExpenseType {
        FUEL("FUEL", "Fuel"),
        TOLL("TOLL", "Toll"),
        PARKING("PARKING", "Parking"),
        CHALLAN("CHALLAN", "Challan"),
        LABOUR("LABOUR", "Labour"),
        BHATHA("BHATHA", "Bhatha"),
        POLICE("POLICE", "Police"),
        REPAIR("REPAIR", "Repair"),
        MAINTENANCE("MAINTENANCE", "Maintenance"),
        DRIVER_SALARY("DRIVER_SALARY", "Driver Salary"),
        CLEANER_SALARY("CLEANER_SALARY", "Cleaner Salary"),
        EMI("EMI", "EMI"),
        INSURANCE("INSURANCE", "Insurance"),
        PERMIT("PERMIT", "Permit"),
        FITNESS("FITNESS", "Fitness"),
        DOCUMENTATION("DOCUMENTATION", "Documentation"),
        OVERHEAD("OVERHEAD", "Overhead");

        private final String code;
        private final String displayText;

        ExpenseType(String code, String displayText) {
            this.code = code;
            this.displayText = displayText;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }

        /**
         * Codes are tested in declaration order for every constant except OVERHEAD, which is the
         * fallback. So "OVERHEAD", null and lowercase input such as "fuel" all give OVERHEAD, not
         * FUEL.
         */
        public static ExpenseType getType(String code) {
            if (FUEL.getCode().equals(code)) {
                return FUEL;
            } else if (TOLL.getCode().equals(code)) {
                return TOLL;
            } else if (PARKING.getCode().equals(code)) {
                return PARKING;
            } else if (CHALLAN.getCode().equals(code)) {
                return CHALLAN;
            } else if (LABOUR.getCode().equals(code)) {
                return LABOUR;
            } else if (BHATHA.getCode().equals(code)) {
                return BHATHA;
            } else if (POLICE.getCode().equals(code)) {
                return POLICE;
            } else if (REPAIR.getCode().equals(code)) {
                return REPAIR;
            } else if (MAINTENANCE.getCode().equals(code)) {
                return MAINTENANCE;
            } else if (DRIVER_SALARY.getCode().equals(code)) {
                return DRIVER_SALARY;
            } else if (CLEANER_SALARY.getCode().equals(code)) {
                return CLEANER_SALARY;
            } else if (EMI.getCode().equals(code)) {
                return EMI;
            } else if (INSURANCE.getCode().equals(code)) {
                return INSURANCE;
            } else if (PERMIT.getCode().equals(code)) {
                return PERMIT;
            } else if (FITNESS.getCode().equals(code)) {
                return FITNESS;
            } else if (DOCUMENTATION.getCode().equals(code)) {
                return DOCUMENTATION;
            } else {
                return ExpenseType.OVERHEAD;
            }
        }

        /**
         * Labels match exactly. "Driver Salary" gives DRIVER_SALARY, but the code "DRIVER_SALARY"
         * gives OVERHEAD. "EMI" matches by either method because its code and label are the same
         * string.
         */
        public static ExpenseType getTypeFromDisplayText(String displayText){
            if (FUEL.getDisplayText().equals(displayText)) {
                return FUEL;
            } else if (TOLL.getDisplayText().equals(displayText)) {
                return TOLL;
            } else if (PARKING.getDisplayText().equals(displayText)) {
                return PARKING;
            } else if (CHALLAN.getDisplayText().equals(displayText)) {
                return CHALLAN;
            } else if (LABOUR.getDisplayText().equals(displayText)) {
                return LABOUR;
            } else if (BHATHA.getDisplayText().equals(displayText)) {
                return BHATHA;
            } else if (POLICE.getDisplayText().equals(displayText)) {
                return POLICE;
            } else if (REPAIR.getDisplayText().equals(displayText)) {
                return REPAIR;
            } else if (MAINTENANCE.getDisplayText().equals(displayText)) {
                return MAINTENANCE;
            } else if (DRIVER_SALARY.getDisplayText().equals(displayText)) {
                return DRIVER_SALARY;
            } else if (CLEANER_SALARY.getDisplayText().equals(displayText)) {
                return CLEANER_SALARY;
            } else if (EMI.getDisplayText().equals(displayText)) {
                return EMI;
            } else if (INSURANCE.getDisplayText().equals(displayText)) {
                return INSURANCE;
            } else if (PERMIT.getDisplayText().equals(displayText)) {
                return PERMIT;
            } else if (FITNESS.getDisplayText().equals(displayText)) {
                return FITNESS;
            } else if (DOCUMENTATION.getDisplayText().equals(displayText)) {
                return DOCUMENTATION;
            } else {
                return ExpenseType.OVERHEAD;
            }
        }
    }

    /**
     * CREATED is 0, STARTED 1 and ENDED 2. From LOADED (4) to AT_UNLOADING_PARKING (16384), each
     * value is the next power of two, and no two constants share a value. Several codes drop the
     * underscores, for example AT_LOADING's code is "ATLOADING", so code and name() do not always
     * agree.
     */
    public enum LoadStatus {
        CREATED("CREATED", "Created", 0L),
        STARTED("STARTED", "Started", 1L),
        ENDED("ENDED", "Ended", 2L),
        LOADED("LOADED", "Loaded", 4L),
        UNLOADED("UNLOADED", "Unloaded", 8L),
        AT_LOADING("ATLOADING", "At Loading", 16L),
        AT_UNLOADING("ATUNLOADING", "At Unloading", 32L),
        AT_PARKING("ATPARKING", "At Parking", 64L),
        PARKING_TO_LOADING("PARKINGTOLOADING", "Parking to Loading Point", 128L),
        UNLOADING_TO_PARKING("UNLOADINGTOPARKING", "Unloading Point to Parking", 256L),
        TRAFFIC_JAM("TRAFFICJAM", "Traffic Jam", 512L),
        BREAKDOWN("BREAKDOWN", "Break Down", 1024L),
        MAINTENANCE("MAINTENANCE", "Maintenance", 2048L),
        PARKING_TO_UNLOADING("PARKINGTOUNLOADING", "Parking to Unloading Point", 4096L),
        AT_LOADING_PARKING("ATLOADINGPARKING", "Halted at loading parking area", 8192L),
        AT_UNLOADING_PARKING("ATUNLOADINGPARKING", "Halted at unloading parking area", 16384L);

        private final String code;
        private final String displayText;
        private final long value;

        LoadStatus(String code, String displayText, long value) {
            this.code = code;
            this.displayText = displayText;
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }

        public long getValue() {
            return value;
        }

        /**
         * CREATED is not tested because it is the fallback. "ATLOADING" gives AT_LOADING, but the
         * constant name "AT_LOADING" gives CREATED because it is not the code; null gives CREATED
         * as well.
         */
        public static LoadStatus getStatus(String code) {
            if (LoadStatus.STARTED.getCode().equals(code)) {
                return LoadStatus.STARTED;
            } else if (LoadStatus.ENDED.getCode().equals(code)) {
                return LoadStatus.ENDED;
            } else if (LoadStatus.LOADED.getCode().equals(code)) {
                return LoadStatus.LOADED;
            } else if (LoadStatus.UNLOADED.getCode().equals(code)) {
                return LoadStatus.UNLOADED;
            } else if (LoadStatus.AT_LOADING.getCode().equals(code)) {
                return LoadStatus.AT_LOADING;
            } else if (LoadStatus.AT_UNLOADING.getCode().equals(code)) {
                return LoadStatus.AT_UNLOADING;
            } else if (LoadStatus.AT_PARKING.getCode().equals(code)) {
                return LoadStatus.AT_PARKING;
            } else if (LoadStatus.PARKING_TO_LOADING.getCode().equals(code)) {
                return LoadStatus.PARKING_TO_LOADING;
            } else if (LoadStatus.UNLOADING_TO_PARKING.getCode().equals(code)) {
                return LoadStatus.UNLOADING_TO_PARKING;
            } else if (LoadStatus.TRAFFIC_JAM.getCode().equals(code)) {
                return LoadStatus.TRAFFIC_JAM;
            } else if (LoadStatus.BREAKDOWN.getCode().equals(code)) {
                return LoadStatus.BREAKDOWN;
            } else if (LoadStatus.MAINTENANCE.getCode().equals(code)) {
                return LoadStatus.MAINTENANCE;
            } else if (LoadStatus.PARKING_TO_UNLOADING.getCode().equals(code)) {
                return LoadStatus.PARKING_TO_UNLOADING;
            } else if (LoadStatus.AT_LOADING_PARKING.getCode().equals(code)) {
                return LoadStatus.AT_LOADING_PARKING;
            } else if (LoadStatus.AT_UNLOADING_PARKING.getCode().equals(code)) {
                return LoadStatus.AT_UNLOADING_PARKING;
            }
            else {
                return LoadStatus.CREATED;
            }
        }

        /**
         * The match is exact. "Break Down" gives BREAKDOWN, but "Breakdown" (the VehicleStatus
         * label) gives CREATED, and "Traffic jam" gives CREATED, where only "Traffic Jam" matches.
         */
        public static LoadStatus getStatusFromDisplayText(String displayText){
            if (LoadStatus.STARTED.getDisplayText().equals(displayText)) {
                return LoadStatus.STARTED;
            } else if (LoadStatus.ENDED.getDisplayText().equals(displayText)) {
                return LoadStatus.ENDED;
            } else if (LoadStatus.LOADED.getDisplayText().equals(displayText)) {
                return LoadStatus.LOADED;
            } else if (LoadStatus.UNLOADED.getDisplayText().equals(displayText)) {
                return LoadStatus.UNLOADED;
            } else if (LoadStatus.AT_LOADING.getDisplayText().equals(displayText)) {
                return LoadStatus.AT_LOADING;
            } else if (LoadStatus.AT_UNLOADING.getDisplayText().equals(displayText)) {
                return LoadStatus.AT_UNLOADING;
            } else if (LoadStatus.AT_PARKING.getDisplayText().equals(displayText)) {
                return LoadStatus.AT_PARKING;
            } else if (LoadStatus.PARKING_TO_LOADING.getDisplayText().equals(displayText)) {
                return LoadStatus.PARKING_TO_LOADING;
            } else if (LoadStatus.UNLOADING_TO_PARKING.getDisplayText().equals(displayText)) {
                return LoadStatus.UNLOADING_TO_PARKING;
            } else if (LoadStatus.TRAFFIC_JAM.getDisplayText().equals(displayText)) {
                return LoadStatus.TRAFFIC_JAM;
            } else if (LoadStatus.BREAKDOWN.getDisplayText().equals(displayText)) {
                return LoadStatus.BREAKDOWN;
            } else if (LoadStatus.MAINTENANCE.getDisplayText().equals(displayText)) {
                return LoadStatus.MAINTENANCE;
            } else if (LoadStatus.PARKING_TO_UNLOADING.getDisplayText().equals(displayText)) {
                return LoadStatus.PARKING_TO_UNLOADING;
            } else if (LoadStatus.AT_LOADING_PARKING.getDisplayText().equals(displayText)) {
                return LoadStatus.AT_LOADING_PARKING;
            } else if (LoadStatus.AT_UNLOADING_PARKING.getDisplayText().equals(displayText)) {
                return LoadStatus.AT_UNLOADING_PARKING;
            }
            else {
                return LoadStatus.CREATED;
            }
        }

        /**
         * Only single exact values match. A value that combines constants, such as LOADED |
         * AT_LOADING = 20 or STARTED | ENDED = 3, matches none and returns CREATED, as does 0.
         */
        public static LoadStatus getStatusFromValue(long value){
            if (LoadStatus.STARTED.getValue() == value) {
                return LoadStatus.STARTED;
            } else if (LoadStatus.ENDED.getValue() == value) {
                return LoadStatus.ENDED;
            } else if (LoadStatus.LOADED.getValue() == value) {
                return LoadStatus.LOADED;
            } else if (LoadStatus.UNLOADED.getValue() == value) {
                return LoadStatus.UNLOADED;
            } else if (LoadStatus.AT_LOADING.getValue() == value) {
                return LoadStatus.AT_LOADING;
            } else if (LoadStatus.AT_UNLOADING.getValue() == value) {
                return LoadStatus.AT_UNLOADING;
            } else if (LoadStatus.AT_PARKING.getValue() == value) {
                return LoadStatus.AT_PARKING;
            } else if (LoadStatus.PARKING_TO_LOADING.getValue() == value) {
                return LoadStatus.PARKING_TO_LOADING;
            } else if (LoadStatus.UNLOADING_TO_PARKING.getValue() == value) {
                return LoadStatus.UNLOADING_TO_PARKING;
            } else if (LoadStatus.TRAFFIC_JAM.getValue() == value) {
                return LoadStatus.TRAFFIC_JAM;
            } else if (LoadStatus.BREAKDOWN.getValue() == value) {
                return LoadStatus.BREAKDOWN;
            } else if (LoadStatus.MAINTENANCE.getValue() == value) {
                return LoadStatus.MAINTENANCE;
            } else if (LoadStatus.PARKING_TO_UNLOADING.getValue() == value) {
                return LoadStatus.PARKING_TO_UNLOADING;
            } else if (LoadStatus.AT_LOADING_PARKING.getValue() == value) {
                return LoadStatus.AT_LOADING_PARKING;
            } else if (LoadStatus.AT_UNLOADING_PARKING.getValue() == value) {
                return LoadStatus.AT_UNLOADING_PARKING;
            }
            else {
                return LoadStatus.CREATED;
            }
        }
    }

    /**
     * Each code equals its constant name. NORMAL is the fallback for both lookups.
     */
    public enum VehicleStatus {
        MAINTENANCE("MAINTENANCE", "Maintenance"),
        TRAFFIC_JAM("TRAFFIC_JAM", "Traffic jam"),
        BREAKDOWN("BREAKDOWN", "Breakdown"),
        NORMAL("NORMAL", "Normal");

        private final String code;
        private final String displayText;

        VehicleStatus(String code, String displayText) {
            this.code = code;
            this.displayText = displayText;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }

        /**
         * MAINTENANCE, TRAFFIC_JAM and BREAKDOWN are tested. "NORMAL", null and any unknown code
         * such as "IDLE" give NORMAL.
         */
        public static VehicleStatus getStatus(String code) {
            if (VehicleStatus.MAINTENANCE.getCode().equals(code)) {
                return VehicleStatus.MAINTENANCE;
            } else if (VehicleStatus.TRAFFIC_JAM.getCode().equals(code)) {
                return VehicleStatus.TRAFFIC_JAM;
            } else if (VehicleStatus.BREAKDOWN.getCode().equals(code)) {
                return VehicleStatus.BREAKDOWN;
            } else {
                return VehicleStatus.NORMAL;
            }
        }

        /**
         * These labels differ in case from LoadStatus's: "Traffic jam" and "Breakdown" here,
         * against "Traffic Jam" and "Break Down" there. A LoadStatus label passed in therefore
         * gives NORMAL.
         */
        public static VehicleStatus getStatusFromDisplayText(String displayText){
            if (VehicleStatus.MAINTENANCE.getDisplayText().equals(displayText)) {
                return VehicleStatus.MAINTENANCE;
            } else if (VehicleStatus.TRAFFIC_JAM.getDisplayText().equals(displayText)) {
                return VehicleStatus.TRAFFIC_JAM;
            } else if (VehicleStatus.BREAKDOWN.getDisplayText().equals(displayText)) {
                return VehicleStatus.BREAKDOWN;
            } else {
                return VehicleStatus.NORMAL;
            }
        }
    }

    /**
     * Each code equals its constant name. ON_TIME is returned whenever neither lookup finds a
     * match.
     */
    public enum ArrivalStatus {
        ON_TIME("ON_TIME", "On Time"),
        DELAYED("DELAYED", "Delayed"),
        EARLY("EARLY", "Early"),
        SKIPPED("SKIPPED", "Skipped");

        private final String code;
        private final String displayText;

        ArrivalStatus(String code, String displayText) {
            this.code = code;
            this.displayText = displayText;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayText() {
            return displayText;
        }

        /**
         * DELAYED, EARLY and SKIPPED are checked in that order. "ON_TIME", null and any unknown
         * code give ON_TIME.
         */
        public static ArrivalStatus getStatus(String code) {
            if (ArrivalStatus.DELAYED.getCode().equals(code)) {
                return ArrivalStatus.DELAYED;
            } else if (ArrivalStatus.EARLY.getCode().equals(code)) {
                return ArrivalStatus.EARLY;
            } else if (ArrivalStatus.SKIPPED.getCode().equals(code)) {
                return ArrivalStatus.SKIPPED;
            } else {
                return ArrivalStatus.ON_TIME;
            }
        }

        /**
         * By label, "Skipped" gives SKIPPED, while the code "SKIPPED" and any other miss give
         * ON_TIME.
         */
        public static ArrivalStatus getStatusFromDisplayText(String displayText){
            if (ArrivalStatus.DELAYED.getDisplayText().equals(displayText)) {
                return ArrivalStatus.DELAYED;
            } else if (ArrivalStatus.EARLY.getDisplayText().equals(displayText)) {
                return ArrivalStatus.EARLY;
            } else if (ArrivalStatus.SKIPPED.getDisplayText().equals(displayText)) {
                return ArrivalStatus.SKIPPED;
            } else {
                return ArrivalStatus.ON_TIME;
            }
        }
    }

    public enum MarkerInfoOption{
        OPEN_IN_GOOGLE_MAP,
        CONTACT_DRIVER,
        SHOW_CONSIGNMENTS;
    }

    public enum URLAction{
        COPY,
        SHARE,
        OPEN_LINK
    }

    public enum ShareTagAction{
        MESSAGE,
        WHATS_APP,
        EMAIL
    }

    /**
     * COPY also exists in URLAction, and MESSAGE and WHATS_APP also exist in ShareTagAction. These
     * are separate types, so MobileAction.COPY never equals URLAction.COPY, and a switch on one
     * type cannot use the other's constants.
     */
    public enum MobileAction{
        COPY,
        CALL,
        MESSAGE,
        WHATS_APP;
    }

    /**
     * With no fields, a constant is known only by name() and by ordinal(), which follows
     * declaration order from CREATE at 0 to ERROR at 3.
     */
    public enum NotificationStatus{
        CREATE,
        UPDATE,
        COMPLETE,
        ERROR
    }

    public enum NotificationAction{
        DOCUMENT_UPLOAD,
        ALERT
    }

    /**
     * Each type number equals the constant's declaration position, 0 to 3. Conversion from an int
     * still goes through getMapType rather than ordinal().
     */
    public enum MapType{
        DEFAULT_OSM(0), OSM_1(1), OSM_2(2), GOOGLE(3);

        private final int type;

        MapType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        /**
         * 1, 2 and 3 are matched explicitly. 0 and any other int, such as -1 or 4, give
         * DEFAULT_OSM. So getMapType(t.getType()) returns t for each of the four constants.
         */
        public static MapType getMapType(int type) {
            switch (type) {
                case 1: return MapType.OSM_1;
                case 2: return MapType.OSM_2;
                case 3: return MapType.GOOGLE;
                default: return MapType.DEFAULT_OSM;
            }
        }

    }


    /**
     * Each positive value has exactly one bit set, from HALTED at 1 to TEMPERATURE at 1073741824,
     * so ORing distinct positive alerts gives a distinct sum: HALTED | OVERSPEEDING = 3. NO_ALERT
     * is 0, ALL is -1, and the six constants from VEHICLE_SERVICE to VEHICLE_DOCUMENT_EXPIRY take
     * -2 to -7.
     */
    public enum GTAlert {
        ALL("All", -1),
        NO_ALERT("No Alert", 0),
        HALTED("Halted", 1),
        OVERSPEEDING("Overspeeding", 2),
        GEO_FENCE_CROSSED("Geofence Crossed", 4),
        NO_DATA("No Data", 8),
        KEY_ON("Key On", 16),
        AC_ON("AC On", 32),
        DOOR_OPEN("Door Open", 64),
        SLEEP_WALK("Sleep Walk", 128),
        MAIN_POWER_LOW("Main Power Low", 256),
        MAIN_POWER_LOST("Main Power Lost", 512),
        BACKUP_POWER_LOW("Backup Power Low", 1024),
        GPS_LOST("GPS Lost", 2048),
        SHORT_HALT("Short Halt", 4096),
        TOWING("Towing", 8192),
        HARSH_BRAKING("Harsh Braking", 16384),
        IDLING("Idling", 32768),
        KEY_OFF("Key Off", 65536),
        TAMPER("Tamper", 131072),
        SOS("SOS", 262144),
        CURFEW_MOVEMENT("Curfew Movement", 4194304),
        LONG_MOVEMENT("Long Movement", 8388608),
        ROUTE_VIOLATION("Route Violation", 16777216),
        MAIN_POWER_RESTORED("Main Power Restored", 33554432),
        HALTED_CHANGED("Halted Changed", 67108864),
        VICINITY("Vicinity", 134217728),
        AC_OFF("AC Off", 268435456),
        DOOR_CLOSE("Door Close", 536870912),
        TEMPERATURE("Temperature", 1073741824),
        VEHICLE_SERVICE("Vehicle Service", -2),
        PLANT_SERVICE("Plant Service", -3),
        TYRE_ROTATION("Tyre Rotation", -4),
        TYRE_RETREAD("Tyre Retread", -5),
        DRIVER_DOCUMENT_EXPIRY("Driver Document Expiry", -6),
        VEHICLE_DOCUMENT_EXPIRY("Vehicle Document Expiry", -7);

        /**
         * This field holds the display label and is separate from Enum.name().
         * GEO_FENCE_CROSSED.getName() is "Geofence Crossed", while name() still returns
         * "GEO_FENCE_CROSSED".
         */
        private final String name;
        private final long value;

        GTAlert(String name, long value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public long getValue() {
            return value;
        }

        /**
         * Labels are tested in declaration order, skipping ALL. "All" therefore reaches the else
         * branch and returns ALL's -1, as do null and any unknown label, so -1 alone does not tell
         * "All" from an unmatched label.
         */
        public static long getValue(String name) {
            if (GTAlert.NO_ALERT.getName().equals(name)) {
                return GTAlert.NO_ALERT.getValue();
            } else if (GTAlert.HALTED.getName().equals(name)) {
                return GTAlert.HALTED.getValue();
            } else if (GTAlert.OVERSPEEDING.getName().equals(name)) {
                return GTAlert.OVERSPEEDING.getValue();
            } else if (GTAlert.GEO_FENCE_CROSSED.getName().equals(name)) {
                return GTAlert.GEO_FENCE_CROSSED.getValue();
            } else if (GTAlert.NO_DATA.getName().equals(name)) {
                return GTAlert.NO_DATA.getValue();
            } else if (GTAlert.KEY_ON.getName().equals(name)) {
                return GTAlert.KEY_ON.getValue();
            } else if (GTAlert.AC_ON.getName().equals(name)) {
                return GTAlert.AC_ON.getValue();
            } else if (GTAlert.DOOR_OPEN.getName().equals(name)) {
                return GTAlert.DOOR_OPEN.getValue();
            } else if (GTAlert.SLEEP_WALK.getName().equals(name)) {
                return GTAlert.SLEEP_WALK.getValue();
            } else if (GTAlert.MAIN_POWER_LOW.getName().equals(name)) {
                return GTAlert.MAIN_POWER_LOW.getValue();
            } else if (GTAlert.MAIN_POWER_LOST.getName().equals(name)) {
                return GTAlert.MAIN_POWER_LOST.getValue();
            } else if (GTAlert.BACKUP_POWER_LOW.getName().equals(name)) {
                return GTAlert.BACKUP_POWER_LOW.getValue();
            } else if (GTAlert.GPS_LOST.getName().equals(name)) {
                return GTAlert.GPS_LOST.getValue();
            } else if (GTAlert.SHORT_HALT.getName().equals(name)) {
                return GTAlert.SHORT_HALT.getValue();
            } else if (GTAlert.TOWING.getName().equals(name)) {
                return GTAlert.TOWING.getValue();
            } else if (GTAlert.HARSH_BRAKING.getName().equals(name)) {
                return GTAlert.HARSH_BRAKING.getValue();
            } else if (GTAlert.IDLING.getName().equals(name)) {
                return GTAlert.IDLING.getValue();
            } else if (GTAlert.KEY_OFF.getName().equals(name)) {
                return GTAlert.KEY_OFF.getValue();
            } else if (GTAlert.TAMPER.getName().equals(name)) {
                return GTAlert.TAMPER.getValue();
            } else if (GTAlert.SOS.getName().equals(name)) {
                return GTAlert.SOS.getValue();
            } else if (GTAlert.CURFEW_MOVEMENT.getName().equals(name)) {
                return GTAlert.CURFEW_MOVEMENT.getValue();
            } else if (GTAlert.LONG_MOVEMENT.getName().equals(name)) {
                return GTAlert.LONG_MOVEMENT.getValue();
            } else if (GTAlert.ROUTE_VIOLATION.getName().equals(name)) {
                return GTAlert.ROUTE_VIOLATION.getValue();
            } else if (GTAlert.MAIN_POWER_RESTORED.getName().equals(name)) {
                return GTAlert.MAIN_POWER_RESTORED.getValue();
            } else if (GTAlert.HALTED_CHANGED.getName().equals(name)) {
                return GTAlert.HALTED_CHANGED.getValue();
            } else if (GTAlert.VICINITY.getName().equals(name)) {
                return GTAlert.VICINITY.getValue();
            } else if (GTAlert.AC_OFF.getName().equals(name)) {
                return GTAlert.AC_OFF.getValue();
            } else if (GTAlert.DOOR_CLOSE.getName().equals(name)) {
                return GTAlert.DOOR_CLOSE.getValue();
            } else if (GTAlert.TEMPERATURE.getName().equals(name)) {
                return GTAlert.TEMPERATURE.getValue();
            } else if (GTAlert.VEHICLE_SERVICE.getName().equals(name)) {
                return GTAlert.VEHICLE_SERVICE.getValue();
            } else if (GTAlert.PLANT_SERVICE.getName().equals(name)) {
                return GTAlert.PLANT_SERVICE.getValue();
            } else if (GTAlert.TYRE_ROTATION.getName().equals(name)) {
                return GTAlert.TYRE_ROTATION.getValue();
            } else if (GTAlert.TYRE_RETREAD.getName().equals(name)) {
                return GTAlert.TYRE_RETREAD.getValue();
            } else if (GTAlert.DRIVER_DOCUMENT_EXPIRY.getName().equals(name)) {
                return GTAlert.DRIVER_DOCUMENT_EXPIRY.getValue();
            } else if (GTAlert.VEHICLE_DOCUMENT_EXPIRY.getName().equals(name)) {
                return GTAlert.VEHICLE_DOCUMENT_EXPIRY.getValue();
            } else {
                return GTAlert.ALL.getValue();
            }
        }

        /**
         * The list holds constants, not labels, in an order that differs from declaration,
         * starting with ALL. NO_ALERT, SLEEP_WALK, SHORT_HALT, TOWING, IDLING and HALTED_CHANGED
         * are not added, so the list has 30 of the 36 constants.
         */
        public static List<GTAlert> getList(){
            List<GTAlert> alertList = new ArrayList<>();
            alertList.add(ALL);
            alertList.add(HALTED);
            alertList.add(OVERSPEEDING);
            alertList.add(GEO_FENCE_CROSSED);
            alertList.add(AC_ON);
            alertList.add(AC_OFF);
            alertList.add(MAIN_POWER_LOW);
            alertList.add(MAIN_POWER_RESTORED);
            alertList.add(MAIN_POWER_LOST);
            alertList.add(HARSH_BRAKING);
            alertList.add(BACKUP_POWER_LOW);
            alertList.add(NO_DATA);
            alertList.add(GPS_LOST);
            alertList.add(TAMPER);
            alertList.add(CURFEW_MOVEMENT);
            alertList.add(KEY_ON);
            alertList.add(KEY_OFF);
            alertList.add(ROUTE_VIOLATION);
            alertList.add(LONG_MOVEMENT);
            alertList.add(VICINITY);
            alertList.add(DOOR_OPEN);
            alertList.add(DOOR_CLOSE);
            alertList.add(TEMPERATURE);
            alertList.add(SOS);
            alertList.add(VEHICLE_SERVICE);
            alertList.add(PLANT_SERVICE);
            alertList.add(TYRE_ROTATION);
            alertList.add(TYRE_RETREAD);
            alertList.add(DRIVER_DOCUMENT_EXPIRY);
            alertList.add(VEHICLE_DOCUMENT_EXPIRY);
            return alertList;
        }

        /**
         * This returns true only for the labels of the six constants valued -2 to -7. "Tyre
         * Rotation" gives true, while the constant name "TYRE_ROTATION", null or "Halted" give
         * false.
         */
        public static boolean isFleetManagementAlert(String alertName){
            return VEHICLE_SERVICE.getName().equals(alertName) || PLANT_SERVICE.getName().equals(alertName)
                    || TYRE_ROTATION.getName().equals(alertName) || TYRE_RETREAD.getName().equals(alertName)
                    || DRIVER_DOCUMENT_EXPIRY.getName().equals(alertName) || VEHICLE_DOCUMENT_EXPIRY.getName().equals(alertName);
        }
    }

    public enum Operation{
        EDIT, ADD
    }

    /**
     * name is the stored key and value is the shown label. NONE, labelled "Select Unit", is the
     * fallback for both lookups, and LITERS uses "litres" as both key and label. The constants'
     * own name() still returns "NONE", "LITERS" and "PERCENT".
     */
    public enum FuelUnit {
        NONE("none", "Select Unit"),
        LITERS("litres", "litres"),
        PERCENT("percent", "%");

        private final String name;
        private final String value;

        FuelUnit(String name, String value) {
            this.name= name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        /**
         * "litres" gives LITERS and "percent" gives PERCENT. "none", null and the spelling
         * "liters" all give NONE.
         */
        public static FuelUnit getFuelUnit(String name) {
            if (LITERS.getName().equals(name))
                return FuelUnit.LITERS;
            else if (PERCENT.getName().equals(name))
                return FuelUnit.PERCENT;
            else
                return FuelUnit.NONE;
        }

        /**
         * Labels are added in declaration order, so index 0 is "Select Unit", 1 is "litres" and 2
         * is "%". Each maps back through getUnitFromValue to the constant at that index.
         */
        public static List<String> fuelUnitList(){
            List<String> fuelUnitList = new ArrayList<>();
            fuelUnitList.add(NONE.getValue());
            fuelUnitList.add(LITERS.getValue());
            fuelUnitList.add(PERCENT.getValue());
            return fuelUnitList;
        }

        /**
         * "%" gives PERCENT, but "percent" gives NONE here because that is the key, not the label.
         * "litres" gives LITERS in both lookups since its key and label are equal.
         */
        public static FuelUnit getUnitFromValue(String value) {
            if (LITERS.getValue().equals(value))
                return FuelUnit.LITERS;
            else if (PERCENT.getValue().equals(value))
                return FuelUnit.PERCENT;
            else
                return FuelUnit.NONE;
        }
    }

    /**
     * Each constant has a short code equal to its constant name and a title-cased label. END is
     * the fallback for both lookups.
     */
    public enum Status {
        CREATED("CREATED", "Created"),
        STARTED("STARTED","Started" ),
        END("END", "End");

        private final String shortCode;
        private final String displayName;

        Status(String shortCode, String displayName) {
            this.shortCode = shortCode;
            this.displayName= displayName;
        }

        public String getShortCode() {
            return shortCode;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Only "CREATED" and "STARTED" are tested. "END", null and labels such as "Started" all
         * give END.
         */
        public static Status getStatus(String shortCode) {
            if (Status.CREATED.getShortCode().equals(shortCode))
                return Status.CREATED;
            else if (Status.STARTED.getShortCode().equals(shortCode))
                return Status.STARTED;
            else
                return Status.END;
        }

        /**
         * Labels are added in declaration order, "Created", "Started" and "End", and each maps
         * back through getStatusFromName to its constant.
         */
        public static ArrayList<String> statusList(){
            ArrayList<String> statusList = new ArrayList<>();
            statusList.add(CREATED.getDisplayName());
            statusList.add(STARTED.getDisplayName());
            statusList.add(END.getDisplayName());
            return statusList;
        }

        /**
         * "Created" gives CREATED, but the code "CREATED" gives END because codes and labels are
         * compared separately.
         */
        public static Status getStatusFromName(String name){
            if (Status.CREATED.getDisplayName().equals(name))
                return Status.CREATED;
            else if (Status.STARTED.getDisplayName().equals(name))
                return Status.STARTED;
            else
                return Status.END;
        }
    }

    /**
     * The constant names are mixed case and valueOf is case-sensitive: valueOf("Approver") works,
     * valueOf("APPROVER") throws IllegalArgumentException, and null throws NullPointerException.
     */
    public enum UserRole {
        sadmin, cadmin, demo, wpadmin, HttpInvoker, fmadmin, uadmin, virtualNameEdit, Approver, Allocator, gtlite;
    }

    public enum NoteAction {
        ADD, UPDATE, DELETE;
    }

/**
 * The single constant carries the int 1, read through getCode. No lookup from int to constant is
 * declared here.
 */
public enum InternalCode {
    DEMO_USER(1);

    private final int code;

    InternalCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

    /**
     * This constant also carries 1, the same int as InternalCode.DEMO_USER, so the int alone does
     * not show which enum it came from.
     */
    public enum ResponseSubCode {
        DRIVER_ASSIGNMENT(1);

        private final int code;

        ResponseSubCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The four codes are distinct ints read through getCode, which returns the responseCode field.
     * Matching an incoming int means comparing it with getCode() of each constant, since no
     * reverse lookup is declared.
     */
    public enum ResponseCode {
        SUCCESS(2200),
        UNAUTHORIZED(4401),
        NOT_FOUND(4404),
        NOTE_NOT_FOUND(44041);

        private final int responseCode;

        ResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public int getCode() {
            return responseCode;
        }
    }

    /**
     * Like the other field-less enums here, these constants are known only by name() and
     * declaration order, from ALERT at 0 to NETWORK_ERROR at 3.
     */
    public enum AlertType {
        ALERT, ERROR, INFO, NETWORK_ERROR
    }

    public enum TableRowType{
        HEADER, ROW
    }

    public enum ListViewType{
        PLAIN, DETAILED
    }
}
