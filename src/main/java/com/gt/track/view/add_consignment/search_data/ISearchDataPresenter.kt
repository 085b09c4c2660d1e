/*
 * Presenter side of the paged DropDown search, driving a view of type V from search text, item
 * clicks, seeded items and page controls.
 */
package com.gt.track.view.add_consignment.search_data

import com.gt.track.model.DropDown
import com.gt.track.utils.Enums
import com.gt.track.view.mvp.IMvpPresenter

interface ISearchDataPresenter<V : ISearchDataMvpView> : IMvpPresenter<V> {
    fun search(searchText: String?)
    fun onListItemClicked(objectClicked: Any?)
    fun setPreviousData(type: Enums.FilterSearchType?, items: List<DropDown?>?)
    fun itemSelected(item: DropDown?)
    fun nextButtonClicked()
    fun previousButtonClicked()
    /**
     * Takes the page size used for the results.
     */
    fun updateResultPerPage(totalResultsPerPage: Int)
}
