/*
 * Presenter contract bound to a view type V: attach and detach the view, and handle menu clicks,
 * API errors, logout, map requests and dialog dismissal.
 */
package com.gt.track.view.mvp;

import com.gt.track.exception.GTException;

public interface IMvpPresenter<V extends IMvpView> {
    void onAttach(V mvpView);

    void onMenuItemClicked(int menuItemId);

    void handleApiError(GTException error);

    void setUserAsLoggedOut();

    void locationTextViewOnClick(double latitude, double longitude, String label);

    void onDetach();

    void hideAlertDialog();
}
