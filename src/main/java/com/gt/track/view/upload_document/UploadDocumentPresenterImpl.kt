/*
 * Presenter that remembers the chosen file path, forwards selection, delete and rename events to
 * the view, and uploads the file through the application client. The path set by fileSelected is
 * what uploadDocument sends, so a file must be selected before an upload can start, and deleteFile
 * clears it. During an upload the view's notification is created, updated on each progress
 * callback, then marked complete or failed. A progress dialog is shown until success or failure
 * hides it.
 */
package com.gt.track.view.upload_document

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.utils.Enums
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient
import framework.core.android.client.OnProgressListener
import framework.core.android.utils.StringUtils

import java.io.File

/**
 * The presenter for Upload Document.
 * @param <V> Mvp View must be sub class of IUploadDocumentMvpView.
*/
class UploadDocumentPresenterImpl<V: IUploadDocumentMvpView>(val uploadDocumentMvpView: IUploadDocumentMvpView) : AbstractPresenter<V>(),
    IUploadDocumentPresenter<V> {
    /** Path of the selected file. */
    private var selectedFilePath: String? = null

    /**
     * fileSize is not used, and any later selection replaces the stored path.
     */
    override fun fileSelected(fileSize: Long, path: String) {
        uploadDocumentMvpView.enableUploadButton()
        selectedFilePath = path
        uploadDocumentMvpView.showSelectedDocumentDetails()
    }

    override fun deleteButtonClicked() {
        uploadDocumentMvpView.showDocumentDeleteConfirmationDialog()
    }

    /**
     * Method to delete selected file from storage.
     * @param file Reference to the selected file to delete,
    */
    override fun deleteFile(file: File?) {
        if (file!=null  && file.exists()) {
            file.delete()
            selectedFilePath = null
        }
        // Details are hidden even when the file was null or missing, in which case the old path
        // stays stored.
        uploadDocumentMvpView.hideSelectedDocumentDetails()
    }

    /**
     * Method used to upload the selected document for the given id.
     * @param id The id for which the file is uploaded,
    */
    override fun uploadDocument(id: String?) {

        // The id is checked before the path, so with both missing only the invalid-document
        // message shows.
        if(StringUtils.isNullOrEmpty(id)){
            uploadDocumentMvpView.showMessage(R.string.error_invalid_document)
        }
        else if(StringUtils.isNullOrEmpty(selectedFilePath)){
            uploadDocumentMvpView.showMessage(R.string.error_document_not_selected)
        }
        else{
            //show notification
            uploadDocumentMvpView.updateUploadNotification(Enums.NotificationStatus.CREATE, 0, null)
            (GTApplication.getClient() as GTClient).uploadDocument(id, selectedFilePath, object : AsyncCallback {
                override fun onSuccess(obj: Any) {
                    // On success, the view is updated and closed only while it is still attached.
                    if (isViewAttached) {
                        uploadDocumentMvpView.hideProgressDialog()
                        uploadDocumentMvpView.showToast(R.string.upload_completed)
                        uploadDocumentMvpView.updateUploadNotification(Enums.NotificationStatus.COMPLETE, 0, null)
                        uploadDocumentMvpView.finishActivity()
                    }
                }
                override fun onFailure(ex: Exception) {
                    uploadDocumentMvpView.hideProgressDialog()
                    uploadDocumentMvpView.showErrorDialog(ex)
                    uploadDocumentMvpView.showToast(R.string.error_upload_failed)
                    uploadDocumentMvpView.updateUploadNotification(Enums.NotificationStatus.ERROR, 0, ex)
                }
            }, object : OnProgressListener {
                // progress goes to the notification as is; current and total are not used.
                override fun onProgress(progress: Int, current: Double, total: Double) {
                    uploadDocumentMvpView.updateUploadNotification(Enums.NotificationStatus.UPDATE, progress, null)
                }
            })
            // The toast and progress dialog are shown after the upload call is made; success or
            // failure hides the dialog.
            uploadDocumentMvpView.showToast(R.string.uploading_document)
            uploadDocumentMvpView.showProgressDialog(R.string.uploading, null)
        }
    }

    /**
     * Only forwards the new name to the view; the presenter keeps no copy.
     */
    override fun updateDocumentName(newName: String) {
        uploadDocumentMvpView.updateDocumentName(newName)
    }
}
