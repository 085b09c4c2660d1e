/*
 * Holds a drop-down row's view and its checkbox, found once at construction and given the
 * semi-bold typeface; DropDownListAdapter binds the name, checked and enabled state, colour and
 * click handling onto it.
 */
package com.gt.track.view.trip_mgmt.filter_dropdown;

import android.view.View;
import android.widget.CheckBox;

import com.gt.track.R;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

class DropDownListViewHolder extends AbstractViewHolder<Vehicle> {
	CheckBox checkBox;
	View view;

	DropDownListViewHolder(View view) {
		super(view);
		this.view = view;
		checkBox = view.findViewById(R.id.check_box);
		applyFonts();
	}

	private void applyFonts() {
		checkBox.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
	}
}
