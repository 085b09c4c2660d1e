/*
 * Holds the views of one row in the detailed vehicle list. The constructor finds each child view
 * of the row once, keeps it in a field, and then sets typefaces from the shared Typefaces
 * instance. The row layout must contain every id looked up here, including the control label
 * inside the output control container, because the font step uses these views without null checks.
 */
package com.gt.track.view.vehiclelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.utils.Typefaces;

/**
 * View holder of detailed list template
 */
class VehicleDetailedListViewHolder extends VehicleListViewHolder {

    /**
     * Package-private, so code in the same package can read and fill these views directly; each
     * one is assigned once, in the constructor.
     */
    TextView vehicleRegistrationNumberTextView;
    TextView vehicleVirtualNameTextView;
    TextView lastUpdatedTimeTextView;
    TextView locationTextView;
    TextView speedTextView;
    TextView statusTextView;
    TextView temperatureTextView;
    TextView arrivalStatusTextView;
    ImageView overFlowMenuImageView;
    ImageView loadStatusIndicatorImageView;
    TextView shippedFromTextView;
    TextView shippedToTextView;
    TextView consignmnetStatusTextView;
    ViewGroup outputControlContainer;

    /**
     * Constructor
     * @param itemView vehicle detailed list template
     */
    VehicleDetailedListViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the id belongs to a view of that type in the row layout; a mismatch
        // throws ClassCastException when the holder is built.
        vehicleRegistrationNumberTextView = (TextView) itemView.findViewById(R.id.vehicle_registration_number_text_view);
        vehicleVirtualNameTextView = (TextView) itemView.findViewById(R.id.vehicle_virtual_name_text_view);
        lastUpdatedTimeTextView = (TextView) itemView.findViewById(R.id.last_updated_time_text_view);
        locationTextView = (TextView) itemView.findViewById(R.id.location_text_view);
        speedTextView = (TextView) itemView.findViewById(R.id.speed_text_view);
        statusTextView = (TextView) itemView.findViewById(R.id.status_text_view);
        temperatureTextView = (TextView) itemView.findViewById(R.id.temperature_text_view);
        arrivalStatusTextView = (TextView) itemView.findViewById(R.id.arrival_status_text_view);
        overFlowMenuImageView = (ImageView) itemView.findViewById(R.id.overflow_menu_image_view);
        loadStatusIndicatorImageView = (ImageView) itemView.findViewById(R.id.load_status_indicator_image_view);
        shippedFromTextView = (TextView) itemView.findViewById(R.id.shipped_from_text_view);
        shippedToTextView = (TextView) itemView.findViewById(R.id.shipped_to_text_view);
        consignmnetStatusTextView = (TextView) itemView.findViewById(R.id.consignment_status_text_view);
        // Typed as ViewGroup because applyFonts searches inside it for the control label instead
        // of searching the whole row.
        outputControlContainer = (ViewGroup) itemView.findViewById(R.id.output_control_container);

        // Must run after all the lookups above, since applyFonts calls methods on these fields and
        // would fail on any that were still null.
        applyFonts();
    }

    /**
     * Apply various font type to object present in the view
     */
    private void applyFonts() {
        // Six of the text fields plus the control label get a typeface here; status, arrival
        // status, shipped from/to and consignment status keep whatever the layout sets.
        vehicleRegistrationNumberTextView.setTypeface(Typefaces
                .getInstance().getTypeface(Typefaces.Style.BOLD));

        vehicleVirtualNameTextView.setTypeface(Typefaces
                .getInstance().getTypeface(Typefaces.Style.ITALIC));

        lastUpdatedTimeTextView.setTypeface(Typefaces
                .getInstance().getTypeface(Typefaces.Style.REGULAR));

        locationTextView.setTypeface(Typefaces.getInstance()
                .getTypeface(Typefaces.Style.SEMI_BOLD));

        speedTextView.setTypeface(Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR));

        temperatureTextView.setTypeface(Typefaces.getInstance()
                .getTypeface(Typefaces.Style.REGULAR));

        ((TextView) outputControlContainer.findViewById(R.id.control_label_text_view))
                .setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }
}
