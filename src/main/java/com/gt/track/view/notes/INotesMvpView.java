/*
 * Notes screen operations added to the base view: filling the list or showing an empty state, the
 * note edit and delete dialogs, refreshing the list after an action, and closing.
 */
package com.gt.track.view.notes;

import com.gt.track.model.Note;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.IMvpView;

import java.util.List;

public interface INotesMvpView extends IMvpView {
    void setNotesData(List<Note> data);

    void setNoDataView();

    void hideSearchBar();

    void showNoteEditDialog(Note data);

    void showNoteDeleteConfirmationDialog(Note data);

    void reloadList(Enums.NoteAction action, Note note);

    void finishActivity();
}
