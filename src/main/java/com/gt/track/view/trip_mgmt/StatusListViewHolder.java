/*
 * Holds a status row's view and its checkbox, looked up once at construction and given the
 * semi-bold typeface; the adapter binds text, checked state and click listeners onto these fields.
 */
package com.gt.track.view.trip_mgmt;

import android.view.View;
import android.widget.CheckBox;

import com.gt.track.R;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

class StatusListViewHolder extends AbstractViewHolder<Vehicle> {
	CheckBox statusCheckBox;
	View view;

	StatusListViewHolder(View view) {
		super(view);
		this.view = view;
		statusCheckBox = view.findViewById(R.id.vehicle_number_check_box);
		applyFonts();
	}

	private void applyFonts() {
		statusCheckBox.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
	}
}
