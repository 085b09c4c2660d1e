/*
 * Receives the clicked row's view and item, as the search list adapter sends.
 */
package com.gt.track.view;

import android.view.View;

public interface OnListInteractionListener {

    void onListItemClick(View view, Object object);

}
