/*
 * Actions the tag list view sends to its presenter: paging, page size, vehicle filter, loading
 * tags, overflow menu choices, and deleting or resending a tag's URL.
 */
package com.gt.track.view.tag_mgmt.tag_list

import com.gt.track.model.Tag
import com.gt.track.model.Vehicle
import com.gt.track.view.mvp.IMvpPresenter

interface ITagListPresenter<V : ITagListMvpView> : IMvpPresenter<V> {
    fun nextButtonClicked()
    fun previousButtonClicked()
    fun updateResultPerPage(totalResultsPerPage: Int)
    fun setVehicle(vehicle: Vehicle?)
    fun getTags(isShowLoadingDialog: Boolean = true)
    fun onMenuItemClicked(id: Int, data: Any)
    fun deleteTag(tag: Tag)
    fun resendTagURL(tag: Tag)
}
