/*
 * Shows a list of strings in a RecyclerView and narrows it with a case-insensitive substring
 * search. The full set comes from the base adapter's getItems(), while searchListFilterd holds
 * what is displayed. The Filter computes matches from the full set, copies them into
 * searchListFilterd, and then triggers a rebind. Clicking a row hands its text view and string to
 * the listener.
 */
package com.gt.track.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.gt.track.R;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends AbstractViewAdapter<String, SearchListViewHolder> implements Filterable {

    /**
     * These are the displayed rows; the item count and binding read from this list, not from
     * getItems().
     */
    private List<String> searchListFilterd;
    private OnListInteractionListener onListInteractionListener;

    public SearchListAdapter(Context context, List<String> items, OnListInteractionListener onListInteractionListener) {
        super(context, items);
        this.searchListFilterd = items;
        this.onListInteractionListener = onListInteractionListener;
    }

    @Override
    public SearchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_list_item_layout, parent, false);
        return new SearchListViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.searchListFilterd.size();
    }

    @Override
    public void onBindViewHolder(final SearchListViewHolder holder, int position) {
        holder.setListItem(this.searchListFilterd.get(position));
        renderSimpleListView(holder);
    }

    private void renderSimpleListView(SearchListViewHolder holder) {
        final String listItem = holder.getListItem();
        holder.searchListItemTextView.setText(listItem);
        // The lambda captures listItem at bind time, so a click reports the string the row showed
        // when it was last bound.
        holder.itemView.setOnClickListener(v -> onListInteractionListener.onListItemClick(holder.searchListItemTextView, listItem));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<String> filteredList = filterList(charString.toLowerCase());
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if(null == searchListFilterd) {
                    searchListFilterd = new ArrayList<>();
                }
                // The displayed list is emptied and refilled in place rather than replaced, and
                // then notifyDataSetChanged rebinds every row.
                searchListFilterd.clear();
                searchListFilterd.addAll((List<String>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    private List<String> filterList(String query) {
        final List<String> filteredDataList = new ArrayList<>();
        // An empty query yields every item. Otherwise each lowercased item is kept if it contains
        // the already-lowercased query, so "ab" keeps "Cab" but not "Bar".
        if (!StringUtils.isNullOrEmpty(query)) {
            for (String item : getItems()) {
                if (item.toLowerCase().contains(query)) {
                    filteredDataList.add(item);
                }
            }
        } else {
            filteredDataList.addAll(getItems());
        }
        return filteredDataList;
    }
}
