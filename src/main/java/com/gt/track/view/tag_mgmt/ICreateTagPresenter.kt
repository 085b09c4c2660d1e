package com.gt.track.view.tag_mgmt

import com.gt.track.model.Tag
import com.gt.track.model.Vehicle
import com.gt.track.view.mvp.IMvpPresenter

/**
 * Create Tag Presenter
 */
interface ICreateTagPresenter<V : ICreateTagMvpView> : IMvpPresenter<V> {

    /**
     * Sets the vehicle of which the tags shall be fetched/added
     *
     * @param vehicle Vehicle to fetch tags
     */
    fun setVehicle(vehicle: Vehicle?)

    /**
     * Handles the expiry date button click
     */
    fun expiryDateClicked()

    /**
     * Handles the no Expiry Checkbox click
     *
     * @param isChecked No Expiry Checkbox Checked
     */
    fun noExpiryClicked(isChecked: Boolean)

    /**
     * Handles the further date selection and initializes the Time Selection Dialog.
     */
    fun dateSet(year: Int, month: Int, dayOfMonth: Int)

    /**
     * Handles the actions after Time(Hour, Minute) is selected
     *
     * @param hourOfDay Hour of the Day
     * @param minute    Minute of the Day
     */
    fun timeSet(hourOfDay: Int, minute: Int)

    /**
     * Checks for the Tag Details Validation
     *
     * @param emails           Emails
     * @param mobiles          Mobiles
     * @param customMessage    Custom Message
     * @param isNoExpiryChecked No Expiry Checkbox Checked
     * @param isUpdate         Update the existing Tag instead of adding a new one
     */
    fun validateDetails(emails: String?, mobiles: String?, customMessage: String?, isNoExpiryChecked: Boolean,isUpdate:Boolean=false)

    /**
     * Handles the cancel button click
     */
    fun cancelButtonClicked()

    /**
     * Tag selected for Update
     *
     * @param tag Selected Tag
     */
    fun tagSelectedForUpdate(tag: Tag)
}
