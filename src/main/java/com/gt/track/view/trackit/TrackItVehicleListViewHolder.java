/*
 * Holds the views of one vehicle list row: the root view, which takes the row click, a checkbox
 * that shows the registration number, and the load status image. Both child views are looked up
 * once at construction, and the checkbox gets the semi-bold typeface.
 */
package com.gt.track.view.trackit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.gt.track.R;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

class TrackItVehicleListViewHolder extends AbstractViewHolder<Vehicle> {

    View view;

    CheckBox vehicleNumberCheckBox;

    ImageView loadStatusIndicatorImageView;

    TrackItVehicleListViewHolder(View view) {
        super(view);
        this.view = view;
        vehicleNumberCheckBox = (CheckBox) view.findViewById(R.id.vehicle_number_check_box);
        loadStatusIndicatorImageView = (ImageView) view.findViewById(R.id.load_status_indicator_image_view);
        applyFonts();
    }

    private void applyFonts() {
        vehicleNumberCheckBox.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }
}
