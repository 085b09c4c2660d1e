/*
 * Handles the Yes button of the finish confirmation. It dismisses the dialog, then ends the owning
 * activity with RESULT_CANCELED and no result data.
 */
package com.gt.track.view.add_consignment

import android.app.Activity
import android.content.DialogInterface
import com.gt.track.view.AlertHelper

class FinishConfirmationYesListener(
    private val owner: FinishConfirmationRunnable
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        AlertHelper.dismissDialog(di)
        owner.activity.setResult(
            Activity.RESULT_CANCELED,
            null
        )
        owner.activity.finish()
    }
}
