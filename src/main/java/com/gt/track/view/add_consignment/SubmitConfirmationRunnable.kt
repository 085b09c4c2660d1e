/*
 * Shows the submit confirmation dialog for one consignment and stores it in activity.dialog.
 * Confirm hands this consignment to the presenter through SubmitConfirmListener, while No only
 * dismisses the dialog.
 */
package com.gt.track.view.add_consignment

import com.gt.track.R
import com.gt.track.model.Consignment
import com.gt.track.view.AlertHelper

class SubmitConfirmationRunnable(
    val activity: AddConsignmentActivity,
    val consignment: Consignment
) : java.lang.Runnable {

    override fun run() {
        activity.dialog = AlertHelper.showAlertDialog(
            activity, activity.getString(R.string.confirm),
            activity.getString(R.string.alert_message_for_submit_consignment),
            activity.getString(R.string.confirm),
            SubmitConfirmListener(this),
            activity.getString(R.string.no),
            SubmitCancelListener
        )
    }
}
