/*
 * Holds the views of one note row, looked up once when the row is created, so the adapter's bind
 * step only sets text and the click handler. Fonts are applied here as well, so a row is never
 * restyled on bind.
 */
package com.gt.track.view.notes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.model.Note;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

public class NotesListViewHolder extends AbstractViewHolder<Note> {
    View view;
    ImageView editImageView;
    TextView vehicleRegistrationNumberTextView;
    TextView titleTextView;
    TextView subtitleTextView;

    public NotesListViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        editImageView = (ImageView) itemView.findViewById(R.id.edit_image_view);
        vehicleRegistrationNumberTextView = (TextView) itemView.findViewById(R.id.vehicle_registration_number_text_view);
        titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        subtitleTextView = (TextView) itemView.findViewById(R.id.subtitle_text_view);
        applyFonts();
    }

    /**
     * The registration number and the title use the semi-bold face and the subtitle uses the
     * regular one, matching the empty-state texts in NotesActivity.
     */
    private void applyFonts() {
        vehicleRegistrationNumberTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        titleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
        subtitleTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
    }
}
