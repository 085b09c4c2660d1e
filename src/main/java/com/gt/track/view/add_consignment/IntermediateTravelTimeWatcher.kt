/*
 * Recomputes a stop's travel time from the previous point when the hours field is edited. The
 * presenter turns the hours and minutes fields into total minutes. That value is stored in the
 * LocationAssoc, and then the activity refreshes its distance and duration totals.
 */
package com.gt.track.view.add_consignment

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.gt.track.model.LocationAssoc

class IntermediateTravelTimeWatcher(
    private val activity: AddConsignmentActivity,
    private val intermediateStandardTravelTimeFromPreviousTimeHRSEditText: EditText,
    private val locationAssoc: LocationAssoc,
    private val intermediateStandardTravelTimeFromPreviousTimeMinutesEditText: EditText
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Runs only while the hours field has focus, so an edit made while the field lacks focus
        // does not overwrite the stored travel time.
        if (intermediateStandardTravelTimeFromPreviousTimeHRSEditText.isFocused) {
            locationAssoc.travelTimeFromPreviousPointMinutes =
                activity.addConsignmentPresenter.getTimeInMinutes(
                    intermediateStandardTravelTimeFromPreviousTimeHRSEditText,
                    intermediateStandardTravelTimeFromPreviousTimeMinutesEditText
                )
            activity.updateTotalKMSandDuration()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
