/*
 * View operations the upload-document presenter calls to reflect file selection, deletion,
 * renaming and upload progress.
 */
package com.gt.track.view.upload_document

import com.gt.track.utils.Enums
import com.gt.track.view.mvp.IMvpView

interface IUploadDocumentMvpView : IMvpView{
    fun enableUploadButton()
    fun showSelectedDocumentDetails()
    fun hideSelectedDocumentDetails()

    fun showDocumentDeleteConfirmationDialog()
    fun updateDocumentName(newName: String?)

    fun finishActivity()
    /**
     * The presenter passes ex only with ERROR status.
     */
    fun updateUploadNotification(status: Enums.NotificationStatus, progress: Int, ex: Exception?)
}
