/*
 * An Android screen for attaching one document, either a camera photo or an image or PDF picked in
 * the system file browser, then showing its name and size, renaming or deleting it, and uploading
 * it under the document id from the launching intent. The activity is the view half of an MVP
 * pair: it passes user actions and the attached file's length and path to the presenter, and the
 * presenter calls back view methods such as enableUploadButton, showSelectedDocumentDetails,
 * updateDocumentName and updateUploadNotification. Both sides work from the shared state
 * selectedFile, documentId and info. The "info" extra is a JSON object shown as title/subtitle
 * rows. A new intent that arrives while a document id is held is applied only after the user
 * confirms discarding the current one.
 */
package com.gt.track.view.upload_document

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gt.track.GTApplication
import com.gt.track.NotificationHandler
import com.gt.track.R
import com.gt.track.utils.Constants
import com.gt.track.utils.Enums
import com.gt.track.utils.Typefaces
import com.gt.track.utils.Utilities
import com.gt.track.view.AbstractActivity
import com.gt.track.view.AlertHelper
import com.gt.track.view.OnDialogInteractionListener

import framework.core.android.logger.Log
import framework.core.android.logger.LoggerConfig
import framework.core.android.utils.FileUtils
import framework.core.android.utils.StringUtils

import java.io.File
import java.io.IOException

import org.json.JSONObject

