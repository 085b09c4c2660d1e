/*
 * View holder for one checkbox row; it looks up the checkbox and sets its regular typeface once,
 * at creation.
 */
package com.gt.track.view;

import android.view.View;
import android.widget.CheckBox;

import com.gt.track.R;
import com.gt.track.utils.Typefaces;

public class MultipleSelectionSearchListViewHolder extends AbstractViewHolder<String> {

    /**
     * Package-private so the adapter in this package sets text, checked state and click handling
     * directly.
     */
    CheckBox checkBox;
    View view;

    public MultipleSelectionSearchListViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        checkBox = (CheckBox) itemView.findViewById(R.id.vehicle_number_check_box);
        applyFonts();
    }

    private void applyFonts() {
        checkBox.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
    }

}
