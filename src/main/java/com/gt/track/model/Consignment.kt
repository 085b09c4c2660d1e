/*
 * Holds one consignment as a mutable record of charges, distances, timestamps, display strings,
 * status enums and nested entities, and moves it between three forms. An Android Parcel round trip
 * runs through the Parcel constructor and writeToParcel, which must read and write the same fields
 * in the same order. JSON arrives through setPropertiesFromJSONObject, which merges only the keys
 * that are present into the current values and builds each nested entity by creating it empty and
 * letting it parse its own sub-object. getJSONObject emits a much smaller outbound payload that
 * refers to lane, driver and vehicle by id. The copy constructor rebuilds nested objects through
 * their own copy constructors, and three read-only properties total or scan the allocation and
 * expense lists on every access.
 */
package com.gt.track.model

import android.os.Parcel
import android.os.Parcelable
import com.gt.track.utils.Enums
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the DataEntity contract through writeToParcel, setPropertiesFromJSONObject and
 * getJSONObject. Creating an empty object and then calling setPropertiesFromJSONObject is the same
 * pattern this class uses for its own nested entities, and CREATOR in the companion feeds the
 * Parcel constructor.
 */
class Consignment : DataEntity {

    // Member Objects
    var id: String? = null
    var name: String? = null
    /**
     * Every numeric field starts at zero, or -1 for the curfew fields. After parsing, a zero can
     * therefore mean either that the server sent zero or that the key was missing or null, and
     * nothing here records which.
     */
    var odometerStart: Float = 0.toFloat()
    var odometerEnd: Float = 0.toFloat()
    var consignmentNoteNo: String? = null
    var weightOfGoodsInKg: Float = 0.toFloat()
    var totalChargedWeight: Float = 0.toFloat()
    var goodsValue: Float = 0.toFloat()
    var holdingCharges: Float = 0.toFloat()
    var freightAmount: Float = 0.toFloat()
    var freightRatePerKg: Float = 0.toFloat()
    var freightOnHigherValueGoods: Float = 0.toFloat()
    var documentCharges: Float = 0.toFloat()
    var pickupCharges: Float = 0.toFloat()
    var commercialCheckPostCharges: Float = 0.toFloat()
    var stCharges: Float = 0.toFloat()
    var tCharges: Float = 0.toFloat()
    var handlingCharges: Float = 0.toFloat()
    var entryTax: Float = 0.toFloat()
    var additionalOperationCost: Float = 0.toFloat()
    var demurrage: Float = 0.toFloat()
    var unloadingCharges: Float = 0.toFloat()
    var hamali: Float = 0.toFloat()
    var otherCharges: Float = 0.toFloat()
    /**
     * Read with getLong and sent back unchanged by getJSONObject. No time zone or unit conversion
     * happens in this class, and the matching date-string fields are filled separately from JSON
     * rather than derived from these values.
     */
    var scheduledStartDate: Long = 0
    var scheduledEndDate: Long = 0
    /**
     * The e-way bill number and its timestamp are independent fields, each set only when its own
     * key is present.
     */
    var eWayBillNo: String? = null
    var eWayBillTimestamp: Long = 0
    var advanceAmount: Float = 0.toFloat()
    var tollAllowance: Float = 0.toFloat()
    var parkingCharges: Float = 0.toFloat()
    var challanCharges: Float = 0.toFloat()
    var labourCharges: Float = 0.toFloat()
    var bhattha: Float = 0.toFloat()
    var policeAllowance: Float = 0.toFloat()
    var miscCharges: Float = 0.toFloat()
    var kmsLoaded: Float = 0.toFloat()
    var kmsEmpty: Float = 0.toFloat()
    var totalKms: Float = 0.toFloat()
    var avgSpeed: Float = 0.toFloat()
    var transitTimeMinutes: Long = 0
    /**
     * The four curfew parts default to -1 rather than 0 until JSON or a Parcel supplies them.
     * getJSONObject always writes all four, so an instance never filled from JSON sends -1 for
     * each.
     */
    var nightCurfewFromHour: Int = -1
    var nightCurfewFromMin: Int = -1
    var nightCurfewToHour: Int = -1
    var nightCurfewToMin: Int = -1
    var plantMinutes: Long = 0
    /**
     * Temperature limits come from the keys maxTemp and minTemp and stay 0 when those keys are
     * absent, which cannot be told apart from a real limit of 0.
     */
    var maxTemperature: Float = 0.toFloat()
    var minTemperature: Float = 0.toFloat()
    var fuelLitres: Float = 0.toFloat()
    var fuelAmount: Float = 0.toFloat()
    var fleetSupervisorMail: String? = null
    var fleetSupervisorMobile: String? = null
    var coverCharges: Float = 0.toFloat()
    var paperChallanNumber: String? = null
    /**
     * Filled from the location inside either the status or the vehicleStatus JSON object.
     * vehicleStatus is parsed later, so when both carry a location, the one from vehicle status is
     * kept.
     */
    var location: GTLocation? = null
    /**
     * Stays null until a status code is parsed or copied. It crosses a Parcel as a Serializable,
     * and a null written there reads back as null.
     */
    var loadStatus: Enums.LoadStatus? = null
    var loadStatusDisplayText: String? = null
    var vehicle: Vehicle? = null
    /**
     * The list fields are created empty here and never reassigned, so readers can iterate them
     * without a null check. The Parcel, copy and JSON paths all fill these same list instances in
     * place.
     */
    var locationsAssocs: MutableList<LocationAssoc> = ArrayList()
    var driverDuty: DriverDuty? = null
    var lane: Lane? = null
    var consignmentPOD: ConsignmentPOD? = null
    var consignmentInvoice: ConsignmentInvoice? = null
    var remarks: MutableList<Remark> = ArrayList()
    var estimatedRouteExpense: Float = 0.toFloat()
    var allocator: String? = null
    var allocationDue: Float = 0.toFloat()
    var approvedAmount: Float = 0.toFloat()
    var createdOn: Long = 0
    /**
     * A pre-formatted string supplied by JSON alongside createdOn. Nothing here keeps the two in
     * step, so setting one does not update the other.
     */
    var createdOnDateString: String? = null
    var vehicleAssignmentDate: Long = 0
    var scheduledStartDateString: String? = null
    var scheduledEndDateString: String? = null
    var scheduledDepartureTimestamp: Long = 0
    var scheduledDepartureString: String? = null
    /**
     * Source list for advanceAllocated and advanceAllocationDate, which recompute from it on every
     * read. It is filled from the JSON key loadAllocations.
     */
    var consignmentAllocations: MutableList<ConsignmentAllocation> = ArrayList()
    var currentVehicleLocation: String? = null
    /**
     * Source list for totalConsignmentExpenses, which is recomputed from it on every read.
     */
    var tripExpenses: MutableList<TripExpense> = ArrayList()
    var vehicleStatus: Enums.VehicleStatus? = null
    var vehicleStatusDisplayText: String? = null
    /**
     * Read from JSON under the key trackingTag, not shareTag.
     */
    var shareTag: String? = null
    /**
     * Hours and minutes are held as two separate ints and nothing here normalises them, so a value
     * such as 0 hours and 90 minutes is kept exactly as sent.
     */
    var etaToleranceHours: Int = 0
    var etaToleranceMins: Int = 0
    /**
     * totalExpenseBudget, totalFreightCharges and grandTotal are stored as received. This class
     * never recomputes them from the individual charge fields, so editing a charge locally leaves
     * them unchanged.
     */
    var totalExpenseBudget: Float = 0.toFloat()
    var totalFreightCharges: Float = 0.toFloat()
    var grandTotal: Float = 0.toFloat()
    var actualTime: Long = 0
    var actualDistance: Float = 0.toFloat()
    /**
     * Crosses a Parcel as a single byte, 1 for true and 0 for false; any non-zero byte reads back
     * as true.
     */
    var disabled: Boolean = false
    var goodsInvoiceNo: String? = null
    /**
     * Each branch is built as a fresh Branch from its own JSON sub-object, so a later parse
     * replaces the object rather than merging into it.
     */
    var bookingBranch: Branch? = null
    var receivingBranch: Branch? = null
    /**
     * Replaced wholesale whenever the temperatureDataList array appears in JSON.
     */
    var temperatureDataList: MutableList<TemperatureData> = ArrayList()

    /**
     * Sums the amount of every allocation each time it is read, so it always reflects the current
     * list. For allocations of 500 and 250.5 it returns 750.5, and an empty list gives 0.
     */
    val advanceAllocated: Float
        get() {
            var advance = 0f
            if (!consignmentAllocations.isEmpty()) {
                for (i in consignmentAllocations.indices) {
                    // Accumulates in Float, so very large totals lose precision. For example,
                    // 16777216 plus 1 stays 16777216 in Float.
                    advance += consignmentAllocations[i].amount
                }
            }

            return advance
        }

