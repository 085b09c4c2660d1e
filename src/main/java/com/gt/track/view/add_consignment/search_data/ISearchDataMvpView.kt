/*
 * View side of a paged DropDown search that shows results or an empty state, then closes with the
 * selected item as a Parcelable.
 */
package com.gt.track.view.add_consignment.search_data

import android.os.Parcelable
import com.gt.track.model.DropDown
import com.gt.track.view.mvp.IMvpView

interface ISearchDataMvpView : IMvpView {
    fun setSearchData(newList: List<DropDown?>?)
    fun setNoDataView()
    fun finishActivity(selectedData: Parcelable?)
    /**
     * The two flags say whether moving to the previous or next page should be offered.
     */
    fun setPaginationView(currentPageIndex: Int, totalNumberOfPages: Int, isPreviousEnable: Boolean, isNextEnable: Boolean)
}
