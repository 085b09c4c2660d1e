/*
 * Actions the upload screen forwards to its presenter: file selection, deletion, renaming, and
 * starting an upload for an id.
 */
package com.gt.track.view.upload_document

import com.gt.track.view.mvp.IMvpPresenter

import java.io.File

interface IUploadDocumentPresenter<V : IUploadDocumentMvpView> : IMvpPresenter<V>{
    fun fileSelected(fileSize: Long, path: String)
    fun deleteButtonClicked()
    fun uploadDocument(id: String?)
    fun updateDocumentName(newName: String)
    fun deleteFile(file: File?)
}