    /**
     * Sums expenseAmount over tripExpenses on each read. Expenses of 1200 and 300 give 1500, and
     * no expenses give 0.
     */
    val totalConsignmentExpenses: Float
        get() {
            var totalExp = 0f
            if (!tripExpenses.isEmpty()) {
                for (i in tripExpenses.indices) {
                    totalExp += tripExpenses[i].expenseAmount
                }
            }

            return totalExp
        }

    /**
     * Returns the largest allocationDate among the allocations, scanning the whole list on each
     * read. Dates of 1000, 3000 and 2000 give 3000.
     */
    val advanceAllocationDate: Long
        get() {
            // Because the scan starts from 0, an empty list returns 0, and so does a list whose
            // dates are all 0 or negative. Callers cannot tell these cases apart from the result
            // alone.
            var latestAllocationDate: Long = 0
            if (!consignmentAllocations.isEmpty()) {
                for (i in consignmentAllocations.indices) {
                    // Strict greater-than keeps the first of several equal dates, which does not
                    // change the returned value.
                    if (consignmentAllocations[i].allocationDate > latestAllocationDate) {
                        latestAllocationDate = consignmentAllocations[i].allocationDate
                    }
                }
            }
            return latestAllocationDate
        }

    /**
     * Leaves every field at its declared default. JSON parsing starts from an instance built here,
     * and the other constructors delegate here first.
     */
    constructor()

    /**
     * Rebuilds an instance from a Parcel; a null parcel yields the same defaults as the
     * no-argument constructor. A Parcel carries no field names, so each read must match
     * writeToParcel in type and position. Inserting, dropping or reordering a single read shifts
     * every later value into the wrong field. For example, reading a Float where a String was
     * written desynchronises every field after it.
     */
    constructor(parcel: Parcel?) : this() {
        if (parcel != null) {
            id = parcel.readString()
            name = parcel.readString()
            odometerStart = parcel.readFloat()
            odometerEnd = parcel.readFloat()
            consignmentNoteNo = parcel.readString()
            weightOfGoodsInKg = parcel.readFloat()
            totalChargedWeight = parcel.readFloat()
            goodsValue = parcel.readFloat()
            holdingCharges = parcel.readFloat()
            freightAmount = parcel.readFloat()
            freightRatePerKg = parcel.readFloat()
            freightOnHigherValueGoods = parcel.readFloat()
            documentCharges = parcel.readFloat()
            pickupCharges = parcel.readFloat()
            commercialCheckPostCharges = parcel.readFloat()
            stCharges = parcel.readFloat()
            tCharges = parcel.readFloat()
            handlingCharges = parcel.readFloat()
            entryTax = parcel.readFloat()
            additionalOperationCost = parcel.readFloat()
            demurrage = parcel.readFloat()
            unloadingCharges = parcel.readFloat()
            hamali = parcel.readFloat()
            otherCharges = parcel.readFloat()
            scheduledStartDate = parcel.readLong()
            scheduledEndDate = parcel.readLong()
            eWayBillNo = parcel.readString()
            eWayBillTimestamp = parcel.readLong()
            advanceAmount = parcel.readFloat()
            tollAllowance = parcel.readFloat()
            parkingCharges = parcel.readFloat()
            challanCharges = parcel.readFloat()
            labourCharges = parcel.readFloat()
            bhattha = parcel.readFloat()
            policeAllowance = parcel.readFloat()
            miscCharges = parcel.readFloat()
            kmsLoaded = parcel.readFloat()
            kmsEmpty = parcel.readFloat()
            totalKms = parcel.readFloat()
            avgSpeed = parcel.readFloat()
            transitTimeMinutes = parcel.readLong()
            nightCurfewFromHour = parcel.readInt()
            nightCurfewFromMin = parcel.readInt()
            nightCurfewToHour = parcel.readInt()
            nightCurfewToMin = parcel.readInt()
            plantMinutes = parcel.readLong()
            maxTemperature = parcel.readFloat()
            minTemperature = parcel.readFloat()
            fuelLitres = parcel.readFloat()
            fuelAmount = parcel.readFloat()
            fleetSupervisorMail = parcel.readString()
            fleetSupervisorMobile = parcel.readString()
            coverCharges = parcel.readFloat()
            paperChallanNumber = parcel.readString()
            // Passing the class loader of the concrete type lets the Parcel instantiate the nested
            // Parcelable. A null written by writeParcelable reads back as null.
            location = parcel.readParcelable<GTLocation>(GTLocation::class.java.classLoader)
            // Enums travel as Serializable. The cast to a nullable type lets a written null come
            // back as null instead of failing.
            loadStatus = parcel.readSerializable() as Enums.LoadStatus?
            loadStatusDisplayText = parcel.readString()
            // Vehicle, driver duty, lane, POD and invoice are read the same way, each with its own
            // class loader. Reading a different nested type here than the one that was written
            // would fail or misread the stream.
            vehicle = parcel.readParcelable(Vehicle::class.java.classLoader)
            // readTypedList fills the existing, still-empty list in place using
            // LocationAssoc.CREATOR. This depends on the list field initialiser having already
            // run, which the delegation to this() ensures.
            parcel.readTypedList<LocationAssoc>(locationsAssocs, LocationAssoc.CREATOR)
            driverDuty = parcel.readParcelable(DriverDuty::class.java.classLoader)
            lane = parcel.readParcelable(Lane::class.java.classLoader)
            consignmentPOD = parcel.readParcelable(ConsignmentPOD::class.java.classLoader)
            consignmentInvoice = parcel.readParcelable(ConsignmentInvoice::class.java.classLoader)
            parcel.readTypedList<Remark>(remarks, Remark.CREATOR)
            estimatedRouteExpense = parcel.readFloat()
            allocator = parcel.readString()
            allocationDue = parcel.readFloat()
            approvedAmount = parcel.readFloat()
            createdOn = parcel.readLong()
            createdOnDateString = parcel.readString()
            vehicleAssignmentDate = parcel.readLong()
            currentVehicleLocation = parcel.readString()
            parcel.readTypedList(tripExpenses, TripExpense.CREATOR)
            vehicleStatus = parcel.readSerializable() as Enums.VehicleStatus?
            vehicleStatusDisplayText = parcel.readString()
            shareTag = parcel.readString()
            // Ints must stay ints. Reading a value with readLong that was written with writeInt
            // would consume the wrong number of bytes and misalign every field after it.
            etaToleranceHours = parcel.readInt()
            etaToleranceMins = parcel.readInt()
            totalExpenseBudget = parcel.readFloat()
            totalFreightCharges = parcel.readFloat()
            grandTotal = parcel.readFloat()
            actualTime = parcel.readLong()
            actualDistance = parcel.readFloat()
            parcel.readTypedList(temperatureDataList, TemperatureData.CREATOR)
            // Matches the byte that writeToParcel writes last, so this must remain the final read.
            disabled = parcel.readByte().toInt() != 0
        }
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them, and a null parcel
     * makes every call a no-op. When adding a field, place its write and its read at the same
     * position in both methods, with matching types: writeFloat with readFloat, writeLong with
     * readLong, and so on.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(id)
        parcel?.writeString(name)
        parcel?.writeFloat(odometerStart)
        parcel?.writeFloat(odometerEnd)
        parcel?.writeString(consignmentNoteNo)
        parcel?.writeFloat(weightOfGoodsInKg)
        parcel?.writeFloat(totalChargedWeight)
        parcel?.writeFloat(goodsValue)
        parcel?.writeFloat(holdingCharges)
        parcel?.writeFloat(freightAmount)
        parcel?.writeFloat(freightRatePerKg)
        parcel?.writeFloat(freightOnHigherValueGoods)
        parcel?.writeFloat(documentCharges)
        parcel?.writeFloat(pickupCharges)
        parcel?.writeFloat(commercialCheckPostCharges)
        parcel?.writeFloat(stCharges)
        parcel?.writeFloat(tCharges)
        parcel?.writeFloat(handlingCharges)
        parcel?.writeFloat(entryTax)
        parcel?.writeFloat(additionalOperationCost)
        parcel?.writeFloat(demurrage)
        parcel?.writeFloat(unloadingCharges)
        parcel?.writeFloat(hamali)
        parcel?.writeFloat(otherCharges)
        parcel?.writeLong(scheduledStartDate)
        parcel?.writeLong(scheduledEndDate)
        parcel?.writeString(eWayBillNo)
        parcel?.writeLong(eWayBillTimestamp)
        parcel?.writeFloat(advanceAmount)
        parcel?.writeFloat(tollAllowance)
        parcel?.writeFloat(parkingCharges)
        parcel?.writeFloat(challanCharges)
        parcel?.writeFloat(labourCharges)
        parcel?.writeFloat(bhattha)
        parcel?.writeFloat(policeAllowance)
        parcel?.writeFloat(miscCharges)
        parcel?.writeFloat(kmsLoaded)
        parcel?.writeFloat(kmsEmpty)
        parcel?.writeFloat(totalKms)
        parcel?.writeFloat(avgSpeed)
        parcel?.writeLong(transitTimeMinutes)
        parcel?.writeInt(nightCurfewFromHour)
        parcel?.writeInt(nightCurfewFromMin)
        parcel?.writeInt(nightCurfewToHour)
        parcel?.writeInt(nightCurfewToMin)
        parcel?.writeLong(plantMinutes)
        parcel?.writeFloat(maxTemperature)
        parcel?.writeFloat(minTemperature)
        parcel?.writeFloat(fuelLitres)
        parcel?.writeFloat(fuelAmount)
        parcel?.writeString(fleetSupervisorMail)
        parcel?.writeString(fleetSupervisorMobile)
        parcel?.writeFloat(coverCharges)
        parcel?.writeString(paperChallanNumber)
        // flags are passed through to each nested Parcelable unchanged.
        parcel?.writeParcelable(location, flags)
        // The enum is written as a Serializable to match readSerializable in the Parcel
        // constructor.
        parcel?.writeSerializable(loadStatus)
        parcel?.writeString(loadStatusDisplayText)
        parcel?.writeParcelable(vehicle, flags)
        // writeTypedList writes the element count and then each element, which is the layout
        // readTypedList expects when given the matching CREATOR.
        parcel?.writeTypedList(locationsAssocs)
        parcel?.writeParcelable(driverDuty, flags)
        parcel?.writeParcelable(lane, flags)
        parcel?.writeParcelable(consignmentPOD, flags)
        parcel?.writeParcelable(consignmentInvoice, flags)
        parcel?.writeTypedList(remarks)
        parcel?.writeFloat(estimatedRouteExpense)
        parcel?.writeString(allocator)
        parcel?.writeFloat(allocationDue)
        parcel?.writeFloat(approvedAmount)
        parcel?.writeLong(createdOn)
        parcel?.writeString(createdOnDateString)
        parcel?.writeLong(vehicleAssignmentDate)
        parcel?.writeString(currentVehicleLocation)
        parcel?.writeTypedList(tripExpenses)
        parcel?.writeSerializable(vehicleStatus)
        parcel?.writeString(vehicleStatusDisplayText)
        parcel?.writeString(shareTag)
        parcel?.writeInt(etaToleranceHours)
        parcel?.writeInt(etaToleranceMins)
        parcel?.writeFloat(totalExpenseBudget)
        parcel?.writeFloat(totalFreightCharges)
        parcel?.writeFloat(grandTotal)
        parcel?.writeLong(actualTime)
        parcel?.writeFloat(actualDistance)
        parcel?.writeTypedList(temperatureDataList)
        // Stored as one byte because it is read back with readByte: 1 for true, 0 for false.
        parcel?.writeByte((if (disabled) 1 else 0).toByte())
    }

