/*
 * Caches the views of one consignment summary row and sets their fonts once, when the holder is
 * constructed. ConsignmentsListAdapter reads these public fields on every bind to write text,
 * visibility, colours and click listeners. Captions use REGULAR and values use SEMI_BOLD.
 */
package com.gt.track.view.trip_mgmt

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.gt.track.R
import com.gt.track.model.Consignment
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Typefaces.Style.REGULAR
import com.gt.track.utils.Typefaces.Style.SEMI_BOLD
import com.gt.track.view.AbstractViewHolder

class ConsignmentsListViewHolder(val view: View) : AbstractViewHolder<Consignment>(view) {
    val consignmentNameTitleTextView: TextView = view.findViewById(R.id.consignment_name_title_text_view)
    val consignmentNameTextView: TextView = view.findViewById(R.id.consignment_name_text_view)
    val consignmentNoteNoTitleTextView: TextView = view.findViewById(R.id.consignment_note_no_title_text_view)
    val consignmentNoteNoTextView: TextView = view.findViewById(R.id.consignment_note_no_text_view)
    val creationDateTitleTextView: TextView = view.findViewById(R.id.creation_date_title_text_view)
    val creationDateTextView: TextView = view.findViewById(R.id.creation_date_text_view)
    /**
     * Grouping the vehicle caption and value in one container lets the adapter hide both with a
     * single visibility change for blocked consignments.
     */
    val vehicleContainer: ViewGroup = view.findViewById(R.id.vehicle_container)
    val vehicleTitleTextView: TextView = view.findViewById(R.id.vehicle_title_text_view)
    val vehicleTextView: TextView = view.findViewById(R.id.vehicle_text_view)
    /**
     * The load status has no caption field. The adapter alone decides its text, colour and
     * visibility on each bind.
     */
    val loadStatusTextView: TextView = view.findViewById(R.id.load_status_text_view)
    val overflowMenuImageView: ImageView = view.findViewById(R.id.overflow_menu_image_view)
    /**
     * The field name differs from its layout id, discloser_indicator_image_view; the adapter shows
     * or hides it alongside the overflow icon.
     */
    val nextArrowImageView: ImageView = view.findViewById(R.id.discloser_indicator_image_view)

    /**
     * Runs after the property initialisers above because init blocks follow textual order, so
     * every view is already found.
     */
    init {
        setTypefaces()
    }

    private fun setTypefaces() {
        consignmentNameTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        consignmentNameTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        consignmentNoteNoTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        consignmentNoteNoTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        creationDateTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        creationDateTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        vehicleTitleTextView.typeface = Typefaces.getInstance().getTypeface(REGULAR)
        vehicleTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
        // loadStatusTextView gets only its font here; its colour is left out because the adapter
        // switches it between red and grey on each bind.
        loadStatusTextView.typeface = Typefaces.getInstance().getTypeface(SEMI_BOLD)
    }
}
