/*
 * Recycler adapter for note rows that can also filter them. The base class holds the full list,
 * returned by getItems, while rows are counted and bound from notesFilteredList. addAll,
 * updateItem and deleteItem change the displayed list and, through super, the base list. The
 * Filter from getFilter rebuilds the displayed list from the full one by matching the query
 * against registration number and description, and each row's edit icon reports its note to the
 * listener.
 */
package com.gt.track.view.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.gt.track.R;
import com.gt.track.model.Note;
import com.gt.track.model.Vehicle;
import com.gt.track.view.AbstractViewAdapter;
import com.gt.track.view.OnListInteractionListener;

import framework.core.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NotesListAdapter extends AbstractViewAdapter<Note, NotesListViewHolder> implements Filterable {
    /**
     * Rows on display; it starts as the list passed to the constructor and is replaced by addAll.
     */
    private List<Note> notesFilteredList;
    private OnListInteractionListener onListInteractionListener;

    public NotesListAdapter(Context context, List<Note> items, OnListInteractionListener onListInteractionListener) {
        super(context, items);
        this.notesFilteredList = items;
        this.onListInteractionListener = onListInteractionListener;
    }

    @Override
    public NotesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.note_list_item_layout, parent, false);
        return new NotesListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return notesFilteredList.size();
    }

    @Override
    public void onBindViewHolder(NotesListViewHolder holder, int position) {
        final Note note = notesFilteredList.get(position);
        final Vehicle vehicle = note.getVehicle();
        // A note without a vehicle shows the unknown label, and a null or empty description shows
        // the not-available label.
        if (vehicle != null) {
            holder.vehicleRegistrationNumberTextView.setText(vehicle.getRegNo());
        } else {
            holder.vehicleRegistrationNumberTextView.setText(R.string.unknown);
        }
        holder.titleTextView.setText(R.string.description);
        String description = note.getDescription();
        if (!StringUtils.isNullOrEmpty(description)) {
            holder.subtitleTextView.setText(description);
        } else {
            holder.subtitleTextView.setText(R.string.not_available);
        }
        // Only the edit icon is clickable; it hands the bound note to the listener, which may be
        // null.
        holder.editImageView.setOnClickListener(view -> {
            if (onListInteractionListener != null) {
                onListInteractionListener.onListItemClick(view, note);
            }
        });
    }


    @Override
    public void addAll(List<Note> data) {
        this.notesFilteredList = data;
        super.addAll(data);
    }

    @Override
    public void updateItem(Note data) {
        if (data != null) {
            // indexOf relies on Note equality. A match is replaced at the same position so the row
            // stays in place, while a note that is not displayed, for example one filtered out,
            // goes only to the base update.
            int index = notesFilteredList.indexOf(data);
            if (index > -1) {
                notesFilteredList.remove(index);
                notesFilteredList.add(index, data);
            }
            super.updateItem(data);
        }
    }

    @Override
    public void deleteItem(Note data) {
        if (data != null) {
            // Removes the note from the displayed rows if it is there, then from the base list
            // through super.
            int index = notesFilteredList.indexOf(data);
            if (index > -1) {
                notesFilteredList.remove(index);
            }
            super.deleteItem(data);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread. The query is lowercased here and
                // filterList lowercases each field, so matching ignores case.
                String charString = charSequence.toString().toLowerCase();
                List<Note> filteredList = filterList(charString);
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread and refills the displayed list in place
                // before redrawing every row.
                if (notesFilteredList == null)
                    notesFilteredList = new ArrayList<>();
                notesFilteredList.clear();
                notesFilteredList.addAll((List<Note>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    private List<Note> filterList(String charString) {
        List<Note> filteredList = new ArrayList<>();
        // Example: the query "ab" keeps a note with registration "AB12" or with a description
        // containing "ab". An empty query keeps every note.
        if (!StringUtils.isNullOrEmpty(charString)) {
            for (Note note : getItems()) {
                // notes may lack a vehicle or description
                Vehicle vehicle = note.getVehicle();
                String regNo = vehicle != null ? vehicle.getRegNo() : null;
                String description = note.getDescription();
                if ((regNo != null && regNo.toLowerCase().contains(charString))
                        || (description != null && description.toLowerCase().contains(charString))) {
                    filteredList.add(note);
                }
            }
        } else {
            filteredList.addAll(getItems());
        }
        return filteredList;
    }
}
