package com.gt.track.view.tag_mgmt

import com.gt.track.model.Tag
import com.gt.track.view.mvp.IMvpView

/**
 * Create Tag View
 */
interface ICreateTagMvpView : IMvpView {

    /**
     * Show Date Select Dialog
     *
     * @param titleId Title Resource Id
     * @param time    Selected Time
     */
    fun showDateSelectDialog(titleId: Int, time: Long)

    /**
     * Show Time Select Dialog
     *
     * @param titleId Title Resource Id
     * @param time    Selected Time
     */
    fun showTimeSelectDialog(titleId: Int, time: Long)

    /**
     * Update Expiry Date
     *
     * @param dateInMillis Date in Millis
     */
    fun updateExpiryDate(dateInMillis: Long)

    /**
     * Reset Data of the View
     */
    fun resetData()

    /**
     * Update Tag data loaded for update
     *
     * @param tag Selected Tag
     */
    fun updateTagData(tag: Tag?)
}
