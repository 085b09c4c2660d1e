package com.gt.track.view.vehiclelist;

import com.gt.track.model.Note;
import com.gt.track.model.OutputSensor;
import com.gt.track.model.Vehicle;
import com.gt.track.utils.Enums;
import com.gt.track.view.mvp.IMvpPresenter;

import java.util.List;

/**
 * Presenter for the vehicle list. It is bound to a view type extending IVehicleListMvpView, so it
 * can call every screen method that interface declares.
 */
public interface IVehicleListPresenter<V extends IVehicleListMvpView> extends IMvpPresenter<V> {

    /**
     * Loads the vehicle data for the attached view.
     */
    void getData();

    /**
     * Swipe to refresh implementation
     */
    void onSwipeRefresh();

    /**
     * Load next view
     *
     * @param vehicleList available vehicle list
     */
    void viewChangerImageButtonClick(List<Vehicle> vehicleList);

    /**
     * Callback to menu click
     *
     * @param itemId android menu item id
     */
    void onMenuItemClicked(int itemId, Object payload);

    /**
     * Submit output control data
     *
     * @param vehicle      vehicle details
     * @param outputSensor output to be applied to backend
     */
    void submitOutputControlData(Vehicle vehicle, OutputSensor outputSensor);

    /**
     * Add note
     * @param vehicle vehicle
     * @param note note
     */
    void addNote(Vehicle vehicle, Note note);

    /**
     * Delete note
     * @param note note
     */
    void deleteNote(Note note);

    /**
     * Update note
     * @param note note
     */
    void updateNote(Note note);

    void showNoteEditDialog(Vehicle vehicle, Note note);

    /**
     * Handles the outcome of a note dialog together with the vehicle it belongs to.
     * OnNoteDialogListener reports the same action without the vehicle.
     */
    void onNoteAction(Enums.NoteAction noteAction, Vehicle vehicle, Note note);
}
