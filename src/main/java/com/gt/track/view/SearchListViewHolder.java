/*
 * Holds the row view for a search result and its text view, and gives the text the regular
 * typeface as soon as the holder is built.
 */
package com.gt.track.view;

import android.view.View;
import android.widget.TextView;

import com.gt.track.R;
import com.gt.track.utils.Typefaces;

public class SearchListViewHolder extends AbstractViewHolder<String> {

    View view;
    TextView searchListItemTextView;

    public SearchListViewHolder(View view) {
        super(view);
        this.view = view;
        searchListItemTextView = view.findViewById(R.id.search_list_item_text_view);
        applyFonts();
    }

    private void applyFonts() {
        searchListItemTextView.setTypeface(Typefaces.getInstance().getTypeface(Typefaces.Style.REGULAR));
    }
}
