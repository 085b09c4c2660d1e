/*
 * Caches the text views of one consignment metadata row and sets their fonts once, when the holder
 * is built. Kotlin runs the property initializers in declaration order, so every view is looked up
 * before the init block calls setTypeface. Title labels get the regular style and value views get
 * the semi-bold style, both from the shared Typefaces instance.
 */
package com.gt.track.view.load

import android.view.View
import android.widget.TextView
import com.gt.track.R
import com.gt.track.model.ConsignmentMetadata
import com.gt.track.utils.Typefaces
import com.gt.track.view.AbstractViewHolder

class LoadsMetadataListViewHolder(val view: View) : AbstractViewHolder<ConsignmentMetadata>(view) {

    /**
     * Each lookup runs once per holder. If the layout lacks one of these ids, the non-null
     * TextView type makes construction fail here rather than at bind time.
     */
    val consignorTitleTextView: TextView = view.findViewById(R.id.consignor_title_text_view)
    val consignorNameTextView: TextView = view.findViewById(R.id.consignor_name_text_view)

    val consigneeTitleTextView: TextView = view.findViewById(R.id.consignee_title_text_view)
    val consigneeNameTextView: TextView = view.findViewById(R.id.consignee_name_text_view)

    val shippedFromTitleTextView: TextView = view.findViewById(R.id.shipped_from_title_text_view)
    val shippedFromTextView: TextView = view.findViewById(R.id.shipped_from_text_view)

    val shippedToTitleTextView: TextView = view.findViewById(R.id.shipped_to_title_text_view)
    val shippedToTextView: TextView = view.findViewById(R.id.shipped_to_text_view)

    /**
     * The driver section has one title but two value views, one for the name and one for the
     * number.
     */
    val driverTitleTextView: TextView = view.findViewById(R.id.driver_title_text_view)
    val driverNameTextView: TextView = view.findViewById(R.id.driver_name_text_view)
    val driverNumberTextView: TextView = view.findViewById(R.id.driver_number_text_view)

    val scheduledDepartureTitleTextView: TextView =
        view.findViewById(R.id.scheduled_departure_title_text_view)
    val scheduledDepartureTextView: TextView =
        view.findViewById(R.id.scheduled_departure_text_view)

    val scheduledArrivalTitleTextView: TextView =
        view.findViewById(R.id.scheduled_arrival_title_text_view)
    val scheduledArrivalTextView: TextView =
        view.findViewById(R.id.scheduled_arrival_text_view)

    val estimatedArrivalTitleTextView: TextView =
        view.findViewById(R.id.estimated_arrival_title_text_view)
    val estimatedArrivalTextView: TextView =
        view.findViewById(R.id.estimated_arrival_text_view)

    /**
     * The status view has no title partner, so it only appears in the content list below.
     */
    val loadStatusTextView: TextView = view.findViewById(R.id.load_status_text_view)

    /**
     * This block must stay below the property declarations. If it moved above them, setTypeface
     * would read fields that are not yet assigned.
     */
    init {
        setTypeface()
    }

    /**
     * Every title view gets the regular style, and every value view plus the status view gets the
     * semi-bold style. A view added to the layout keeps its default font until it is listed here.
     */
    private fun setTypeface() {
        setTitleTypeface(consignorTitleTextView)
        setTitleTypeface(consigneeTitleTextView)
        setTitleTypeface(shippedFromTitleTextView)
        setTitleTypeface(shippedToTitleTextView)
        setTitleTypeface(driverTitleTextView)
        setTitleTypeface(scheduledDepartureTitleTextView)
        setTitleTypeface(scheduledArrivalTitleTextView)
        setTitleTypeface(estimatedArrivalTitleTextView)

        setContentTypeface(consignorNameTextView)
        setContentTypeface(consigneeNameTextView)
        setContentTypeface(shippedFromTextView)
        setContentTypeface(shippedToTextView)
        setContentTypeface(driverNameTextView)
        setContentTypeface(driverNumberTextView)
        setContentTypeface(scheduledDepartureTextView)
        setContentTypeface(scheduledArrivalTextView)
        setContentTypeface(estimatedArrivalTextView)
        setContentTypeface(loadStatusTextView)
    }

    private fun setTitleTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
    }

    private fun setContentTypeface(textView: TextView) {
        textView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }
}