    /**
     * Builds a separate copy of the source. Plain values are assigned directly, nested entities
     * are rebuilt with their own copy constructors, enums are looked up again by code, and each
     * list receives new element objects added to this instance's own list. Adding to or removing
     * from a list on the copy therefore does not change the source's list. How deep each nested
     * copy goes depends on those copy constructors.
     */
    constructor(consignment: Consignment) : this() {
        id = consignment.id
        name = consignment.name
        odometerStart = consignment.odometerStart
        odometerEnd = consignment.odometerEnd
        consignmentNoteNo = consignment.consignmentNoteNo
        weightOfGoodsInKg = consignment.weightOfGoodsInKg
        totalChargedWeight = consignment.totalChargedWeight
        goodsInvoiceNo = consignment.goodsInvoiceNo
        goodsValue = consignment.goodsValue
        holdingCharges = consignment.holdingCharges
        freightAmount = consignment.freightAmount
        freightRatePerKg = consignment.freightRatePerKg
        freightOnHigherValueGoods = consignment.freightOnHigherValueGoods
        documentCharges = consignment.documentCharges
        pickupCharges = consignment.pickupCharges
        commercialCheckPostCharges = consignment.commercialCheckPostCharges
        stCharges = consignment.stCharges
        tCharges = consignment.tCharges
        handlingCharges = consignment.handlingCharges
        entryTax = consignment.entryTax
        additionalOperationCost = consignment.additionalOperationCost
        demurrage = consignment.demurrage
        unloadingCharges = consignment.unloadingCharges
        hamali = consignment.hamali
        otherCharges = consignment.otherCharges
        scheduledStartDate = consignment.scheduledStartDate
        scheduledEndDate = consignment.scheduledEndDate
        eWayBillNo = consignment.eWayBillNo
        eWayBillTimestamp = consignment.eWayBillTimestamp
        advanceAmount = consignment.advanceAmount
        tollAllowance = consignment.tollAllowance
        parkingCharges = consignment.parkingCharges
        challanCharges = consignment.challanCharges
        labourCharges = consignment.labourCharges
        bhattha = consignment.bhattha
        policeAllowance = consignment.policeAllowance
        miscCharges = consignment.miscCharges
        kmsLoaded = consignment.kmsLoaded
        kmsEmpty = consignment.kmsEmpty
        totalKms = consignment.totalKms
        avgSpeed = consignment.avgSpeed
        transitTimeMinutes = consignment.transitTimeMinutes
        nightCurfewFromHour = consignment.nightCurfewFromHour
        nightCurfewFromMin = consignment.nightCurfewFromMin
        nightCurfewToHour = consignment.nightCurfewToHour
        nightCurfewToMin = consignment.nightCurfewToMin
        plantMinutes = consignment.plantMinutes
        maxTemperature = consignment.maxTemperature
        minTemperature = consignment.minTemperature
        fuelLitres = consignment.fuelLitres
        fuelAmount = consignment.fuelAmount
        fleetSupervisorMail = consignment.fleetSupervisorMail
        fleetSupervisorMobile = consignment.fleetSupervisorMobile
        coverCharges = consignment.coverCharges
        paperChallanNumber = consignment.paperChallanNumber
        // If the source has no location, this field keeps its default of null.
        if (consignment.location != null) {
            location = consignment.location?.let { GTLocation(it) }
        }
        if (consignment.loadStatus != null) {
            // The status is resolved again from its code through Enums.LoadStatus.getStatus rather
            // than assigned directly, so the stored value is whatever getStatus returns for that
            // code.
            loadStatus = Enums.LoadStatus.getStatus(consignment.loadStatus!!.code)
        }
        loadStatusDisplayText = consignment.loadStatusDisplayText
        if (consignment.vehicle != null) {
            vehicle = consignment.vehicle?.let { Vehicle(it) }
        }
        if (consignment.bookingBranch != null) {
            bookingBranch = consignment.bookingBranch?.let { Branch(it) }
        }
        if (consignment.receivingBranch != null) {
            receivingBranch = consignment.receivingBranch?.let { Branch(it) }
        }
        // Each element is wrapped in a new LocationAssoc and appended. The target list is empty at
        // this point because the field initialiser has only just created it.
        if (!consignment.locationsAssocs.isEmpty()) {
            for (i in consignment.locationsAssocs.indices) {
                locationsAssocs.add(LocationAssoc(consignment.locationsAssocs[i]))
            }
        }
        if (consignment.driverDuty != null) {
            driverDuty = consignment.driverDuty?.let { DriverDuty(it) }
        }
        if (consignment.lane != null) {
            lane = consignment.lane?.let { Lane(it) }
        }
        if (consignment.consignmentPOD != null) {
            consignmentPOD = consignment.consignmentPOD?.let { ConsignmentPOD(it) }
        }
        if (consignment.consignmentInvoice != null) {
            consignmentInvoice = consignment.consignmentInvoice?.let { ConsignmentInvoice(it) }
        }
        // Remarks, allocations, trip expenses and temperature data are copied with the same
        // wrap-and-append pattern.
        if (!consignment.remarks.isEmpty()) {
            for (i in consignment.remarks.indices) {
                remarks.add(Remark(consignment.remarks[i]))
            }
        }
        estimatedRouteExpense = consignment.estimatedRouteExpense
        allocator = consignment.allocator
        allocationDue = consignment.allocationDue
        approvedAmount = consignment.approvedAmount
        createdOn = consignment.createdOn
        createdOnDateString = consignment.createdOnDateString
        vehicleAssignmentDate = consignment.vehicleAssignmentDate
        scheduledStartDateString = consignment.scheduledStartDateString
        scheduledEndDateString = consignment.scheduledEndDateString
        scheduledDepartureTimestamp = consignment.scheduledDepartureTimestamp
        scheduledDepartureString = consignment.scheduledDepartureString
        if (!consignment.consignmentAllocations.isEmpty()) {
            for (i in consignment.consignmentAllocations.indices) {
                consignmentAllocations.add(ConsignmentAllocation(consignment.consignmentAllocations[i]))
            }
        }
        currentVehicleLocation = consignment.currentVehicleLocation
        if (!consignment.tripExpenses.isEmpty()) {
            for (i in consignment.tripExpenses.indices) {
                tripExpenses.add(TripExpense(consignment.tripExpenses[i]))
            }
        }
        if (consignment.vehicleStatus != null) {
            // Uses the same re-lookup by code as loadStatus, this time through
            // Enums.VehicleStatus.getStatus.
            vehicleStatus = Enums.VehicleStatus.getStatus(consignment.vehicleStatus!!.code)
        }
        vehicleStatusDisplayText = consignment.vehicleStatusDisplayText
        shareTag = consignment.shareTag
        etaToleranceHours = consignment.etaToleranceHours
        etaToleranceMins = consignment.etaToleranceMins
        totalExpenseBudget = consignment.totalExpenseBudget
        totalFreightCharges = consignment.totalFreightCharges
        grandTotal = consignment.grandTotal
        actualTime = consignment.actualTime
        actualDistance = consignment.actualDistance
        if (!consignment.temperatureDataList.isEmpty()) {
            for (i in consignment.temperatureDataList.indices) {
                temperatureDataList.add(TemperatureData(consignment.temperatureDataList[i]))
            }
        }
        disabled = consignment.disabled
    }

