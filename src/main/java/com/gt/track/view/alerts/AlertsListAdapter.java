/*
 * Shows each Alert as a row inflated from the alert list item layout and fills that row's views on
 * every bind. Optional rows are hidden when their text is empty. The row's info icon passes the
 * clicked view and its Alert to the listener given at construction.
 */
package com.gt.track.view.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.track.R;
import com.gt.track.model.Alert;
import com.gt.track.view.AbstractViewAdapter;
import com.gt.track.view.OnListInteractionListener;

import framework.core.android.utils.StringUtils;

import java.util.List;

/**
 * {@link AbstractViewAdapter} implementation for the alerts list view.
 */
public class AlertsListAdapter extends AbstractViewAdapter<Alert, AlertsListViewHolder> {
    /**
     * May be null; it is checked at click time, so rows still bind and display without a listener.
     */
    private OnListInteractionListener onListInteractionListener;

    AlertsListAdapter(Context context, List<Alert> itemList, OnListInteractionListener onListInteractionListener) {
        super(context, itemList);
        this.onListInteractionListener = onListInteractionListener;
    }

    @Override
    public AlertsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but the row is not attached here (false), since the
        // list attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_list_item_layout, parent, false);
        return new AlertsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlertsListViewHolder holder, final int position) {
        final Alert alert = getItems().get(position);
        String string = alert.getAlert();
        if (!StringUtils.isNullOrEmpty(string)) {
            holder.alertType.setText(string);
        } else {
            // Cleared explicitly because holders are reused; otherwise a recycled row would keep
            // the previous alert's text.
            holder.alertType.setText("");
        }
        string = alert.getVehicle();
        if (!StringUtils.isNullOrEmpty(string)) {
            holder.vehicleRegNoTextView.setText(string);
            holder.vehicleRegNoTextView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the row from layout. The VISIBLE set in the other branch is needed to
            // undo a GONE left over from a reused holder.
            holder.vehicleRegNoTextView.setVisibility(View.GONE);
        }
        string = alert.getMessage();
        if (!StringUtils.isNullOrEmpty(string)) {
            holder.messageTitleTextView.setText(R.string.title_message);
            holder.messageTextView.setText(string);
            holder.messageContainer.setVisibility(View.VISIBLE);
        } else {
            // Hiding the container hides the message title and body together.
            holder.messageContainer.setVisibility(View.GONE);
        }
        string = alert.getTime();
        if (!StringUtils.isNullOrEmpty(string)) {
            holder.timeTextView.setText(string);
        } else {
            // A missing time shows the dash string rather than leaving the field blank.
            holder.timeTextView.setText(R.string.dash);
        }

        // A fresh listener is set on each bind, so the captured alert always matches the position
        // now bound, even for a reused holder.
        holder.infoImageView.setOnClickListener(v -> {
            if (onListInteractionListener != null) {
                onListInteractionListener.onListItemClick(v, alert);
            }
        });
    }
}
