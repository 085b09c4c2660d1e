/*
 * Holds the single text view of a location row and gives it the regular typeface once, when the
 * holder is built.
 */
package com.gt.track.view.add_consignment.search_location

import android.view.View
import android.widget.TextView
import com.gt.track.R
import com.gt.track.model.LocationInfo
import com.gt.track.utils.Typefaces
import com.gt.track.view.AbstractViewHolder

class SearchLocationListViewHolder(var view: View) : AbstractViewHolder<LocationInfo>(view) {
    /**
     * Looked up by id in the row layout inflated by the adapter.
     */
    var titleTextView: TextView = view.findViewById(R.id.text_view)

    init {
        applyFonts()
    }

    private fun applyFonts() {
        titleTextView.typeface = Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR)
    }
}
