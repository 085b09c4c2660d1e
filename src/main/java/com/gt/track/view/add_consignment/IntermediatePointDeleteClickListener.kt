/*
 * Asks for confirmation before deleting an intermediate point. The row view's tag holds the
 * point's zero-based index. The delete itself is done by IntermediatePointDeleteConfirmListener,
 * which reads the activity and the row from this listener.
 */
package com.gt.track.view.add_consignment

import android.view.View
import com.gt.track.R
import com.gt.track.view.AlertHelper

class IntermediatePointDeleteClickListener(
    val activity: AddConsignmentActivity,
    val intermediatePointLayout: View
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.dialog = AlertHelper.showAlertDialog(
            activity, activity.getString(R.string.confirm),
            String.format(
                activity.getString(R.string.alert_message_delete_intermediate_point),
                (intermediatePointLayout.tag as Int) + 1
            ), activity.getString(R.string.yes),
            IntermediatePointDeleteConfirmListener(
                this
            ),
            activity.getString(R.string.no),
            IntermediatePointDeleteCancelListener
        )
    }
}
