/*
 * Callback pair for a note dialog: either a note action or cancel.
 */
package com.gt.track.view.vehiclelist;

import com.gt.track.model.Note;
import com.gt.track.utils.Enums;

public interface OnNoteDialogListener {
    void onNoteAction(Enums.NoteAction noteAction, Note note);
    void onCancel();
}
