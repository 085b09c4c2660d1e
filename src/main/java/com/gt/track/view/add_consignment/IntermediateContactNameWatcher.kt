/*
 * Keeps the title of the intermediate mobile number field in step with the contact name. Once a
 * name is typed, the title gets a star marker through getConvertedString. When the name is
 * emptied, the plain title returns and any error on the mobile field is cleared. Only
 * onTextChanged does any work.
 */
package com.gt.track.view.add_consignment

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.gt.track.R
import framework.core.android.utils.StringUtils

class IntermediateContactNameWatcher(
    private val activity: AddConsignmentActivity,
    private val intermediateContactNameEditText: EditText,
    private val intermediateMobileNumberTitleTextView: TextView,
    private val intermediateMobileNumberEditText: EditText
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs only while the name field has focus, so text changes made while it lacks focus
        // leave the title and the error as they are.
        if (intermediateContactNameEditText.isFocused) {
            // Both null and "" count as empty here.
            if (StringUtils.isNullOrEmpty(s)) {
                intermediateMobileNumberTitleTextView.text =
                    activity.getString(
                        R.string.mobile_number
                    )
                intermediateMobileNumberEditText.error = null
            } else {
                intermediateMobileNumberTitleTextView.text =
                    activity.getConvertedString(
                        activity.getString(
                            R.string.mobile_number
                        ), activity.getString(R.string.star)
                    )
            }
        }
    }
}
