/*
 * Dialog callback: onClick carries untyped data, while onCancel carries none.
 */
package com.gt.track.view;

public interface OnDialogInteractionListener {

    void onClick(Object data);

    void onCancel();
}
