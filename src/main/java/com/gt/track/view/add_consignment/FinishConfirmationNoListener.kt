/*
 * Stateless shared listener for the No button of the finish confirmation; it only dismisses the
 * dialog.
 */
package com.gt.track.view.add_consignment

import android.content.DialogInterface
import com.gt.track.view.AlertHelper

object FinishConfirmationNoListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        AlertHelper.dismissDialog(di)
    }
}
