/*
 * Shows drop-down options as checkboxes, ticks each option whose id matches an entry in
 * selectedDropDowns, and reports the selection list after each change. dropDowns is the list on
 * screen; getItems supplies the list the text filter searches, and publishResults refills
 * dropDowns in place. selectedDropDowns is edited in place and handed to the listener, so the
 * caller shares it. setNewList swaps both lists for ones the caller supplies.
 */
package com.gt.track.view.trip_mgmt.filter_dropdown;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gt.track.R;
import com.gt.track.model.DropDown;
import com.gt.track.view.AbstractViewAdapter;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DropDownListAdapter extends AbstractViewAdapter<DropDown,
		DropDownListViewHolder> implements
		Filterable {
	/**
	 * Shared with the caller: clicks add copies of options to it and remove matching entries from
	 * it.
	 */
	private List<DropDown> selectedDropDowns;
	private List<DropDown> dropDowns;
	private OnDropDownInteractionListener onDropDownInteractionListener;

	public DropDownListAdapter(Context context, List<DropDown> dropDowns,
							   List<DropDown> selectedDropDowns,
							   OnDropDownInteractionListener onDropDownInteractionListener) {
		super(context, dropDowns);
		this.dropDowns = dropDowns;
		this.selectedDropDowns = selectedDropDowns;
		this.onDropDownInteractionListener = onDropDownInteractionListener;
	}

	@NonNull
	@Override
	public DropDownListViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
													 int viewType) {
		View view =
				LayoutInflater.from(parent.getContext())
						.inflate(R.layout.drop_down_list_item_layout,
								parent,
								false);
		return new DropDownListViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return dropDowns.size();
	}

	@Override
	public void onBindViewHolder(@NonNull DropDownListViewHolder vehicleNumberListViewHolder,
								 int position) {
		final DropDown dropDown = dropDowns.get(position);
		vehicleNumberListViewHolder.checkBox.setText(dropDown.getName());
		vehicleNumberListViewHolder.checkBox.setChecked(isDropDownItemSelected(dropDown));
		// Disabled options are greyed out and cannot be toggled; only enabled rows get a click
		// listener.
		if (dropDown.getDisabled()) {
			vehicleNumberListViewHolder.checkBox.setEnabled(false);
			vehicleNumberListViewHolder.checkBox.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_gray_77));
		} else {
			vehicleNumberListViewHolder.checkBox.setEnabled(true);
			vehicleNumberListViewHolder.checkBox.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_nero_gray));
			vehicleNumberListViewHolder.checkBox.setOnClickListener(v -> {
				// The checkbox has already toggled when this runs, so a checked state means the
				// option was just ticked, and a copy of it is added to the selection.
				if (vehicleNumberListViewHolder.checkBox.isChecked()) {
					selectedDropDowns.add(new DropDown(dropDown));
				} else {
					unSelectItem(dropDown);
				}
				// The listener is called without a null check, so the constructor must be given
				// one.
				onDropDownInteractionListener.onDropDownListUpdate(selectedDropDowns);
			});
		}
	}

	private boolean isDropDownItemSelected(DropDown dropDown) {
		boolean isSelected = false;
		for (DropDown selectedDropDown : selectedDropDowns) {
			// Ids are compared ignoring case, so "ab" is selected for row "ab" and for row
			// "AB". A null selected id throws.
			if (Objects.requireNonNull(selectedDropDown.getId()).equalsIgnoreCase(dropDown.getId())) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}

	/**
	 * Removes only the first entry whose id matches, ignoring case. The break right after the
	 * removal ends the for-each loop before its iterator runs again, which could otherwise throw
	 * ConcurrentModificationException.
	 */
	private void unSelectItem(DropDown dropDown) {
		for (DropDown selectedDropDown : selectedDropDowns) {
			if (Objects.requireNonNull(selectedDropDown.getId()).equalsIgnoreCase(dropDown.getId())) {
				selectedDropDowns.remove(selectedDropDown);
				break;
			}
		}
	}

	/**
	 * Takes both lists by reference, without copying them, and redraws every row.
	 */
	public void setNewList(List<DropDown> selectedDropDowns, List<DropDown> dropDowns) {
		this.selectedDropDowns = selectedDropDowns;
		this.dropDowns = dropDowns;
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				String charString = charSequence.toString().toLowerCase();
				List<DropDown> list = filterList(charString);
				FilterResults filterResults = new FilterResults();
				filterResults.values = list;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				if (dropDowns == null) {
					dropDowns = new ArrayList<>();
				}
				dropDowns.clear();
				dropDowns.addAll((List) filterResults.values);
				DropDownListAdapter.this.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Keeps options whose lower-cased name contains the already lower-cased query, so "van" keeps
	 * "Van 12" and "Caravan". An empty query keeps all options. An option with a null name throws
	 * when the query is not empty.
	 */
	private List<DropDown> filterList(String filter) {
		List<DropDown> list = new ArrayList<>();
		if (!StringUtils.isNullOrEmpty(filter)) {
			for (DropDown dropDown : getItems()) {
				if (Objects.requireNonNull(dropDown.getName()).toLowerCase().contains(filter)) {
					list.add(dropDown);
				}
			}
		} else {
			list.addAll(getItems());
		}
		return list;
	}
}
