/*
 * Recycler adapter for a checkable vehicle list with text search. The base adapter keeps the full
 * list through setItems and getItems, while vehicleFilteredList holds what is shown. getItemCount
 * and onBindViewHolder both read the filtered list, so adapter positions index into it. The filter
 * searches the full list and replaces the shown list in publishResults. Tapping a row or its
 * checkbox writes the selection onto the Vehicle and reports it to the listener.
 */
package com.gt.track.view.trackit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.gt.track.R;
import com.gt.track.model.Vehicle;
import com.gt.track.model.VehicleLoadMetadata;
import com.gt.track.utils.Enums;
import com.gt.track.utils.IconFactory;
import com.gt.track.view.AbstractViewAdapter;
import com.gt.track.view.OnCheckboxClickListener;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackItVehicleListAdapter extends AbstractViewAdapter<Vehicle, TrackItVehicleListViewHolder> implements
        Filterable {
    /**
     * Starts as a copy of the constructor's list and is refilled by setVehicleList and by each
     * filter result.
     */
    private List<Vehicle> vehicleFilteredList = new ArrayList<>();
    private OnCheckboxClickListener<Vehicle> onCheckboxClickListener;

    public TrackItVehicleListAdapter(Context context, List<Vehicle> vehicles,
                                     OnCheckboxClickListener<Vehicle> onCheckboxClickListener) {
        super(context, vehicles);
        this.onCheckboxClickListener = onCheckboxClickListener;
        vehicleFilteredList.addAll(vehicles);
    }

    public void setVehicleList(List<Vehicle> vehicles) {
        // Null or empty input is ignored, so the previous vehicles stay shown; otherwise the shown
        // list is reset to all vehicles, dropping any active filter.
        if (vehicles != null && !vehicles.isEmpty()) {
            setItems(vehicles);
            vehicleFilteredList.clear();
            vehicleFilteredList.addAll(vehicles);
        }
    }

    @Override
    public TrackItVehicleListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.map_vehicle_list_item_layout, parent, false);
        return new TrackItVehicleListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TrackItVehicleListViewHolder holder, int position) {
        final Vehicle vehicle = vehicleFilteredList.get(position);
        holder.vehicleNumberCheckBox.setText(vehicle.getRegNo());
        // Vehicles with no data are shown unchecked, greyed and disabled, and the row click is
        // removed.
        if (vehicle.getIsVehicleInNoData()) {
            holder.view.setOnClickListener(null);
            holder.vehicleNumberCheckBox.setChecked(false);
            holder.vehicleNumberCheckBox.setEnabled(false);
            holder.vehicleNumberCheckBox.setTextColor(getContext().getResources().getColor(
                    R.color.text_color_gray_77));
        } else {
            holder.vehicleNumberCheckBox.setEnabled(true);
            holder.vehicleNumberCheckBox.setChecked(vehicle.isSelected());
            holder.vehicleNumberCheckBox.setTextColor(getContext().getResources().getColor(
                    R.color.text_color_nero_gray));

            // By the time this runs the checkbox has already toggled itself, so its checked state
            // is copied onto the vehicle.
            holder.vehicleNumberCheckBox.setOnClickListener(v -> {
                vehicle.setSelected(holder.vehicleNumberCheckBox.isChecked());
                if (onCheckboxClickListener != null) {
                    onCheckboxClickListener.onCheckboxClicked(vehicle);
                }
            });

            // A row tap toggles the checkbox by hand first, then syncs the vehicle the same way as
            // a direct checkbox tap.
            holder.view.setOnClickListener(v -> {
                        holder.vehicleNumberCheckBox.setChecked(!holder.vehicleNumberCheckBox.isChecked());
                        vehicle.setSelected(holder.vehicleNumberCheckBox.isChecked());
                        if (onCheckboxClickListener != null) {
                            onCheckboxClickListener.onCheckboxClicked(vehicle);
                        }
                    }
            );
        }
        // The load status icon appears only when load metadata exists; a missing arrival status is
        // drawn as on time.
        VehicleLoadMetadata vehicleLoadMetadata = vehicle.getVehicleLoadMetadata();
        if (vehicleLoadMetadata != null) {
            holder.loadStatusIndicatorImageView.setVisibility(View.VISIBLE);
            if (vehicleLoadMetadata.getArrivalStatus() != null) {
                holder.loadStatusIndicatorImageView.setImageResource(IconFactory.getVehicleLoadArrivalStatusIcon(
                        vehicleLoadMetadata.getArrivalStatus(), false));
            } else {
                holder.loadStatusIndicatorImageView.setImageResource(IconFactory.getVehicleLoadArrivalStatusIcon(
                        Enums.ArrivalStatus.ON_TIME, false));
            }
        } else {
            holder.loadStatusIndicatorImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return vehicleFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so the shown list changes only on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lower-casing here and on each searched field makes the match case-insensitive.
                String filterString = constraint.toString().toLowerCase();
                List<Vehicle> filterList_ = filterList(filterString);
                FilterResults results = new FilterResults();
                results.values = filterList_;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (vehicleFilteredList == null) {
                    vehicleFilteredList = new ArrayList<>();
                }
                vehicleFilteredList.clear();
                vehicleFilteredList.addAll((List<Vehicle>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    private List<Vehicle> filterList(String filterString) {
        List<Vehicle> filteredList = new ArrayList<>();
        // An empty query returns every vehicle. Otherwise a vehicle matches when the query is a
        // substring of its registration number, virtual name, getLocStr value or getBmStr value,
        // and the else-if chain adds it at most once. Example: the query "ab" matches regNo
        // "XAB-12" through "xab-12".
        if (!StringUtils.isNullOrEmpty(filterString)) {
            for (Vehicle vehicle : getItems()) {
                // getRegNo is dereferenced without a null check, so it must be non-null; the other
                // three fields are skipped when null or empty.
                if (vehicle.getRegNo().toLowerCase().contains(filterString) || !StringUtils.isNullOrEmpty(
                        vehicle.getVirtualName()) && vehicle.getVirtualName().toLowerCase().contains(
                        filterString)) {
                    filteredList.add(vehicle);
                } else if (!StringUtils.isNullOrEmpty(vehicle.getLocStr()) && vehicle.getLocStr().toLowerCase().contains(
                        filterString)) {
                    filteredList.add(vehicle);
                } else if (!StringUtils.isNullOrEmpty(vehicle.getBmStr())
                        && vehicle.getBmStr().toLowerCase().contains(filterString)) {
                    filteredList.add(vehicle);
                }
            }
        } else {
            filteredList.addAll(getItems());
        }
        return filteredList;
    }
}
