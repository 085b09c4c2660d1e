/*
 * View side of location search that shows LocationInfo results or an empty state, and closes with
 * a Parcelable result.
 */
package com.gt.track.view.add_consignment.search_location

import android.os.Parcelable
import com.gt.track.model.LocationInfo
import com.gt.track.view.mvp.IMvpView

interface ISearchLocationMVPView : IMvpView {
    fun setSearchData(newList: List<LocationInfo?>?)
    fun setNoDataView()
    fun finishActivity(locationInfo: Parcelable?)
}
