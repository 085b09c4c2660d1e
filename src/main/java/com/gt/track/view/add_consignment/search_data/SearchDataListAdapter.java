/*
 * Shows a list of DropDown entries as checkboxes and narrows them with a case-insensitive name
 * search. The Filter's performFiltering builds the matching list from the base adapter's
 * getItems() and hands it to publishResults. publishResults then replaces the contents of the
 * local items list, which is the list that item count and binding read from. Clicks on enabled
 * rows are reported to the OnSearchDataInteractionListener given to the constructor.
 */
package com.gt.track.view.add_consignment.search_data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.content.ContextCompat;

import com.gt.track.R;
import com.gt.track.model.DropDown;
import com.gt.track.view.AbstractViewAdapter;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Adapter class for Search Data List View.
 */
public class SearchDataListAdapter extends AbstractViewAdapter<DropDown, SearchDataListViewHolder> implements Filterable {


    /**
     * Holds the rows currently displayed. Filtering overwrites this list, while the candidates for
     * each search are read through getItems().
     */
    private List<DropDown> items;
    private OnSearchDataInteractionListener onSearchDataInteractionListener;


    /**
     * Instantiates a new Search data list adapter.
     *
     * @param context           the context
     * @param items             the items
     * @param interactionListener the on search data interaction listener
     */
    public SearchDataListAdapter(Context context, List<DropDown> items, OnSearchDataInteractionListener interactionListener) {
        super(context, items);
        // The copy keeps filtering, which clears and refills this list, from touching the caller's
        // list. A null argument gives an empty list.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        this.onSearchDataInteractionListener = interactionListener;
    }

    @Override
    public SearchDataListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_data_list_item_layout, parent, false);


        return new SearchDataListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SearchDataListViewHolder holder, int position) {
        final DropDown item = items.get(position);
        holder.checkBox.setText(item.getName());
        // Disabled entries are greyed out and setEnabled(false) stops them from dispatching
        // clicks. Only enabled entries get a click listener.
        if (item.getDisabled()){
            holder.checkBox.setEnabled(false);
            holder.checkBox.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_gray_77));
        }else {
            holder.checkBox.setEnabled(true);
            holder.checkBox.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_nero_gray));
            // Passes the bound DropDown to the listener, not the checkbox's checked state.
            holder.checkBox.setOnClickListener(view -> onSearchDataInteractionListener.itemSelected(item));
        }
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lowercasing here, together with lowercasing each name in filterList, makes the
                // match case-insensitive.
                String charString = constraint.toString().toLowerCase();

                List<DropDown> filteredList = filterList(charString);

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Re-creates the list if setNewList was given null, so the clear and addAll below
                // have a target.
                if (SearchDataListAdapter.this.items == null) {
                    SearchDataListAdapter.this.items = new ArrayList<>();
                }
                items.clear();
                // The cast holds because performFiltering always stores a List<DropDown> in
                // values.
                items.addAll((List<DropDown>) results.values);
                SearchDataListAdapter.this.notifyDataSetChanged();
            }
        };
    }

    /**
     * Filters the items by name.
     *
     * @param charString the char string
     * @return the list
     */
    private List<DropDown> filterList(String charString) {
        List<DropDown> filteredList = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(charString)) {
            // This is a substring test on lowercased names. For example, "ab" matches "Cabin" but
            // not "Cab In". A null name throws in requireNonNull.
            for (DropDown dropDown : SearchDataListAdapter.this.getItems()) {
                if (Objects.requireNonNull(dropDown.getName()).toLowerCase().contains(charString)) {
                    filteredList.add(dropDown);
                }
            }
        } else {
            // An empty or null query restores every item.
            filteredList.addAll(SearchDataListAdapter.this.getItems());
        }
        return filteredList;
    }


    /**
     * Set below methods as public to access outside of the class to update the values
     * in the adapter.
     *
     * @param items list
     */
    public void setNewList(List<DropDown> items) {
        // This stores the given reference rather than a copy, so later filtering clears and
        // refills that same list.
        this.items = items;
        notifyDataSetChanged();
    }

}
