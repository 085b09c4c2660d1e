/*
 * Shows location search results in a list and filters them by name. listItems holds the rows on
 * screen, while filtering reads the adapter's items from the base class. That lets a filter pass
 * narrow listItems, and a later pass or a setItems call can refill it. Tapping a row hands its
 * LocationInfo to the selection listener.
 */
package com.gt.track.view.add_consignment.search_location

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import com.gt.track.R
import com.gt.track.model.LocationInfo
import com.gt.track.view.AbstractViewAdapter
import framework.core.android.utils.StringUtils
import java.util.Objects

class SearchLocationListAdapter(
    context: Context,
    var listItems: MutableList<LocationInfo>,
    private val onLocationSelectionListener: OnLocationSelectionListener?
) : AbstractViewAdapter<LocationInfo, SearchLocationListViewHolder>(context, listItems), Filterable {

    override fun onBindViewHolder(holder: SearchLocationListViewHolder, position: Int) {
        val locationInfo = listItems[position]
        // A row shows displayName when it is non-empty and falls back to name, but filterList
        // matches on name only.
        val name = if (!StringUtils.isNullOrEmpty(locationInfo.displayName)) locationInfo.displayName else locationInfo.name
        holder.titleTextView.text = name
        holder.view.setOnClickListener {
            // With no listener set, a tap does nothing.
            if (onLocationSelectionListener != null)
                onLocationSelectionListener.onLocationSelect(locationInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchLocationListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_location_item_layout, parent, false)
        return SearchLocationListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this off the main thread. The text is lowercased so filterList
             * can compare it with lowercased names.
             */
            override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
                val charString = charSequence.toString()
                val filterResults = Filter.FilterResults()
                filterResults.values = filterList(charString.lowercase())
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: Filter.FilterResults) {
                // This runs on the main thread. Old rows are cleared first so results replace them
                // rather than append, and null values leave the list empty.
                listItems.clear()
                if (filterResults.values != null)
                    listItems.addAll(filterResults.values as List<LocationInfo>)
                notifyDataSetChanged()
            }
        }
    }

    override fun setItems(newList: List<LocationInfo>?) {
        super.setItems(newList)
        // A null or empty list still reaches the base class but leaves the displayed rows
        // unchanged.
        if (newList != null && !newList.isEmpty()) {
            listItems.clear()
            listItems.addAll(newList)
        }
    }

    /**
     * Matches case-insensitive substrings of name, so the search "par" keeps a location named
     * "Paris". An empty search returns all items.
     */
    private fun filterList(searchText: String): List<LocationInfo> {
        val filteredList = mutableListOf<LocationInfo>()
        if (!StringUtils.isNullOrEmpty(searchText)) {
            for (info in items) {
                if (Objects.requireNonNull<String>(info.name).lowercase().contains(searchText))
                    filteredList.add(info)
            }
        } else {
            filteredList.addAll(items)
        }
        return filteredList
    }
}
