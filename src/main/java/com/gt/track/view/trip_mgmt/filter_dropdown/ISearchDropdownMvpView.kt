/*
 * Declares the screen side of a dropdown search: the presenter pushes selected and found items,
 * page state or an empty state, and ends it with the chosen items.
 */
package com.gt.track.view.trip_mgmt.filter_dropdown

import com.gt.track.model.DropDown
import com.gt.track.view.mvp.IMvpView

interface ISearchDropdownMvpView : IMvpView {

    fun finishActivity(items: List<DropDown>)

    fun setSearchData(
            selectedItems: List<DropDown>,
            searchItems: List<DropDown>
    )

    fun setPaginationView(
            currentPageIndex: Int,
            totalNumberOfPages: Int,
            isPreviousEnable: Boolean,
            isNextEnable: Boolean
    )

    fun setNoDataView()
}
