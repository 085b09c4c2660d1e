/*
 * No-button listener for the dialog that deletes an intermediate point; it only dismisses the
 * dialog and leaves the point list unchanged.
 */
package com.gt.track.view.add_consignment

import android.content.DialogInterface
import com.gt.track.view.AlertHelper

object IntermediatePointDeleteCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        AlertHelper.dismissDialog(di)
    }
}
