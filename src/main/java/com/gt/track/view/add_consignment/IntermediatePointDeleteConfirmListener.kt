/*
 * Carries out a confirmed delete in a fixed order. It dismisses the dialog, removes the point at
 * the row's tag index, asks the presenter for a route over the remaining points, and then rebuilds
 * the intermediate point UI.
 */
package com.gt.track.view.add_consignment

import android.content.DialogInterface
import com.gt.track.view.AlertHelper

class IntermediatePointDeleteConfirmListener(
    private val owner: IntermediatePointDeleteClickListener
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        AlertHelper.dismissDialog(di)
        // removeAt throws IndexOutOfBoundsException if the tag is not a valid index.
        owner.activity.intermediatePoints.removeAt(owner.intermediatePointLayout.tag as Int)
        owner.activity.addConsignmentPresenter.getRoute(owner.activity.intermediatePoints)
        owner.activity.updateIntermediatePointUI()
    }
}
