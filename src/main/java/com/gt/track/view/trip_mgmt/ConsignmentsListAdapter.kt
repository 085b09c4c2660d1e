/*
 * Turns a list of Consignment items into summary rows and forwards row clicks to an optional
 * listener. onCreateViewHolder inflates the row layout, and onBindViewHolder fills the name, note
 * number and creation date, using a dash string whenever a value is missing. Binding then splits
 * in two: disabled consignments hide the vehicle, arrow and overflow views and show a red blocked
 * message, while enabled ones show the vehicle number, wire the overflow icon and show a grey load
 * status. In both cases the whole row forwards its click with the consignment.
 */
package com.gt.track.view.trip_mgmt

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.gt.track.R
import com.gt.track.model.Consignment
import com.gt.track.utils.Enums
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractViewAdapter
import com.gt.track.view.OnListInteractionListener

import framework.core.android.utils.StringUtils

class ConsignmentsListAdapter(context: Context,
                              items: List<Consignment>,
                              private val onListInteractionListener: OnListInteractionListener?
) : AbstractViewAdapter<Consignment, ConsignmentsListViewHolder>(context, items) {

    /**
     * The parent is passed so the row's layout params resolve against it. attachToRoot is false,
     * which leaves the list to add the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsignmentsListViewHolder {
        return ConsignmentsListViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.consignment_short_details_list_item_layout, parent, false))
    }

    override fun onBindViewHolder(holder: ConsignmentsListViewHolder, position: Int) {
        val consignment = items[position]
        // Each text field falls back to the dash string when its value is null or empty, so a
        // recycled row never keeps text from an earlier item.
        holder.consignmentNameTextView.text = if (!StringUtils.isNullOrEmpty(consignment.name)) consignment.name else context.getString(R.string.dash)
        holder.consignmentNoteNoTextView.text = if (!StringUtils.isNullOrEmpty(consignment.consignmentNoteNo)) consignment.consignmentNoteNo else context.getString(R.string.dash)
        val loadStatusDisplayText = consignment.loadStatusDisplayText
        // A createdOn of zero or less counts as unset and shows a dash. Any positive value is
        // formatted as a short-year, 12-hour date and time.
        holder.creationDateTextView.text = if (consignment.createdOn > 0) Utilities.getShortYearDateTime12HourFormat(consignment.createdOn) else context.getString(R.string.dash)
        // Both branches set every visibility and colour they touch because holders are reused.
        // Without that, a row recycled from a blocked consignment would keep its vehicle container
        // hidden and its status text red.
        if (consignment.disabled) {
            holder.vehicleContainer.visibility = View.GONE
            holder.nextArrowImageView.visibility = View.GONE
            holder.overflowMenuImageView.visibility = View.GONE
            holder.loadStatusTextView.visibility = View.VISIBLE
            // The blocked message uses the vehicle's gtRegNo, not regNo. With a gtRegNo of "X1" it
            // formats vehicle_has_been_blocked with "X1"; with no vehicle or an empty gtRegNo it
            // shows the plain blocked string.
            holder.loadStatusTextView.text = if (consignment.vehicle != null && !StringUtils.isNullOrEmpty(consignment.vehicle!!.gtRegNo)) context.getString(R.string.vehicle_has_been_blocked, consignment.vehicle!!.gtRegNo) else context.getString(R.string.blocked)
            holder.loadStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_red))
        } else {
            holder.vehicleContainer.visibility = View.VISIBLE
            holder.nextArrowImageView.visibility = View.VISIBLE
            holder.overflowMenuImageView.visibility = View.VISIBLE
            holder.vehicleTextView.text = if (consignment.vehicle != null && !StringUtils.isNullOrEmpty(consignment.vehicle!!.regNo)) consignment.vehicle!!.regNo else context.getString(R.string.dash)
            // The overflow listener is set only for enabled consignments; in the disabled branch
            // the icon is hidden. A null listener turns the tap into nothing.
            holder.overflowMenuImageView.setOnClickListener { view -> if (onListInteractionListener != null) onListInteractionListener.onListItemClick(view, consignment) }
            // The grey colour must be restored here because the disabled branch sets red on this
            // same TextView.
            holder.loadStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.text_color_nero_gray))
            // Only an empty loadStatusDisplayText hides the status line; the vehicle status alone
            // never shows it.
            if (StringUtils.isNullOrEmpty(loadStatusDisplayText)) {
                holder.loadStatusTextView.visibility = View.GONE
            } else {
                holder.loadStatusTextView.visibility = View.VISIBLE
                // For load text "A" and vehicle status "B" with loadStatus not ENDED, the result
                // is "A" followed by comma_separated_string filled with "B". If the load status is
                // ENDED or the vehicle status is empty, only "A" is shown.
                holder.loadStatusTextView.text =
                        if (!StringUtils.isNullOrEmpty(consignment.vehicleStatusDisplayText) && consignment.loadStatus !== Enums.LoadStatus.ENDED)
                            (consignment.loadStatusDisplayText
                                    + context.getString(R.string.comma_separated_string, consignment.vehicleStatusDisplayText))
                        else
                            loadStatusDisplayText
            }
        }
        // The row click is set in both branches, so blocked consignments still report taps to the
        // listener.
        holder.view.setOnClickListener { onListInteractionListener?.onListItemClick(it, consignment) }
    }
}
