/*
 * Looks up every child view of an alert row once, when the holder is created, and keeps them in
 * package-visible fields that the adapter writes on each bind. The constructor then applies the
 * app's shared typefaces, so binding only sets text and visibility.
 */
package com.gt.track.view.alerts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.model.Alert;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

/**
 * {@link AbstractViewHolder} implementation for the alerts list view.
 */
public class AlertsListViewHolder extends AbstractViewHolder<Alert> {

    /**
     * The whole row, the same view handed to the superclass.
     */
    View view;
    TextView alertType;
    TextView vehicleRegNoTextView;
    TextView messageTextView;
    TextView messageTitleTextView;
    /**
     * Wraps the message title and body so that one visibility change shows or hides both.
     */
    ViewGroup messageContainer;
    TextView timeTextView;
    ImageView infoImageView;

    public AlertsListViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        alertType = itemView.findViewById(R.id.alert_text_view);
        vehicleRegNoTextView = itemView.findViewById(R.id.vehicle_number_text_view);
        messageTextView = itemView.findViewById(R.id.message_text_view);
        messageTitleTextView = itemView.findViewById(R.id.message_title_text_view);
        messageContainer = itemView.findViewById(R.id.notification_message_container);
        timeTextView = itemView.findViewById(R.id.time_text_view);
        infoImageView = itemView.findViewById(R.id.info_image_view);
        // Must run after the lookups above, because the fields are null until findViewById fills
        // them.
        setTypefaces();
    }

    /**
     * Only the five text views get fonts. Alert type and message title use semi-bold, vehicle and
     * message body use regular, and time uses italic.
     */
    private void setTypefaces() {
        alertType.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        vehicleRegNoTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        messageTitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        messageTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
        timeTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.ITALIC));
    }

}
