/*
 * Reports the result of the update-consignment request to the presenter's view. On success it
 * hides the progress dialog and, while the view is attached, shows a message that finishes the
 * activity when dismissed. On failure it hides progress and shows the exception.
 */
package com.gt.track.view.add_consignment

import android.content.DialogInterface

import com.gt.track.R
import com.gt.track.model.response.UpdateConsignmentResponse

import framework.core.android.client.AsyncCallback
import framework.core.android.utils.StringUtils

/**
 * Callback to execute update consignment call.
 */
internal class UpdateConsignmentCallback(private val presenter: AddConsignmentPresenterImpl<*>) : AsyncCallback {
    override fun onSuccess(`object` : Any) {
        presenter.addConsignmentMVPView.hideProgressDialog()
        // Any other response type, or a detached view, stops here with only the progress dialog
        // hidden.
        if (`object` is UpdateConsignmentResponse && presenter.isViewAttached()) {
            val response = `object`

            // A non-empty server message is shown; otherwise the fixed updated string is shown.
            // Both paths assert that response.data is non-null.
            if (!StringUtils.isNullOrEmpty(response.data!!.message)) {
                // Display success message when standard_consignment updated in system.
                presenter.addConsignmentMVPView.showMessage(response.data!!.message!!, DialogInterface.OnDismissListener { presenter.addConsignmentMVPView.finishActivity() })
            } else {
                presenter.addConsignmentMVPView.showMessage(R.string.consignment_updated_successfully, DialogInterface.OnDismissListener { presenter.addConsignmentMVPView.finishActivity() })

            }
        }
    }

    /**
     * If the view is detached, failure does nothing, and the progress dialog is left as it is.
     */
    override fun onFailure(ex: Exception) {
        if (presenter.isViewAttached()) {
            presenter.addConsignmentMVPView.hideProgressDialog()
            presenter.addConsignmentMVPView.showErrorMessage(ex)
        }
    }

}
