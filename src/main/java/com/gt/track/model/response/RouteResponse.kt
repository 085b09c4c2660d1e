/*
 * Passes Route's class to AbstractResponse; route is the first data.results entry, or null if
 * there is none.
 */
package com.gt.track.model.response

import com.gt.track.model.Route

class RouteResponse : AbstractResponse(Route::class.java) {

    val route: Route?
        get() {
            return if (data == null || data.results.isEmpty()) {
                null
            } else data.results[0] as Route

        }

}
