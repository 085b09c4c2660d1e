/*
 * Recomputes a stop's allowed halt time when the hours field is edited. The presenter turns the
 * hours and minutes fields into total minutes. That value is written to the LocationAssoc, and
 * then the activity refreshes its distance and duration totals.
 */
package com.gt.track.view.add_consignment

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.gt.track.model.LocationAssoc

class IntermediateHaltTimeWatcher(
    private val activity: AddConsignmentActivity,
    private val intermediateAllowedHaltTimeAtLocationHRSEditText: EditText,
    private val locationAssoc: LocationAssoc,
    private val intermediateAllowedHaltTimeAtLocationMinutesEditText: EditText
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // Runs only while the hours field has focus; an edit made while it lacks focus does not
        // recompute.
        if (intermediateAllowedHaltTimeAtLocationHRSEditText.isFocused) {
            locationAssoc.allowedOnLocationHaltMinutes =
                activity.addConsignmentPresenter.getTimeInMinutes(
                    intermediateAllowedHaltTimeAtLocationHRSEditText,
                    intermediateAllowedHaltTimeAtLocationMinutesEditText
                )
            activity.updateTotalKMSandDuration()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
