/*
 * Presenter side of location search, driving a view of type V from search text and the chosen
 * location.
 */
package com.gt.track.view.add_consignment.search_location

import com.gt.track.model.LocationInfo
import com.gt.track.view.mvp.IMvpPresenter

interface ISearchLocationPresenter<V : ISearchLocationMVPView> : IMvpPresenter<V> {
    fun searchLocation(searchText: String?)
    fun locationSelected(locationInfo: LocationInfo?)
}
