/*
 * Supplies shared helpers that concrete map handlers use to show vehicles: marker icon, title, an
 * HTML info snippet and a styled consignment snippet. The HTML snippet may begin with the
 * show-consignments action text, and getFormattedLoadDetails later finds that same text in a
 * spanned string to make it clickable or underlined, coloured and semi-bold. The consignments
 * listener is taken from the hosting activity at construction, and only when that activity
 * implements the interface.
 */
package com.gt.track.map

import android.app.Activity
import android.location.Location
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

import androidx.core.content.ContextCompat

import com.gt.track.R
import com.gt.track.model.Vehicle
import com.gt.track.model.VehicleLoadMetadata
import com.gt.track.utils.Enums
import com.gt.track.utils.IconFactory
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities

import framework.core.android.utils.DateUtils
import framework.core.android.utils.StringUtils

abstract class AbstractMapHandler
	(protected val activity: Activity) : IMapHandler {

	// Gives the fixed fallback centre from the companion constants as a Location.
	protected fun getDefaultCenterLocation(): Location {
		return Location("").apply {
			latitude = DEFAULT_CENTER_LATITUDE
			longitude = DEFAULT_CENTER_LONGITUDE
		}
	}

	// Moving vehicles get the moving icon; all others get the normal icon.
	protected fun getVehicleMarkerIcon(vehicle: Vehicle): Int {
		return if (vehicle.isMoving) {
			IconFactory.getMovingVehicleIcon(vehicle)
		} else {
			IconFactory.getVehicleIcon(vehicle)
		}
	}

	// Appends the formatted virtual name after the registration number only when one is set, e.g.
	// regNo plus " " plus the virtual_name string.
	protected fun getVehicleMarkerTitle(vehicle: Vehicle): String {
		val virtualName = vehicle.virtualName
		return if (!StringUtils.isNullOrEmpty(virtualName)) {
			vehicle.regNo + " " + activity.getString(R.string.virtual_name, virtualName)
		} else {
			vehicle.regNo
		}
	}

	protected fun getVehicleMarkerSnippet(vehicle: Vehicle): String {

		// Tests bits of the exceptionBM mask; NO_DATA wins over HALTED or SHORT_HALT, and a
		// vehicle with none of these bits is reported as moving.
		val haltCondition: String = if (vehicle.exceptionBM and Enums.GTAlert.NO_DATA.value == Enums.GTAlert.NO_DATA.value) {
			", " + "<b>No Data for: </b> " + vehicle.noDataSince
		} else {
			if (vehicle.exceptionBM and Enums.GTAlert.HALTED.value == Enums.GTAlert.HALTED.value
				|| vehicle.exceptionBM and Enums.GTAlert.SHORT_HALT.value == Enums.GTAlert.SHORT_HALT.value) {
				", " + "<b>Halted for: </b> " + vehicle.haltedSince
			} else {
				", " + "<b>Moving for: </b> " + vehicle.movingSince
			}
		}

		var location: String
		// Underlines the location unless it equals the unknown text ignoring case; an empty
		// location shows the unknown text without underline.
		location = if (!StringUtils.isNullOrEmpty(vehicle.locStr)) {
			if (activity.getString(R.string.unknown).equals(vehicle.locStr, ignoreCase = true)) {
				vehicle.locStr
			} else {
				"<u>" + vehicle.locStr + "</u>"
			}
		} else {
			activity.getString(R.string.unknown)
		}

		// This prefix is what getFormattedLoadDetails searches for, so both must use the same
		// string resource.
		val linkToConsignmentsPage =
			if (vehicle.vehicleLoadMetadata != null)
		activity.getString(R.string.action_show_consignments) + "<br />" else ""

		// Yields the load status prefixed by the comma format, or empty, and is appended right
		// after vehicle.bmStr in the status field.
		var bmStr = if (!StringUtils.isNullOrEmpty(vehicle.gtVehicleLoadStatus)) {
			activity.getString(R.string.comma_separated_string, vehicle.gtVehicleLoadStatus)
		} else {
			""
		}

		return linkToConsignmentsPage + "<b>Date:</b> " +
			Utilities.getLongDateTime12HourFormat(vehicle.timestamp) +
			", <b>" + activity.getString(R.string.info_title_location) +
			"</b> <font color='#0000FF'>" + location + "</font>, <b>" +
			activity.getString(R.string.info_title_speed) + "</b> " +
			activity.getString(R.string.speed_kmph, vehicle.speed) +
			", <b>Status:</b> " +
			vehicle.bmStr + bmStr + ", " + vehicle.analogData +
			haltCondition
	}

	// Returns an empty builder when there is no load metadata or its list is empty. Each part it
	// adds starts with a newline, so a non-empty result begins with one.
	protected fun getConsignmentSnippet(vehicle: Vehicle): SpannableStringBuilder {

		val snippet = SpannableStringBuilder()
		if (vehicle.vehicleLoadMetadata != null &&
			!vehicle.vehicleLoadMetadata.loadsMetadata.isEmpty()
		) {

			//show only first consignment metadata
			val consignmentMetadata = vehicle.vehicleLoadMetadata.loadsMetadata[0]

			if (consignmentMetadata != null) {
				if (!StringUtils.isNullOrEmpty(consignmentMetadata.loadStatusDisplayText)) {
					snippet.append("\n")
					snippet.append(
						Utilities.getTitleAndSubtitleSpannableString(
						activity, activity.getString(R.string.title_consignment_status),
						consignmentMetadata.loadStatusDisplayText,
						R.color.text_color_black_pearl
					)
					)
				}
				if (!StringUtils.isNullOrEmpty(consignmentMetadata.shippedFrom)) {
					snippet.append("\n")
					snippet.append(
						Utilities.getTitleAndSubtitleSpannableString(
						activity, activity.getString(R.string.title_shipped_from),
						consignmentMetadata.shippedFrom, R.color.text_color_black_pearl
					)
					)
				}
				if (!StringUtils.isNullOrEmpty(consignmentMetadata.shippedTo)) {
					snippet.append("\n")
					snippet.append(
						Utilities.getTitleAndSubtitleSpannableString(
						activity, activity.getString(R.string.title_shipped_to),
						consignmentMetadata.shippedTo, R.color.text_color_black_pearl
					)
					)
				}

				// A missing arrival status is treated as on time, which shows the status title
				// with an empty subtitle.
				val arrivalStatus = vehicle.vehicleLoadMetadata.arrivalStatus ?: Enums.ArrivalStatus.ON_TIME
				var title = arrivalStatus.getDisplayText()
				var subtitle = ""
				//show deviation from ETA
				if (arrivalStatus !== Enums.ArrivalStatus.ON_TIME &&
					vehicle.vehicleLoadMetadata.deviationMillis > 0
				) {
					subtitle =
						Utilities.getFormattedDuration(DateUtils.fromMillis(vehicle.vehicleLoadMetadata.deviationMillis), 1)
					title += " " + activity.getString(R.string.by)
				}

				snippet.append("\n")
				snippet.append(
					Utilities.getTitleAndSubtitleSpannableString(
					activity, title, subtitle, IconFactory.getVehicleLoadArrivalStatusColor(arrivalStatus)
				)
				)

			}
		}

		return snippet
	}

	// Leaves the string unchanged if the action text is absent; otherwise styles only its first
	// occurrence, the range running from its index to index plus length.
	protected fun getFormattedLoadDetails(
		spannableString: SpannableString,
		clickableSpan: ClickableSpan?
	): SpannableString {

		if (spannableString.contains(activity.getString(R.string.action_show_consignments))) {
			val str = spannableString.toString()
			val start = str.indexOf(activity.getString(R.string.action_show_consignments))
			val end = start +
					activity.getString(R.string.action_show_consignments).length


			// Without a click handler the text is only underlined, so it looks like a link but
			// does nothing.
			if (clickableSpan != null) {
				spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			} else {
				spannableString.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
			spannableString.setSpan(
				ForegroundColorSpan(
					ContextCompat.getColor(
						activity,
						R.color.link_color
					)
				), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			)

			spannableString.setSpan(
				StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD).getStyle()),
				start,
				end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
			)

		}

		return spannableString
	}

	interface OnShowConsignmentsClickListener {
		fun onShowConsignmentsClicked(vehicleLoadMetadata: VehicleLoadMetadata?)
	}

	// Stays uninitialised when the activity does not implement the interface, and reading it then
	// throws UninitializedPropertyAccessException.
	protected lateinit var onShowConsignmentsClickListener: OnShowConsignmentsClickListener

	companion object {

		protected const val DEFAULT_CENTER_LATITUDE = 23.1815
		protected const val DEFAULT_CENTER_LONGITUDE = 79.9864
	}

	init {
		if (activity is OnShowConsignmentsClickListener) {
			onShowConsignmentsClickListener = activity
		}
	}
}
