/*
 * Drives the create-or-update tag form. It holds the tag being edited, the chosen expiry and the
 * target vehicle, checks the form input and sends the tag to the GTClient. The expiry is picked in
 * two steps: dateSet stores midnight of the chosen day, then timeSet adds the hour and minute to
 * form expiryDate. onAttach and cancelButtonClicked reset the expiry to one day ahead, and a
 * successful save calls cancelButtonClicked so the form clears. Each request stores its task in
 * abstractTask so that the progress dialog can cancel it.
 */
package com.gt.track.view.tag_mgmt

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.Tag
import com.gt.track.model.Vehicle
import com.gt.track.model.response.TagResponse
import com.gt.track.utils.Utilities
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter

import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.utils.DateUtils
import framework.core.android.utils.StringUtils

import java.util.Calendar

/**
 * Create Tag Presenter Implementation
 */
class CreateTagPresenterImpl<V : ICreateTagMvpView>
/**
 * Ctor.
 *
 * @param createTagMvpView Create Tag View
 */
(private val createTagMvpView: ICreateTagMvpView) : AbstractPresenter<V>(),
        ICreateTagPresenter<V> {
    /**
     * Holds only the latest save request. It is shared by addTag, updateTag and their dialog
     * cancel listeners.
     */
    private var abstractTask:AbstractTask?=null
    /**
     * Selected Tag
     */
    private var selectedTag: Tag
    /**
     * Expiry Date.
     */
    private var expiryDate: Long = 0

    /**
     * Date that is selected by the user.
     */
    private var selectedDateInMillis: Long = 0

    /**
     * Vehicle whose tags needs to be fetched/added
     */
    private var vehicle: Vehicle? = null

    init {
        // Starts as an empty Tag until tagSelectedForUpdate replaces it or cancel resets it.
        this.selectedTag = Tag()
    }

    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)

        // Each attach overwrites any previously chosen expiry with the default of one day ahead.
        setDefaultDate()
    }

    override fun setVehicle(vehicle: Vehicle?) {
        this.vehicle = vehicle
    }

    override fun expiryDateClicked() {
        println("Select Expiry Date Clicked")
        // The date dialog opens preset to the current expiryDate.
        createTagMvpView.showDateSelectDialog(R.string.alert_title_from_date, expiryDate)
    }

    override fun noExpiryClicked(isChecked: Boolean) {
        // Unchecking "no expiry" restores the default only when no expiry is held. For example,
        // expiryDate is 0 after loading a tag whose validTill is 0.
        if (!isChecked && expiryDate == 0L) {
            setDefaultDate()
        }

    }

    override fun dateSet(year: Int, month: Int, dayOfMonth: Int) {
        // Clearing hour down to millisecond makes selectedDateInMillis the start of the chosen day
        // in the default time zone. The month value goes straight into Calendar.MONTH, which
        // counts from zero.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        selectedDateInMillis = calendar.getTimeInMillis()

        // The time dialog is preset to now when no expiry is held, and otherwise to the existing
        // expiry.
        createTagMvpView.showTimeSelectDialog(R.string.date_time,
                if (expiryDate <= 0) DateUtils.currentTime() else expiryDate)
    }

    override fun timeSet(hourOfDay: Int, minute: Int) {
        // Adds the hour-and-minute offset from Utilities to the midnight stored by dateSet, so
        // dateSet must have run first.
        expiryDate = selectedDateInMillis + Utilities.getHourAndMinuteTimeInMillis(hourOfDay, minute)

        createTagMvpView.updateExpiryDate(expiryDate)
    }

    override fun validateDetails(emails: String?, mobiles: String?, customMessage: String?, isNoExpiryChecked: Boolean,isUpdate:Boolean) {
        // A validTill of 0 is what this presenter stores for no expiry. Otherwise, an expiry
        // earlier than now stops the save with a toast.
        if (isNoExpiryChecked)
            selectedTag.validTill = 0
        else {
            if (expiryDate < System.currentTimeMillis()) {
                createTagMvpView.showToast(R.string.error_past_expiry_date)
                return
            }

            selectedTag.validTill = expiryDate
        }

        // Each check stops at the first failure with a toast and sends nothing. Fields assigned
        // before the failing check stay on selectedTag. At least one of emails or mobiles is
        // required, and each one given must pass its comma-separated validator.
        if (StringUtils.isNullOrEmpty(emails) && StringUtils.isNullOrEmpty(mobiles)) {
            createTagMvpView.showToast(R.string.enter_email_or_mobile_no)
            return
        } else if (!StringUtils.isNullOrEmpty(emails) && !Utilities.validateCommaSeparatedEmail(emails)) {
            createTagMvpView.showToast(R.string.error_please_enter_valid_email)
            return
        } else
            selectedTag.emails = emails

        if (!StringUtils.isNullOrEmpty(mobiles) && !Utilities.validateCommaSeparatedMobile(mobiles)) {
            createTagMvpView.showToast(R.string.error_please_enter_valid_mobile_number)
            return
        } else
            selectedTag.mobiles = mobiles

        // A null or empty message is accepted and stored. For example, a 106-character message is
        // rejected and a 105-character one passes.
        if (!StringUtils.isNullOrEmpty(customMessage) && customMessage!!.length > 105) {
            createTagMvpView.showToast(R.string.error_custom_message_length)
            return
        } else
            selectedTag.customMessage = customMessage

        // regNo becomes null when no vehicle was set.
        selectedTag.regNo = vehicle?.regNo

        if(isUpdate)
            updateTag(selectedTag)
        else
            addTag(selectedTag)

    }

    override fun cancelButtonClicked() {
        // Drops any tag loaded for update, so the next save without isUpdate adds a new tag.
        selectedTag = Tag()
        setDefaultDate()

        createTagMvpView.resetData()
    }

    /**
     * {@inheritDoc}
     */
    override fun tagSelectedForUpdate(tag: Tag) {
        // The passed tag object itself is changed by later validation. The isUpdate flag in
        // validateDetails decides whether it is updated or added.
        this.selectedTag = tag
        expiryDate = tag.validTill

        createTagMvpView.updateTagData(tag)
    }

    /**
     * Set default Date i.e. Today's Date +1 Day to the Date fields
     */
    private fun setDefaultDate() {
        // 86400000 ms is 24 hours.
        expiryDate = System.currentTimeMillis() + 86400000

        createTagMvpView.updateExpiryDate(expiryDate)
    }

    /**
     * Add Tag for a particular Vehicle
     */
    private fun addTag(selectedTag: Tag) {
        val client = GTApplication.getClient()

        // The dialog is shown before the request starts. Until the assignment below, abstractTask
        // still refers to the previous request.
        createTagMvpView.showProgressDialog(R.string.adding, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        abstractTask = (client as GTClient).createTagForVehicle(selectedTag, object : AsyncCallback {
            override fun onSuccess(any: Any?) {
                // Success is acknowledged only when the response carries a non-empty status. The
                // form is then cleared through cancelButtonClicked.
                createTagMvpView.hideProgressDialog()
                if (any is TagResponse) {
                    val response = any as TagResponse

                    if (isViewAttached && !StringUtils.isNullOrEmpty(response.status)) {
                        createTagMvpView.showToast(R.string.tag_add_successfully)
                        cancelButtonClicked()
                    }
                }
            }

            // On failure the form keeps its contents, so the user can retry.
            override fun onFailure(ex: Exception?) {
                if (isViewAttached) {
                    createTagMvpView.hideProgressDialog()
                    createTagMvpView.showErrorMessage(ex)
                }
            }
        })
    }

    /**
     * Update Tag for a particular Vehicle
     *
     * @param tag Selected tag to be updated
     */
    private fun updateTag(tag: Tag) {
        val client = GTApplication.getClient()

        createTagMvpView.showProgressDialog(R.string.updating, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        abstractTask = (client as GTClient).updateTagForVehicle(tag, object : AsyncCallback {
            override fun onSuccess(any: Any?) {
                createTagMvpView.hideProgressDialog()

                if (any is TagResponse) {
                    val response = any as TagResponse

                    if (isViewAttached && !StringUtils.isNullOrEmpty(response.status)) {
                        // An update shows the server's status text rather than a fixed message.
                        createTagMvpView.showToast(response.status)
                        cancelButtonClicked()
                    }
                }
            }

            override fun onFailure(ex: Exception?) {
                if (isViewAttached) {
                    createTagMvpView.hideProgressDialog()
                    createTagMvpView.showErrorMessage(ex)
                }
            }
        })
    }

}
