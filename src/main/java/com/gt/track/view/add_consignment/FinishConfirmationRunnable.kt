/*
 * Shows the dialog that confirms leaving the add-consignment screen and stores it in
 * activity.dialog. Yes goes to FinishConfirmationYesListener, which reaches the activity through
 * this runnable. No only dismisses the dialog.
 */
package com.gt.track.view.add_consignment

import com.gt.track.R
import com.gt.track.view.AlertHelper

class FinishConfirmationRunnable(
    val activity: AddConsignmentActivity
) : java.lang.Runnable {

    override fun run() {
        activity.dialog = AlertHelper.showAlertDialog(
            activity, activity.getString(R.string.confirm),
            activity.getString(R.string.alert_message_cancel_add_consignment),
            activity.getString(R.string.confirm),
            FinishConfirmationYesListener(
                this
            ),
            activity.getString(R.string.no),
            FinishConfirmationNoListener
        )
    }
}