class UploadDocumentActivity : AbstractActivity(), IUploadDocumentMvpView, View.OnClickListener,
    View.OnTouchListener {

    /**
     * Lower-case extensions accepted from the file browser; onActivityResult lowercases the picked
     * name's extension first, so "SCAN.PDF" passes as "pdf". Camera photos are not checked against
     * this list.
     */
    private val supportedFileType: List<String> = listOf("jpeg", "jpg", "png", "pdf")

    //region Attributes
    private lateinit var uploadDocumentPresenter: IUploadDocumentPresenter<IUploadDocumentMvpView>

    private lateinit var attachButton: Button
    private lateinit var uploadButton: Button
    private lateinit var cameraContainer: ViewGroup
    private lateinit var browseContainer: ViewGroup
    private lateinit var cameraTextView: TextView
    private lateinit var browseTextView: TextView
    private lateinit var noteTextView: TextView
    private lateinit var documentDetailsCardView: ViewGroup
    private lateinit var documentTitleTextView: TextView
    private lateinit var documentNameTextView: TextView
    private lateinit var documentSizeTextView: TextView
    private lateinit var bottomSheetContainer: ViewGroup
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ViewGroup>
    private lateinit var uploadDocumentContentContainer: ViewGroup
    private lateinit var deleteImageView: ImageView
    private lateinit var editImageView: ImageView
    private lateinit var documentDetailsContainer: ViewGroup

    /**
     * Id taken from the "id" extra and handed to the presenter on upload; a non-empty value also
     * means a document is in progress, which makes checkPreviousDocumentAvailable ask before
     * replacing it.
     */
    private var documentId: String? = null
    /**
     * JSON object string from the "info" extra; each key/value pair becomes one row in
     * documentDetailsContainer.
     */
    private var info: String? = null
    /**
     * Local file currently attached, either the camera output or a copy of the picked document;
     * null when nothing is attached.
     */
    private var selectedFile: File? = null

    //endregion


    //region Activity Callbacks
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Sends the new intent through the same check as onCreate, so a second launch cannot
        // replace a held document id without confirmation.
        checkPreviousDocumentAvailable(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_document)
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.action_upload_document)

        setToolbar(toolbar)
        enableHomeAsUp(true)

        this.findViews()
        // Runs before selectedFile is restored on the next line and before the presenter exists;
        // documentId and selectedFile are still null here, so this path skips the presenter's
        // deleteFile call, which would otherwise reach the uninitialised lateinit presenter.
        this.checkPreviousDocumentAvailable(this.intent)
        // Only the File reference is rebuilt from the path saved in onSaveInstanceState; the
        // document details card is not shown again here.
        savedInstanceState?.getString("selectedFilePath")?.let { selectedFile = File(it) }
        this.setTypefaces()
        this.setListeners()
        this.initBottomSheet()

        // Every presenter call in this class needs this line and the attach call after it to have
        // run.
        this.uploadDocumentPresenter = UploadDocumentPresenterImpl(this)
        this.uploadDocumentPresenter.onAttach(this)
    }
    //endregion


    //region Methods
    private fun checkPreviousDocumentAvailable(intent: Intent?) {
        // A held id means the user is already working on a document, so the new intent waits for
        // the discard confirmation.
        if (!StringUtils.isNullOrEmpty(this.documentId)) {
            this.showDiscardDocumentConfirmationDialog(intent)
        } else {
            this.handleIntentData(intent)
        }
    }

    private fun handleIntentData(intent: Intent?) {

        val extra = intent?.extras
        if (extra != null) {
            // When the intent carries extras, both "id" and "info" must be present, because the
            // casts to non-null String throw on a missing key.
            this.documentId = extra.getString("id") as String
            this.info = extra.getString("info") as String
        }
        // Redrawn even without extras, so the rows always reflect the current info value.
        this.setData()
        // A file attached for the previous document is handed to the presenter for deletion once
        // the new intent data is applied.
        if (selectedFile != null)
            uploadDocumentPresenter.deleteFile(selectedFile)
    }

    private fun showDiscardDocumentConfirmationDialog(intent: Intent?) {
        if (isUIUpdateAble()) {
            this.dialog = AlertHelper.showAlertDialog(this,
                getString(R.string.confirm),
                getString(R.string.alert_message_discard_document_upload),
                getString(R.string.discard),
                DialogInterface.OnClickListener { dialog, index ->
                    AlertHelper.dismissDialog(dialog)
                    // The new intent replaces the current document only on discard; cancel keeps
                    // the current id, info and attached file.
                    handleIntentData(intent)
                },
                getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, index ->
                    AlertHelper.dismissDialog(dialog)
                })
        }
    }

    private fun findViews() {
        this.uploadDocumentContentContainer = findViewById(R.id.upload_document_content_container)
        this.bottomSheetContainer = findViewById(R.id.upload_document_bottom_sheet_container)
        this.attachButton = findViewById(R.id.attach_button)
        this.uploadButton = findViewById(R.id.upload_button)
        // Hidden at start; enableUploadButton and hideSelectedDocumentDetails swap it with
        // attachButton, so only one of the two is visible at a time.
        this.uploadButton.visibility = View.GONE
        this.cameraContainer = findViewById(R.id.bottom_sheet_camera_container)
        this.browseContainer = findViewById(R.id.bottom_sheet_browse_container)
        this.cameraTextView = findViewById(R.id.camera_text_view)
        this.browseTextView = findViewById(R.id.browse_text_view)
        this.noteTextView = findViewById(R.id.note_text_view)
        this.documentDetailsCardView = findViewById(R.id.document_details_card_view)
        this.documentTitleTextView = findViewById(R.id.document_title_text_view)
        this.documentNameTextView = findViewById(R.id.document_name_text_view)
        this.deleteImageView = findViewById(R.id.remove_image_view)
        this.editImageView = findViewById(R.id.edit_image_view)
        this.documentSizeTextView = findViewById(R.id.document_size_text_view)
        this.documentDetailsContainer = findViewById(R.id.document_details_container)
    }

    private fun setData() {
        // Removes earlier rows so a repeated call, such as one from onNewIntent, does not stack
        // duplicates.
        documentDetailsContainer.removeAllViews()
        if (!StringUtils.isNullOrEmpty(this.info)) {
            // Throws JSONException if info is not a JSON object. For {"Type":"Invoice","No":"42"}
            // the loop adds two rows: "Type" over "Invoice" and "No" over "42".
            val jsonObject = JSONObject(this.info)
            val keys = jsonObject.keys()
            val layoutInflater = layoutInflater
            while (keys.hasNext()) {
                val key = keys.next()
                // Inflated without a parent, so layout_* attributes on the row's root are ignored
                // and addView applies default layout params.
                val row = layoutInflater.inflate(R.layout.title_subtitle_layout, null)
                val titleTextView = row.findViewById<TextView>(R.id.title_text_view)
                titleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)

                val subtitleTextView = row.findViewById<TextView>(R.id.subtitle_text_view)
                subtitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
                titleTextView.text = key
                subtitleTextView.text = jsonObject.getString(key)
                documentDetailsContainer.addView(row)
            }
        }
    }

    private fun setTypefaces() {
        this.attachButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        this.uploadButton.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        this.documentTitleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
        this.documentNameTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.BOLD)
        this.cameraTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        this.browseTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
        this.noteTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.ITALIC)
        this.documentSizeTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD)
    }

    private fun setListeners() {
        // A touch anywhere on the content area closes an open bottom sheet through onTouch.
        this.uploadDocumentContentContainer.setOnTouchListener(this)
        this.attachButton.setOnClickListener(this)
        this.uploadButton.setOnClickListener(this)
        this.cameraContainer.setOnClickListener(this)
        this.browseContainer.setOnClickListener(this)
        this.deleteImageView.setOnClickListener(this)
        this.editImageView.setOnClickListener(this)
    }

    private fun initBottomSheet() {
        // BottomSheetBehavior.from throws IllegalArgumentException unless the container's layout
        // params carry a BottomSheetBehavior, as inside a CoordinatorLayout. The sheet starts
        // hidden and opens from the attach button.
        this.bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer)
        this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun changeBottomSheetState() {
        // Toggles only between expanded and hidden; in any other state, such as dragging or
        // settling, a tap on the attach button does nothing.
        if (this.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else if (this.bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Closes the sheet only when it is fully expanded, leaving other states to the behavior.
     */
    private fun hideBottomSheet() {
        if (this.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private fun openCamera() {
        // The photo is written straight into selectedFile, shared with the camera app through the
        // FileProvider; onActivityResult then reads it under request code
        // ACTION_IMAGE_CAPTURE_REQUEST_CODE.
        try {
            // createImageFile can throw IOException, handled below; selectedFile is replaced
            // before the camera launches, so any earlier attachment is no longer referenced by
            // this activity.
            selectedFile = Utilities.createImageFile()
            // The authority must equal the one declared for the FileProvider in the manifest,
            // which is the package name plus ".provider".
            val photoUri = FileProvider.getUriForFile(this, "$packageName.provider", selectedFile!!)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            // Grants the camera app write access to the content URI so it can store the photo
            // there.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivityForResult(intent, Constants.ACTION_IMAGE_CAPTURE_REQUEST_CODE)
        } catch (e: IOException) {
            Log.e(LoggerConfig.logTag(), "Exception:  " + e.message)
        } catch (e: ActivityNotFoundException) {
            showToast(R.string.error_no_application_found)
        }
    }

    private fun performFileSearch() {
        // Images and PDFs are offered; the picked document comes back under request code
        // ACTION_OPEN_DOCUMENT_REQUEST_CODE.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The broad type plus EXTRA_MIME_TYPES narrows the picker to images and PDFs;
        // onActivityResult still checks the extension of whatever comes back.
        intent.type = Constants.OPEN_DOCUMENT_TYPE_ALL
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(Constants.OPEN_DOCUMENT_TYPE_IMAGE, Constants.OPEN_DOCUMENT_TYPE_PDF))
        try {
            startActivityForResult(intent, Constants.ACTION_OPEN_DOCUMENT_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            showToast(R.string.error_no_application_found)
        }
    }

    override fun enableUploadButton() {
        this.uploadButton.visibility = View.VISIBLE
        this.attachButton.visibility = View.GONE
    }

    override fun showSelectedDocumentDetails() {
        this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // Throws if selectedFile is null, so this may only run while a file is attached; the size
        // text comes from the file's current length.
        this.documentNameTextView.text = selectedFile!!.name
        this.documentSizeTextView.text = getString(
            R.string.size, FileUtils.humanReadableByteCount(
                selectedFile!!
                    .length()
            )
        )
        this.documentDetailsCardView.visibility = View.VISIBLE
    }

    override fun hideSelectedDocumentDetails() {
        // Only drops the reference; this method does not delete the file on disk.
        selectedFile = null
        this.documentDetailsCardView.visibility = View.GONE
        this.uploadButton.visibility = View.GONE
        this.attachButton.visibility = View.VISIBLE
    }
    //endregion


    //region Overridden Methods

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view == this.uploadDocumentContentContainer) {
            this.hideBottomSheet()
        }
        // Returning false lets the touch continue to other handlers, so views inside the content
        // area still get their events.
        return false
    }

    override fun onClick(view: View?) {
        // Matches the clicked view against the field references; clicks on any other view are
        // ignored.
        when (view) {
            this.attachButton -> this.changeBottomSheetState()
            this.cameraContainer ->
                if (this.hasCameraPermission()) {
                    runOnUiThread {
                        this.openCamera()
                    }
                }
            this.browseContainer ->
                if (this.hasStoragePermission()) {
                    this.performFileSearch()
                }
            // The presenter decides the next step and can call back
            // showDocumentDeleteConfirmationDialog.
            this.deleteImageView -> this.uploadDocumentPresenter.deleteButtonClicked()
            // documentId can be null when the activity was started without extras; the presenter
            // receives it as is.
            this.uploadButton -> this.uploadDocumentPresenter.uploadDocument(this.documentId)
            this.editImageView -> this.showDocumentRenameDialog()
        }
    }

    override fun showDocumentDeleteConfirmationDialog() {
        if (isUIUpdateAble()) {
            this.dialog = AlertHelper.showAlertDialog(this,
                getString(R.string.confirm),
                getString(R.string.alert_message_delete_document),
                getString(R.string.delete),
                DialogInterface.OnClickListener { dialog, index ->
                    AlertHelper.dismissDialog(dialog)
                    // The file is deleted through the presenter only after the user confirms.
                    this.uploadDocumentPresenter.deleteFile(selectedFile)
                },
                getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, index ->
                    AlertHelper.dismissDialog(dialog)
                })
        }
    }

    override fun updateDocumentName(newName: String?) {
        // The old name comes from the displayed text rather than selectedFile's path; a null
        // result means the rename failed and the current file stays attached. Example: "scan.jpg"
        // renamed with "invoice.jpg".
        val createdFile: File? = Utilities.renameFile(documentNameTextView.text.toString(), newName)
        if (createdFile != null) {
            selectedFile = createdFile
            if (selectedFile != null) {
                // Reports the renamed file's length and new path so the presenter works with the
                // file under its new name.
                this.uploadDocumentPresenter.fileSelected(
                    selectedFile!!.length(),
                    selectedFile!!.path
                )
            }
            Log.d(LoggerConfig.logTag(), "Document Rename to:$newName")
        } else {
            showToast(R.string.error_failed_to_rename)
        }
    }

    override fun updateUploadNotification(status: Enums.NotificationStatus, progress: Int, ex: Exception?) {
        // Title and message stay null for statuses that do not set them; UPDATE sends only the
        // progress value with a null title and message.
        var message: String? = null
        var title: String? = null
        when (status) {
            Enums.NotificationStatus.CREATE -> {
                Log.d(LoggerConfig.logTag(), "Posting notification.")
                title = getString(R.string.uploading)
                // The notification text on CREATE is the document name shown on screen.
                message = documentNameTextView.text.toString()
            }
            Enums.NotificationStatus.UPDATE -> Log.d(LoggerConfig.logTag(), "Updating notification.")
            Enums.NotificationStatus.COMPLETE -> {
                Log.d(LoggerConfig.logTag(), "Completing notification.")
                title = getString(R.string.upload_completed)
            }
            Enums.NotificationStatus.ERROR -> {
                Log.d(LoggerConfig.logTag(), "Error notification.")
                title = getString(R.string.error_upload_failed)
                if (ex != null) {
                    message = Utilities.getExceptionMessage(this, ex!!)
                }
            }
        }
        // Each status, including UPDATE, produces a notification post carrying the progress value.
        NotificationHandler.getInstance().postUploadNotification(status, title, message, progress)
    }

    private fun showDocumentRenameDialog() {
        // The extension is split off so the user edits only the base name; "scan.pdf" shows
        // "scan", and typing "invoice" yields "invoice.pdf" through the lines below.
        val fileExtension = FileUtils.getFileExtension(documentNameTextView.text.toString())
        val fileName = FileUtils.getFileNameWithoutExtension(documentNameTextView.text.toString())
        dialog = AlertHelper.showSingleInputAlertDialog(
            this,
            getString(R.string.alert_title_rename),
            null,
            getString(R.string.hint_enter_document_name),
            fileName,
            getString(R.string.ok),
            getString(R.string.cancel),
            object :
                OnDialogInteractionListener {
                override fun onClick(data: Any?) {
                    // Relies on the single-input dialog delivering its text as a String.
                    var input = data as String
                    // An invalid name keeps the dialog open and shows a toast, so the user can
                    // correct it.
                    if (FileUtils.isValidFileName(this@UploadDocumentActivity, input)) {
                        AlertHelper.dismissDialog(dialog)
                        input = "$input."
                        input += fileExtension
                        uploadDocumentPresenter.updateDocumentName(input)
                    } else {
                        showToast(R.string.error_invalid_document_name)
                    }
                }

                override fun onCancel() {
                    AlertHelper.dismissDialog(dialog)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        // These must match the request codes used when the camera
        // (ACTION_IMAGE_CAPTURE_REQUEST_CODE) and the file picker (ACTION_OPEN_DOCUMENT_REQUEST_CODE)
        // are launched.
        when (requestCode) {

            // Photo taken with the camera
            Constants.ACTION_IMAGE_CAPTURE_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && selectedFile != null)
                this.uploadDocumentPresenter.fileSelected(
                    selectedFile!!.length(),
                    selectedFile!!.path
                )

            // Document picked in the file browser
            Constants.ACTION_OPEN_DOCUMENT_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                val uri: Uri? = resultData?.data
                val extension =
                    FileUtils.getFileExtension(FileUtils.getFileName(this, uri))
                // Example: a picked "Photo.PNG" gives "PNG", lowercased to "png", which is
                // accepted; a ".docx" file goes to the error dialog below.
                if (supportedFileType.contains(extension.lowercase())) {
                    // Copies the content URI into the app's "tmp" storage so a plain File is
                    // available for length, path, rename and delete.
                    val filePath = Utilities.copyFileFromUriToPath(this, uri, FileUtils.getLocalStorageRootPath(
                        GTApplication.getAppContext(), "tmp"))
                    // Reset before checking the copy result, so a failed copy leaves no file
                    // attached instead of the previous one.
                    selectedFile = null
                    if (filePath != null) {
                        val file = File(filePath)
                        selectedFile = file
                    }
                    if (selectedFile != null) {
                        this.uploadDocumentPresenter.fileSelected(
                            selectedFile!!.length(),
                            selectedFile!!.path
                        )
                    }
                } else {
                    // For an unsupported type only an error dialog appears; selectedFile keeps
                    // whatever it held before.
                    AlertHelper.showErrorDialog(this,
                        getString(R.string.alert_title_unsupported_file_type),
                        getString(R.string.alert_message_unsupported_file_type),
                        DialogInterface.OnClickListener { dialog, index ->
                            AlertHelper.dismissDialog(dialog)
                        })
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // All permission results are handed to validatePermissionStatus from AbstractActivity.
        validatePermissionStatus(requestCode, grantResults)
    }

    override fun finishActivity() {
        // Posts the finish to the main thread, so the presenter may call this from any thread.
        runOnUiThread {
            this.finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores null when nothing is attached; the restore in onCreate then leaves selectedFile
        // null.
        outState.putString("selectedFilePath", selectedFile?.path)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the local file still selected when the activity is finishing; a recreated
        // instance keeps it. The safe call skips this when nothing is selected.
        if (isFinishing) {
            selectedFile?.delete()
        }
    }

    //endregion
}
