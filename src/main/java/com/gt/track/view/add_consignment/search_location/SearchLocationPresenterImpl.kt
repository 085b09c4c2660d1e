/*
 * Drives the location search screen. Search text triggers an autocomplete request whose results go
 * to the view. A chosen location is either returned at once or first geocoded by id to get
 * coordinates. Both requests show a cancellable progress dialog and store their task in
 * abstractTask, which the dialog's cancel handler cancels and clears. Results go to the view
 * passed to the constructor rather than the one given to onAttach.
 */
package com.gt.track.view.add_consignment.search_location

import com.gt.track.GTApplication
import com.gt.track.R
import com.gt.track.client.GTClient
import com.gt.track.model.LocationInfo
import com.gt.track.model.response.GeocodeAddressResponse
import com.gt.track.model.response.SearchAutocompleteAddressResponse
import com.gt.track.view.TaskCancelListener
import com.gt.track.view.mvp.AbstractPresenter
import framework.core.android.client.AbstractCancellableTask
import framework.core.android.client.AbstractTask
import framework.core.android.client.AsyncCallback
import framework.core.android.client.IClient
import framework.core.android.utils.StringUtils

class SearchLocationPresenterImpl<V : ISearchLocationMVPView>(private val searchLocationMVPView: ISearchLocationMVPView) : AbstractPresenter<V>(),
    ISearchLocationPresenter<V> {

    /**
     * Holds only the latest request, so a new search or geocode replaces the reference to the
     * earlier one.
     */
    private var abstractTask: AbstractTask? = null

    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)
    }

    /**
     * Null or empty text sends no request and leaves the current results on screen.
     */
    override fun searchLocation(searchText: String?) {
        if (!StringUtils.isNullOrEmpty(searchText)) {
            searchAutocompleteAddress(searchText!!)
        }
    }

    override fun locationSelected(locationInfo: LocationInfo?) {
        // A location counts as known when it exists and either coordinate is non-zero. For
        // example, (0.0, 12.5) finishes at once, while a null location or (0.0, 0.0) is geocoded
        // first.
        if (locationInfo!!.location != null && (locationInfo.location!!.latitude != 0.0 || locationInfo.location!!.longitude != 0.0)) {
            searchLocationMVPView.finishActivity(locationInfo)
        } else {
            geocodeAddress(locationInfo)
        }
    }

    private fun searchAutocompleteAddress(searchText: String) {
        val gtClient: IClient = GTApplication.getClient()
        searchLocationMVPView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                // Only a cancellable task can be stopped; any other task keeps its reference.
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        abstractTask = (gtClient as GTClient).searchAutoCompleteAddress(searchText, object : AsyncCallback {
            override fun onSuccess(result: Any?) {
                searchLocationMVPView.hideProgressDialog()
                if (result is SearchAutocompleteAddressResponse) {
                    // If the results are not a MutableList, the cast gives null and the no-data
                    // view is shown. A response of another type hides the dialog and shows
                    // nothing.
                    val searchLocations = result.data.results as? MutableList<LocationInfo>
                    if (searchLocations != null && !searchLocations.isEmpty()) {
                        searchLocationMVPView.setSearchData(searchLocations)
                    } else {
                        searchLocationMVPView.setNoDataView()
                    }
                }
            }

            // The dialog is hidden and the error shown only while a view is attached; onSuccess
            // makes no such check.
            override fun onFailure(ex: Exception) {
                if (isViewAttached) {
                    searchLocationMVPView.hideProgressDialog()
                    searchLocationMVPView.showErrorMessage(ex)
                }
            }
        })
    }

    private fun geocodeAddress(locationInfo: LocationInfo) {
        val gtClient: IClient = GTApplication.getClient()
        searchLocationMVPView.showProgressDialog(R.string.loading, object : TaskCancelListener {
            override fun onCancel() {
                if (abstractTask is AbstractCancellableTask) {
                    (abstractTask as AbstractCancellableTask).cancel()
                    abstractTask = null
                }
            }
        })
        // Geocoding looks up the chosen entry by its id.
        abstractTask = (gtClient as GTClient).geocodeAddress(locationInfo.id, object : AsyncCallback {
            override fun onSuccess(result: Any?) {
                searchLocationMVPView.hideProgressDialog()
                if (result is GeocodeAddressResponse) {
                    val geocodeLocationInfo = result.locationInfo
                    // Applies the same non-zero test as locationSelected. Only the coordinates are
                    // copied onto the selected entry, so its name and id stay as chosen.
                    if (geocodeLocationInfo!!.location != null && (geocodeLocationInfo.location!!.latitude != 0.0
                                || geocodeLocationInfo.location!!.longitude != 0.0)
                    ) {
                        locationInfo.location = geocodeLocationInfo.location
                        searchLocationMVPView.finishActivity(locationInfo)
                    } else {
                        searchLocationMVPView.showToast(R.string.error_invalid_location)
                    }
                }
            }

            override fun onFailure(ex: Exception) {
                // Matches the failure handling of the autocomplete request.
                if (isViewAttached) {
                    searchLocationMVPView.hideProgressDialog()
                    searchLocationMVPView.showErrorMessage(ex)
                }
            }
        })
    }
}