    /**
     * Merges a server JSON object into this instance. Each field changes only when its key is
     * present with a non-null value, and fields whose keys are absent keep their current values,
     * so the same instance can be updated from a partial payload. A null object changes nothing.
     * If a value has a type that cannot be coerced, the org.json getter throws JSONException and
     * parsing stops, leaving the fields set before that key already updated.
     */
    @Throws(JSONException::class)
    override fun setPropertiesFromJSONObject(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            // Checking both has and isNull means that a missing key and an explicit JSON null both
            // leave id unchanged instead of clearing it.
            if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
                // getString also converts a JSON number to its text, so an id sent as 42 is stored
                // as "42".
                id = jsonObject.getString(JSON_KEY_ID)
            }
            if (jsonObject.has(JSON_KEY_NAME) && !jsonObject.isNull(JSON_KEY_NAME)) {
                name = jsonObject.getString(JSON_KEY_NAME)
            }
            if (jsonObject.has(JSON_KEY_ODOMETER_START) && !jsonObject.isNull(JSON_KEY_ODOMETER_START)) {
                // Numbers are read as double and narrowed to Float, which keeps only about seven
                // significant digits. An odometer reading of 123456789 is stored as 123456792.
                odometerStart = jsonObject.getDouble(JSON_KEY_ODOMETER_START).toFloat()
            }
            if (jsonObject.has(JSON_KEY_ODOMETER_END) && !jsonObject.isNull(JSON_KEY_ODOMETER_END)) {
                odometerEnd = jsonObject.getDouble(JSON_KEY_ODOMETER_END).toFloat()
            }
            if (jsonObject.has(JSON_KEY_CONSIGNMENT_NOTE_NO) && !jsonObject.isNull(JSON_KEY_CONSIGNMENT_NOTE_NO)) {
                consignmentNoteNo = jsonObject.getString(JSON_KEY_CONSIGNMENT_NOTE_NO)
            }
            if (jsonObject.has(JSON_KEY_WEIGHT_OF_GOODS_IN_KG) && !jsonObject.isNull(JSON_KEY_WEIGHT_OF_GOODS_IN_KG)) {
                weightOfGoodsInKg = jsonObject.getDouble(JSON_KEY_WEIGHT_OF_GOODS_IN_KG).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TOTAL_CHARGED_WEIGHT) && !jsonObject.isNull(JSON_KEY_TOTAL_CHARGED_WEIGHT)) {
                totalChargedWeight = jsonObject.getDouble(JSON_KEY_TOTAL_CHARGED_WEIGHT).toFloat()
            }
            if (jsonObject.has(JSON_KEY_GOODS_INVOICE_NO) && !jsonObject.isNull(JSON_KEY_GOODS_INVOICE_NO)) {
                goodsInvoiceNo = jsonObject.getString(JSON_KEY_GOODS_INVOICE_NO)
            }
            if (jsonObject.has(JSON_KEY_GOODS_VALUE) && !jsonObject.isNull(JSON_KEY_GOODS_VALUE)) {
                goodsValue = jsonObject.getDouble(JSON_KEY_GOODS_VALUE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_HOLDING_CHARGES) && !jsonObject.isNull(JSON_KEY_HOLDING_CHARGES)) {
                holdingCharges = jsonObject.getDouble(JSON_KEY_HOLDING_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FREIGHT_AMOUNT) && !jsonObject.isNull(JSON_KEY_FREIGHT_AMOUNT)) {
                freightAmount = jsonObject.getDouble(JSON_KEY_FREIGHT_AMOUNT).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FREIGHT_RATE_PER_KG) && !jsonObject.isNull(JSON_KEY_FREIGHT_RATE_PER_KG)) {
                freightRatePerKg = jsonObject.getDouble(JSON_KEY_FREIGHT_RATE_PER_KG).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FREIGHT_ON_HIGHER_VALUE_GOODS) && !jsonObject.isNull(
                    JSON_KEY_FREIGHT_ON_HIGHER_VALUE_GOODS
                )
            ) {
                freightOnHigherValueGoods =
                    jsonObject.getDouble(JSON_KEY_FREIGHT_ON_HIGHER_VALUE_GOODS).toFloat()
            }
            if (jsonObject.has(JSON_KEY_DOCUMENT_CHARGES) && !jsonObject.isNull(JSON_KEY_DOCUMENT_CHARGES)) {
                documentCharges = jsonObject.getDouble(JSON_KEY_DOCUMENT_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_PICKUP_CHARGES) && !jsonObject.isNull(JSON_KEY_PICKUP_CHARGES)) {
                pickupCharges = jsonObject.getDouble(JSON_KEY_PICKUP_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_COMMERCIAL_CHECK_POST_CHARGES) && !jsonObject.isNull(
                    JSON_KEY_COMMERCIAL_CHECK_POST_CHARGES
                )
            ) {
                commercialCheckPostCharges =
                    jsonObject.getDouble(JSON_KEY_COMMERCIAL_CHECK_POST_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_ST_CHARGES) && !jsonObject.isNull(JSON_KEY_ST_CHARGES)) {
                stCharges = jsonObject.getDouble(JSON_KEY_ST_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_T_CHARGES) && !jsonObject.isNull(JSON_KEY_T_CHARGES)) {
                tCharges = jsonObject.getDouble(JSON_KEY_T_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_HANDLING_CHARGES) && !jsonObject.isNull(JSON_KEY_HANDLING_CHARGES)) {
                handlingCharges = jsonObject.getDouble(JSON_KEY_HANDLING_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_ENTRY_TAX) && !jsonObject.isNull(JSON_KEY_ENTRY_TAX)) {
                entryTax = jsonObject.getDouble(JSON_KEY_ENTRY_TAX).toFloat()
            }
            if (jsonObject.has(JSON_KEY_ADDITIONAL_OPERATION_COST) && !jsonObject.isNull(
                    JSON_KEY_ADDITIONAL_OPERATION_COST
                )
            ) {
                additionalOperationCost =
                    jsonObject.getDouble(JSON_KEY_ADDITIONAL_OPERATION_COST).toFloat()
            }
            if (jsonObject.has(JSON_KEY_DEMURRAGE) && !jsonObject.isNull(JSON_KEY_DEMURRAGE)) {
                demurrage = jsonObject.getDouble(JSON_KEY_DEMURRAGE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_UNLOADING_CHARGES) && !jsonObject.isNull(JSON_KEY_UNLOADING_CHARGES)) {
                unloadingCharges = jsonObject.getDouble(JSON_KEY_UNLOADING_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_HAMALI) && !jsonObject.isNull(JSON_KEY_HAMALI)) {
                hamali = jsonObject.getDouble(JSON_KEY_HAMALI).toFloat()
            }
            if (jsonObject.has(JSON_KEY_OTHER_CHARGES) && !jsonObject.isNull(JSON_KEY_OTHER_CHARGES)) {
                otherCharges = jsonObject.getDouble(JSON_KEY_OTHER_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_SCHEDULED_START_DATE) && !jsonObject.isNull(JSON_KEY_SCHEDULED_START_DATE)) {
                scheduledStartDate = jsonObject.getLong(JSON_KEY_SCHEDULED_START_DATE)
            }
            if (jsonObject.has(JSON_KEY_SCHEDULED_END_DATE) && !jsonObject.isNull(JSON_KEY_SCHEDULED_END_DATE)) {
                scheduledEndDate = jsonObject.getLong(JSON_KEY_SCHEDULED_END_DATE)
            }
            if (jsonObject.has(JSON_KEY_EWAY_BILL_NO) && !jsonObject.isNull(JSON_KEY_EWAY_BILL_NO)) {
                eWayBillNo = jsonObject.getString(JSON_KEY_EWAY_BILL_NO)
            }
            if (jsonObject.has(JSON_KEY_EWAY_BILL_TIMESTAMP) && !jsonObject.isNull(JSON_KEY_EWAY_BILL_TIMESTAMP)) {
                eWayBillTimestamp = jsonObject.getLong(JSON_KEY_EWAY_BILL_TIMESTAMP)
            }
            if (jsonObject.has(JSON_KEY_ADVANCE_AMOUNT) && !jsonObject.isNull(JSON_KEY_ADVANCE_AMOUNT)) {
                advanceAmount = jsonObject.getDouble(JSON_KEY_ADVANCE_AMOUNT).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TOLL_ALLOWANCE) && !jsonObject.isNull(JSON_KEY_TOLL_ALLOWANCE)) {
                tollAllowance = jsonObject.getDouble(JSON_KEY_TOLL_ALLOWANCE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_PARKING_CHARGES) && !jsonObject.isNull(JSON_KEY_PARKING_CHARGES)) {
                parkingCharges = jsonObject.getDouble(JSON_KEY_PARKING_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_CHALLAN_CHARGES) && !jsonObject.isNull(JSON_KEY_CHALLAN_CHARGES)) {
                challanCharges = jsonObject.getDouble(JSON_KEY_CHALLAN_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_LABOUR_CHARGES) && !jsonObject.isNull(JSON_KEY_LABOUR_CHARGES)) {
                labourCharges = jsonObject.getDouble(JSON_KEY_LABOUR_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_BHATTHA) && !jsonObject.isNull(JSON_KEY_BHATTHA)) {
                bhattha = jsonObject.getDouble(JSON_KEY_BHATTHA).toFloat()
            }
            if (jsonObject.has(JSON_KEY_POLICE_ALLOWANCE) && !jsonObject.isNull(JSON_KEY_POLICE_ALLOWANCE)) {
                policeAllowance = jsonObject.getDouble(JSON_KEY_POLICE_ALLOWANCE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_MISC_CHARGES) && !jsonObject.isNull(JSON_KEY_MISC_CHARGES)) {
                miscCharges = jsonObject.getDouble(JSON_KEY_MISC_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_KMS_LOADED) && !jsonObject.isNull(JSON_KEY_KMS_LOADED)) {
                kmsLoaded = jsonObject.getDouble(JSON_KEY_KMS_LOADED).toFloat()
            }
            if (jsonObject.has(JSON_KEY_KMS_EMPTY) && !jsonObject.isNull(JSON_KEY_KMS_EMPTY)) {
                kmsEmpty = jsonObject.getDouble(JSON_KEY_KMS_EMPTY).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TOTAL_KMS) && !jsonObject.isNull(JSON_KEY_TOTAL_KMS)) {
                totalKms = jsonObject.getDouble(JSON_KEY_TOTAL_KMS).toFloat()
            }
            if (jsonObject.has(JSON_KEY_AVG_SPEED) && !jsonObject.isNull(JSON_KEY_AVG_SPEED)) {
                avgSpeed = jsonObject.getDouble(JSON_KEY_AVG_SPEED).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TRANSIT_TIME_MINUTES) && !jsonObject.isNull(JSON_KEY_TRANSIT_TIME_MINUTES)) {
                // getLong truncates a fractional value, so a transit time sent as 12.9 is stored
                // as 12.
                transitTimeMinutes = jsonObject.getLong(JSON_KEY_TRANSIT_TIME_MINUTES)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_FROM_HOUR) && !jsonObject.isNull(
                    JSON_KEY_NIGHT_CURFEW_FROM_HOUR
                )
            ) {
                // getInt likewise truncates, and it also accepts a numeric string such as "22".
                nightCurfewFromHour = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_FROM_HOUR)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_FROM_MIN) && !jsonObject.isNull(
                    JSON_KEY_NIGHT_CURFEW_FROM_MIN
                )
            ) {
                nightCurfewFromMin = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_FROM_MIN)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_TO_HOUR) && !jsonObject.isNull(
                    JSON_KEY_NIGHT_CURFEW_TO_HOUR
                )
            ) {
                nightCurfewToHour = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_TO_HOUR)
            }
            if (jsonObject.has(JSON_KEY_NIGHT_CURFEW_TO_MIN) && !jsonObject.isNull(
                    JSON_KEY_NIGHT_CURFEW_TO_MIN
                )
            ) {
                nightCurfewToMin = jsonObject.getInt(JSON_KEY_NIGHT_CURFEW_TO_MIN)
            }
            if (jsonObject.has(JSON_KEY_PLANT_MINUTES) && !jsonObject.isNull(JSON_KEY_PLANT_MINUTES)) {
                plantMinutes = jsonObject.getLong(JSON_KEY_PLANT_MINUTES)
            }
            if (jsonObject.has(JSON_KEY_MAX_TEMP) && !jsonObject.isNull(JSON_KEY_MAX_TEMP)) {
                maxTemperature = jsonObject.getDouble(JSON_KEY_MAX_TEMP).toFloat()
            }
            if (jsonObject.has(JSON_KEY_MIN_TEMP) && !jsonObject.isNull(JSON_KEY_MIN_TEMP)) {
                minTemperature = jsonObject.getDouble(JSON_KEY_MIN_TEMP).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FUEL_LTRS) && !jsonObject.isNull(JSON_KEY_FUEL_LTRS)) {
                fuelLitres = jsonObject.getDouble(JSON_KEY_FUEL_LTRS).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FUEL_AMOUNT) && !jsonObject.isNull(JSON_KEY_FUEL_AMOUNT)) {
                fuelAmount = jsonObject.getDouble(JSON_KEY_FUEL_AMOUNT).toFloat()
            }
            if (jsonObject.has(JSON_KEY_FLEET_SUPERVISOR_MAIL) && !jsonObject.isNull(JSON_KEY_FLEET_SUPERVISOR_MAIL)) {
                fleetSupervisorMail = jsonObject.getString(JSON_KEY_FLEET_SUPERVISOR_MAIL)
            }
            if (jsonObject.has(JSON_KEY_FLEET_SUPERVISOR_MOBILE) && !jsonObject.isNull(JSON_KEY_FLEET_SUPERVISOR_MOBILE)) {
                fleetSupervisorMobile = jsonObject.getString(JSON_KEY_FLEET_SUPERVISOR_MOBILE)
            }
            if (jsonObject.has(JSON_KEY_COVER_CHARGES) && !jsonObject.isNull(JSON_KEY_COVER_CHARGES)) {
                coverCharges = jsonObject.getDouble(JSON_KEY_COVER_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_PAPER_CHALLAN_NUMBER) && !jsonObject.isNull(
                    JSON_KEY_PAPER_CHALLAN_NUMBER
                )
            ) {
                paperChallanNumber = jsonObject.getString(JSON_KEY_PAPER_CHALLAN_NUMBER)
            }
            // The status object is nested two levels deep. Its location becomes location, and its
            // inner status object supplies loadStatus from code and loadStatusDisplayText from
            // displayText. The outer and inner keys are both the text status, which is why two
            // constants share that value.
            if (jsonObject.has(JSON_KEY_STATUS) && !jsonObject.isNull(JSON_KEY_STATUS)) {
                // getJSONObject throws if status holds something other than an object, such as a
                // plain string.
                val statusObject = jsonObject.getJSONObject(JSON_KEY_STATUS)
                if (statusObject.has(JSON_KEY_STATUS_LOCATION) && !statusObject.isNull(JSON_KEY_STATUS_LOCATION)) {
                    // A fresh GTLocation replaces any earlier one instead of merging into it, so
                    // fields missing from this sub-object end up at GTLocation's own defaults.
                    location = GTLocation()
                    location?.setPropertiesFromJSONObject(
                        statusObject.getJSONObject(
                            JSON_KEY_STATUS_LOCATION
                        )
                    )
                }
                if (statusObject.has(JSON_KEY_STATUS_STATUS) && !statusObject.isNull(JSON_KEY_STATUS_STATUS)) {
                    val statusStatusObject = statusObject.getJSONObject(JSON_KEY_STATUS_STATUS)
                    if (statusStatusObject.has(JSON_KEY_STATUS_STATUS_CODE) && !statusStatusObject.isNull(
                            JSON_KEY_STATUS_STATUS_CODE
                        )
                    ) {
                        // The code string is mapped to an enum by Enums.LoadStatus.getStatus, and
                        // whatever that call returns for the given code is stored.
                        loadStatus = Enums.LoadStatus.getStatus(
                            statusStatusObject.getString(
                                JSON_KEY_STATUS_STATUS_CODE
                            )
                        )
                    }
                    if (statusStatusObject.has(JSON_KEY_STATUS_STATUS_DISPLAY_TEXT) && !statusStatusObject.isNull(
                            JSON_KEY_STATUS_STATUS_DISPLAY_TEXT
                        )
                    ) {
                        loadStatusDisplayText =
                            statusStatusObject.getString(JSON_KEY_STATUS_STATUS_DISPLAY_TEXT)
                    }
                }
            }
            // Vehicle, both branches, driver duty, lane, POD and invoice all follow the same
            // pattern: a new object is created, parses its own sub-object, and replaces the
            // previous reference.
            if (jsonObject.has(JSON_KEY_VEHICLE) && !jsonObject.isNull(JSON_KEY_VEHICLE)) {
                vehicle = Vehicle()
                vehicle?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_VEHICLE))
            }

            if (jsonObject.has(JSON_KEY_BOOKING_BRANCH) && !jsonObject.isNull(JSON_KEY_BOOKING_BRANCH)) {
                bookingBranch = Branch()
                bookingBranch?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_BOOKING_BRANCH))
            }

            if (jsonObject.has(JSON_KEY_RECEIVING_BRANCH) && !jsonObject.isNull(JSON_KEY_RECEIVING_BRANCH)) {
                receivingBranch = Branch()
                receivingBranch?.setPropertiesFromJSONObject(
                    jsonObject.getJSONObject(
                        JSON_KEY_RECEIVING_BRANCH
                    )
                )
            }

            if (jsonObject.has(JSON_KEY_LOCATIONS_ASSOCS) && !jsonObject.isNull(
                    JSON_KEY_LOCATIONS_ASSOCS
                )
            ) {
                // The list is cleared only when the array is present. A payload without
                // locationsAssocs keeps the current entries, while an empty array empties the
                // list. getJSONObject(i) throws if an element is not an object, and at that point
                // the list holds only the entries parsed so far.
                locationsAssocs.clear()
                val locationAssocsArray = jsonObject.getJSONArray(JSON_KEY_LOCATIONS_ASSOCS)
                for (i in 0 until locationAssocsArray.length()) {
                    val locationAssocObject = locationAssocsArray.getJSONObject(i)
                    val locationAssoc = LocationAssoc()
                    locationAssoc.setPropertiesFromJSONObject(locationAssocObject)
                    locationsAssocs.add(locationAssoc)
                }
            }
            if (jsonObject.has(JSON_KEY_DRIVER_DUTY) && !jsonObject.isNull(JSON_KEY_DRIVER_DUTY)) {
                driverDuty = DriverDuty()
                driverDuty?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_DRIVER_DUTY))
            }
            if (jsonObject.has(JSON_KEY_LANE) && !jsonObject.isNull(JSON_KEY_LANE)) {
                lane = Lane()
                lane?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_LANE))
            }
            if (jsonObject.has(JSON_KEY_LOAD_POD) && !jsonObject.isNull(JSON_KEY_LOAD_POD)) {
                consignmentPOD = ConsignmentPOD()
                consignmentPOD?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_LOAD_POD))
            }
            if (jsonObject.has(JSON_KEY_LOAD_INVOICE) && !jsonObject.isNull(JSON_KEY_LOAD_INVOICE)) {
                consignmentInvoice = ConsignmentInvoice()
                consignmentInvoice?.setPropertiesFromJSONObject(jsonObject.getJSONObject(JSON_KEY_LOAD_INVOICE))
            }

            // Follows the same clear-and-rebuild rule as locationsAssocs: remarks are replaced
            // only when the key is present.
            if (jsonObject.has(JSON_KEY_REMARKS) && !jsonObject.isNull(JSON_KEY_REMARKS)) {
                remarks.clear()
                val remarksArray = jsonObject.getJSONArray(JSON_KEY_REMARKS)
                for (i in 0 until remarksArray.length()) {
                    val remarkObject = remarksArray.getJSONObject(i)
                    val tempRemark = Remark()
                    tempRemark.setPropertiesFromJSONObject(remarkObject)
                    remarks.add(tempRemark)
                }
            }
            if (jsonObject.has(JSON_KEY_ESTIMATED_ROUTE_EXPENSE) && !jsonObject.isNull(
                    JSON_KEY_ESTIMATED_ROUTE_EXPENSE
                )
            ) {
                estimatedRouteExpense =
                    jsonObject.getDouble(JSON_KEY_ESTIMATED_ROUTE_EXPENSE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_ALLOCATOR) && !jsonObject.isNull(JSON_KEY_ALLOCATOR)) {
                allocator = jsonObject.getString(JSON_KEY_ALLOCATOR)
            }
            if (jsonObject.has(JSON_KEY_ALLOCATION_DUE) && !jsonObject.isNull(JSON_KEY_ALLOCATION_DUE)) {
                allocationDue = jsonObject.getDouble(JSON_KEY_ALLOCATION_DUE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_APPROVED_AMOUNT) && !jsonObject.isNull(JSON_KEY_APPROVED_AMOUNT)) {
                approvedAmount = jsonObject.getDouble(JSON_KEY_APPROVED_AMOUNT).toFloat()
            }
            if (jsonObject.has(JSON_KEY_CREATED_ON) && !jsonObject.isNull(JSON_KEY_CREATED_ON)) {
                createdOn = jsonObject.getLong(JSON_KEY_CREATED_ON)
            }
            if (jsonObject.has(JSON_KEY_CREATED_ON_DATE_STRING) && !jsonObject.isNull(
                    JSON_KEY_CREATED_ON_DATE_STRING
                )
            ) {
                createdOnDateString = jsonObject.getString(JSON_KEY_CREATED_ON_DATE_STRING)
            }
            if (jsonObject.has(JSON_KEY_VEHICLE_ASSIGNMENT_DATE) && !jsonObject.isNull(
                    JSON_KEY_VEHICLE_ASSIGNMENT_DATE
                )
            ) {
                vehicleAssignmentDate = jsonObject.getLong(JSON_KEY_VEHICLE_ASSIGNMENT_DATE)
            }
            if (jsonObject.has(JSON_KEY_SCHEDULED_START_DATE_STRING) && !jsonObject.isNull(
                    JSON_KEY_SCHEDULED_START_DATE_STRING
                )
            ) {
                scheduledStartDateString =
                    jsonObject.getString(JSON_KEY_SCHEDULED_START_DATE_STRING)
            }
            if (jsonObject.has(JSON_KEY_SCHEDULED_END_DATE_STRING) && !jsonObject.isNull(
                    JSON_KEY_SCHEDULED_END_DATE_STRING
                )
            ) {
                scheduledEndDateString = jsonObject.getString(JSON_KEY_SCHEDULED_END_DATE_STRING)
            }
            if (jsonObject.has(JSON_KEY_SCHEDULED_DEPARTURE_TIMESTAMP) && !jsonObject.isNull(
                    JSON_KEY_SCHEDULED_DEPARTURE_TIMESTAMP
                )
            ) {
                scheduledDepartureTimestamp =
                    jsonObject.getLong(JSON_KEY_SCHEDULED_DEPARTURE_TIMESTAMP)
            }
            if (jsonObject.has(JSON_KEY_SCHEDULED_DEPARTURE_STRING) && !jsonObject.isNull(
                    JSON_KEY_SCHEDULED_DEPARTURE_STRING
                )
            ) {
                scheduledDepartureString =
                    jsonObject.getString(JSON_KEY_SCHEDULED_DEPARTURE_STRING)
            }
            // The server key is loadAllocations. Replacing this list changes what advanceAllocated
            // and advanceAllocationDate report on their next read. For example, if the array holds
            // allocations of 1000 and 500, advanceAllocated becomes 1500 whatever the previous
            // list contained.
            if (jsonObject.has(JSON_KEY_LOAD_ALLOCATIONS) && !jsonObject.isNull(
                    JSON_KEY_LOAD_ALLOCATIONS
                )
            ) {
                consignmentAllocations.clear()
                val consignmentAllocationsArray =
                    jsonObject.getJSONArray(JSON_KEY_LOAD_ALLOCATIONS)
                for (i in 0 until consignmentAllocationsArray.length()) {
                    val consignmentAllocationObject = consignmentAllocationsArray.getJSONObject(i)
                    val consignmentAllocation = ConsignmentAllocation()
                    consignmentAllocation.setPropertiesFromJSONObject(consignmentAllocationObject)
                    consignmentAllocations.add(consignmentAllocation)
                }
            }
            if (jsonObject.has(JSON_KEY_CURRENT_VEHICLE_LOCATION) && !jsonObject.isNull(
                    JSON_KEY_CURRENT_VEHICLE_LOCATION
                )
            ) {
                currentVehicleLocation =
                    jsonObject.getString(JSON_KEY_CURRENT_VEHICLE_LOCATION)
            }
            // Replaces tripExpenses wholesale, which in turn changes totalConsignmentExpenses.
            if (jsonObject.has(JSON_KEY_TRIP_EXPENSES) && !jsonObject.isNull(JSON_KEY_TRIP_EXPENSES)) {
                tripExpenses.clear()
                val tripExpensesArray = jsonObject.getJSONArray(JSON_KEY_TRIP_EXPENSES)
                for (i in 0 until tripExpensesArray.length()) {
                    val tripExpenseObject = tripExpensesArray.getJSONObject(i)
                    val tripExpense = TripExpense()
                    tripExpense.setPropertiesFromJSONObject(tripExpenseObject)
                    tripExpenses.add(tripExpense)
                }
            }
            // vehicleStatus has the same nested shape as status and reuses its constants. Its code
            // goes to vehicleStatus, its display text to vehicleStatusDisplayText, and its
            // location to the same location field that the status block writes.
            if (jsonObject.has(JSON_KEY_VEHICLE_STATUS) && !jsonObject.isNull(
                    JSON_KEY_VEHICLE_STATUS
                )
            ) {
                val vehicleStatusObject = jsonObject.getJSONObject(JSON_KEY_VEHICLE_STATUS)
                if (vehicleStatusObject.has(JSON_KEY_STATUS_LOCATION) && !vehicleStatusObject.isNull(
                        JSON_KEY_STATUS_LOCATION
                    )
                ) {
                    // Because this block runs after the status block, a location here overwrites
                    // the one taken from status. When only status carries a location, that one
                    // stays.
                    location = GTLocation()
                    location?.setPropertiesFromJSONObject(
                        vehicleStatusObject.getJSONObject(
                            JSON_KEY_STATUS_LOCATION
                        )
                    )
                }
                if (vehicleStatusObject.has(JSON_KEY_STATUS_STATUS) && !vehicleStatusObject.isNull(
                        JSON_KEY_STATUS_STATUS
                    )
                ) {
                    val statusStatusObject = vehicleStatusObject.getJSONObject(JSON_KEY_STATUS_STATUS)
                    if (statusStatusObject.has(JSON_KEY_STATUS_STATUS_CODE) && !statusStatusObject.isNull(
                            JSON_KEY_STATUS_STATUS_CODE
                        )
                    ) {
                        // Resolved through Enums.VehicleStatus.getStatus, the vehicle counterpart
                        // of the load-status lookup above.
                        vehicleStatus = Enums.VehicleStatus.getStatus(
                            statusStatusObject.getString(
                                JSON_KEY_STATUS_STATUS_CODE
                            )
                        )
                    }
                    if (statusStatusObject.has(JSON_KEY_STATUS_STATUS_DISPLAY_TEXT) && !statusStatusObject.isNull(
                            JSON_KEY_STATUS_STATUS_DISPLAY_TEXT
                        )
                    ) {
                        vehicleStatusDisplayText =
                            statusStatusObject.getString(JSON_KEY_STATUS_STATUS_DISPLAY_TEXT)
                    }
                }
            }
            // The wire key is trackingTag, as defined by JSON_KEY_SHARE_TAG.
            if (jsonObject.has(JSON_KEY_SHARE_TAG) && !jsonObject.isNull(JSON_KEY_SHARE_TAG)) {
                shareTag = jsonObject.getString(JSON_KEY_SHARE_TAG)
            }
            if (jsonObject.has(JSON_KEY_ETA_TOLERANCE_HOURS) && !jsonObject.isNull(
                    JSON_KEY_ETA_TOLERANCE_HOURS
                )
            ) {
                etaToleranceHours = jsonObject.getInt(JSON_KEY_ETA_TOLERANCE_HOURS)
            }
            if (jsonObject.has(JSON_KEY_ETA_TOLERANCE_MINUTES) && !jsonObject.isNull(
                    JSON_KEY_ETA_TOLERANCE_MINUTES
                )
            ) {
                etaToleranceMins = jsonObject.getInt(JSON_KEY_ETA_TOLERANCE_MINUTES)
            }
            if (jsonObject.has(JSON_KEY_TOTAL_EXPENSE_BUDGET) && !jsonObject.isNull(
                    JSON_KEY_TOTAL_EXPENSE_BUDGET
                )
            ) {
                totalExpenseBudget = jsonObject.getDouble(JSON_KEY_TOTAL_EXPENSE_BUDGET).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TOTAL_FREIGHT_CHARGES) && !jsonObject.isNull(
                    JSON_KEY_TOTAL_FREIGHT_CHARGES
                )
            ) {
                totalFreightCharges = jsonObject.getDouble(JSON_KEY_TOTAL_FREIGHT_CHARGES).toFloat()
            }
            if (jsonObject.has(JSON_KEY_GRAND_TOTAL) && !jsonObject.isNull(JSON_KEY_GRAND_TOTAL)) {
                grandTotal = jsonObject.getDouble(JSON_KEY_GRAND_TOTAL).toFloat()
            }
            if (jsonObject.has(JSON_KEY_ACTUAL_TIME) && !jsonObject.isNull(JSON_KEY_ACTUAL_TIME)) {
                actualTime = jsonObject.getLong(JSON_KEY_ACTUAL_TIME)
            }
            if (jsonObject.has(JSON_KEY_ACTUAL_DISTANCE) && !jsonObject.isNull(JSON_KEY_ACTUAL_DISTANCE)) {
                actualDistance = jsonObject.getDouble(JSON_KEY_ACTUAL_DISTANCE).toFloat()
            }
            if (jsonObject.has(JSON_KEY_TEMPERATURE_DATA_LIST) && !jsonObject.isNull(
                    JSON_KEY_TEMPERATURE_DATA_LIST
                )
            ) {
                // Follows the same clear-and-rebuild rule as the other lists.
                temperatureDataList.clear()
                val temperatureDataArray = jsonObject.getJSONArray(JSON_KEY_TEMPERATURE_DATA_LIST)
                for (i in 0 until temperatureDataArray.length()) {
                    val temperatureDataObject = temperatureDataArray.getJSONObject(i)
                    val temperatureData = TemperatureData()
                    temperatureData.setPropertiesFromJSONObject(temperatureDataObject)
                    temperatureDataList.add(temperatureData)
                }
            }
            // getBoolean also accepts the strings "true" and "false", ignoring case.
            if (jsonObject.has(JSON_KEY_DISABLED) && !jsonObject.isNull(JSON_KEY_DISABLED)) {
                disabled = jsonObject.getBoolean(JSON_KEY_DISABLED)
            }
        }
    }

    /**
     * Builds the outbound payload, a subset of what setPropertiesFromJSONObject reads. It contains
     * the note number and name, the schedule, supervisor contacts, distance, speed and curfew
     * times, plus lane, driver and vehicle referenced only by id and the location associations as
     * full objects. Charges, status and the other lists are not sent. The keys for the references
     * differ from the keys parsed on input, so feeding this output back into
     * setPropertiesFromJSONObject does not restore lane, driver, vehicle or the associations.
     */
    override fun getJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            // With org.json's put, a null value removes the key rather than writing JSON null. A
            // null note number, name, supervisor mobile or supervisor mail is therefore simply
            // absent from the output.
            jsonObject.put(JSON_KEY_CONSIGNMENT_NOTE_NO, consignmentNoteNo)
            jsonObject.put(JSON_KEY_NAME, name)
            jsonObject.put(JSON_KEY_AVG_SPEED, avgSpeed)
            jsonObject.put(JSON_KEY_SCHEDULED_START_DATE, scheduledStartDate)
            jsonObject.put(JSON_KEY_SCHEDULED_END_DATE, scheduledEndDate)
            jsonObject.put(JSON_KEY_FLEET_SUPERVISOR_MOBILE, fleetSupervisorMobile)
            jsonObject.put(JSON_KEY_FLEET_SUPERVISOR_MAIL, fleetSupervisorMail)
            jsonObject.put(JSON_KEY_TOTAL_KMS, totalKms)
            jsonObject.put(JSON_KEY_TRANSIT_TIME_MINUTES, transitTimeMinutes)
            // The curfew values are sent even when they are still -1 from the defaults.
            jsonObject.put(JSON_KEY_NIGHT_CURFEW_FROM_HOUR, nightCurfewFromHour)
            jsonObject.put(JSON_KEY_NIGHT_CURFEW_FROM_MIN, nightCurfewFromMin)
            jsonObject.put(JSON_KEY_NIGHT_CURFEW_TO_HOUR, nightCurfewToHour)
            jsonObject.put(JSON_KEY_NIGHT_CURFEW_TO_MIN, nightCurfewToMin)
            // Only the lane id is sent. If lane is set but its id is null, put leaves the key out.
            if (lane != null) {
                jsonObject.put(JSON_KEY_LANE_ID, lane?.id)
            }
            // The driver id is sent only when both the duty and its driver exist; otherwise no
            // driverId key appears.
            if (driverDuty != null && driverDuty?.driver != null) {
                jsonObject.put(JSON_KEY_DRIVER_ID, driverDuty?.driver?.id)
            }
            if (vehicle != null) {
                jsonObject.put(JSON_KEY_VEHICLE_ID, vehicle?.id)
            }
            // The array is always created, so locationInfoAssocs is always present, as an empty
            // array when there are no associations. Each element is that association's own
            // getJSONObject output.
            val locationsAssocsJSONArray = JSONArray()
            if (!locationsAssocs.isEmpty()) {
                for (i in locationsAssocs.indices) {
                    locationsAssocsJSONArray.put(locationsAssocs[i].getJSONObject())
                }
            }
            // Written under locationInfoAssocs, while input is read from locationsAssocs.
            jsonObject.put(JSON_KEY_LOCATIONS_INFO_ASSOCS, locationsAssocsJSONArray)
            return jsonObject
        }

    /**
     * Wire names for every field, shared by the parser and the outbound builder. Changing a value
     * here changes the JSON format expected from whatever produces or consumes these objects.
     */
    companion object {
        private const val JSON_KEY_ID = "id"
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_ODOMETER_START = "odometerStart"
        private const val JSON_KEY_ODOMETER_END = "odometerEnd"
        private const val JSON_KEY_CONSIGNMENT_NOTE_NO = "consignmentNoteNo"
        private const val JSON_KEY_WEIGHT_OF_GOODS_IN_KG = "weightOfGoodsInKg"
        private const val JSON_KEY_TOTAL_CHARGED_WEIGHT = "totalChargedWeight"
        private const val JSON_KEY_GOODS_INVOICE_NO = "goodsInvoiceNo"
        private const val JSON_KEY_GOODS_VALUE = "goodsValue"
        private const val JSON_KEY_HOLDING_CHARGES = "holdingCharges"
        private const val JSON_KEY_FREIGHT_AMOUNT = "freightAmount"
        private const val JSON_KEY_FREIGHT_RATE_PER_KG = "freightRatePerKg"
        private const val JSON_KEY_FREIGHT_ON_HIGHER_VALUE_GOODS = "freightOnHigherValueGoods"
        private const val JSON_KEY_DOCUMENT_CHARGES = "documentCharges"
        private const val JSON_KEY_PICKUP_CHARGES = "pickupCharges"
        private const val JSON_KEY_COMMERCIAL_CHECK_POST_CHARGES = "commericalCheckPostCharges"
        private const val JSON_KEY_ST_CHARGES = "stCharges"
        private const val JSON_KEY_T_CHARGES = "tCharges"
        private const val JSON_KEY_HANDLING_CHARGES = "handlingCharges"
        private const val JSON_KEY_ENTRY_TAX = "entryTax"
        private const val JSON_KEY_ADDITIONAL_OPERATION_COST = "additonalOperationCost"
        private const val JSON_KEY_DEMURRAGE = "demurrage"
        private const val JSON_KEY_UNLOADING_CHARGES = "unloadingCharges"
        private const val JSON_KEY_HAMALI = "hamali"
        private const val JSON_KEY_OTHER_CHARGES = "otherCharges"
        private const val JSON_KEY_SCHEDULED_START_DATE = "scheduledStartDate"
        private const val JSON_KEY_SCHEDULED_END_DATE = "scheduledEndDate"
        private const val JSON_KEY_EWAY_BILL_NO = "eWayBillNo"
        private const val JSON_KEY_EWAY_BILL_TIMESTAMP = "eWayBillTimestamp"
        private const val JSON_KEY_ADVANCE_AMOUNT = "advanceAmount"
        private const val JSON_KEY_TOLL_ALLOWANCE = "tollAllowance"
        private const val JSON_KEY_PARKING_CHARGES = "parkingCharges"
        private const val JSON_KEY_CHALLAN_CHARGES = "challanCharges"
        private const val JSON_KEY_LABOUR_CHARGES = "labourCharges"
        private const val JSON_KEY_BHATTHA = "bhattha"
        private const val JSON_KEY_POLICE_ALLOWANCE = "policeAllowance"
        private const val JSON_KEY_MISC_CHARGES = "miscCharges"
        private const val JSON_KEY_KMS_LOADED = "kmsLoaded"
        private const val JSON_KEY_KMS_EMPTY = "kmsEmpty"
        private const val JSON_KEY_TOTAL_KMS = "totalKms"
        private const val JSON_KEY_AVG_SPEED = "avgSpeed"
        private const val JSON_KEY_TRANSIT_TIME_MINUTES = "transitTimeMinutes"
        private const val JSON_KEY_NIGHT_CURFEW_FROM_HOUR = "nightCurfewFromHour"
        private const val JSON_KEY_NIGHT_CURFEW_FROM_MIN = "nightCurfewFromMin"
        private const val JSON_KEY_NIGHT_CURFEW_TO_HOUR = "nightCurfewToHour"
        private const val JSON_KEY_NIGHT_CURFEW_TO_MIN = "nightCurfewToMin"
        private const val JSON_KEY_PLANT_MINUTES = "plantMinutes"
        /**
         * maxTemperature, minTemperature and fuelLitres map to these shorter keys rather than to
         * their field names.
         */
        private const val JSON_KEY_MAX_TEMP = "maxTemp"
        private const val JSON_KEY_MIN_TEMP = "minTemp"
        private const val JSON_KEY_FUEL_LTRS = "fuelLtrs"
        private const val JSON_KEY_FUEL_AMOUNT = "fuelAmount"
        private const val JSON_KEY_FLEET_SUPERVISOR_MAIL = "fleetSupervisorMail"
        private const val JSON_KEY_FLEET_SUPERVISOR_MOBILE = "fleetSupervisorMobile"
        private const val JSON_KEY_COVER_CHARGES = "coverCharges"
        private const val JSON_KEY_PAPER_CHALLAN_NUMBER = "paperChallanNumber"
        /**
         * JSON_KEY_STATUS and JSON_KEY_STATUS_STATUS hold the same text because the inner object
         * sits under a key of the same name inside the outer one. The STATUS_* constants are also
         * reused for the vehicleStatus object.
         */
        private const val JSON_KEY_STATUS = "status"
        private const val JSON_KEY_STATUS_LOCATION = "location"
        private const val JSON_KEY_STATUS_STATUS = "status"
        private const val JSON_KEY_STATUS_STATUS_CODE = "code"
        private const val JSON_KEY_STATUS_STATUS_DISPLAY_TEXT = "displayText"
        private const val JSON_KEY_VEHICLE = "vehicle"
        private const val JSON_KEY_BOOKING_BRANCH = "bookingBranch"
        private const val JSON_KEY_RECEIVING_BRANCH = "receivingBranch"
        private const val JSON_KEY_LOCATIONS_ASSOCS = "locationsAssocs"
        private const val JSON_KEY_DRIVER_DUTY = "driverDuty"
        private const val JSON_KEY_LANE = "lane"
        /**
         * loadPOD and loadInvoice feed consignmentPOD and consignmentInvoice.
         */
        private const val JSON_KEY_LOAD_POD = "loadPOD"
        private const val JSON_KEY_LOAD_INVOICE = "loadInvoice"
        private const val JSON_KEY_REMARKS = "remarks"
        private const val JSON_KEY_ESTIMATED_ROUTE_EXPENSE = "estimatedRouteExpense"
        private const val JSON_KEY_ALLOCATOR = "allocator"
        private const val JSON_KEY_ALLOCATION_DUE = "allocationDue"
        private const val JSON_KEY_APPROVED_AMOUNT = "approvedAmount"
        private const val JSON_KEY_CREATED_ON = "createdOn"
        private const val JSON_KEY_CREATED_ON_DATE_STRING = "createdOnDateString"
        private const val JSON_KEY_VEHICLE_ASSIGNMENT_DATE = "vehicleAssignmentDate"
        private const val JSON_KEY_SCHEDULED_START_DATE_STRING = "scheduledStartDateString"
        private const val JSON_KEY_SCHEDULED_END_DATE_STRING = "scheduledEndDateString"
        private const val JSON_KEY_SCHEDULED_DEPARTURE_TIMESTAMP = "scheduledDepartureTimestamp"
        private const val JSON_KEY_SCHEDULED_DEPARTURE_STRING = "scheduledDepartureString"
        private const val JSON_KEY_LOAD_ALLOCATIONS = "loadAllocations"
        private const val JSON_KEY_CURRENT_VEHICLE_LOCATION = "currentVehicleLocation"
        private const val JSON_KEY_TRIP_EXPENSES = "tripExpenses"
        private const val JSON_KEY_VEHICLE_STATUS = "vehicleStatus"
        /**
         * The shareTag field travels under this key.
         */
        private const val JSON_KEY_SHARE_TAG = "trackingTag"
        private const val JSON_KEY_ETA_TOLERANCE_HOURS = "etaToleranceHours"
        private const val JSON_KEY_ETA_TOLERANCE_MINUTES = "etaToleranceMins"
        private const val JSON_KEY_TOTAL_EXPENSE_BUDGET = "totalExpenseBudget"
        private const val JSON_KEY_TOTAL_FREIGHT_CHARGES = "totalFreightCharges"
        private const val JSON_KEY_GRAND_TOTAL = "grandTotal"
        private const val JSON_KEY_ACTUAL_TIME = "actualTime"
        private const val JSON_KEY_ACTUAL_DISTANCE = "actualDistance"
        private const val JSON_KEY_TEMPERATURE_DATA_LIST = "temperatureDataList"
        private const val JSON_KEY_DISABLED = "disabled"
        /**
         * These four keys are used only by getJSONObject; nothing in this class reads them.
         */
        private const val JSON_KEY_LANE_ID = "laneId"
        private const val JSON_KEY_DRIVER_ID = "driverId"
        private const val JSON_KEY_VEHICLE_ID = "vehicleId"
        private const val JSON_KEY_LOCATIONS_INFO_ASSOCS = "locationInfoAssocs"

        @JvmField
        val CREATOR: Parcelable.Creator<Consignment> = object : Parcelable.Creator<Consignment> {
            override fun createFromParcel(parcel: Parcel): Consignment {
                // Delegates to the Parcel constructor, whose read order defines the format.
                return Consignment(parcel)
            }

            override fun newArray(size: Int): Array<Consignment?> {
                // Returns an array of nulls sized as requested, for the framework to fill.
                return arrayOfNulls(size)
            }
        }
    }
}
