/*
 * Checkbox list of strings, narrowed by a case-insensitive substring search, with ticks tracked in
 * a selection list. The base class holds a full copy of the strings and serves as the unfiltered
 * source. searchListFilterd holds the rows shown and is rebuilt by the filter. A click toggles the
 * string in selectedItems and then tells the interaction listener.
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

public class MultipleSelectionSearchListAdapter extends AbstractViewAdapter<String,MultipleSelectionSearchListViewHolder> implements Filterable {
	
	/**
	 * The same list object the caller passed in; publishResults clears and refills it, so the
	 * caller's list changes too.
	 */
	private List<String> searchListFilterd;
	private OnListInteractionListener onListInteractionListener;
	/**
	 * Changed in place by clicks, so the list the caller supplied sees every toggle.
	 */
	private List<String> selectedItems;

	public MultipleSelectionSearchListAdapter(Context context, List<String> searchListFilterd, OnListInteractionListener onListInteractionListener,List<String> items) {
		// The base class copies these strings as the filter's source; an empty initial list is not
		// copied, so that source starts empty.
		super(context, searchListFilterd);
		this.searchListFilterd = searchListFilterd;
		this.onListInteractionListener = onListInteractionListener;
		this.selectedItems = items;
	}

	@Override
	public MultipleSelectionSearchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).
				inflate(R.layout.map_vehicle_list_item_layout, parent, false);
		return new MultipleSelectionSearchListViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// Row count comes from the filtered list, not the base copy.
		return searchListFilterd.size();
	}

	@Override
	public void onBindViewHolder(MultipleSelectionSearchListViewHolder holder, int position) {
		holder.setListItem(searchListFilterd.get(position));
		renderSimpleListView(holder);
	}

	private void renderSimpleListView(MultipleSelectionSearchListViewHolder holder) {
		String item = holder.getListItem();
		holder.checkBox.setText(item);
		holder.checkBox.setChecked(selectedItems.contains(item));
		// Set on every bind, replacing the listener left by the holder's previous item.
		holder.checkBox.setOnClickListener(v ->{
			if(selectedItems.contains(item)){
				selectedItems.remove(item);
			}else{
				selectedItems.add(item);
			}
			onListInteractionListener.onListItemClick(holder.checkBox, item);
		});
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Lower-cased to match the lower-cased entries: "AB" becomes "ab" and matches
				// "xAbc".
				String query = constraint.toString().toLowerCase();
				List<String> filterdList = filterList(query);
				FilterResults results = new FilterResults();
				results.values = filterdList;
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (searchListFilterd == null) {
					searchListFilterd = new ArrayList<String>();
				}
				searchListFilterd.clear();
				// Filter runs performFiltering on a worker thread and publishResults on the UI
				// thread, so only this step touches the shown list.
				searchListFilterd.addAll((List<String>) results.values);
				notifyDataSetChanged();
			}
		};
	}

	private List<String> filterList(String query) {
		List<String> filteredList = new ArrayList<>();
		// An empty query returns every item.
		if (!StringUtils.isNullOrEmpty(query)) {
			List<String> tempList = getItems();
			for (String s : tempList) {
				if (s.toLowerCase().contains(query)) {
					filteredList.add(s);
				}
			}
		} else {
			filteredList.addAll(getItems());
		}
		return filteredList;
	}
	public void setSelectedItems(List<String> items){
		// Sends no notification; ticks change on screen only when rows are next bound.
		this.selectedItems = items;
	}
}
