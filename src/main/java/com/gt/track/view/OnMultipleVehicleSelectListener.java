package com.gt.track.view;

import com.gt.track.model.Vehicle;

import java.util.List;

/**
 * Callback delivering every vehicle chosen in one selection.
 */
public interface OnMultipleVehicleSelectListener {
	void onVehiclesSelected(List<Vehicle> vehicles);
}
