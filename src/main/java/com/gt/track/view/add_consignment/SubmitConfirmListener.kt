/*
 * Handles the confirm button of the submit dialog. It dismisses the dialog, then passes the
 * consignment held by the owning runnable to the presenter's addUpdateConsignment.
 */
package com.gt.track.view.add_consignment

import android.content.DialogInterface
import com.gt.track.view.AlertHelper

class SubmitConfirmListener(
    private val owner: SubmitConfirmationRunnable
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        AlertHelper.dismissDialog(di)
        owner.activity.addConsignmentPresenter.addUpdateConsignment(owner.consignment)
    }
}
