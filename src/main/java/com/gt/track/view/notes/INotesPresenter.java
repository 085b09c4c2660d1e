/*
 * Notes presenter contract: reacting to list clicks, opening the edit dialog, deleting or updating
 * a note, and handling a dialog's note action.
 */
package com.gt.track.view.notes;

import com.gt.track.model.Note;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.IMvpPresenter;

public interface INotesPresenter<V extends INotesMvpView> extends IMvpPresenter<V> {
    void onListItemClicked(Object data);

    void showNoteEditDialog(Note note);

    void deleteNote(Note note);

    void updateNote(Note note);

    void onNoteAction(Enums.NoteAction noteAction, Note note);
}
