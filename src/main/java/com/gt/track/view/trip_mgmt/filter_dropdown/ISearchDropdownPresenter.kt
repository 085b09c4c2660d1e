/*
 * Declares the actions a dropdown search screen forwards to its presenter: setting the filter type
 * and prior selection, searching, paging, changing page size, tracking the selection and
 * finishing.
 */
package com.gt.track.view.trip_mgmt.filter_dropdown

import com.gt.track.model.DropDown
import com.gt.track.utils.Enums
import com.gt.track.view.mvp.IMvpPresenter

interface ISearchDropdownPresenter<V : ISearchDropdownMvpView> : IMvpPresenter<V> {

    fun setPreviousData(type: Enums.FilterSearchType, items: List<DropDown>)

    fun search(searchText: String)

    fun nextButtonClicked()

    fun previousButtonClicked()

    fun updateResultPerPage(totalResultsPerPage: Int)

    fun onListItemClicked(any: Any)

    fun doneButtonClicked()

    fun updateSelectedDropDown(items: List<DropDown>)
}
