/*
 * Generic callback receiving the item whose checkbox was clicked.
 */
package com.gt.track.view;

public interface OnCheckboxClickListener<E> {

    public void onCheckboxClicked(E item);

}
