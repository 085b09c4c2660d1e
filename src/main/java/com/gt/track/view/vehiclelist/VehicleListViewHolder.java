/*
 * Holds the child views of one vehicle row, looked up once in the constructor so binding code does
 * not have to search the layout again, and sets typefaces on the text views right after the
 * lookup. The fields are package-private, so code in the same package reads and fills them
 * directly.
 */
package com.gt.track.view.vehiclelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

class VehicleListViewHolder extends AbstractViewHolder<Vehicle>
{
	
	/**
	 * A field is null when the row layout lacks its id, and applyFonts tolerates that only for
	 * vehicleStatusTextView.
	 */
	ImageView                  vehicleImageView;
	TextView                   vehicleRegistrationNumberTextView;
	TextView                   vehicleStatusTextView;
	ImageView                  overFlowMenuImageView;
	ImageView                  loadStatusIndicatorImageView;
	ViewGroup                  expandContainer;
	TextView                   vehicleVirtualNameTextView;
	TextView                   lastUpdatedTimeTextView;
	TextView                   locationTextView;
	TextView                   speedTextView;
	TextView                   statusTextView;
	TextView                   temperatureTextView;
	TextView                   arrivalStatusTextView;
	TextView                   shippedFromTextView;
	TextView                   shippedToTextView;
	TextView                   consignmnetStatusTextView;
	ViewGroup                  outputControlContainer;
	
	VehicleListViewHolder(View view)
	{
		super(view);
		
		// Each lookup is cast to the type declared for its field, so the layout must use matching
		// widget types or the constructor throws ClassCastException.
		vehicleImageView                    = (ImageView) view.findViewById(R.id.vehicle_image_view);
		vehicleRegistrationNumberTextView   = (TextView)  view.findViewById(R.id.vehicle_registration_number_text_view);
		vehicleStatusTextView               = (TextView)  view.findViewById(R.id.vehicle_status_text_view);
		overFlowMenuImageView               = (ImageView) view.findViewById(R.id.overflow_menu_image_view);
		loadStatusIndicatorImageView        = (ImageView) view.findViewById(R.id.load_status_indicator_image_view);
		
		expandContainer                     = (ViewGroup) view.findViewById(R.id.expand_details_container);
		vehicleVirtualNameTextView          = (TextView)  view.findViewById(R.id.vehicle_virtual_name_text_view);
		lastUpdatedTimeTextView             = (TextView)  view.findViewById(R.id.last_updated_time_text_view);
		locationTextView                    = (TextView)  view.findViewById(R.id.location_text_view);
		speedTextView                       = (TextView)  view.findViewById(R.id.speed_text_view);
		statusTextView                      = (TextView)  view.findViewById(R.id.status_text_view);
		temperatureTextView                 = (TextView)  view.findViewById(R.id.temperature_text_view);
		arrivalStatusTextView               = (TextView)  view.findViewById(R.id.arrival_status_text_view);
		shippedFromTextView                 = (TextView)  view.findViewById(R.id.shipped_from_text_view);
		shippedToTextView                   = (TextView)  view.findViewById(R.id.shipped_to_text_view);
		consignmnetStatusTextView           = (TextView)  view.findViewById(R.id.consignment_status_text_view);
		outputControlContainer              = (ViewGroup) view.findViewById(R.id.output_control_container);
		
		// Fonts are set once per holder, so rebinding a recycled row does not apply them again.
		applyFonts();
	}
	
	private void applyFonts()
	{
		// statusTextView and the image views get no typeface here, so they keep the layout's font.
		vehicleRegistrationNumberTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		// Only this view is null-checked, so it is the only optional one; every other text view
		// used below, and the label inside outputControlContainer, must exist or setTypeface
		// throws NullPointerException.
		if(vehicleStatusTextView != null)
		{
			vehicleStatusTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		}
		vehicleVirtualNameTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.ITALIC));
		lastUpdatedTimeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		locationTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
		speedTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		temperatureTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		arrivalStatusTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		shippedFromTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		shippedToTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		consignmnetStatusTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
		
		// The label is looked up inside the output control container rather than the whole row, so
		// it must be a child of that container.
		TextView tv = (TextView) outputControlContainer.findViewById(R.id.control_label_text_view);
		tv.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
	}
}
