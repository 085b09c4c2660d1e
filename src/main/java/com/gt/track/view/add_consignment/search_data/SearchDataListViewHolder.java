package com.gt.track.view.add_consignment.search_data;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.model.DropDown;
import com.gt.track.utils.Typefaces;
import com.gt.track.view.AbstractViewHolder;

/**
 *  View holder class for Search Data List item.
 */
class SearchDataListViewHolder extends AbstractViewHolder<DropDown> {

    /**
     * The Title text view.
     */
    TextView titleTextView;


    /**
     * The Check box.
     */
    CheckBox checkBox;

    /**
     * The View.
     */
    View view;

    /**
     * Instantiates a new Search data list view holder.
     *
     * @param view the view
     */
    SearchDataListViewHolder(View view) {
        super(view);

        this.view = view;
        // The check box shows the item name and handles the click.
        this.checkBox = view.findViewById(R.id.check_box);

        // Fonts are set once here, so binding an item does not reset the typeface.
        applyFonts();
    }

    /**
     * Apply fonts to all views or view.
     */
    private void applyFonts() {

        checkBox.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.SEMI_BOLD));
    }
}
