/*
 * Shows statuses as a checkbox list that a text query can narrow, and reports each tick to a
 * callback. The base adapter keeps the full list, read through getItems, while statusFilteredList
 * holds the rows on screen; binding and item count use only the latter. The Filter rebuilds
 * statusFilteredList from the full list. The tick is stored on each Status, so it survives
 * refiltering.
 */
package com.gt.track.view.trip_mgmt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import com.gt.track.R;
import com.gt.track.model.Status;
import com.gt.track.view.AbstractViewAdapter;
import com.gt.track.view.OnCheckboxClickListener;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StatusListAdapter extends AbstractViewAdapter<Status,
		StatusListViewHolder> implements
		Filterable {
	private OnCheckboxClickListener<Status> onCheckboxClickListener;
	/**
	 * Starts as a copy of the constructor list; later changes clear and refill it in place.
	 */
	private List<Status> statusFilteredList = new ArrayList<>();

	public StatusListAdapter(Context context, List<Status> statusList,
							 OnCheckboxClickListener<Status> onCheckboxClickListener) {
		super(context, statusList);
		this.onCheckboxClickListener = onCheckboxClickListener;
		statusFilteredList.addAll(statusList);
	}

	/**
	 * A null or empty list is ignored and leaves both lists unchanged, so this cannot empty the
	 * adapter.
	 */
	public void setStatusList(List<Status> statusList) {
		if (statusList != null && !statusList.isEmpty()) {
			setItems(statusList);
			statusFilteredList.clear();
			statusFilteredList.addAll(statusList);
		}
	}

	@NonNull
	@Override
	public StatusListViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
												   int viewType) {
		View view =
				LayoutInflater.from(parent.getContext())
						.inflate(R.layout.map_vehicle_list_item_layout,
								parent,
								false);
		return new StatusListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull StatusListViewHolder statusListViewHolder,
								 int position) {
		final Status status = statusFilteredList.get(position);
		statusListViewHolder.statusCheckBox.setText(status.getDisplayText());
		statusListViewHolder.statusCheckBox.setChecked(status.isSelected());
		// The checkbox has already toggled itself when this runs, so its new state is copied onto
		// the Status before the callback sees it.
		statusListViewHolder.statusCheckBox.setOnClickListener(view -> {
			status.setSelected(statusListViewHolder.statusCheckBox.isChecked());
			if (onCheckboxClickListener != null) {
				onCheckboxClickListener.onCheckboxClicked(status);
			}
		});

		// A tap elsewhere on the row flips the checkbox by hand, then does the same sync and
		// callback as a direct checkbox tap.
		statusListViewHolder.view.setOnClickListener(view -> {
			statusListViewHolder.statusCheckBox.setChecked(!statusListViewHolder.statusCheckBox.isChecked());
			status.setSelected(statusListViewHolder.statusCheckBox.isChecked());
			if (onCheckboxClickListener != null) {
				onCheckboxClickListener.onCheckboxClicked(status);
			}
		});
	}

	@Override
	public int getItemCount() {
		return statusFilteredList.size();
	}

	@Override
	public Filter getFilter() {
		// performFiltering runs on a worker thread, and publishResults runs on the UI thread,
		// where the shown list is swapped and redrawn.
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				String charString = charSequence.toString().toLowerCase();
				List<Status> list = filterList(charString);
				FilterResults filterResults = new FilterResults();
				filterResults.values = list;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				if (statusFilteredList == null) {
					statusFilteredList = new ArrayList<>();
				}
				statusFilteredList.clear();
				statusFilteredList.addAll((List) filterResults.values);
				StatusListAdapter.this.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Matches by substring, ignoring case, because the caller lower-cases the query: "DEL" keeps
	 * "Delivered" and "Undelivered". An empty query returns every item, including items with empty
	 * text, which a non-empty query skips.
	 */
	private List<Status> filterList(String filter) {
		List<Status> list = new ArrayList<>();
		if (!StringUtils.isNullOrEmpty(filter)) {
			for (Status status : getItems()) {
				if (!StringUtils.isNullOrEmpty(status.getDisplayText())) {
					if (status.getDisplayText().toLowerCase().contains(filter)) {
						list.add(status);
					}
				}
			}
		} else {
			list.addAll(getItems());
		}
		return list;
	}
}
