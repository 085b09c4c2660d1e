/*
 * Binds each ConsignmentMetadata row: party names, route, driver, schedule times and status, with
 * a dash wherever a value is missing. The driver's phone becomes a tappable link reported to the
 * mobile-number listener, and tapping the row reports the item to the list listener; both
 * listeners are optional. Because view holders are reused, every branch sets the text and
 * visibility of the views it touches.
 */
package com.gt.track.view.load

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gt.track.R
import com.gt.track.model.ConsignmentMetadata
import com.gt.track.utils.Enums
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractViewAdapter
import com.gt.track.view.OnListInteractionListener
import com.gt.track.view.OnMobileNumberClickListener

import framework.core.android.utils.StringUtils

class LoadsMetadataListAdapter(
    context: Context,
    items: List<ConsignmentMetadata>,
    private val onListInteractionListener: OnListInteractionListener?,
    private val onMobileNumberClickListener: OnMobileNumberClickListener?
) : AbstractViewAdapter<ConsignmentMetadata, LoadsMetadataListViewHolder>(context, items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoadsMetadataListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.load_metadata_list_item_layout, parent, false)
        return LoadsMetadataListViewHolder(view)
    }

    override fun onBindViewHolder(holder: LoadsMetadataListViewHolder, position: Int) {
        val item = items[position]
        // takeIf yields null when the party or its name is null or empty, so the elvis falls back
        // to the dash.
        holder.consignorNameTextView.text = item.consignor?.name.takeIf { item.consignor != null && !StringUtils.isNullOrEmpty(item.consignor?.name) } ?:  context.getString(R.string.dash)
        holder.consigneeNameTextView.text = item.consignee?.name.takeIf { item.consignee != null && !StringUtils.isNullOrEmpty(item.consignee?.name) } ?:  context.getString(R.string.dash)
        holder.shippedFromTextView.setText(if (!StringUtils.isNullOrEmpty(item.shippedFrom)) item.shippedFrom else context.getString(R.string.dash))
        holder.shippedToTextView.setText(if (!StringUtils.isNullOrEmpty(item.shippedTo)) item.shippedTo else context.getString(R.string.dash))

        if (item.driver != null) {
            holder.driverNameTextView.setText(if (!StringUtils.isNullOrEmpty(item.driver!!.name)) item.driver!!.name else context.getString(R.string.dash))
            holder.driverNumberTextView.visibility = View.VISIBLE
            // mobile1 wins whenever it is non-null, so an empty mobile1 gives the dash even if
            // mobile2 is set.
            val mobileNumberText = item.driver!!.phone?.mobile1 ?: item.driver!!.phone?.mobile2
            if (!StringUtils.isNullOrEmpty(mobileNumberText)) {
                val spannableString = SpannableString(mobileNumberText!!)
                val clickableSpan: ClickableSpan = object : ClickableSpan() {
                    override fun onClick(textView: View) {
                        if (onMobileNumberClickListener != null) {
                            onMobileNumberClickListener.onMobileNumberClicked(mobileNumberText)
                        }
                    }
                }
                // All three spans cover the whole number, from index 0 to its length.
                spannableString.setSpan(clickableSpan, 0, mobileNumberText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.link_color)), 0, mobileNumberText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Only the style flag of the semi-bold typeface is applied, not the typeface
                // itself.
                spannableString.setSpan(StyleSpan(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD).style), 0, mobileNumberText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.driverNumberTextView.text = spannableString
                // Without LinkMovementMethod the ClickableSpan receives no taps.
                holder.driverNumberTextView.movementMethod = LinkMovementMethod()
            } else {
                // The number view stays visible here and shows the dash, unlike the no-driver case
                // below, where it is hidden.
                holder.driverNumberTextView.setText(R.string.dash)
            }
        } else {
            holder.driverNameTextView.setText(R.string.dash)
            holder.driverNumberTextView.visibility = View.GONE
        }

        // Departure comes from the first stop and both arrival times from the last. With three
        // infos, index 0 gives departure and index 2 gives scheduled and estimated arrival; a
        // single info serves as both ends. Any time of 0 or less shows the dash.
        if (!item.arrivalStatusInfos.isEmpty()) {
            val scheduledDeparture = item.arrivalStatusInfos[0].scheduledDeparture

            holder.scheduledDepartureTextView.text = if (scheduledDeparture > 0) Utilities.getShortYearDateTime12HourFormat(scheduledDeparture) else context.getString(R.string.dash)

            val scheduledArrival = item.arrivalStatusInfos[item.arrivalStatusInfos.size - 1].scheduledArrival

            holder.scheduledArrivalTextView.text = if (scheduledArrival > 0) Utilities.getShortYearDateTime12HourFormat(scheduledArrival) else context.getString(R.string.dash)

            val estimatedArrival = item.arrivalStatusInfos[item.arrivalStatusInfos.size - 1].estimatedArrival

            holder.estimatedArrivalTextView.text = if (estimatedArrival > 0) Utilities.getShortYearDateTime12HourFormat(estimatedArrival) else context.getString(R.string.dash)
        } else {
            holder.scheduledDepartureTextView.text = context.getString(R.string.dash)
            holder.scheduledArrivalTextView.text = context.getString(R.string.dash)
            holder.estimatedArrivalTextView.text = context.getString(R.string.dash)
        }

        // An empty status hides the view. Otherwise the vehicle status is appended through the
        // comma_separated_string resource, unless it is empty or the load has ENDED.
        val loadStatusDisplayText = item.loadStatusDisplayText
        if (StringUtils.isNullOrEmpty(loadStatusDisplayText)) {
            holder.loadStatusTextView.visibility = View.GONE
        } else {
            holder.loadStatusTextView.visibility = View.VISIBLE
            holder.loadStatusTextView.text = if (StringUtils.isNullOrEmpty(item.vehicleStatusDisplayText) || item.loadStatus == Enums.LoadStatus.ENDED) {
                loadStatusDisplayText
            } else {
                loadStatusDisplayText + context.getString(R.string.comma_separated_string, item.vehicleStatusDisplayText)
            }
        }

        // A fresh listener is set on every bind, so the click carries the item captured for this
        // position.
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (onListInteractionListener != null) {
                    onListInteractionListener.onListItemClick(view, item)
                }
            }

        })
    }
}
