/*
 * Bridges the note dialog back to the notes presenter. Both callbacks first hide the alert dialog;
 * an action is then forwarded with its note, while a cancel stops there.
 */
package com.gt.track.view.notes;

import com.gt.track.model.Note;
import com.gt.track.utils.Enums;
import com.gt.track.view.vehiclelist.OnNoteDialogListener;

class NotesDialogListener implements OnNoteDialogListener {
    final NotesActivity activity;

    NotesDialogListener(NotesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoteAction(Enums.NoteAction action, Note note) {
        activity.notesPresenter.hideAlertDialog();
        activity.notesPresenter.onNoteAction(action, note);
    }

    @Override
    public void onCancel() {
        activity.notesPresenter.hideAlertDialog();
    }
}
