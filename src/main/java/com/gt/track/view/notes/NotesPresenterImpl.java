/*
 * Drives the notes screen. It loads all notes as soon as it is constructed, and sends update and
 * delete requests through the application's GTClient, reporting each result to the stored
 * INotesMvpView. Every request first shows a progress dialog whose cancel action cancels whatever
 * task abstractTask holds, so that field only tracks the most recent request. Callbacks touch the
 * view only while isViewAttached() is true, and nothing at all happens when no client is
 * available. onNoteAction sends deletes to a confirmation dialog rather than calling deleteNote
 * directly.
 */
package com.gt.track.view.notes;

import com.gt.track.GTApplication;
import com.gt.track.R;
import com.gt.track.client.GTClient;
import com.gt.track.model.Note;
import com.gt.track.model.response.GetAllNotesResponse;
import com.gt.track.model.response.SuccessResponse;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.AbstractPresenter;

import framework.core.android.client.AbstractCancellableTask;
import framework.core.android.client.AbstractTask;
import framework.core.android.client.AsyncCallback;
import framework.core.android.client.IClient;

import java.util.List;

public class NotesPresenterImpl<V extends INotesMvpView> extends AbstractPresenter<V>
        implements INotesPresenter<V> {

    /**
     * Task of the latest request; each of getAllNotes, updateNote and deleteNote overwrites it,
     * and the progress-dialog cancel actions read and clear it.
     */
    private AbstractTask abstractTask;
    /**
     * View used by every callback here; isViewAttached() from AbstractPresenter only gates whether
     * it is touched.
     */
    private INotesMvpView notesMvpView;

    NotesPresenterImpl(INotesMvpView notesMvpView) {
        this.notesMvpView = notesMvpView;
        // Loading starts during construction, so the list is requested as soon as the presenter
        // exists.
        getAllNotes();
    }

    private void getAllNotes() {
        IClient client = GTApplication.getClient();
        // With no client there is no dialog and no request; the call simply does nothing.
        if (client != null) {
            notesMvpView.showProgressDialog(R.string.loading, () -> {
                // instanceof is false for null, so cancelling after the field was cleared, or for
                // a task that is not cancellable, does nothing.
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            // The client is cast to GTClient; the returned task is stored only after the dialog is
            // up, so the dialog's cancel action sees it.
            abstractTask = ((GTClient) client).getAllNotes(new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (isViewAttached()) {
                        notesMvpView.hideProgressDialog();

                        if (result instanceof GetAllNotesResponse) {
                            List<Note> notes = ((GetAllNotesResponse) result).getNotes();
                            // Both a null and an empty list lead to the no-data view; any result
                            // that is not a GetAllNotesResponse only hides the progress dialog.
                            if (notes != null && !notes.isEmpty()) {
                                notesMvpView.setNotesData(notes);
                            } else {
                                notesMvpView.setNoDataView();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (isViewAttached()) {
                        notesMvpView.hideProgressDialog();
                        // A failed load closes the screen once the error dialog is dismissed,
                        // because there is no list to show.
                        notesMvpView.showErrorDialog(e, dialog -> notesMvpView.finishActivity());
                    }
                }
            });
        }
    }

    @Override
    public void onListItemClicked(Object object) {
        if (object instanceof Note) {
            // The dialog gets a new Note built from the clicked one, not the list's own instance.
            Note note = new Note((Note) object);
            notesMvpView.showNoteEditDialog(note);
        }
    }

    @Override
    public void onNoteAction(Enums.NoteAction noteAction, Note note) {
        // Only UPDATE and DELETE are handled; any other action is ignored.
        switch (noteAction) {
            case UPDATE:
                updateNote(note);
                break;

            case DELETE:
                notesMvpView.showNoteDeleteConfirmationDialog(note);
                break;
        }
    }

    @Override
    public void updateNote(Note note) {
        IClient client = GTApplication.getClient();
        if (client != null) {
            notesMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).updateNote(note, new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (isViewAttached()) {
                        notesMvpView.hideProgressDialog();

                        if (result instanceof SuccessResponse) {
                            // The view gets the action and note so it can refresh that entry, then
                            // the server message is shown as a toast.
                            notesMvpView.reloadList(Enums.NoteAction.UPDATE, note);
                            String message = ((SuccessResponse) result).getMessage();
                            notesMvpView.showToast(message);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (isViewAttached()) {
                        notesMvpView.hideProgressDialog();
                        // Unlike a failed load, a failed update leaves the screen open.
                        notesMvpView.showErrorDialog(e);
                    }
                }
            });
        }
    }

    @Override
    public void deleteNote(Note note) {
        IClient client = GTApplication.getClient();
        if (client != null) {
            notesMvpView.showProgressDialog(R.string.loading, () -> {
                if (abstractTask instanceof AbstractCancellableTask) {
                    ((AbstractCancellableTask) abstractTask).cancel();
                    abstractTask = null;
                }
            });
            abstractTask = ((GTClient) client).deleteNote(note, new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (isViewAttached()) {
                        notesMvpView.hideProgressDialog();

                        if (result instanceof SuccessResponse) {
                            // Mirrors updateNote, but passes DELETE so the view can drop the
                            // entry.
                            notesMvpView.reloadList(Enums.NoteAction.DELETE, note);
                            String message = ((SuccessResponse) result).getMessage();
                            notesMvpView.showToast(message);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (isViewAttached()) {
                        notesMvpView.hideProgressDialog();
                        notesMvpView.showErrorDialog(e);
                    }
                }
            });
        }
    }

    @Override
    public void showNoteEditDialog(Note note) {
        notesMvpView.showNoteEditDialog(note);
    }
}
